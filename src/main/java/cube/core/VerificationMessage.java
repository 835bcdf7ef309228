/*
 * Builds a verification message: the Verification tag bytes followed by one flag byte.
 */
package cube.core;

import net.cellcloud.common.Message;

/** 用于双方 session 校验的自定义消息。
 */
public class VerificationMessage {

	private long timestamp;
	private byte flag;

	public VerificationMessage(byte flag) {
		this.flag = flag;
	}

	public byte getFlag() {
		return this.flag;
	}

	public void setTimestamp(long time) {
		this.timestamp = time;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public Message toMessage() {
		byte[] tag = MessageTag.Verification.getBytes();
		// The buffer is the tag length plus one byte for the flag; the timestamp is not written
		// into it.
		byte[] buf = new byte[tag.length + 1];
		for (int i = 0; i < tag.length; ++i) {
			buf[i] = tag[i];
		}
		buf[tag.length] = this.flag;
		return new Message(buf);
	}
}
