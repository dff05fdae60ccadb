/*
 * Runs a one-request-at-a-time TCP client on two threads started by the constructor. Callers queue
 * Messages with asynResquest. SendThread connects, reconnects and writes the head of the queue,
 * while RecevThread reads a fixed-size SPHead, checks its tag and version, reads data_len body
 * bytes and hands both to the callback. The synchronized flags canSendData and canRecvData pass
 * the turn between the threads, and setSendToReconnect_ReSend asks SendThread to reconnect and put
 * the last message back at the front. When idle, both threads poll and sleep WAITING_TIME
 * milliseconds.
 */
package network;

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

public class NetWorkThreadProc {

	/**
	 * Milliseconds each thread sleeps when it has nothing to do or has just reconnected.
	 */
	private static final int WAITING_TIME = 2000; // yield 不能设置时间长度
	/**
	 * Milliseconds allowed for socket.connect before it fails.
	 */
	private static final int CONNECT_TIME_OUT = 2000;
	private Socket socket = null;
	private OutputStream outputStream = null;
	private InputStream inputStream = null;

	/**
	 * Turn flags: after a successful send, canRecvData is true and canSendData false until
	 * RecevThread finishes with the reply, so at most one request awaits its answer.
	 */
	private boolean canRecvData = false;
	private boolean canSendData = true;
	/**
	 * Set by RecevThread on any failure; SendThread then reconnects, requeues lastMsg and clears
	 * this flag.
	 */
	private boolean setSendToReconnect_ReSend = false;

	private String serverAddress;
	private int serverPort;

	private NetWorkThreadCallback callback = null;
	/**
	 * Vector gives synchronized add and remove, since callers fill the queue and SendThread drains
	 * it.
	 */
	private Vector<Message> messagesQueue = new Vector<Message>();
	private boolean mIsConnectedToServer = false;

	private SendThread sendThread;
	private RecevThread recevThread;

	/* ----------------- 同步 ----------------- */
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

	public synchronized void setmIsConnectedToServer(
			boolean mIsConnectedToServer) {
		this.mIsConnectedToServer = mIsConnectedToServer;
	}

	/* ----------------- 对外接口 ----------------- */
	public NetWorkThreadProc(String serverIp, int serverPort) {
		this.serverAddress = serverIp;
		this.serverPort = serverPort;

		mIsConnectedToServer = false; // 开启线程就是要去连上服务器

		sendThread = new SendThread();
		recevThread = new RecevThread();

		// The threads start here, so connecting begins as soon as the object exists.
		new Thread(sendThread).start();
		new Thread(recevThread).start();
	}

	interface NetWorkThreadCallback {
		public boolean recevedMessage(byte[] head, byte[] body);
	}

	public void setNetWorkThreadCallback(NetWorkThreadCallback callback) {
		this.callback = callback;
	}

	/**
	 * Drops every pending message and closes the socket; closeSuccess then clears the connected
	 * flag.
	 */
	public void stopWithClearUp() {
		sendThread.stop();
		recevThread.stop();
		messagesQueue.clear();
		closeTheConnect();
	}

	/**
	 * Appends to the tail while SendThread takes from index 0, so requests go out in order except
	 * for resends put back at the front.
	 */
	public void asynResquest(Message msg) {
		messagesQueue.add(msg);
	}

	public boolean isCurrentConnected() {
		// True only when a socket exists, is not closed and has connected.
		return !(socket == null || socket.isClosed() || !socket.isConnected());
	}

	/* ----------------- 私有 ----------------- */

	/**
	 * 连接到服务器
	 * 
	 * @return true 成功，false 失败
	 */
	private synchronized boolean connectToServer() {
		// Builds a fresh Socket on each attempt; the connected flag is set as soon as connect
		// returns, before the streams are fetched. Any IOException, including an unknown host or
		// the connect timeout, clears the flag and returns false.
		boolean ret = false;
		try {
			socket = new Socket();
			SocketAddress addr = new InetSocketAddress(serverAddress,
					serverPort);
			socket.connect(addr, CONNECT_TIME_OUT);
			connectSuccess();
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			ret = true;
			System.out.println("连接 成功 ip = " + serverAddress + " port = "
					+ serverPort);
		} catch (UnknownHostException ex) {
			System.err.println("创建Socket出错，找不到主机");
			connectError();
		} catch (IOException ex) {
			System.err.println("创建Socket出错:" + ex.getLocalizedMessage());
			ex.printStackTrace();
			connectError();
		}
		return ret;
	}

	// 关闭到服务器连接
	private void closeTheConnect() {
		if (socket == null) {
			closeSuccess();
			return;
		}
		try {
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
		} catch (IOException ex) {
			System.out.println("closeTheConnect error :");
			ex.printStackTrace();
		} finally {
			closeSuccess();
		}
	}

	/**
	 * Returns 0 after write and flush, or -1 when no stream exists yet or the write throws.
	 */
	private int sendData(byte[] data) {
		int ret = -1;
		if (outputStream == null) {
			System.err.println("输出流还没创建");
			return ret;
		}

		try {
			outputStream.write(data);
			outputStream.flush();
			ret = 0;
		} catch (IOException e) {
			System.err.println("发送数据失败,或超时");
		}

		return ret;
	}

	/**
	 * 从服务器读取数据，读取长度等同于data的长度
	 * 
	 * @param data
	 * @return 成功就返回0，失败返回-1
	 */
	private int getDataFull(byte[] data) {
		return getDataFull(data, 0, data.length);
	}

	/**
	 * 从服务器读取数据，不足长度则超时未定
	 * 
	 * @param data
	 *            要读取的字节数组
	 * @param offset
	 *            偏移值，就是要存放的data的下标，0就是从头开始
	 * @param length
	 *            读取长度
	 * @return 成功就返回0，失败返回-1
	 */
	private int getDataFull(byte[] data, int offset, int length) {
		// Loops because read may return fewer bytes than asked: with length 12, reads of 5 then 7
		// give counts 5 and 12 and return 0. Returns -1 if offset plus length exceeds the array,
		// at end of stream, or on an IOException such as a read timeout.
		int ret = -1;

		if (length + offset > data.length) {
			Log.log_e("getDataFull-->data 容量不够，容量为：" + data.length
					+ ",需求是：" + length);
			return ret;
		}

		int readedDataCount = 0;

		int tempMark = -1;

		try {
			while (readedDataCount < length) {
				tempMark = inputStream.read(data, readedDataCount + offset,
						length - readedDataCount);

				if (tempMark == -1 && readedDataCount < length) {
					System.err
							.println("TCPClient---->getDataFull:读取出错，inputStream.read返回为-1");
					return ret;
				}

				readedDataCount += tempMark;
			}
			ret = 0;

		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("TCPClient---->getDataFull异常：读取数据出错，很可能是超时");
			return ret;
		}

		return ret;
	}

	/**
	 * 判断服务器返还的头数据是否合法
	 * 
	 * @param head
	 * @return
	 */
	boolean isRecvedHeadValied(SPHead head) {
		// 验证接收数据合法性
		if (head.protocol_tag != Protocol.SimpleProtocol_Tag_Server) {
			System.out.println("服务器响应出错，tag标签不对");
			return false;
		} else if (head.protocol_ver != Protocol.Current_ProtocolVersion) {
			System.out.println("服务器响应出错，版本不对。");
			return false;
		}

		return true;
	}

	/**
	 * Resets all connection state; a null socket is what closeTheConnect later treats as already
	 * closed.
	 */
	private void closeSuccess() {
		inputStream = null;
		outputStream = null;
		socket = null;
		mIsConnectedToServer = false;
	}

	private void connectSuccess() {
		mIsConnectedToServer = true;
	}

	private void connectError() {
		mIsConnectedToServer = false;
	}

	class SendThread implements Runnable {

		private Message lastMsg = null;

		/**
		 * The result of connectToServer is not checked here; the connected flag it sets decides
		 * the next pass of the loop.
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
			// Branches are tried in order: reconnect when disconnected, reconnect and requeue
			// after a failure report, wait for the reply, wait for work, and otherwise send one
			// message.
			while (true) {
				
				if(!ismIsConnectedToServer()) {
					System.out.println("SendThread have no connected to server, reconnect...");
					reConnect();
					waiting(WAITING_TIME);
				}
				else if( isSetSendToReconnect_ReSend() ) { // 如果连接出错，就重接上
					System.out.println("SendThread need reconnect and resend data ,reconnect...");
					reConnect();
					if(lastMsg!=null) {
						// lastMsg is the message whose reply failed; putting it at index 0 retries
						// it before newer requests.
						messagesQueue.add(0, lastMsg);  // 重新添加到最前面
					}
					setSetSendToReconnect_ReSend(false);
					waiting(WAITING_TIME);
				}
				else if(!isCanSendData()) {
					System.out.println("SendThread, canSendData == false. waiting....");
					waiting(WAITING_TIME);
				}
				else if(messagesQueue.size()<=0) {
					System.out.println("SendThread, no request data. waiting....");
					waiting(WAITING_TIME);
				}
				else { // 发送包
					System.out.println("SendThread sending message....");
					// Kept in lastMsg so a later receive failure can resend it.
					lastMsg = messagesQueue.remove(0);
					
					if(sendData(lastMsg.toByte()) == -1) { // 出错
						System.out.println("SendThread send message failed .rollback reconnect to try agin");
						messagesQueue.add(0, lastMsg); // 出错，放回去，重连。
						// The message is already back in the queue, so the resend branch must not
						// add it a second time.
						lastMsg = null; // 已放回，重发时不再添加
						setSetSendToReconnect_ReSend(true);
					}
					else {
						// Hands the turn to RecevThread; nothing more is sent until it sets
						// canSendData again.
						setCanRecvData(true);
						setCanSendData(false);
						System.out.println("SendThread send seccess.");
					}

				}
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
				
				if( !ismIsConnectedToServer() ) {
					System.out.println("RecevThread, [have no connected to server], wait SendThread reconnect...");
					waiting(WAITING_TIME);
				}
				else if(!isCanRecvData()) {
					System.out.println("RecevThread, [canRecvData == false]. waiting....");
					waiting(WAITING_TIME);
				}
				else { // 读取数据包
					System.out.println("RecevThread, receiving head.....");
					// SPHead.length is the fixed header size; the body size comes from the parsed
					// data_len.
					byte[] head_byte = new byte[SPHead.length];
					if (getDataFull(head_byte) == -1) { // 数据读取失败
						System.out
								.println("RecevThread, receive head failed , set SendThread try request again.");
						// Each failure path sets the same three flags: stop receiving, ask for a
						// reconnect and a resend of lastMsg, and reopen sending so SendThread acts
						// on that request.
						setCanRecvData(false);
						setSetSendToReconnect_ReSend(true); // 设置发送线程重发请求
						setCanSendData(true);
					}
					else {
						SPHead head = new SPHead(head_byte); // 头信息包Head
						if (isRecvedHeadValied(head)) {
							System.out.println("RecevThread, receiving body.....");
							byte[] body_byte = new byte[head.data_len];
							if (getDataFull(body_byte) == -1) { // 数据读取失败
								System.out
										.println("RecevThread receive body failed,set SendThread try request again.");
								setCanRecvData(false);
								setSetSendToReconnect_ReSend(true); // 设置发送线程重发请求
								setCanSendData(true);
							}
							else { // 数据校验成功
								System.out.println("RecevThread packaging success,callbacking.");
								if (callback != null) { // 回调
									if(!callback.recevedMessage(head_byte, body_byte)) { // 回调失败
										setCanRecvData(false);
										setSetSendToReconnect_ReSend(true); // 设置发送线程重发请求
										setCanSendData(true);
									}
									else { // 成功后设置 
										// On success the turn goes back to SendThread for the next
										// queued request, with no resend.
										setCanRecvData(false);
										setCanSendData(true); // 可以发送data，就是请求下一个包
									}
								}
							}
						}
						else { // 头部验证错误
							System.out
										.println("RecevThread ,invalied head, set SendThread try request again.");
							// A bad tag or version is handled the same way as a read failure.
							setCanRecvData(false);
							setSetSendToReconnect_ReSend(true); // 设置发送线程重发请求
							setCanSendData(true);
						}
					}
				}
			}

		}
	}

}
