/*
 * Lists the three kinds of media source (camera, screen, file), each with a display label.
 */
package cube.core;

/**
 * 资源类型枚举。
 */
public enum SourceType {
    /**
     * 摄像头端。
     */
    CAMERA("Camera"),
    /**
     * 屏幕。
     */
    SCREEN("Screen"),
    /**
     * 文件。
     */
    FILE("File");

    public String label;

    SourceType(String label) {
        this.label = label;
    }
}
