package cube.service.account;

import cube.service.DeviceInfo;

import java.util.List;

/**
 * 同一帐号其他设备上下线监听器。
 */
public interface DeviceListener {

    /**
     * @param self    上线的设备。
     * @param devices 当前在线的全部设备。
     */
    void onDeviceOnline(DeviceInfo self, List<DeviceInfo> devices);

    /**
     * @param self    下线的设备。
     * @param devices 当前在线的全部设备。
     */
    void onDeviceOffline(DeviceInfo self, List<DeviceInfo> devices);
}
