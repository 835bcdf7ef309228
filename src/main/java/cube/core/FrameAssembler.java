package cube.core;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Collects the pieces of a tile's frames by level; a level is ready once it holds as many pieces
 * as its flags announce.
 */
public class FrameAssembler<T extends FramePacket> {

    private final Map<Byte, LinkedList<T>> levels = new HashMap<>();
    private final Map<Byte, Long> startTimes = new HashMap<>();

    public FrameAssembler() {
    }

    public synchronized void add(T packet) {
        LinkedList<T> list = levels.get(packet.level);
        if (null == list) {
            list = new LinkedList<>();
            levels.put(packet.level, list);
            startTimes.put(packet.level, System.currentTimeMillis());
        }
        list.add(packet);
    }

    /**
     * A level whose pieces are all in, or null.
     */
    public synchronized Byte readyLevel() {
        for (Map.Entry<Byte, LinkedList<T>> e : levels.entrySet()) {
            LinkedList<T> list = e.getValue();
            int total = list.getFirst().flags & 0xFF;
            if (list.size() >= Math.max(1, total)) {
                return e.getKey();
            }
        }
        return null;
    }

    public synchronized LinkedList<T> getPackets(Byte level) {
        LinkedList<T> list = levels.get(level);
        return (null == list) ? new LinkedList<T>() : new LinkedList<T>(list);
    }

    public synchronized long getStartTime(Byte level) {
        Long t = startTimes.get(level);
        return (null == t) ? System.currentTimeMillis() : t;
    }

    public synchronized void clear() {
        levels.clear();
        startTimes.clear();
    }
}
