// Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK), which no registry here
// serves: the options of a LocationClient; only whether the address is wanted.
package com.baidu.location;

public class LocationClientOption {

    private boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }
}
