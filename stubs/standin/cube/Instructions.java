/*
 * The Cube stand-in's CubeInstruction cellet: "time" answers time-ack with the server's clock
 * (data.timestamp); the other instruction actions are not served (501).
 */
package standin.cube;

import net.cellcloud.talk.dialect.ActionDialect;

import org.json.JSONException;
import org.json.JSONObject;

public class Instructions implements CubeServer.Cellet {

    private final CubeServer server;

    Instructions(CubeServer server) {
        this.server = server;
    }

    @Override
    public void action(CubeServer.Client client, String action, ActionDialect dialect) throws JSONException {
        if ("time".equals(action)) {
            JSONObject data = new JSONObject();
            data.put("timestamp", System.currentTimeMillis());
            client.send(CubeServer.INSTRUCTION, CubeServer.answer("time-ack", 200, "Ok", data));
            return;
        }
        client.send(CubeServer.INSTRUCTION, CubeServer.answer(action + "-ack", 501, "Not served by the stand-in: " + action, null));
    }
}
