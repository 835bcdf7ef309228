/*
 * Holds a location's country, region and city as strings, with getters only.
 */
package com.garsavan.zuobiao.ui.home;

/**
 * 按 IP 定位得到的位置：国家、省份（region）、城市
 */
public class City {
    private String country;
    private String region;
    private String city;

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }
}
