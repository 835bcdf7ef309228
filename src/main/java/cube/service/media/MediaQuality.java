package cube.service.media;

/**
 * 媒体质量等级。
 */
public enum MediaQuality {
    /** 好。 */
    Good,
    /** 一般。 */
    Normal,
    /** 差。 */
    Poor
}
