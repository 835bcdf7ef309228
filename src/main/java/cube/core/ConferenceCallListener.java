/*
 * Receives conference events: joined, left and ended, each given the Conference, and failed, which
 * also carries a CubeError.
 */
package cube.core;

import cube.service.CubeError;
import cube.service.conference.Conference;

interface ConferenceCallListener {

    void onConferenceJoined(Conference conference);

    void onConferenceFailed(Conference conference, CubeError error);

    void onConferenceLeft(Conference conference);

    void onConferenceEnded(Conference conference);
}
