/*
 * Message carrying a coordinate pair and an optional address. All three serialization forms take
 * the parent's JSON and add the same fields through putLocation.
 */
package cube.service.message;

import cube.core.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置消息：纬度 "lat"、经度 "lng" 和地址 "address"。
 */
public class LocationMessage extends MessageEntity {

    private static final long serialVersionUID = 8840913275519162603L;

    private double lat;

    private double lng;

    private String address;

    public LocationMessage(long sn) {
        super(MessageType.Location, sn);
    }

    public double getLat() {
        return this.lat;
    }

    /**
     * No range check: any double is accepted, including NaN, which then fails only at
     * serialization.
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return this.lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public JSONObject toContentJSON() {
        JSONObject json = super.toContentJSON();
        this.putLocation(json);
        return json;
    }

    @Override
    public JSONObject toReplySourceJSON() {
        JSONObject json = super.toReplySourceJSON();
        this.putLocation(json);
        return json;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        this.putLocation(json);
        return json;
    }

    private void putLocation(JSONObject json) {
        try {
            // Coordinates are always written, and unset ones appear as 0.0; only the address is
            // left out when it is null.
            json.put("lat", this.lat);
            json.put("lng", this.lng);
            if (null != this.address) {
                json.put("address", this.address);
            }
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }
}
