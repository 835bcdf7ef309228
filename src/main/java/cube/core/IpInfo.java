/*
 * Parses a JSON reply with a code and a data object into location fields, and can write them back
 * out as JSON. Fields are filled only when code is present and equals 0. A null string, a non-zero
 * code or malformed JSON leaves every field null, and isValid then reports false.
 */
package cube.core;

import org.json.JSONException;
import org.json.JSONObject;

public class IpInfo {
    private String area;
    private String country;
    private String province;
    private String city;
    private String region;
    private String isp;
    private String ip;

    /**
     * A missing data object counts as empty, so every field is null even when code is 0. Any
     * JSONException is swallowed, leaving only the fields assigned before it.
     */
    public IpInfo(String info) {
        try {
            if (null != info) {
                JSONObject jsonObject = new JSONObject(info);
                if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                    JSONObject data;

                    if (jsonObject.has("data")) {
                        data = jsonObject.getJSONObject("data");
                    }
                    else {
                        data = new JSONObject();
                    }

                    this.area = data.has("area") ? data.getString("area") : null;
                    this.country = data.has("country") ? data.getString("country") : null;
                    this.province = data.has("province") ? data.getString("province") : null;
                    this.city = data.has("city") ? data.getString("city") : null;
                    this.region = data.has("region") ? data.getString("region") : null;
                    this.isp = data.has("isp") ? data.getString("isp") : null;
                    this.ip = data.has("ip") ? data.getString("ip") : null;
                }
            }
        } catch (JSONException e) {
        }
    }

    public String getArea() {
        return area;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getIsp() {
        return isp;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Only country, city and ip are required; area, province, region and isp may be null.
     */
    public boolean isValid() {
        return (null != this.country && null != this.city && null != this.ip);
    }


    /**
     * Writes the fields only when city and ip are non-null, otherwise returns an empty object.
     * Unlike isValid, country is not checked. Fields that are null get no key, since put with a
     * null value removes the name.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (null != city && ip != null) {
                jsonObject.put("area", area);
                jsonObject.put("country", country);
                jsonObject.put("province", province);
                jsonObject.put("city", city);
                jsonObject.put("region", region);
                jsonObject.put("isp", isp);
                jsonObject.put("ip", ip);
            }
        } catch (JSONException e) {
            Logger2.printStackTrace(e);
        }
        return jsonObject;
    }
}
