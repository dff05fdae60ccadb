/*
 * Runs a TCP client that handles one request at a time on two threads sharing the socket, its
 * streams and a set of volatile flags. The send thread connects or reconnects, takes the front
 * Message off the queue and writes it, then hands over by setting canRecvData and clearing
 * canSendData. The receive thread then reads a fixed-size SPHead, checks it, reads data_len body
 * bytes and passes both to the callback, after which it lets sending resume. A read failure, a bad
 * head or a callback returning false sets setSendToReconnect_ReSend, so the send thread reconnects
 * and puts the last sent message back at the front of the queue.
 */
package network.copy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import network.log.Log;
import network.protocol.Message;
import network.protocol.Protocol;
import network.protocol.SPHead;

/**
 * 一个异步执行请求并返回结果的工具类，请求会自动进入队列，并按照先后顺序执行，并且将返回执行结果，如果服务器意外断开了，会自动尝试重连进行处理，
 * 并可以通过强制重连的方式，让底层更加稳健的运行。
 * 
 */
public class NetWorkThreadProc {
	private Socket socket = null;
	private OutputStream outputStream = null;
	private InputStream inputStream = null;
	private static final int CONNECT_TIME_OUT = 2 * 1000;
	/**
	 * Pause both threads take between polls of the flags and the queue, so an idle or disconnected
	 * client checks again every two seconds.
	 */
	private static final int WAITING_TIME = 2 * 1000; // ms
	/**
	 * Set true by the send thread after a successful write and set false by the receive thread;
	 * with canSendData it makes the two threads take turns.
	 */
	private volatile boolean canRecvData = false;
	private volatile boolean canSendData = true;
	/**
	 * Raised by the receive thread when a reply fails, or by the send thread when a write fails;
	 * the send thread clears it once it has reconnected.
	 */
	private volatile boolean setSendToReconnect_ReSend = false;
	private NetWorkThreadCallback callback = null;
	private String serverAddress;
	private int serverPort;
	/**
	 * Pending requests in send order; Vector methods are synchronized, so adds from callers and
	 * removes by the send thread each run atomically.
	 */
	private Vector<Message> messagesQueue = new Vector<Message>();
	private volatile boolean mIsConnectedToServer = false;
	private SendThread sendThread;

	private RecevThread recevThread;

	/**
	 * Both threads start at once; the send thread makes the first connection while the receive
	 * thread waits for mIsConnectedToServer to become true.
	 */
	public NetWorkThreadProc(String serverIp, int serverPort) {
		this.serverAddress = serverIp;
		this.serverPort = serverPort;
		mIsConnectedToServer = false;
		sendThread = new SendThread();
		recevThread = new RecevThread();
		new Thread(sendThread).start();
		new Thread(recevThread).start();
	}

	public synchronized boolean isCanRecvData() {
		return canRecvData;
	}

	public synchronized void setCanRecvData(boolean canRecvData) {
		this.canRecvData = canRecvData;
	}

	public synchronized boolean isCanSendData() {
		return canSendData;
	}

	public synchronized void setCanSendData(boolean canSendData) {
		this.canSendData = canSendData;
	}

	public synchronized boolean isSetSendToReconnect_ReSend() {
		return setSendToReconnect_ReSend;
	}

	public synchronized void setSetSendToReconnect_ReSend(
			boolean setSendToReconnect_ReSend) {
		this.setSendToReconnect_ReSend = setSendToReconnect_ReSend;
	}

	public synchronized boolean ismIsConnectedToServer() {
		return mIsConnectedToServer;
	}

	public synchronized void setmIsConnectedToServer(boolean mIsConnectedToServer) {
		this.mIsConnectedToServer = mIsConnectedToServer;
	}

	/**
	 * 连接服务器,建立socket
	 */
	private boolean connectToServer() {
		boolean result = false;
		try {
			socket = new Socket();
			SocketAddress sockAddress = new InetSocketAddress(this.serverAddress, this.serverPort);
			socket.connect(sockAddress, CONNECT_TIME_OUT);
			// 建立成功
			connectSuccess();

			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			result = true;
		} catch (UnknownHostException e) {
			System.err.println("创建Socket出错，找不到主机");
			connectError();
		} catch (IOException e) {
			System.err.println("创建Socket出错:" + e.getLocalizedMessage());
			e.printStackTrace();
			connectError();
		}
		return result;

	}

	/**
	 * 关闭链接
	 */
	private void closeTheConnect() {
		if (socket == null) {
			closeSuccess();
		} else {
			try {
				// Closing a socket's stream also closes the socket, so the later isClosed checks
				// usually skip their steps; closeSuccess in finally resets every field either way.
				if (!socket.isClosed()) {
					socket.getInputStream().close();
					inputStream = null;
				}
				if (!socket.isClosed()) {
					socket.getOutputStream().close();
					outputStream = null;
				}
				if (!socket.isClosed()) {
					socket.close();
					socket = null;
				}
			} catch (IOException e) {
				System.out.println("closeTheConnect error :");
				e.printStackTrace();
			} finally {
				// 一旦走到这里，就意味着 不能再发送数据和接受数据了
				closeSuccess();
			}
		}

	}

	/**
	 * 连接成功
	 */
	private void connectSuccess() {
		mIsConnectedToServer = true;
	}

	/**
	 * 连接失败
	 */
	private void connectError() {
		mIsConnectedToServer = false;
	}

	public void setNetWorkThreadCallback(NetWorkThreadCallback callback) {
		this.callback = callback;
	}

	/**
	 * Drops every queued request and closes the connection, which also clears
	 * mIsConnectedToServer.
	 */
	public void stopWithClearUp() {
		// 停止发送数据的线程
		sendThread.stop();
		recevThread.stop();
		messagesQueue.clear();
		closeTheConnect();
	}

	/**
	 * 将请求加入队列，由发送线程异步发送
	 */
	public void asynResquest(Message msg) {
		// Only queues the message; the send thread picks it up on its next poll, which comes at
		// most WAITING_TIME later when it is idle.
		messagesQueue.add(msg);
	}

	/**
	 * 请求回调接口
	 */
	interface NetWorkThreadCallback {
		boolean recevedMessage(byte[] headbyte, byte[] bodybyte);
	}

	public boolean isCurrentConnected() {
		if (socket == null || socket.isClosed() || !socket.isConnected()) {
			return false;
		}
		return true;
	}

	/**
	 * 发送数据函数
	 */
	private int sendData(byte[] data) {
		// Returns 0 once write and flush succeed, and -1 when no stream exists yet or the write
		// throws; the send thread treats -1 as the signal to reconnect and resend.
		int result = -1;
		if (outputStream == null) {
			System.err.println("输出流还没创建");
		} else {
			try {
				outputStream.write(data);
				outputStream.flush();
				result = 0;
			} catch (IOException e) {
				System.err.println("发送数据失败,或超时");
			}
		}
		return result;

	}

	/**
	 * 收到全一个包才返回数据,如果出错,则返回-1
	 */
	private int getDataFull(byte[] data) {
		return getDataFull(data, 0, data.length);
	}

	/**
	 * 收到全一个包才返回数据
	 */
	private int getDataFull(byte[] data, int offset, int length) {
		// Loops because InputStream.read may return fewer bytes than asked, and each pass reads
		// into the part still unfilled: a 10-byte head arriving as 4 then 6 bytes gets a second
		// read at offset 4 asking for 6. Returns 0 only once length bytes are in, and -1 on a
		// buffer too small, an IOException or end of stream before length bytes.
		int result = -1;
		if (offset + length > data.length) {
			Log.log_e("getDataFull-->data 容量不够，容量为："+data.length+",需求是："+length);
			return result;
		}
		int tempResult = 0;
		int readedDataCount = 0;		
		while(readedDataCount < length){

			try {
				tempResult = inputStream.read(data, offset + readedDataCount, length - readedDataCount);
			} catch (IOException e) {
				e.printStackTrace();
				System.err.println("TCPClient---->getDataFull异常：读取数据出错，很可能是超时");
				return result;
			}
			if (tempResult == -1) {
				if(readedDataCount < length){
					System.err.println("TCPClient---->getDataFull:读取出错，inputStream.read返回为-1");
					return result;
				}
			}
			readedDataCount += tempResult;
		}
		return 0;
	}

	/**
	 * A head passes only when its tag and version match the Protocol constants and data_len is not
	 * negative, which keeps the receive thread from allocating a negative-size body array.
	 */
	boolean isRecvedHeadValied(SPHead head) {
		if (head.protocol_tag != Protocol.SimpleProtocol_Tag_Server) {
			System.out.println("服务器响应出错，tag标签不对");
			return false;
		}

		if (head.protocol_ver != Protocol.Current_ProtocolVersion) {
			System.out.println("服务器响应出错，版本不对。");
			return false;
		}

		if (head.data_len < 0) {
			System.out.println("服务器响应出错，数据长度不对。");
			return false;
		}
		return true;
	}

	private void closeSuccess() {
		inputStream = null;
		outputStream = null;
		socket = null;
		mIsConnectedToServer = false;
	}

	class SendThread implements Runnable {
		/**
		 * Message most recently sent; it is kept after a successful write so that a later receive
		 * failure can put it back for resending.
		 */
		private Message lastMsg = null;

		/**
		 * Closes first so the old socket is dropped before a new one is made; connectToServer then
		 * sets mIsConnectedToServer from the outcome.
		 */
		private void reConnect() {
			closeTheConnect();
			connectToServer();
		}

		public void stop() {
			Thread.yield();
		}

		private void waiting(long time) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {

			while (true) {
				if (!mIsConnectedToServer) {
					System.out.println("SendThread have no connected to server, reconnect...");
					reConnect();
					waiting(WAITING_TIME);
					continue;
				}
				// ************已经连接到了服务器**********************/
				if (setSendToReconnect_ReSend) {
					System.out.println("SendThread need reconnect and resend data ,reconnect...");
					reConnect();
					if (lastMsg != null) {
						// Inserting at the front makes the resent request go out before any newer
						// ones.
						messagesQueue.add(0, lastMsg);
					}

					setSendToReconnect_ReSend = false; // complete
					waiting(WAITING_TIME);
					continue;
				}
				// ********* start send **********************/
				if (messagesQueue.size() <= 0) {
					System.out.println("SendThread, no request data. waiting....");
					waiting(WAITING_TIME);
					continue;
				}
				// False while the receive thread waits for the reply to the previous request, so
				// the threads alternate: one request, then its reply.
				if (!canSendData) {
					System.out.println("SendThread, canSendData == false. waiting....");
					waiting(WAITING_TIME);
					continue;
				}
				// ****************请求拥有数据 且 可以发送数据******************/
				System.out.println("SendThread sending message....");
				lastMsg = messagesQueue.remove(0); // 发送后删除
				int result = sendData(lastMsg.toByte());
				if (result == -1) {
					// 发送失败就需要重新发送.集体方法是 重新连接，重新发送数据。
					System.out.println("SendThread send message failed .rollback reconnect to try agin");
					// The failed message goes back to the front and lastMsg is cleared, so the
					// reconnect branch does not add it a second time.
					messagesQueue.add(0, lastMsg);
					lastMsg = null; // 已放回，重发时不再添加
					setSendToReconnect_ReSend = true;
					continue;
				}
				// 成功
				// 进行下一步操作
				canRecvData = true;
				// Hands control to the receive thread; sending stays off until the reply is
				// handled or a failure asks for a resend.
				canSendData = false;
				System.out.println("SendThread send seccess.");

			}
		}
	}

	class RecevThread implements Runnable {

		public void stop() {
			Thread.yield();
		}

		private void waiting(long time) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			while (true) {
				if (!mIsConnectedToServer) {
					System.out.println("RecevThread, [have no connected to server], wait SendThread reconnect...");
					waiting(WAITING_TIME);
					continue;
				}
				// ************已经连接到了服务器，可以进行下一步收取部分**********************/
				if (!canRecvData) {
					System.out.println("RecevThread, [canRecvData == false]. waiting....");
					waiting(WAITING_TIME);
					continue;
				}
				// 进行收取头
				System.out.println("RecevThread, receiving head.....");
				// The head is read first because the body size is known only from the parsed
				// head's data_len.
				byte[] head_byte = new byte[SPHead.length];
				int result = getDataFull(head_byte);
				if(result == -1){
					System.out.println("RecevThread, receive head failed , set SendThread try request again.");
					// Each receive failure path sets the same three flags: stop receiving, ask the
					// send thread to reconnect and resend lastMsg, and allow sending again.
					canRecvData = false; // 尝试重新连接
					setSendToReconnect_ReSend = true; // 强制重新发送
					canSendData = true;
					continue;
				}
				// head 收取成功 ,检测head是否合法
				SPHead head = new SPHead(head_byte);
				if (!isRecvedHeadValied(head)) {
					System.out.println("RecevThread ,invalied head, set SendThread try request again.");
					canRecvData = false; // 尝试重新连接
					setSendToReconnect_ReSend = true; // 强制重新发送
					canSendData = true;
					continue;
				}
				// 进行收取Body
				System.out.println("RecevThread, receiving body.....");
				byte[] body_byte = new byte[head.data_len];
				result = getDataFull(body_byte);
				if (result == -1) {
					System.out.println("RecevThread receive body failed,set SendThread try request again.");
					canRecvData = false; // 尝试重新连接
					setSendToReconnect_ReSend = true; // 强制重新发送
					canSendData = true;
					continue;
				}
				// 接受完成
				System.out.println("RecevThread packaging success,callbacking.");
				if (callback != null) {
					// A false return from the callback is handled like a failed receive, so the
					// same request is sent again on a fresh connection.
					if (!callback.recevedMessage(head_byte, body_byte)) {
						// 停止接收了
						canRecvData = false;
						setSendToReconnect_ReSend = true; // 强制重新发送
						canSendData = true;
						continue;
					}
					// On success the receive thread goes idle and the send thread may send the
					// next queued message.
					canRecvData = false;
					canSendData = true;
				}
			}
		}
	}

}
