package cube.core;

/**
 * 进度回调。
 */
public interface ProgressCallback {

	void onProgress(long dones, long fileLength);

	/** 显示进度
	 *  dones: 已经完成的长度。
	 *  fileLength: 总长度。
	 *  rate: 进度比例。
	 */
	void onProgressWithRate(long dones, long fileLength, float rate);
}
