package cube.rtc;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * Camera helpers for the RTC layer.
 */
public class CameraUtil {

    private static final String TAG = "CameraUtil";

    /**
     * Finds the preview size of the camera nearest to the wanted one: among the sizes with the
     * wanted aspect ratio if there are any, the one closest in area. When the camera can not be
     * asked, the wanted size is returned.
     */
    public static Point findAdaptationVideoPreview(int cameraId, int width, int height) {
        List<Camera.Size> sizes = null;
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            if (null != camera) {
                sizes = camera.getParameters().getSupportedPreviewSizes();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Can not read preview sizes of camera " + cameraId + ": " + e.getMessage());
        } finally {
            if (null != camera) {
                camera.release();
            }
        }

        if (null == sizes || sizes.isEmpty() || width <= 0 || height <= 0) {
            return new Point(width, height);
        }

        float ratio = (float) width / height;
        long area = (long) width * height;
        Camera.Size best = null;
        boolean bestSameRatio = false;
        for (Camera.Size size : sizes) {
            boolean sameRatio = Math.abs((float) size.width / size.height - ratio) < 0.01f;
            if (null == best || (sameRatio && !bestSameRatio)
                    || (sameRatio == bestSameRatio
                    && Math.abs((long) size.width * size.height - area) < Math.abs((long) best.width * best.height - area))) {
                best = size;
                bestSameRatio = sameRatio;
            }
        }
        return new Point(best.width, best.height);
    }
}
