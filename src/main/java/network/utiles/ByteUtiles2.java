package network.utiles;

/**
 * 字节数组工具, 高位在前 (big-endian), 与 SPHead.toByte 的写法一致
 */
public class ByteUtiles2 {

	/**
	 * 从 begin 开始截取 count 个字节
	 */
	public byte[] subByte(byte[] src, int begin, int count) {
		byte[] ret = new byte[count];
		System.arraycopy(src, begin, ret, 0, count);
		return ret;
	}

	public short toShort(byte[] b) {
		return (short) toInt(b);
	}

	/**
	 * 把最多4个字节按高位在前拼成 int
	 */
	public int toInt(byte[] b) {
		int ret = 0;
		for (int i = 0; i < b.length; i++) {
			ret = (ret << 8) | (b[i] & 0xFF);
		}
		return ret;
	}
}
