/*
 * Keeps several whiteboards, keyed by id in insertion order, each a list of pages with one current
 * page. Each page holds its drawing commands and a redo stack. Touches with a tool build one
 * command in drawing, add it to the current page at once, grow it while moving and send it as a vg
 * command on release; onDraw then replays the current page's commands, scaled by zoom. Commands
 * from others (applyVgCommand), loaded records and imported boards enter the same lists and are
 * drawn by the same drawCommand.
 */
package cube.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cube.service.CubeCallback;
import cube.service.CubeEngine;
import cube.service.CubeError;

/**
 * The whiteboard canvas. Each whiteboard has pages (one per shared file, plus a blank first page)
 * and each page a list of drawing commands (JSON: type, color, weight, points, text). Drawing
 * with the selected tool adds a command and sends it to the others as a vg command; commands
 * from others and loaded records are drawn the same way.
 */
public class WhiteboardView extends View {

    private static final String TAG = "WhiteboardView";

    /**
     * The lowercase names of PENCIL, TEXT, RECT, ELLIPSE and ARROW are the type strings that
     * drawCommand matches, so renaming a constant changes the stored and sent type.
     */
    private enum Tool { NONE, PENCIL, TEXT, RECT, ELLIPSE, ARROW, ERASER }

    private static class Page {
        /**
         * The shared file shown on this page; null for the blank first page and for pages imported
         * without a file.
         */
        JSONObject file;
        final List<JSONObject> commands = new ArrayList<>();
        /**
         * Redo stack: undo and the eraser push here, redo pops from the end, and a newly finished
         * stroke or cleanup empties it.
         */
        final List<JSONObject> undone = new ArrayList<>();
    }

    private static class Board {
        final List<Page> pages = new ArrayList<>();
        /**
         * Index into pages. gotoPage keeps it in range, and importWhiteboard clamps it.
         */
        int current = 0;

        Board() {
            pages.add(new Page());
        }

        Page page() {
            return pages.get(current);
        }
    }

    /**
     * Insertion order matters: releaseWhiteboard falls back to the first id still present.
     */
    private final Map<String, Board> boards = new LinkedHashMap<>();
    private String currentId;
    private Tool tool = Tool.NONE;
    private String lineColor = "#000000";
    private int lineWeight = 3;
    private float zoom = 1f;
    /**
     * The command under the finger, already in the page's list so it draws while moving; null when
     * no stroke is in progress.
     */
    private JSONObject drawing = null;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WhiteboardView(Context context, String whiteboardId) {
        super(context);
        addWhiteboard(whiteboardId);
        currentId = whiteboardId;
    }

    public String getCurrentWhiteboardId() {
        return currentId;
    }

    public void addWhiteboard(String whiteboardId) {
        // A null id is ignored, and an existing id keeps its board and drawings.
        if (null != whiteboardId && !boards.containsKey(whiteboardId)) {
            boards.put(whiteboardId, new Board());
        }
    }

    public void selectWhiteboard(String whiteboardId) {
        addWhiteboard(whiteboardId);
        currentId = whiteboardId;
        invalidate();
    }

    public void releaseWhiteboard(String whiteboardId) {
        boards.remove(whiteboardId);
        if (null != whiteboardId && whiteboardId.equals(currentId)) {
            // Falls back to the oldest remaining whiteboard, or to null, in which case drawing,
            // touch and page calls do nothing.
            currentId = boards.isEmpty() ? null : boards.keySet().iterator().next();
        }
        invalidate();
    }

    public void destroy() {
        boards.clear();
        currentId = null;
        drawing = null;
        invalidate();
    }

    private Board board() {
        return (null == currentId) ? null : boards.get(currentId);
    }

    public void selectPencil() {
        tool = Tool.PENCIL;
    }

    public void selectText() {
        tool = Tool.TEXT;
    }

    public void selectRect() {
        tool = Tool.RECT;
    }

    public void selectEllipse() {
        tool = Tool.ELLIPSE;
    }

    public void selectArrow() {
        tool = Tool.ARROW;
    }

    public void unSelect() {
        tool = Tool.NONE;
    }

    /**
     * The eraser: touching a drawing removes it.
     */
    public void erase() {
        tool = Tool.ERASER;
    }

    public void setLineColor(String color) {
        lineColor = color;
    }

    public void setLineWeight(int weight) {
        lineWeight = weight;
    }

    public void setZoom(float ratio) {
        // Zero or negative ratios fall back to 1, which also keeps the division in onTouchEvent
        // away from zero.
        zoom = ratio > 0 ? ratio : 1f;
        invalidate();
    }

    public void undo() {
        Board b = board();
        if (null != b && !b.page().commands.isEmpty()) {
            // Moves the newest command to the redo stack rather than dropping it, so redo can
            // bring it back.
            b.page().undone.add(b.page().commands.remove(b.page().commands.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        Board b = board();
        if (null != b && !b.page().undone.isEmpty()) {
            b.page().commands.add(b.page().undone.remove(b.page().undone.size() - 1));
            invalidate();
        }
    }

    /**
     * Clears the drawings of the current page.
     */
    public void cleanup() {
        Board b = board();
        if (null != b) {
            b.page().commands.clear();
            // Clearing the redo stack too means redo cannot bring back what was cleared.
            b.page().undone.clear();
            invalidate();
        }
    }

    public void nextPage() {
        // On the last page the target is out of range, so gotoPage leaves the page as it is;
        // prevPage on page 0 works the same way.
        gotoPage(null == board() ? 0 : board().current + 1);
    }

    public void prevPage() {
        gotoPage(null == board() ? 0 : board().current - 1);
    }

    public void gotoPage(int page) {
        Board b = board();
        // Out-of-range pages and a missing whiteboard are ignored with no error.
        if (null != b && page >= 0 && page < b.pages.size()) {
            b.current = page;
            invalidate();
        }
    }

    /**
     * A shared file (its JSON) becomes a new page of the current whiteboard, which then shows it.
     */
    public void addFile(String fileJson) {
        try {
            addSharedFile(new JSONObject(fileJson));
        } catch (JSONException e) {
            Logger2.warn(TAG, "addFile:" + e.getMessage());
        }
    }

    public void addSharedFile(JSONObject file) {
        Board b = board();
        if (null == b) {
            return;
        }
        Page page = new Page();
        page.file = file;
        b.pages.add(page);
        // A new file page is always appended after the existing pages and becomes current.
        b.current = b.pages.size() - 1;
        invalidate();
    }

    /**
     * Draws a command another member sent to the named whiteboard.
     */
    public void applyVgCommand(String command, String whiteboardId, String from) {
        if (null == command) {
            return;
        }
        try {
            addWhiteboard(whiteboardId);
            // Goes to the named whiteboard's current page, even when another whiteboard is shown.
            // A malformed command only logs a warning.
            boards.get(whiteboardId).page().commands.add(new JSONObject(command));
            invalidate();
        } catch (JSONException e) {
            Logger2.warn(TAG, "applyVgCommand from " + from + ": " + e.getMessage());
        }
    }

    /**
     * Loads recorded commands (a JSON array, each item a command or {command: "..."}) into the
     * current page; replace drops what was there first.
     */
    public void loadRecords(String data, boolean replace) {
        Board b = board();
        if (null == b || null == data) {
            return;
        }
        try {
            JSONArray records = new JSONArray(data);
            if (replace) {
                // Clearing happens before parsing the items, so a parse error part way leaves the
                // old commands gone and the items before the error added, without a redraw.
                b.page().commands.clear();
            }
            for (int i = 0; i < records.length(); i++) {
                JSONObject item = records.getJSONObject(i);
                // An item with a command field holds the command as a JSON string, which is parsed
                // again; any other item is used as the command itself.
                b.page().commands.add(item.has("command") ? new JSONObject(item.getString("command")) : item);
            }
            invalidate();
        } catch (JSONException e) {
            Logger2.warn(TAG, "loadRecords:" + e.getMessage());
        }
    }

    /**
     * The current whiteboard as JSON: its id, current page and every page's file and commands.
     */
    public void exportWhiteboard(CubeCallback<String> callback) {
        Board b = board();
        if (null == b) {
            // Fails with code 0 when no whiteboard is current.
            callback.onFailed(new CubeError(0, "no whiteboard selected"));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("whiteboardId", currentId);
            json.put("current", b.current);
            JSONArray pages = new JSONArray();
            for (Page p : b.pages) {
                JSONObject page = new JSONObject();
                if (null != p.file) {
                    page.put("file", p.file);
                }
                // Only commands are exported; the redo stacks are not, so an imported board starts
                // with nothing to redo.
                page.put("commands", new JSONArray(p.commands));
                pages.put(page);
            }
            json.put("pages", pages);
            callback.onSucceed(json.toString());
        } catch (JSONException e) {
            callback.onFailed(new CubeError(0, e.getMessage()));
        }
    }

    public void importWhiteboard(String data, CubeCallback<Boolean> callback) {
        try {
            JSONObject json = new JSONObject(data);
            // An id missing from the data makes the import replace the current whiteboard.
            String id = json.optString("whiteboardId", currentId);
            Board b = new Board();
            // Drops the blank page the Board constructor adds, so the imported pages keep their
            // own order; it is put back below if the data had no pages.
            b.pages.clear();
            JSONArray pages = json.getJSONArray("pages");
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.getJSONObject(i);
                Page p = new Page();
                p.file = page.optJSONObject("file");
                JSONArray commands = page.getJSONArray("commands");
                for (int k = 0; k < commands.length(); k++) {
                    p.commands.add(commands.getJSONObject(k));
                }
                b.pages.add(p);
            }
            if (b.pages.isEmpty()) {
                b.pages.add(new Page());
            }
            // Clamps the saved page into range: with 3 pages a saved 5 becomes 2 and a saved -1
            // becomes 0.
            b.current = Math.min(Math.max(0, json.optInt("current", 0)), b.pages.size() - 1);
            boards.put(id, b);
            currentId = id;
            invalidate();
            callback.onSucceed(true);
        } catch (JSONException e) {
            callback.onFailed(new CubeError(0, e.getMessage()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Board b = board();
        // With no board or no tool the view behaves like a plain View and this class records
        // nothing.
        if (null == b || tool == Tool.NONE) {
            return super.onTouchEvent(event);
        }
        // Points are stored without zoom so they stay the same at any zoom: at zoom 2 a touch at
        // (200, 100) is stored as (100, 50), and onDraw scales it back to (200, 100).
        float x = event.getX() / zoom;
        float y = event.getY() / zoom;
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The eraser removes at most one command per touch-down and builds no command.
                    if (tool == Tool.ERASER) {
                        eraseAt(b.page(), x, y);
                        return true;
                    }
                    drawing = new JSONObject();
                    drawing.put("type", tool.name().toLowerCase(java.util.Locale.ROOT));
                    drawing.put("color", lineColor);
                    drawing.put("weight", lineWeight);
                    drawing.put("points", new JSONArray().put(x).put(y));
                    if (tool == Tool.TEXT) {
                        drawing.put("text", "");
                    }
                    // Added at touch-down so the stroke is drawn while the finger moves.
                    b.page().commands.add(drawing);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (null != drawing) {
                        JSONArray pts = drawing.getJSONArray("points");
                        // Shapes, arrows and text keep only a start and an end point: the first
                        // move appends the end (4 values) and later moves overwrite it. The pencil
                        // appends every point.
                        if (tool != Tool.PENCIL && pts.length() >= 4) {
                            pts.put(2, x).put(3, y);
                        } else {
                            pts.put(x).put(y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (null != drawing) {
                        // A new stroke empties the redo stack before it is sent.
                        b.page().undone.clear();
                        send(drawing);
                        drawing = null;
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            Logger2.warn(TAG, "onTouchEvent:" + e.getMessage());
        }
        invalidate();
        return true;
    }

    private void eraseAt(Page page, float x, float y) throws JSONException {
        // Searches from the newest command back, so the topmost drawing under the touch is the one
        // removed.
        for (int i = page.commands.size() - 1; i >= 0; --i) {
            // Bounds are grown by 10 on every side so thin lines and single points can be hit.
            RectF bounds = bounds(page.commands.get(i).getJSONArray("points"));
            bounds.inset(-10, -10);
            if (bounds.contains(x, y)) {
                page.undone.add(page.commands.remove(i));
                invalidate();
                return;
            }
        }
    }

    private void send(JSONObject command) {
        // Sending needs the concrete WhiteboardServiceImpl; with any other service the command
        // stays local.
        if (!(CubeEngine.getInstance().getWhiteboardService() instanceof WhiteboardServiceImpl)) {
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("whiteboardId", currentId);
            // The command travels as a string inside the parameter object, matching what
            // applyVgCommand and loadRecords parse.
            param.put("command", command.toString());
            ((WhiteboardServiceImpl) CubeEngine.getInstance().getWhiteboardService()).sendVgCommand(param);
        } catch (Exception e) {
            Logger2.warn(TAG, "send:" + e.getMessage());
        }
    }

    private static RectF bounds(JSONArray pts) throws JSONException {
        // Starts from the first point and unions the rest. For a two-point shape this is the
        // rectangle between start and end.
        RectF r = new RectF((float) pts.getDouble(0), (float) pts.getDouble(1), (float) pts.getDouble(0), (float) pts.getDouble(1));
        for (int i = 2; i + 1 < pts.length(); i += 2) {
            r.union((float) pts.getDouble(i), (float) pts.getDouble(i + 1));
        }
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Board b = board();
        if (null == b) {
            return;
        }
        canvas.save();
        // Every stored coordinate is scaled here, matching the division by zoom in onTouchEvent.
        canvas.scale(zoom, zoom);
        for (JSONObject c : b.page().commands) {
            try {
                drawCommand(canvas, c);
            } catch (Exception e) {
                Logger2.warn(TAG, "draw:" + e.getMessage());
            }
        }
        canvas.restore();
    }

    private void drawCommand(Canvas canvas, JSONObject c) throws JSONException {
        JSONArray pts = c.getJSONArray("points");
        paint.setColor(Color.parseColor(c.optString("color", "#000000")));
        paint.setStrokeWidth(c.optInt("weight", 3));
        paint.setStyle(Paint.Style.STROKE);
        String type = c.optString("type", "pencil");
        float x0 = (float) pts.getDouble(0);
        float y0 = (float) pts.getDouble(1);
        // A command with a single point draws with its end equal to its start.
        float x1 = pts.length() >= 4 ? (float) pts.getDouble(2) : x0;
        float y1 = pts.length() >= 4 ? (float) pts.getDouble(3) : y0;
        if ("rect".equals(type)) {
            // Min and max put the corners in order, so dragging up or left still draws the shape.
            canvas.drawRect(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), paint);
        } else if ("ellipse".equals(type)) {
            canvas.drawOval(new RectF(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1)), paint);
        } else if ("arrow".equals(type)) {
            canvas.drawLine(x0, y0, x1, y1, paint);
            double angle = Math.atan2(y1 - y0, x1 - x0);
            // The head scales with the line: weight 3 gives 6 × 3 + 10 = 28, drawn as two strokes
            // at 30 degrees either side of the line, pointing back from the tip.
            float len = 6 * paint.getStrokeWidth() + 10;
            canvas.drawLine(x1, y1, (float) (x1 - len * Math.cos(angle - Math.PI / 6)), (float) (y1 - len * Math.sin(angle - Math.PI / 6)), paint);
            canvas.drawLine(x1, y1, (float) (x1 - len * Math.cos(angle + Math.PI / 6)), (float) (y1 - len * Math.sin(angle + Math.PI / 6)), paint);
        } else if ("text".equals(type)) {
            paint.setStyle(Paint.Style.FILL);
            // Text size follows the weight: weight 3 gives 12 + 4 × 3 = 24.
            paint.setTextSize(12 + 4 * paint.getStrokeWidth());
            canvas.drawText(c.optString("text", ""), x0, y0, paint);
        } else {
            Path path = new Path();
            path.moveTo(x0, y0);
            for (int i = 2; i + 1 < pts.length(); i += 2) {
                path.lineTo((float) pts.getDouble(i), (float) pts.getDouble(i + 1));
            }
            canvas.drawPath(path, paint);
        }
    }
}
