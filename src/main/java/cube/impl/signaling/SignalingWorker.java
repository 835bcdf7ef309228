/*
 * Declares a signaling channel that also receives network events: start it with an Android
 * context, send invites, answers, candidates, media consults and terminations to a peer, query
 * whether it is working or calling, then stop it.
 */
package cube.impl.signaling;

import android.content.Context;

import cube.core.NetworkListener;
import cube.core.MediaServiceImpl;

import org.json.JSONObject;

public interface SignalingWorker extends NetworkListener {

    boolean isWorking();

    boolean start(Context context);

    boolean sendInvite(String to, String sdp);

    boolean sendCandidate(String to, JSONObject candidate);

    boolean sendAnswer(String to, String sdp);

    boolean sendMediaConsult(String to, MediaServiceImpl.MediaConsultType type);

    boolean sendTerminate(String to);

    boolean isCalling();

    void stop();
}
