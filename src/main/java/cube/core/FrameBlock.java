package cube.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

/**
 * One tile image of the shared desktop. The label carries the tile's cell and the grid size as
 * numbers ("col row cols rows", any separators); without them the image is the whole screen.
 */
public class FrameBlock {

    private final String label;
    private final byte[] data;
    private final Point origin;
    private final Point end;

    public FrameBlock(String label, byte[] data) {
        this.label = label;
        this.data = data;
        int[] n = new int[]{0, 0, 1, 1};
        String[] parts = (null == label) ? new String[0] : label.trim().split("\\D+");
        int k = 0;
        for (String p : parts) {
            if (p.length() > 0 && k < n.length) {
                try {
                    n[k++] = Integer.parseInt(p);
                } catch (NumberFormatException e) {
                    break;
                }
            }
        }
        this.origin = new Point(n[0], n[1]);
        this.end = new Point(Math.max(1, n[2]), Math.max(1, n[3]));
    }

    public String getLabel() {
        return label;
    }

    public Bitmap getImage() {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public Point getOrigin() {
        return origin;
    }

    public Point getEnd() {
        return end;
    }
}
