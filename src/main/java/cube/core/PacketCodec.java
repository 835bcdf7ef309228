/*
 * Decodes raw datagram payloads. A two-byte MessageTag prefix marks data or verification; data
 * then carries type and subtype bytes and a body, and a verification carries one flag byte after
 * its tag.
 */
package cube.core;

public class PacketCodec {

	/**
	 * 解析消息类型。
	 */
	public static MessageTag parseType(byte[] array) {
		if (null == array || array.length < 2) {
			return null;
		}

		if (array[0] == MessageTag.Data.bytes[0] && array[1] == MessageTag.Data.bytes[1]) {
			return MessageTag.Data;
		}
		else if (array[0] == MessageTag.Verification.bytes[0] && array[1] == MessageTag.Verification.bytes[1]) {
			return MessageTag.Verification;
		}

		return null;
	}

	public static QueuedPacket parseData(byte[] array) {
		int pos = MessageTag.Data.bytes.length;
		if (null == array || array.length < pos + 2) {
			return null;
		}
		byte type = array[pos];
		byte sub = array[pos + 1];
		// The body is everything after the tag and the two header bytes; with a two-byte tag, a
		// 6-byte array gives a 2-byte body and a 4-byte array an empty one.
		byte[] data = new byte[array.length - 2 - pos];
		System.arraycopy(array, pos + 2, data, 0, data.length);
		return new QueuedPacket(type, sub, data);
	}

	public static VerificationMessage parseVerification(byte[] array) {
		// At least one byte must follow the tag for the flag.
		if (null == array || array.length <= MessageTag.Verification.bytes.length) {
			return null;
		}
		final byte flag = array[MessageTag.Verification.bytes.length];
		return new VerificationMessage(flag);
	}
}
