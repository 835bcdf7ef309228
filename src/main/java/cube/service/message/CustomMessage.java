/*
 * Custom message whose payload is a string body kept under the shared BODY attribute key, plus an
 * expiry length. toJSON and toString add the body as "body" and the expiry on top of the parent's
 * output. isExpired compares the parent's timestamp plus the expiry against the server clock.
 */
package cube.service.message;

import cube.core.ServerClock;
import cube.core.Logger2;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息。
 */
public class CustomMessage extends MessageEntity {

    private static final long serialVersionUID = 4532962384850467011L;

    private int expires;

    public CustomMessage() {
        // Constructors without an sn argument pass 0.
        super(MessageType.Custom, 0);
    }

    public CustomMessage(long sn) {
        super(MessageType.Custom, sn);
    }

    public CustomMessage(String id, String name) {
        super(MessageType.Custom, new Receiver(id), new Sender(name), 0);
    }

    public CustomMessage(Receiver receiver, Sender sender, long sn) {
        super(MessageType.Custom, receiver, sender, sn);
    }

    public CustomMessage(String body) {
        super(MessageType.Custom, 0);
        this.addAttribute(BODY, body);
    }

    public void setBody(String body) {
        this.addAttribute(BODY, body);
    }

    public String getBody() {
        return this.getAttributeAsString(BODY);
    }

    public boolean hasBody() {
        return this.hasAttribute(BODY);
    }

    protected void copy(CustomMessage other) {
        // Copies every attribute of other into this message; the body is stored under the same key
        // it had. Every value is assumed to be a String.
        Iterator iter = other.getAttributes().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String,String> entry = (Map.Entry<String,String>)iter.next();
            String name = entry.getKey();
            String value = entry.getValue();

            if (name.equals(BODY)) {
                this.addAttribute(BODY, value);
            }
            else {
                this.addAttribute(name, value);
            }
        }
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    /**
     * 消息是否过期。
     */
    public boolean isExpired() {
        // A zero or negative expiry counts as already expired. Otherwise, with timestamp 1000 and
        // expires 500, the message becomes expired once the server clock passes 1500.
        if (this.expires <= 0) {
            return true;
        }
        else {
            return (this.getTimestamp() + this.expires) < ServerClock.currentTimeMillis();
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject content = super.toJSON();

        try {
            if (this.hasAttribute(BODY)) {
                // Drops the first and last character of the key, so "_body_" is written as "body".
                content.put(BODY.substring(1, BODY.length() - 1), this.getAttributeAsString(BODY));
            }
            content.put("expires", this.expires);
        } catch (JSONException e) {
            Logger2.error(e);
        }

        return content;
    }

    @Override
    public String toString() {
        try {
            // Requires the parent's toString to be JSON text; on a parse error the error is logged
            // and null is returned.
            JSONObject json = new JSONObject(super.toString());

            if (this.hasAttribute(BODY)) {
                json.put(BODY.substring(1, BODY.length() - 1), this.getAttributeAsString(BODY));
            }
            json.put("expires", this.expires);
            return json.toString();
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return null;
    }
}
