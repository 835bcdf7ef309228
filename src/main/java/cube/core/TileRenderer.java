/*
 * Contract for drawing a tile into a grid cell of a bitmap.
 */
package cube.core;

import android.graphics.Bitmap;

public interface TileRenderer {

    Bitmap draw(Bitmap dst, int x, int y);

    int getCellWidth(Bitmap bitmap, int x);

    int getCellHeight(Bitmap bitmap, int y);
}
