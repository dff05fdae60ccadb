/*
 * Header constants for the protocol version and sender tags; SPHead stamps new headers with the
 * Android tag.
 */
package network.protocol;

public class Protocol {
	/**
	 * 当前网络包的协议版本
	 */
	public static final short Current_ProtocolVersion = 1;
	
	
	/**
	 * 安卓产品tag
	 */
	public static final short SimpleProtocol_Tag_Android_Google = 0x2B8F;

	/**
	 * 服务端tag
	 */
	public static final short SimpleProtocol_Tag_Server = 0x2B74;
}
