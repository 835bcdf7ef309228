/*
 * Holds one tile bitmap and its grid cell, and paints the tile, scaled, into the matching cell of
 * a destination bitmap split into a grid. release recycles the tile bitmap; after that, draw
 * leaves the destination unchanged.
 */
package cube.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;

/**
 * 瓦片渲染器。
 */
public class TileOverlay implements TileRenderer {

    private Bitmap bitmap;
    private Point cell;
    private Point position;
    /**
     * Set only when release actually recycled a bitmap.
     */
    private boolean recycled = false;

    public TileOverlay(@NonNull Bitmap bitmap, Point cell, Point position) {
        this.bitmap = bitmap;
        this.cell = cell;
        this.position = position;
    }

    @Override
    public Bitmap draw(Bitmap dst, int x, int y) {
        // Draws into dst in place and returns that same object, so dst must be mutable for the
        // Canvas to accept it.
        Bitmap bm = dst;

        if (null != this.bitmap) {
            Canvas canvas = new Canvas(bm);
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // x and y are the column and row counts, and cell size uses integer division. Example:
            // an 800x600 dst with x 4 and y 3 gives 200x200 cells, so cell (1,2) maps to
            // (200,400)-(400,600). A count of zero throws ArithmeticException.
            Rect dest = new Rect(this.cell.x * getCellWidth(dst, x), this.cell.y * getCellHeight(dst, y),
                    (this.cell.x + 1) * getCellWidth(dst, x), (this.cell.y + 1) * getCellHeight(dst, y));
            canvas.drawBitmap(this.bitmap, src, dest, null);
        }

        return bm;
    }

    @Override
    public int getCellWidth(Bitmap bitmap, int x) {
        return bitmap.getWidth() / x;
    }

    @Override
    public int getCellHeight(Bitmap bitmap, int y) {
        return bitmap.getHeight() / y;
    }

    public int getPositionX() {
        return position.x;
    }

    public int getPositionY() {
        return position.y;
    }

    public void release() {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap =null;
            recycled = true;
        }
    }

    public boolean isRecycled() {
        return recycled;
    }
}
