package gameserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import network.protocol.Message;
import network.protocol.Protocol;
import network.protocol.SPHead;

/**
 * Stand-in for the game server, which is not part of this project: a plain TCP server on
 * 127.0.0.1. It answers each request (a 12-byte SPHead, then data_len bytes) with the server's tag,
 * the protocol version and the request's cmd, and the request's body sent back.
 * For the tests: each request is kept in requests as it arrives, connections counts the accepted
 * connections, fault spoils the next reply once (RESET answers, then resets the connection), and
 * delay (ms) holds each reply back.
 */
public class GameServer {

	public static final int WRONG_TAG = 1, WRONG_VERSION = 2, DROP = 3, RESET = 4;

	public final BlockingQueue<byte[]> requests = new LinkedBlockingQueue<byte[]>();
	public final AtomicInteger connections = new AtomicInteger();
	public volatile int fault = 0;
	public volatile long delay = 0;

	private final ServerSocket serverSocket;
	private final ScheduledExecutorService replier = Executors
			.newSingleThreadScheduledExecutor(GameServer::daemon);

	/** port 0 takes any free port */
	public GameServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			try {
				while (true) {
					serve(serverSocket.accept());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	private void serve(Socket socket) {
		connections.incrementAndGet();
		daemon(() -> {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] head = new byte[SPHead.length];
					in.readFully(head);
					SPHead reply = new SPHead(head);
					byte[] body = new byte[reply.data_len];
					in.readFully(body);
					requests.add(new Message(head, body).toByte());
					int spoiled = fault;
					fault = 0;
					replier.schedule(() -> reply(socket, spoiled, reply, body), delay, TimeUnit.MILLISECONDS);
				}
			} catch (IOException e) {
				// the client closed the connection
			}
		}).start();
	}

	private void reply(Socket socket, int spoiled, SPHead head, byte[] body) {
		try {
			if (spoiled == DROP) {
				socket.close();
				return;
			}
			if (spoiled != WRONG_TAG) {
				head.protocol_tag = Protocol.SimpleProtocol_Tag_Server;
			}
			head.protocol_ver = spoiled == WRONG_VERSION ? 2 : Protocol.Current_ProtocolVersion;
			socket.getOutputStream().write(new Message(head.toByte(), body).toByte());
			if (spoiled == RESET) {
				socket.setSoLinger(true, 0);
				socket.close();
			}
		} catch (IOException e) {
			// the client closed the connection
		}
	}

	private static Thread daemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	}
}
