/*
 * A fixed 12-byte packet header: tag, version and command as shorts, then two padding bytes, then
 * the body length as an int. One constructor builds an outgoing header from a command and body
 * length, and the other parses a received array from offset 0.
 */
package network.protocol;

import java.nio.ByteBuffer;

import network.utiles.ByteUtiles2;

public class SPHead {

	/**
	 * 2+2+2+1+1+4 bytes; toByte allocates exactly this, so the field sizes must add up to it.
	 */
	public static final int length = 12;
	/**
	 * 协议的标识
	 */
	public short protocol_tag;
	/**
	 * 协议的版本
	 */
	public short protocol_ver;
	/**
	 * 命令字
	 */
	public short cmd;
	/**
	 * 接下来的包体数据长度
	 */
	public int data_len;

	public byte not_use1;
	public byte not_use2;

	public SPHead(short cmd, int data_len) {
		this.protocol_tag = Protocol.SimpleProtocol_Tag_Android_Google;
		this.protocol_ver = Protocol.Current_ProtocolVersion;
		this.not_use1 = 0;
		this.not_use2 = 0;
		this.cmd = cmd;
		this.data_len = data_len;
	}

	/**
	 * bb must hold at least 12 bytes, read in the same order toByte writes them; the byte order of
	 * each value is whatever ByteUtiles2 uses.
	 */
	public SPHead(byte[] bb) {
		ByteUtiles2 bu = new ByteUtiles2();
		int index = 0;
		protocol_tag = bu.toShort(bu.subByte(bb, index, 2));
		index += 2;
		protocol_ver = bu.toShort(bu.subByte(bb, index, 2));
		index += 2;
		cmd = bu.toShort(bu.subByte(bb, index, 2));
		index += 2;
		not_use1 = bb[index++];
		not_use2 = bb[index++];
		data_len = bu.toInt(bu.subByte(bb, index, 4));
		index += 4;
	}

	public byte[] toByte() {
		ByteBuffer bb = ByteBuffer.allocate(length);

		bb.putShort(protocol_tag);
		bb.putShort(protocol_ver);
		bb.putShort(cmd);
		bb.put(not_use1);
		bb.put(not_use2);
		// ByteBuffer writes big-endian by default, so the int's high byte comes first at offset 8.
		bb.putInt(data_len);

		return bb.array();
	}

	public int getByteLength() {
		return length;
	}

	@Override
	public String toString() {
		return "protocol_tag = " + protocol_tag
				+ " protocol_ver = " + protocol_ver
				+ " cmd = " + cmd
				+ " data_len = " + data_len;
	}

}
