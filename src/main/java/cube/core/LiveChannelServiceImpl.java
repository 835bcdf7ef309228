/*
 * Manages live streaming by combining HTTP calls to a live server with a publishing engine loaded
 * by reflection. createLiveChannel and stopPublishLive open and close a channel named after the
 * session's cube id, and they notify channel listeners when the HTTP reply arrives.
 * startPublishLive gives the engine this object as its callback, and engine session events are
 * forwarded to the single LiveListener passed there. Viewing points a VideoView at the server's
 * playlist. Without the engine, the engine-backed methods do nothing or return false or null.
 */
package cube.core;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import cube.impl.live.LiveCallback;
import cube.impl.live.LiveServer;
import cube.service.CubeEngine;
import cube.service.CubeError;
import cube.service.live.LiveChannelListener;
import cube.service.live.LiveChannelService;
import cube.service.live.LiveListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelServiceImpl implements LiveCallback,LiveChannelService {

    /**
     * Nothing checks for null or duplicates, so a listener added twice gets each event twice.
     */
    private List<LiveChannelListener> listeners = new ArrayList<LiveChannelListener>();
    /**
     * Set by startPublishLive and receives every engine callback; a later start replaces it.
     */
    private LiveListener listener = null;

    private LiveServer liveServer = null;

    private static final String TAG = "LiveChannelService";
    /**
     * Filled from the channel-open reply; it is null before any reply and after a parse failure.
     */
    public LiveStreamInfo streamInfo;
    private LicenseManager session = null;
    private Context context = null;

    /**
     * Read once, when the object is built, so a later change to the stored host does not reach
     * this instance.
     */
    private String serverHost = "http://" + CubePrefs.getServerHost();
    private int serverPort = 8080;
    private String livePath = "live";

    private static String key = "YOUR_KEY";

    public LiveChannelServiceImpl(Context context) {
        this.context = context;

        if(liveServer == null) {
            //加载直播服务实现。
            try {
                // Loaded by name at runtime; on each caught failure liveServer stays null and
                // publishing is unavailable.
                Class liveserverclass = Class.forName("cube.live.LiveServerImpl");
                liveServer = (LiveServer) liveserverclass.newInstance();
            } catch (InstantiationException e) {
                liveServer = null;
                Logger2.error(TAG,e.getMessage());
            } catch (IllegalAccessException e) {
                liveServer = null;
                Logger2.error(TAG,e.getMessage());
            } catch (ClassNotFoundException e) {
                liveServer = null;
                Logger2.error(TAG,e.getMessage());
            }
        }
    }

    public void setSession(LicenseManager session) {
        this.session = session;
    }

    /**
     * 执行启动
     */
    public void start() {
    }

    /**
     * 执行释放
     */
    public void release() {
        // Clears only the channel listeners; the publishing listener and the engine stay as they
        // are.
        listeners.clear();
    }



    @Override
    public void addLiveChannelListener(LiveChannelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeLiveChannelListener(LiveChannelListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void createLiveChannel(String username, String password) {
        HttpRequest get = new HttpRequest(serverHost+":"+serverPort+"/"+livePath+"/channel/open?name="+ CubeEngine.getInstance().getSession().getCubeId()+"&type=rtsp&vf=sdr");
        get.setCallback(new HttpCallback() {

            @Override
            public void onStart(long timestamp) {
            }

            @Override
            public void onProgress(long timestamp) {

            }

            @Override
            public void onResponse(long timestamp, HttpResponse response) {
                Logger2.debug("LiveChannelService", "==createLive body:"+response.getBody());
                // A reply without a body skips parsing and leaves streamInfo as it was.
                if (response.getBody() != null) {
                    streamInfo = new LiveStreamInfo();
                    try {
                        JSONObject json = new JSONObject(response.getBody());
                        // Any missing field throws before init, which skips init and clears
                        // streamInfo. Listeners still get null, as for a reply with no body.
                        streamInfo.host = json.getString("host");
                        streamInfo.port = json.getInt("port");
                        streamInfo.feed = json.getString("feed");
                        streamInfo.format = json.getString("format");

                        if (liveServer != null) {
                            // The engine is set up only after host, port and feed have all parsed.
                            liveServer.init(streamInfo.host, streamInfo.port, streamInfo.feed,context);
                        }

                        } catch (JSONException e) {
                        e.printStackTrace();
                        streamInfo = null;
                        Logger2.error(TAG,e.getMessage());
                    }
                }

                // Listeners are told whether or not parsing worked; the parsed values are
                // reachable only through the public streamInfo field.
                if (listeners.size() > 0) {
                    for (Iterator<LiveChannelListener> it = listeners.iterator(); it.hasNext(); ) {
                        LiveChannelListener l = it.next();
                        l.onCreateLiveChannel(null);
                    }
                }
            }

            // A failed request notifies no listener.
            @Override
            public void onFailure(long timestamp, HttpRequest request, Exception e) {

            }

            @Override
            public void onFinish(long timestamp) {

            }
        });
        HttpHelper.getAsync(get);
    }

    @Override
    public void deleteLiveChannel(String channelId) {

    }

    @Override
    public void queryLiveChannel(String channelId) {

    }

    @Override
    public boolean startPublishLive(String channeId,LiveListener liveListener) {
        // Returns false when no live server is loaded. The listener is stored only when one
        // exists.
        if(liveServer!=null) {
            this.listener = liveListener;
            liveServer.setLiveCallback(this);
            liveServer.startPublishLive(CubeEngine.getInstance().getSession().getCubeId());
            return true;
        }
        return false;
    }

    @Override
    public boolean stopPublishLive(String channelId) {
        // Closes by the session's cube id; the channelId argument goes only to the engine below.
        HttpRequest get = new HttpRequest(serverHost+":"+serverPort+"/"+livePath+"/channel/close?name="+ CubeEngine.getInstance().getSession().getCubeId());
        get.setCallback(new HttpCallback() {

            @Override
            public void onStart(long timestamp) {
            }

            @Override
            public void onProgress(long timestamp) {

            }

            @Override
            public void onResponse(long timestamp, HttpResponse response) {
                Logger2.debug("LiveChannelService", "==createLive body:"+response.getBody());


                if (listeners.size() > 0) {
                    for (Iterator<LiveChannelListener> it = listeners.iterator(); it.hasNext(); ) {
                        LiveChannelListener l = it.next();
                        l.onDeleteLiveChannel(CubeEngine.getInstance().getSession().getCubeId());
                    }
                }
            }

            @Override
            public void onFailure(long timestamp, HttpRequest request, Exception e) {

            }

            @Override
            public void onFinish(long timestamp) {

            }
        });
        HttpHelper.getAsync(get);

        // The engine stops at once, before the close reply arrives, and the method returns true
        // even with no engine.
        if(liveServer!=null) {
            liveServer.stopPublishLive(channelId);
        }
        return true;
    }

    @Override
    public View getRecordView() {
        if(liveServer !=null) {
            Logger2.debug(TAG, "getRecordView");
            return liveServer.getLiveView();
        }else{
            return null;
        }
    }

    @Override
    public View getLiveView(String channelId) {
        Logger2.debug(TAG, "getLiveView");
        // Each call builds and starts a new VideoView, and the t timestamp makes each call's URL
        // distinct.
        VideoView mVideoView = new VideoView(context);
        Uri uri = Uri.parse(serverHost+":"+serverPort+"/"+livePath+"/live.m3u8?n="+channelId+"&t="+System.currentTimeMillis());
        Logger2.debug(TAG, "uri:"+uri.toString());
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        mVideoView.start();
        return mVideoView;

    }

    @Override
    public void switchCamera() {
        if(liveServer != null){
            liveServer.switchCamera();
        }
    }

    private int counter = 0;


    @Override
    public void onBitrateUpdate(long bitrate) {
        if(listener != null){
            listener.onBitrateUpdate(bitrate);
        }
    }

    @Override
    public void onSessionError(int reason, int streamId, Exception e) {
        Logger2.debug(TAG,"error:"+reason+" "+streamId+" ");
        if(listener!=null){
            // The message is the stream id followed by the exception text; for example, streamId 3
            // with a null exception gives "3null".
            listener.onLiveFailed(new CubeError(reason,streamId+(e != null?e.getMessage():null)));
        }

    }

    @Override
    public void onPreviewStarted() {
        if (listener != null) {
            listener.onPreviewStarted();
        }
    }

    @Override
    public void onSessionConfigured() {



    }

    @Override
    public void onSessionStarted() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void onSessionStopped() {
        if (listener != null) {
            listener.onStopped();
        }
    }
}
