/*
 * Whiteboard frame message. An outgoing frame is written as UTF-8 text to a file in the whiteboard
 * directory and attached as the message file. A received message reads the text back from that
 * file through decode. The text sits in a transient field, so after deserialization it is null
 * until decode runs. The file name is built from getSerialNumber().
 */
package cube.service.message;

import cube.core.CubePrefs;
import cube.core.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 白板画面消息。导出的白板画面（白板视图给出的 JSON 文本）作为消息文件发送，保存在白板目录；
 * 收到的消息下载文件后由 {@link #decode()} 读回白板数据。
 */
public class WhiteboardFrameMessage extends FileMessage {

    private static final long serialVersionUID = 2193847560183254461L;

    /** 白板数据，不随消息序列化。 */
    private transient String whiteboard = null;

    public WhiteboardFrameMessage(long sn) {
        super(MessageType.Whiteboard, null, null, null, sn);
    }

    /**
     * 用导出的白板画面创建消息，画面写入白板目录下以序列号命名的文件。
     *
     * @param whiteboard 白板视图导出的画面数据。
     */
    public WhiteboardFrameMessage(String whiteboard) {
        super(MessageType.Whiteboard, null, null, null, 0);
        this.whiteboard = whiteboard;

        String dir = CubePrefs.getWbDir();
        if (dir.isEmpty()) {
            // No resource folder before CubePrefs is ready: the frame stays in memory only.
            return;
        }

        File file = new File(dir, "whiteboard_" + this.getSerialNumber() + ".json");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(whiteboard.getBytes("UTF-8"));
            // setFile runs only after the write succeeds. If opening or writing throws, the
            // message has no file and keeps the text in memory only.
            this.setFile(file);
        } catch (IOException e) {
            Logger2.error(e);
        } finally {
            close(out);
        }
    }

    /**
     * 从消息文件读取白板数据。已有数据、文件不存在或读取失败时数据保持不变。
     */
    public void decode() {
        File file = this.getFile();
        // Text that is already present is never read again. An outgoing message already holds its
        // text, so decode does nothing for it.
        if (null != this.whiteboard || null == file || !file.exists()) {
            return;
        }

        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Each pass copies a chunk of up to 4096 bytes. The loop stops when read returns -1 at
            // end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            this.whiteboard = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            Logger2.error(e);
        } finally {
            close(in);
        }
    }

    /**
     * 获取白板数据。收到的消息在 {@link #decode()} 之前为 null。
     */
    public String getWhiteboard() {
        return this.whiteboard;
    }

    private static void close(java.io.Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Nothing left to do with a stream that fails to close.
            }
        }
    }
}
