/*
 * The Cube stand-in's CubeWhiteboard cellet. The app's jobs reach no whiteboard action behind the
 * licence, so none is served: each is answered "<action>-ack" with 501.
 */
package standin.cube;

import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONException;

public class Whiteboards implements CubeServer.Cellet {

    private final CubeServer server;

    Whiteboards(CubeServer server) {
        this.server = server;
    }

    @Override
    public void action(CubeServer.Client client, String action, ActionDialect dialect) throws JSONException {
        client.send(CubeServer.WHITEBOARD, CubeServer.answer(action + "-ack", 501, "Not served by the stand-in: " + action, null));
    }
}
