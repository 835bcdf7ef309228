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

	public byte[] tag;

	private MessageTag(byte[] tag) {
		this.tag = tag;
	}

	public byte[] getBytes() {
		return this.tag;
	}

}
