/*
 * Carries the parameters for applying a conference as public fields. These are set directly or
 * through one of two constructors that differ only in whether number is filled.
 */
package cube.service.conference;

import java.util.List;

/**
 * 会议配置
 *
 */
public class ConferenceConfig {

    /**
     * 绑定组ID
     */
    public String groupId;

    /**
     * 会议成员
     */
    public List<String> cubeIds;

    /**
     * 会议类型
     */
    public ConferenceType conferenceType;

    /**
     * 最大人数
     */
    public int maxMember;

    /**
     * 是否混音
     */
    public boolean isMux;

    /**
     * 到期时间
     */
    public long expired;

    public boolean force;

    /**
     * 会议号
     */
    public String number;

    /**
     * Leaves references null, numbers zero and flags false.
     */
    public ConferenceConfig() {
    }

    /**
     * Stores the cubeIds list reference as given, so later changes the caller makes to that list
     * show through here. The number field stays null.
     */
    public ConferenceConfig(String groupId, List<String> cubeIds, ConferenceType conferenceType, int maxMember, boolean isMux, long expired, boolean force) {

        this.groupId = groupId;
        this.cubeIds = cubeIds;
        this.conferenceType = conferenceType;
        this.maxMember = maxMember;
        this.isMux = isMux;
        this.expired = expired;
        this.force = force;
    }

    /**
     * Same as the seven-argument form, and also sets the conference number.
     */
    public ConferenceConfig(String groupId, List<String> cubeIds, ConferenceType conferenceType, int maxMember, boolean isMux, long expired, boolean force, String number) {
        this.groupId = groupId;
        this.cubeIds = cubeIds;
        this.conferenceType = conferenceType;
        this.maxMember = maxMember;
        this.isMux = isMux;
        this.expired = expired;
        this.force = force;
        this.number = number;
    }
}
