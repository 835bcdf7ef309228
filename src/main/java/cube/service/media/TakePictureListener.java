package cube.service.media;

import java.io.File;

/**
 * 抓拍图片完成时回调。
 */
public interface TakePictureListener {

    /**
     * @param picture 抓拍的图片文件。
     */
    void onPictureTaken(File picture);
}
