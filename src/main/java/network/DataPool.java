/*
 * Lazily created singleton that owns the NetWorkThreadProc. It queues outgoing head and body pairs
 * on that proc and relays each received packet to a single DataPoolCallback.
 */
package network;

import network.config.ServerConfig;
import network.protocol.Message;

public class DataPool implements NetWorkThreadProc.NetWorkThreadCallback {

	static NetWorkThreadProc proc;
	private static DataPool dataPool = null;
	private DataPoolCallback callback = null;

	private DataPool() {
		// Creating the proc starts its send and receive threads, so connection attempts begin on
		// the first getDataPool call.
		proc = new NetWorkThreadProc(ServerConfig.serverIp, ServerConfig.serverPort);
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

	public void setDataPoolCallback(DataPoolCallback callback) {
		this.callback = callback;
	}

	// implements NetWorkThreadCallback
	@Override
	public boolean recevedMessage(byte[] head, byte[] body) {
		// With no callback the packet counts as handled, so the receiver moves on to the next
		// request.
		return callback == null ? true : callback.recevedMessage(head, body);
	}

	public void sendMessage(byte[] head, byte[] body) {
		proc.asynResquest(new Message(head, body));
	}

	public interface DataPoolCallback {
		public boolean recevedMessage(byte[] head, byte[] body);
	}
}
