/*
 * Named byte tags for message payloads; each constant exposes its tag array.
 */
package cube.core;

/**
 * 消息数据标签。
 */
public enum MessageTag {

	Data(new byte[] {

	}),
	
	Verification(new byte[] {

	}),
	
	;

	public byte[] bytes;

	private MessageTag(byte[] tag) {
		this.bytes = tag;
	}

	public byte[] getBytes() {
		return this.bytes;
	}

}
