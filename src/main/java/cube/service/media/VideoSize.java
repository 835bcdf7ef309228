/*
 * Serializable width and height pair. Both values are set once in the constructor, and there are
 * no setters and no validation.
 */
package cube.service.media;

import java.io.Serializable;

/**
 * 视频尺寸。
 */
public class VideoSize implements Serializable {

    private static final long serialVersionUID = 2936571538457121874L;

    private int width;

    private int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
