/*
 * Describes one device as six nullable strings: cube id, name, version, platform, user agent and
 * device id. It can be built from fields, from a JSONObject, or empty and filled through setters.
 * It writes itself back out in two JSON forms; toCompatJSON leaves out the user agent and toJSON
 * adds it. Equality and hashing look only at cube id, name and device id, so two records that
 * differ only in version, platform or user agent count as the same device.
 */
package cube.service;

import cube.core.Logger2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements Serializable {

    private String cubeId;

    private String name;

    private String version;

    private String platform;

    private String userAgent;

    private String deviceId;

    public DeviceInfo() {
    }

    public DeviceInfo(String name, String version, String platform, String deviceId) {
        this.name = name;
        this.version = version;
        this.platform = platform;
        this.deviceId = deviceId;
    }

    /**
     * Reads each key only when it is present, so absent keys leave the field null and a null json
     * leaves every field null. A JSONException is logged and ends parsing early; fields read
     * before the failing key keep their values and the rest stay null.
     */
    public DeviceInfo(JSONObject json) {
        if (null != json) {
            try {
                this.cubeId = json.has("cubeId") ? json.getString("cubeId") : null;
                this.name = json.has("name") ? json.getString("name") : null;
                this.version = json.has("version") ? json.getString("version") : null;
                this.platform = json.has("platform") ? json.getString("platform") : null;
                this.userAgent = json.has("userAgent") ? json.getString("userAgent") : null;
                this.deviceId = json.has("deviceId") ? json.getString("deviceId") : null;
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
    }

    public String getCubeId() {
        return this.cubeId;
    }

    public void setCubeId(String cubeId) {
        this.cubeId = cubeId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceInfo that = (DeviceInfo) o;

        // Compares fields null-safely, so two nulls match. For example, the same cube id, name and
        // device id with versions "1.0" and "2.0" compare equal.
        if (cubeId != null ? !cubeId.equals(that.cubeId) : that.cubeId != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, with the usual 31 multiplier, so
        // equal objects share a hash. When all three fields are null the result is 0.
        int result = cubeId != null ? cubeId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        return result;
    }

    /**
     * Starts from the compat form and adds userAgent only when it is set, so the output is never
     * smaller than toCompatJSON.
     */
    public JSONObject toJSON() {
        JSONObject json = this.toCompatJSON();
        try {
            if (null != this.userAgent)
                json.put("userAgent", this.userAgent);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return json;
    }

    /**
     * Skips null fields entirely instead of writing JSON nulls. This pairs with the has() checks
     * in the JSON constructor, so a field that was null comes back null after a round trip.
     */
    public JSONObject toCompatJSON() {
        JSONObject json = new JSONObject();
        try {
            if (null != this.cubeId)
                json.put("cubeId", this.cubeId);
            if (null != this.name)
                json.put("name", this.name);
            if (null != this.version)
                json.put("version", this.version);
            if (null != this.platform)
                json.put("platform", this.platform);
            if (null != this.deviceId)
                json.put("deviceId", this.deviceId);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        // Null fields are printed as the text null inside quotes, for example name='null'.
        return "DeviceInfo{" +
                "cubeId='" + cubeId + '\'' +
                ", name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", platform='" + platform + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
