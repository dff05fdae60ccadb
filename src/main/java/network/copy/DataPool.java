/*
 * Wraps one NetWorkThreadProc in a lazily created singleton: sendMessage packs a head and body
 * into a Message and queues it, and each server reply comes back through recevedMessage to
 * whichever DataPoolCallback is set.
 */
package network.copy;

import network.config.ServerConfig;
import network.protocol.Message;

/**
 * 一个请求队列，会自动加入到请求队列中，并帮你执行，将返回结果做为回调返回。
 * 
 */
public class DataPool implements NetWorkThreadProc.NetWorkThreadCallback {
	private static DataPool dataPool = null;
	static NetWorkThreadProc proc;
	private DataPoolCallback callback = null;

	private DataPool() {
		proc = new NetWorkThreadProc(ServerConfig.serverIp,ServerConfig.serverPort);
		proc.setNetWorkThreadCallback(this);
	}

	public static DataPool getDataPool() {
		if (dataPool == null) {
			dataPool = new DataPool();
		}
		return dataPool;
	}

	public static void close() {
		proc.stopWithClearUp();
	}

	public void setDataPoolCallback(DataPoolCallback callback){
		this.callback = callback;
	}
	/**
	 * 回调接口
	 */
	@Override
	public boolean recevedMessage(byte[] head_byte, byte[] body_byte) {
		if(callback != null){
			return callback.recevedMessage(head_byte, body_byte);
		}
		// With no callback set, the reply counts as handled, so the receive thread lets sending
		// resume instead of forcing a reconnect and resend.
		return true;
	}
	/** 
	 * 添加一个请求到队列中，请求自动执行。当返回回调的数据后，DataPoolCallback.recevedMessage会返回你的结果。
	 */
	public void sendMessage(byte[] head,byte[] body){
		Message message = new Message(head, body);
		proc.asynResquest(message);
	}
	
	public interface DataPoolCallback{
		boolean recevedMessage(byte[] head_byte, byte[] body_byte);
	}

}
