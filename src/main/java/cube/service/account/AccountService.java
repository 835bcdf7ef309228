/*
 * Declares the account contract. Login, logout and registration return void, so callers learn
 * their outcome through the AccountListener instances they register. Device queries answer through
 * a CubeCallback. Each listener type has a matching add and remove method.
 */
package cube.service.account;

import cube.service.CubeCallback;
import cube.service.DeviceInfo;

import java.util.List;

/**
 * 帐号服务。
 */
public interface AccountService {

    void login(String cubeId, String password, String cubeToken, String displayName);

    void logout();

    void register(String name, String password, String displayName, String contact);

    void addAccountListener(AccountListener listener);

    void removeAccountListener(AccountListener listener);

    void addDeviceListener(DeviceListener listener);

    void removeDeviceListener(DeviceListener listener);

    /**
     * 查询指定帐号的在线设备。
     */
    void queryOnlineDevice(String cubeId, CubeCallback<List<DeviceInfo>> callback);

    /**
     * 按设备 ID 查询在线设备。
     */
    void queryOnlineDeviceById(String deviceId, CubeCallback<DeviceInfo> callback);
}
