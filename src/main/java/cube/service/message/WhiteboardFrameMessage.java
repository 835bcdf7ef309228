package cube.service.message;

import cube.core.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 白板画面消息。导出的白板画面保存在消息文件中，{@link #decode()} 把文件内容读成白板数据。
 */
public class WhiteboardFrameMessage extends FileMessage {

    private static final long serialVersionUID = 2193847560183254461L;

    /** 从消息文件解出的白板数据，不随消息序列化。 */
    private transient String whiteboard = null;

    public WhiteboardFrameMessage(long sn) {
        super(MessageType.Whiteboard, null, null, null, sn);
    }

    /**
     * @param path 白板视图导出的画面文件路径。
     */
    public WhiteboardFrameMessage(String path) {
        super(MessageType.Whiteboard, new File(path), null, null, 0);
    }

    /**
     * 读取消息文件中的白板数据。文件不存在或读取失败时白板数据保持为 null。
     */
    public void decode() {
        File file = this.getFile();
        if (null == file || !file.exists()) {
            return;
        }

        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            this.whiteboard = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            Logger2.error(e);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Nothing to do
                }
            }
        }
    }

    /**
     * 获取解出的白板数据，{@link #decode()} 之前为 null。
     */
    public String getWhiteboard() {
        return this.whiteboard;
    }
}
