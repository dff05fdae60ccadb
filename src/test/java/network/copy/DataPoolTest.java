/*
 * Plain JUnit test of DataPool against a port where nothing listens at first. A request sent
 * before the server exists must arrive once the server starts. A reply that the callback refuses
 * by returning false must make the same request go out again. After a server reset, a request must
 * go out exactly once on a new connection.
 */
package network.copy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import gameserver.GameServer;
import network.config.ServerConfig;
import network.protocol.Message;
import network.protocol.SPHead;

public class DataPoolTest {

	@Test
	public void requestWaitsForServerRefusedReplyIsSentAgainFailedWriteOnce() throws Exception {
		// Binding port 0 and closing the socket at once yields a free port for ServerConfig; the
		// server on it is started only after the first send.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			ServerConfig.serverIp = "127.0.0.1";
			ServerConfig.serverPort = free.getLocalPort();
		}
		BlockingQueue<byte[]> handed = new LinkedBlockingQueue<byte[]>();
		AtomicInteger calls = new AtomicInteger();
		DataPool pool = DataPool.getDataPool();
		pool.setDataPoolCallback((head, body) -> {
			handed.add(body);
			return calls.incrementAndGet() > 1; // 拒绝第一次回复
		});
		byte[] body = "copy".getBytes();
		byte[] head = new SPHead((short) 7, body.length).toByte();

		pool.sendMessage(head, body);
		Thread.sleep(500);
		GameServer server = new GameServer(ServerConfig.serverPort);

		byte[] request = new Message(head, body).toByte();
		assertArrayEquals(request, server.requests.poll(10, TimeUnit.SECONDS));
		assertArrayEquals(body, handed.poll(10, TimeUnit.SECONDS));
		assertArrayEquals(request, server.requests.poll(10, TimeUnit.SECONDS));
		assertArrayEquals(body, handed.poll(10, TimeUnit.SECONDS));

		server.fault = GameServer.RESET;
		pool.sendMessage(head, body);
		assertArrayEquals(body, handed.poll(10, TimeUnit.SECONDS));
		// Cleared so that the polls below see only what is sent after the reset.
		server.requests.clear();
		Thread.sleep(500); // 连接已被服务器重置
		pool.sendMessage(head, body);
		assertArrayEquals(request, server.requests.poll(10, TimeUnit.SECONDS));
		assertArrayEquals(body, handed.poll(10, TimeUnit.SECONDS));
		assertNull(server.requests.poll(3, TimeUnit.SECONDS));
	}
}
