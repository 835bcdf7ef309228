/*
 * Serializable value object for a shared remote desktop. It holds the id, the name, the data
 * channel host and its two ports, the sharer, the invited and applying members, and the bound
 * group. Every field is set once in the constructor and there are no setters. Getters exist only
 * for the id, the host and the two ports.
 */
package cube.service.remotedesktop;

import java.io.Serializable;
import java.util.List;

/**
 * 远程桌面。
 */
public class RemoteDesktop implements Serializable {

    private static final long serialVersionUID = 5047139402856619371L;

    private String desktopId;

    private String name;

    /** 数据通道主机。 */
    private String host;

    /** 分享端端口。 */
    private int sharePort;

    /** 接收端端口。 */
    private int receivePort;

    /** 分享者。 */
    private String sharer;

    /** 受邀者。 */
    private List<String> invites;

    /** 申请者。 */
    private List<String> appliers;

    /** 绑定的群组。 */
    private String bindGroup;

    public RemoteDesktop(String desktopId, String name, String host, int sharePort, int receivePort,
                         String sharer, List<String> invites, List<String> appliers, String bindGroup) {
        this.desktopId = desktopId;
        this.name = name;
        this.host = host;
        this.sharePort = sharePort;
        this.receivePort = receivePort;
        this.sharer = sharer;
        // Both lists are kept by reference, so later changes the caller makes to them show through
        // here.
        this.invites = invites;
        this.appliers = appliers;
        this.bindGroup = bindGroup;
    }

    public String getDesktopId() {
        return this.desktopId;
    }

    public String getHost() {
        return this.host;
    }

    public int getSharePort() {
        return this.sharePort;
    }

    public int getReceivePort() {
        return this.receivePort;
    }
}
