/*
 * Carries named instructions as entity attributes and serializes them as {"instr": {...},
 * "expires": ..., "sn": ...}. Instructions enter through a constructor or addInstruction and are
 * read back as strings with getInstruction.
 */
package cube.service.instruction;

import cube.core.FileMessageUtil;
import cube.core.Logger2;
import cube.service.message.Entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Instruction extends Entity {

    private long sn;

    private long expires;

    public Instruction() {
        super();
        // Only this constructor draws a serial number; the other constructors leave sn at 0.
        this.sn = FileMessageUtil.generateSn();
    }

    public Instruction(JSONObject json) {
        super();
        if(json != null) {
            try {
                Iterator iterator;
                if(json != null) {
                    iterator = json.keys();
                } else {
                    iterator = (new HashMap()).keySet().iterator();
                }

                while(iterator.hasNext()) {
                    String key = iterator.next().toString();
                    // Each top-level value must be a JSON object and is stored as its JSON text. A
                    // non-object value throws, which ends the loop with the earlier keys already
                    // added.
                    this.addInstruction(key, json.getJSONObject(key).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public Instruction(String instrName, Object instrBody) {
        super();
        this.addAttribute(instrName, instrBody);
    }

    public void addInstruction(String instrName, Object instrBody) {
        this.addAttribute(instrName, instrBody);
    }

    public void removeInstruction(String instrName) {
        this.removeAttribute(instrName);
    }

    /**
     * Expects the stored body to be a String, which is what the JSON constructor stores; a body of
     * another type added through addInstruction fails the cast.
     */
    public String getInstruction(String instrName) {
        return this.getAttributeAsString(instrName);
    }

    public long getExpires() {
        return this.expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject result = new JSONObject();

        try {
            JSONObject instr = new JSONObject();
            Iterator iter = this.getAttributes().entrySet().iterator();

            while(iter.hasNext()) {
                Map.Entry<String,Object> entry = (Map.Entry)iter.next();
                // Bodies loaded by the JSON constructor are strings, so they come out here as
                // quoted JSON text rather than as nested objects.
                instr.put(entry.getKey(), entry.getValue());
            }

            result.put("instr", instr);
            result.put("expires", this.expires);
            result.put("sn", this.sn);
        } catch (JSONException e) {
            Logger2.error(e);
        }

        return result;
    }

}
