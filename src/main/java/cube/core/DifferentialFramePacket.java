package cube.core;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.cellcloud.util.ByteUtils;

/**
 * A piece of a frame that carries only the changed tiles. The joined data is a run of blocks,
 * each a 16-byte tile label, a 4-byte length and that many bytes of image.
 */
public class DifferentialFramePacket extends FramePacket {

    public DifferentialFramePacket(String key, String label, byte level, byte flags, byte index, byte[] data, int length) {
        super(PacketType.DifferentialFramePacket, key, label, level, flags, index, data, length);
    }

    /**
     * The changed tiles of the joined pieces; a block cut short ends the list.
     */
    public static List<FrameBlock> mergeDiffFrames(LinkedList<DifferentialFramePacket> packets) {
        List<FrameBlock> blocks = new ArrayList<>();
        byte[] data = mergeFramePackets(packets);
        if (null == data) {
            return blocks;
        }
        Charset cs = Charset.forName("UTF-8");
        int pos = 0;
        while (pos + 20 <= data.length) {
            String label = new String(data, pos, 16, cs).trim();
            byte[] lenBytes = new byte[4];
            System.arraycopy(data, pos + 16, lenBytes, 0, 4);
            int len = ByteUtils.toInt(lenBytes);
            pos += 20;
            if (len < 0 || len > data.length - pos) {
                break;
            }
            byte[] image = new byte[len];
            System.arraycopy(data, pos, image, 0, len);
            pos += len;
            blocks.add(new FrameBlock(label, image));
        }
        return blocks;
    }
}
