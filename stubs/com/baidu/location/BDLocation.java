// Stand-in for com.baidu.location.BDLocation (Baidu location SDK), which no registry here serves:
// one location result with its type code and address parts.
package com.baidu.location;

public class BDLocation {

    /** Result of network location. */
    public static final int TypeNetWorkLocation = 161;
    /** No location could be found. */
    public static final int TypeNetWorkException = 63;

    private int locType = TypeNetWorkException;
    private String country;
    private String province;
    private String city;
    private String district;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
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

    public String getDistrict() {
        return district;
    }

    /** Sets the address parts. */
    public void setAddress(String country, String province, String city, String district) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
