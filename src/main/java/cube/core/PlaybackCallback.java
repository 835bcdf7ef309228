/*
 * Receives screen playback events: start, frame size, frame blocks, pause, stop.
 */
package cube.core;

/**
 * 屏幕回放回调接口。
 */
public interface PlaybackCallback {

	public void onStart();

	public void onSize(int width, int height);

	public void onData(FrameBlock block);

	public void onPause();

	public void onStop();

}
