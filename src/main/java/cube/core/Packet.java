/*
 * Converts the nine packet kinds to and from flat byte arrays wrapped in QueuedPacket. Each
 * encoding starts with a two-byte ASCII tag chosen by type, then the key as 16 UTF-8 bytes (zero
 * padded or truncated), then type-specific fixed fields and, for frame and description packets, a
 * variable payload. decode reverses encode by matching the tag, reading the same offsets and
 * trimming the padding from text fields. encode and decode share one layout, so a change to one
 * must be mirrored in the other.
 */
package cube.core;

import java.nio.charset.Charset;

import net.cellcloud.util.ByteUtils;

/**
 * 数据包的定义。
 */
public class Packet {

	/**
	 * 数据包的类型在此定义。
	 */
	public enum PacketType {
		FramePacket,
		ConfirmPacket,
		ResetPacket,
		DifferentialFramePacket,
		DescriptionPacket,
		CursorPacket,
		KeyPacket,
		ApplyPacket,
		LeavePacket,
	};

	/**
	 * Fixed at construction, this selects the branch and the cast that encode uses.
	 */
	private PacketType type;
	protected String key;

	public Packet(PacketType type, String key) {
		this.type = type;
		// Calling toString on the argument means a null key throws NullPointerException here.
		this.key = key.toString();
	}

	public PacketType getType() {
		return this.type;
	}

	public String getKey() {
		return this.key;
	}

	/** 编码一个数据包。
	 *  packet      待处理数据包。
	 */
	public static QueuedPacket encode(Packet packet) {
		// Dispatch goes by getType() followed by a cast, so a subclass must pass its matching
		// PacketType or the cast throws ClassCastException.
		QueuedPacket qp;
		// UTF-8 is used for every text field, matching what decode assumes.
		Charset charset = Charset.forName("UTF-8");
		PacketType pt = packet.getType();

		if (pt == PacketType.FramePacket) {
			FramePacket fp = (FramePacket) packet;

			// Example: key "abc" becomes bytes 61 62 63 followed by 13 zeros; a key longer than 16
			// UTF-8 bytes keeps only its first 16.
			byte[] key = new byte[16];
			byte[] kb = fp.getKey().getBytes(charset);
			for (int i = 0; i < key.length; ++i) {
				key[i] = (i < kb.length ? kb[i] : 0);
			}

			byte[] label = new byte[16];
			byte[] lb = fp.label.getBytes(charset);
			for (int i = 0; i < label.length; ++i) {
				label[i] = (i < lb.length ? lb[i] : 0);
			}

			// Layout is 2 tag bytes, 16 key, 16 label, then level, flags, index and a reserved
			// zero, then data; 10 data bytes give 48 bytes in total.
			byte[] buf = new byte[key.length + 2 + label.length + 4 + fp.data.length];
			buf[0] = 0x66; // 'f'
			buf[1] = 0x72; // 'r'
			System.arraycopy(key, 0, buf, 2, key.length);
			System.arraycopy(label, 0, buf, key.length + 2, label.length);
			buf[key.length + 2 + label.length] = fp.level;
			buf[key.length + 2 + label.length + 1] = fp.flags;
			buf[key.length + 2 + label.length + 1 + 1] = fp.index;
			// The reserved zero keeps the header at a fixed 38 bytes, which decode uses to size
			// the payload.
			buf[key.length + 2 + label.length + 1 + 1 + 1] = 0;
			System.arraycopy(fp.data, 0, buf, key.length + 2 + label.length + 4, fp.data.length);

			qp = new QueuedPacket(buf);
		}
		else if (pt == PacketType.ConfirmPacket) {
			ConfirmPacket cp = (ConfirmPacket) packet;

			byte[] key = new byte[16];
			byte[] kb = cp.key.getBytes(charset);
			// Copying min(length, 16) bytes into a zeroed array gives the same pad-or-truncate
			// result as the loops in the frame branch.
			System.arraycopy(kb, 0, key, 0, Math.min(kb.length, key.length));

			byte[] token = new byte[16];
			byte[] td = cp.token.getBytes(charset);
			System.arraycopy(td, 0, token, 0, Math.min(td.length, token.length));

			// Confirm layout is tag, key, token, result, code: 36 bytes.
			byte[] buf = new byte[key.length + 2 + token.length + 2];
			buf[0] = 0x63; // 'c'
			buf[1] = 0x6F; // 'o'
			System.arraycopy(key, 0, buf, 2, key.length);
			System.arraycopy(token, 0, buf, key.length + 2, token.length);
			buf[key.length + 2 + token.length] = cp.result;
			buf[key.length + 2 + token.length + 1] = cp.code;

			qp = new QueuedPacket(buf);
		}
		else if (pt == PacketType.DifferentialFramePacket) {
			// This uses the same layout as FramePacket; only the tag bytes 'd','f' tell the two
			// apart on decode.
			DifferentialFramePacket fp = (DifferentialFramePacket) packet;

			byte[] key = new byte[16];
			byte[] kb = fp.getKey().getBytes(charset);
			for (int i = 0; i < key.length; ++i) {
				key[i] = (i < kb.length ? kb[i] : 0);
			}

			byte[] label = new byte[16];
			byte[] lb = fp.label.getBytes(charset);
			for (int i = 0; i < label.length; ++i) {
				label[i] = (i < lb.length ? lb[i] : 0);
			}

			byte[] buf = new byte[key.length + 2 + label.length + 4 + fp.data.length];
			buf[0] = 0x64; // 'd'
			buf[1] = 0x66; // 'f'
			System.arraycopy(key, 0, buf, 2, key.length);
			System.arraycopy(label, 0, buf, key.length + 2, label.length);
			buf[key.length + 2 + label.length] = fp.level;
			buf[key.length + 2 + label.length + 1] = fp.flags;
			buf[key.length + 2 + label.length + 1 + 1] = fp.index;
			buf[key.length + 2 + label.length + 1 + 1 + 1] = 0;
			System.arraycopy(fp.data, 0, buf, key.length + 2 + label.length + 4, fp.data.length);

			qp = new QueuedPacket(buf);
		}
		else if (pt == PacketType.CursorPacket) {
			CursorPacket cp = (CursorPacket) packet;

			// The 2 tag bytes plus the 16 key bytes end at offset 18; x takes offsets 18 to 21 and
			// y takes 22 to 25, 26 bytes in all.
			byte[] buf = new byte[18 + 4 + 4];
			buf[0] = 0x63; // 'c'
			buf[1] = 0x75; // 'u'

			byte[] key = new byte[] { 0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0 };
			byte[] kb = cp.key.getBytes(charset);
			System.arraycopy(kb, 0, key, 0, Math.min(kb.length, key.length));
			System.arraycopy(key, 0, buf, 2, 16);

			byte[] x = ByteUtils.toBytes(cp.x);
			System.arraycopy(x, 0, buf, 18, x.length);

			byte[] y = ByteUtils.toBytes(cp.y);
			System.arraycopy(y, 0, buf, 22, y.length);

			qp = new QueuedPacket(buf);
		}
		else if (pt == PacketType.KeyPacket) {
			KeyPacket kp = (KeyPacket) packet;

			byte[] buf = new byte[18 + 4 + 4];
			buf[0] = 0x6B; // 'k'
			buf[1] = 0x65; // 'e'

			byte[] key = new byte[] { 0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0 };
			// The 16-byte key field carries keyText rather than the packet key, and decode passes
			// it back as the first constructor argument.
			byte[] kb = kp.keyText.getBytes(charset);
			System.arraycopy(kb, 0, key, 0, Math.min(kb.length, key.length));
			System.arraycopy(key, 0, buf, 2, 16);

			byte[] code = ByteUtils.toBytes(kp.keyCode);
			System.arraycopy(code, 0, buf, 18, code.length);

			byte[] modifiers = ByteUtils.toBytes(kp.modifiers);
			System.arraycopy(modifiers, 0, buf, 22, modifiers.length);

			qp = new QueuedPacket(buf);
		}
		else if (pt == PacketType.DescriptionPacket) {
			DescriptionPacket dp = (DescriptionPacket) packet;
			byte[] data = dp.getData();
			int len = data.length;

			// The 4-byte length at offset 18 lets decode check the payload; 100 data bytes give
			// 122 bytes in total.
			byte[] buf = new byte[18 + 4 + len];
			buf[0] = 0x64; // 'd'
			buf[1] = 0x73; // 's'

			byte[] key = new byte[] { 0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0 };
			byte[] kb = dp.key.getBytes(charset);
			System.arraycopy(kb, 0, key, 0, Math.min(kb.length, key.length));
			System.arraycopy(key, 0, buf, 2, 16);

			byte[] length = ByteUtils.toBytes(len);
			System.arraycopy(length, 0, buf, 18, length.length);

			System.arraycopy(dp.getData(), 0, buf, 18 + 4, len);

			qp = new QueuedPacket(buf);
		}
		else if (pt == PacketType.ApplyPacket) {
			ApplyPacket ap = (ApplyPacket) packet;

			// Apply and leave packets are only the tag plus the key: 18 bytes.
			byte[] buf = new byte[2 + 16];
			buf[0] = 0x61; // 'a'
			buf[1] = 0x70; // 'p'

			byte[] key = new byte[] { 0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0 };
			byte[] kb = ap.key.getBytes(charset);
			System.arraycopy(kb, 0, key, 0, Math.min(kb.length, key.length));
			System.arraycopy(key, 0, buf, 2, 16);

			qp = new QueuedPacket(buf);
		}
		else if (pt == PacketType.LeavePacket) {
			LeavePacket lp = (LeavePacket) packet;

			byte[] buf = new byte[2 + 16];
			buf[0] = 0x6C; // 'l'
			buf[1] = 0x65; // 'e'

			byte[] key = new byte[] { 0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0 };
			byte[] kb = lp.key.getBytes(charset);
			System.arraycopy(kb, 0, key, 0, Math.min(kb.length, key.length));
			System.arraycopy(key, 0, buf, 2, 16);

			qp = new QueuedPacket(buf);

		}
		else if (pt == PacketType.ResetPacket){
			ResetPacket rp = (ResetPacket)packet;

			// The target is padded or truncated to 16 bytes at offset 18, for 34 bytes in total.
			byte[] buf = new byte[2 + 16 + 16];
			buf[0] = 0x72; //'r'
			buf[1] = 0x65; //'e'

			byte[] key = new byte[] { 0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0 };
			byte[] kb = rp.key.getBytes(charset);
			System.arraycopy(kb, 0, key, 0, Math.min(kb.length, key.length));
			System.arraycopy(key, 0, buf, 2, 16);

			byte[] target = new byte[] { 0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0,
					0x0, 0x0, 0x0, 0x0 };
			byte[] tb = rp.getTarget().getBytes(charset);
			System.arraycopy(tb, 0, target, 0, Math.min(tb.length, target.length));
			System.arraycopy(target, 0, buf, 18, 16);

			qp = new QueuedPacket(buf);
		}
		else {
			// The else branch returns null, so callers must check the result.
			qp = null;
		}

		return qp;
	}

	/** 解码数据包。
	 */
	public static Packet decode(QueuedPacket qp) {
		Packet packet;
		// data must hold at least the two tag bytes, or the first arraycopy throws.
		byte[] data = qp.getData();

		byte[] flag = new byte[2];
		System.arraycopy(data, 0, flag, 0, flag.length);

		// Both tag bytes are compared because 'c','o' and 'c','u', and also 'd','f' and 'd','s',
		// share their first byte.
		if (flag[0] == (byte) 0x66 && flag[1] == (byte) 0x72) {
			byte[] key = new byte[16];
			System.arraycopy(data, 2, key, 0, key.length);
			byte[] label = new byte[16];
			System.arraycopy(data, 2 + key.length, label, 0, label.length);
			byte level = data[2 + key.length + label.length];
			byte flags = data[2 + key.length + label.length + 1];
			byte index = data[2 + key.length + label.length + 1 + 1];
			// The payload is whatever follows the 38-byte header; a 48-byte input yields 10 data
			// bytes, and fewer than 38 bytes gives a negative array size and throws.
			byte[] buf = new byte[data.length - key.length - label.length - 2 - 4];
			System.arraycopy(data, 2 + key.length + label.length + 1 + 1 + 1 + 1, buf, 0, buf.length);

			Charset cs = Charset.forName("UTF-8");
			// trim removes the zero padding because it strips characters up to U+0020, which also
			// drops real leading or trailing spaces from key and label.
			packet = new FramePacket(new String(key, cs).trim(), new String(label, cs).trim(), level, flags, index, buf, buf.length);
		}
		else if (flag[0] == (byte) 0x63 && flag[1] == (byte) 0x6F) {
			byte[] key = new byte[16];
			System.arraycopy(data, 2, key, 0, key.length);
			byte[] token = new byte[16];
			System.arraycopy(data, 2 + key.length, token, 0, token.length);
			byte result = data[2 + key.length + token.length];
			byte code = data[2 + key.length + token.length + 1];

			Charset cs = Charset.forName("UTF-8");
			packet = new ConfirmPacket(new String(key, cs).trim(), new String(token, cs).trim(), result, code);
		}
		else if (flag[0] == (byte) 0x64 && flag[1] == (byte) 0x66) {
			// DifferentialFramePacket
			byte[] key = new byte[16];
			System.arraycopy(data, 2, key, 0, key.length);
			byte[] label = new byte[16];
			System.arraycopy(data, 2 + key.length, label, 0, label.length);
			byte level = data[2 + key.length + label.length];
			byte flags = data[2 + key.length + label.length + 1];
			byte index = data[2 + key.length + label.length + 1 + 1];
			// The payload is sized the same way as in the frame branch: total length minus 38.
			byte[] buf = new byte[data.length - key.length - label.length - 2 - 4];
			System.arraycopy(data, 2 + key.length + label.length + 1 + 1 + 1 + 1, buf, 0, buf.length);

			Charset cs = Charset.forName("UTF-8");
			packet = new DifferentialFramePacket(new String(key, cs).trim(), new String(label, cs).trim(), level, flags, index, buf, buf.length);

		}
		else if (flag[0] == (byte) 0x63 && flag[1] == (byte) 0x75) {
			byte[] key = new byte[16];
			System.arraycopy(data, 2, key, 0, key.length);

			byte[] x = new byte[4];
			System.arraycopy(data, 2 + key.length, x, 0, x.length);
			byte[] y = new byte[4];
			System.arraycopy(data, 2 + key.length + x.length, y, 0, y.length);

			Charset cs = Charset.forName("UTF-8");
			// x and y are each rebuilt from the 4 bytes that encode wrote at offsets 18 and 22.
			packet = new CursorPacket(new String(key, cs).trim(), ByteUtils.toInt(x), ByteUtils.toInt(y));
		}
		else if (flag[0] == (byte) 0x6B && flag[1] == (byte) 0x65) {
			byte[] key = new byte[16];
			System.arraycopy(data, 2, key, 0, key.length);

			byte[] code = new byte[4];
			System.arraycopy(data, 2 + key.length, code, 0, code.length);
			byte[] modifiers = new byte[4];
			System.arraycopy(data, 2 + key.length + code.length, modifiers, 0, modifiers.length);

			Charset cs = Charset.forName("UTF-8");
			packet = new KeyPacket(new String(key, cs).trim(), ByteUtils.toInt(code), ByteUtils.toInt(modifiers));
		}
		else if (flag[0] == (byte) 0x64 && flag[1] == (byte) 0x73) {
			byte[] key = new byte[16];
			System.arraycopy(data, 2, key, 0, key.length);

			byte[] length = new byte[4];
			System.arraycopy(data, 2 + key.length, length, 0, length.length);
			int len = ByteUtils.toInt(length);
			int offset = 2 + key.length + length.length;

			// A negative or oversized length yields null. Example: a 30-byte input leaves 8 bytes
			// after offset 22, so len 9 is rejected.
			if (len < 0 || len > data.length - offset) {
				packet = null;
			}
			else {
				byte[] buf = new byte[len];
				System.arraycopy(data, offset, buf, 0, len);

				Charset cs = Charset.forName("UTF-8");
				packet = new DescriptionPacket(new String(key, cs).trim(), buf);
			}
		}
		else if (flag[0] == (byte) 0x61 && flag[1] == (byte) 0x70) {
			byte[] key = new byte[16];
			System.arraycopy(data, 2, key, 0, key.length);

			Charset cs = Charset.forName("UTF-8");
			packet = new ApplyPacket(new String(key, cs).trim());
		}
		else if (flag[0] == (byte) 0x6C && flag[1] == (byte) 0x65) {
			byte[] key = new byte[16];
			System.arraycopy(data, 2, key, 0, key.length);

			Charset cs = Charset.forName("UTF-8");
			packet = new LeavePacket(new String(key, cs).trim());
		}
		else if (flag[0] == (byte) 0x72 && flag[1] == (byte) 0x65) {
			byte[] key = new byte[16];
			System.arraycopy(data, 2, key, 0, key.length);
			byte[] target = new byte[16];
			System.arraycopy(data, 2 + key.length, target, 0, target.length);

			Charset cs = Charset.forName("UTF-8");
			packet = new ResetPacket(new String(key, cs).trim(), new String(target, cs).trim());
		}
		else {
			// An unmatched tag yields null rather than an exception.
			packet = null;
		}

		return packet;
	}

}
