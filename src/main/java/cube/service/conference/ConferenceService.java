/*
 * Declares the conference operations a client calls: applying for a conference, inviting,
 * rejecting, joining and quitting, per-member control by conference number and cube id, closing,
 * and two queries. Commands return a boolean, while the queries hand their results to a
 * CubeCallback. It also exposes local and remote Android views and registers ConferenceListener
 * instances, whose methods cover events such as joins, updates, closes and failures.
 */
package cube.service.conference;

import android.view.View;

import cube.service.CubeCallback;

import java.util.List;

public interface ConferenceService {

    /**
     * Takes the same settings as the seven-argument overload, bundled in a ConferenceConfig, which
     * also carries an optional number.
     */
    boolean applyConference(ConferenceConfig config);

    boolean applyConference(String groupId, List<String> cubeIds, ConferenceType conferenceType, int maxMember, boolean isMux, long expired, boolean force);

    /**
     * The short forms identify participants either by a group id or by an explicit list of cube
     * ids, and apply a voice conference.
     */
    boolean applyConference(String groupId, boolean isMux, long expired);

    boolean applyConference(List<String> cubeIds, boolean isMux, long expired);

    boolean rejectConference(String conferenceNumber);

    boolean applyJoin(String conferenceNumber, boolean audio);

    boolean inviteConference(String conferenceNumber, List<String> cubeIds);

    boolean join(String conferenceNumber, boolean audio);

    boolean quit(String conferenceNumber);

    boolean kickMember(String conferenceNumber, String cubeId);

    boolean addPresenter(String conferenceNumber, String cubeId);

    boolean removePresenter(String conferenceNumber, String cubeId);

    boolean changeSpeaker(String conferenceNumber, String cubeId);

    boolean closeConference(String conferenceNumber);

    boolean setMemberMute(String conferenceNumber, String cubeId, boolean mute);

    boolean setMemberDeaf(String conferenceNumber, String cubeId, boolean deaf);

    boolean setMemberWatch(String conferenceNumber, String cubeId, boolean watch);

    /**
     * Takes a group id and a list of ConferenceType values, and passes a List of Conference
     * objects to the callback.
     */
    boolean queryAllConference(String groupId, List<ConferenceType> types, CubeCallback<List<Conference>> callback);

    /**
     * Looks one conference up by its number and passes it to the callback as a Conference.
     */
    boolean queryConference(String conferenceNumber, CubeCallback<Conference> callback);

    View getLocalView();

    View getRemoteView();

    String getCapturedCameraImages(String cubeId, String deviceId, boolean small);

    /**
     * 增加全局会议会议
     *
     * @param listener
     */
    void addConferenceListener(ConferenceListener listener);

    /**
     * 移除会议监听
     *
     * @param listener
     */
    void removeConferenceListener(ConferenceListener listener);

}
