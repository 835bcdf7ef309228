/*
 * Voice clip message, a file message that adds the clip duration in seconds to each of its
 * serialized forms. toContentJSON, toReplySourceJSON and toJSON each take the JSON built by
 * FileMessage and pass it through putDuration, which writes the duration into the nested "file"
 * object.
 */
package cube.service.message;

import cube.core.Logger2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音片段消息。时长（秒）写在 "file" 对象的 "duration" 键。
 */
public class VoiceClipMessage extends FileMessage {

    private static final long serialVersionUID = -2804356186254031647L;

    private int duration = 0;

    public VoiceClipMessage(long sn) {
        super(MessageType.VoiceClip, null, null, null, sn);
    }

    public VoiceClipMessage(File file) {
        super(MessageType.VoiceClip, file, null, null, 0);
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public JSONObject toContentJSON() {
        return this.putDuration(super.toContentJSON());
    }

    @Override
    public JSONObject toReplySourceJSON() {
        return this.putDuration(super.toReplySourceJSON());
    }

    @Override
    public JSONObject toJSON() {
        return this.putDuration(super.toJSON());
    }

    private JSONObject putDuration(JSONObject content) {
        try {
            // If the JSON has no "file" object, getJSONObject throws. The error is logged and the
            // content is returned without a duration.
            content.getJSONObject("file").put("duration", this.duration);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return content;
    }
}
