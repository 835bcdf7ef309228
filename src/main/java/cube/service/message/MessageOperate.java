package cube.service.message;

/**
 * 接收文件类消息时的操作：只取缩略图。
 */
public enum MessageOperate {
    /** 图片消息只下载缩略图。 */
    ImageThumbnail,
    /** 视频消息只下载缩略图。 */
    VideoThumbnail
}
