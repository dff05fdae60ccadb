/*
 * Robolectric tests of the path from LFCocos2dxHelper.sendRequestToServer through DataPool to the
 * local GameServer and back to the native game. Each test starts RedStarUS first. The @After
 * method resets delay and fault so that later tests get prompt, correct replies. send returns the
 * bytes the server should record, head then body. gameGot polls NativeGame.lastReply for up to 200
 * × 50 ms = 10 s.
 */
package com.pribeza.cocos2dx.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pribeza.cocos2dx.RedStarUS.RedStarUS;
import com.pribeza.cocos2dx.RedStarUS.TestHost;

import gameserver.GameServer;
import network.DataPool;
import network.protocol.Message;
import network.protocol.SPHead;

@RunWith(RobolectricTestRunner.class)
public class LFCocos2dxHelperTest {

	private final GameServer server = TestHost.server;

	@Before
	public void startGame() {
		TestHost.declareGlEs(0x20000);
		Robolectric.buildActivity(RedStarUS.class).setup();
	}

	@After
	public void replyAtOnce() {
		server.delay = 0;
		server.fault = 0;
	}

	// 如同游戏发出请求
	private static byte[] send(int cmd, String text) {
		byte[] body = text.getBytes();
		byte[] head = new SPHead((short) cmd, body.length).toByte();
		LFCocos2dxHelper.sendRequestToServer(head, body);
		return new Message(head, body).toByte();
	}

	private static boolean gameGot(byte[] body) throws InterruptedException {
		return TestHost.await(() -> Arrays.equals(body, NativeGame.lastReply()));
	}

	@Test
	public void requestReachesServerReplyReachesGameThenNextGoesOut() throws Exception {
		// With a one-second delay, the second request reaches the server after the first reply has
		// reached the game only if sending waits for each reply.
		server.delay = 1000;
		int replies = NativeGame.replies();

		byte[] first = send(1, "first");
		send(2, "second");

		assertArrayEquals(first, TestHost.awaitRequest("first".getBytes(), 10000));
		TestHost.awaitRequest("second".getBytes(), 10000);
		assertTrue("second request went out before the first reply", NativeGame.replies() > replies);
		assertTrue(gameGot("second".getBytes()));
	}

	@Test
	public void spoiledReplyOrDroppedConnectionIsSentAgainOnNewConnection() throws Exception {
		// Each fault spoils one reply: a wrong tag, a wrong version, or a closed socket. The same
		// request bytes must then arrive twice, the second time on a new connection, and the reply
		// to it must still reach the game.
		for (int fault : new int[] { GameServer.WRONG_TAG, GameServer.WRONG_VERSION, GameServer.DROP }) {
			String text = "fault " + fault;
			int connections = server.connections.get();
			server.fault = fault;

			byte[] request = send(3, text);

			assertArrayEquals(request, TestHost.awaitRequest(text.getBytes(), 10000));
			assertArrayEquals(request, TestHost.awaitRequest(text.getBytes(), 10000));
			assertTrue(server.connections.get() > connections);
			assertTrue(gameGot(text.getBytes()));
		}
	}

	@Test
	public void failedWriteSendsRequestOnceOnNewConnection() throws Exception {
		server.fault = GameServer.RESET;
		send(6, "before reset");
		assertTrue(gameGot("before reset".getBytes()));
		// RESET answers and then closes the socket with zero linger, so the connection the client
		// holds is dead before the next send.
		Thread.sleep(500); // 连接已被服务器重置
		int connections = server.connections.get();

		byte[] request = send(7, "after reset");

		assertArrayEquals(request, TestHost.awaitRequest("after reset".getBytes(), 10000));
		assertTrue(server.connections.get() > connections);
		assertTrue(gameGot("after reset".getBytes()));
		// Three quiet seconds show that the failed write led to exactly one resend.
		assertNull(TestHost.awaitRequest("after reset".getBytes(), 3000));
	}

	@Test
	public void closeClearsQueueAndClosesConnection() throws Exception {
		server.delay = 4000;
		int connections = server.connections.get();
		send(4, "waiting");
		send(5, "queued");
		TestHost.awaitRequest("waiting".getBytes(), 10000);
		// Waiting 2.5 s of the 4 s delay leaves the receiver blocked on the reply when
		// DataPool.close runs.
		Thread.sleep(2500); // 接收线程已在等回复
		server.delay = 0;

		DataPool.close();

		// 连接断开后重连, 重发等回复的请求; 队列里的请求已清除
		assertNotNull(TestHost.awaitRequest("waiting".getBytes(), 10000));
		assertTrue(server.connections.get() > connections);
		assertTrue(gameGot("waiting".getBytes()));
		assertNull(TestHost.awaitRequest("queued".getBytes(), 4000));
	}
}
