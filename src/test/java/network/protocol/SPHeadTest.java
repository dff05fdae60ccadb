/*
 * Round-trips an SPHead through toByte and the byte-array constructor, checking the default tag
 * and version, a negative cmd and a data_len wider than 16 bits. It then checks that Message lays
 * out head then body, and that an empty body yields the head alone.
 */
package network.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class SPHeadTest {

	@Test
	public void headReadsBackWhatItWritesAndMessageIsHeadThenBody() {
		byte[] head = new SPHead((short) -2, 0x12345).toByte();
		assertEquals(SPHead.length, head.length);

		SPHead read = new SPHead(head);
		assertEquals(Protocol.SimpleProtocol_Tag_Android_Google, read.protocol_tag);
		assertEquals(Protocol.Current_ProtocolVersion, read.protocol_ver);
		assertEquals(-2, read.cmd);
		assertEquals(0, read.not_use1);
		assertEquals(0, read.not_use2);
		assertEquals(0x12345, read.data_len);

		byte[] body = { 1, 2, (byte) 0xFF };
		byte[] message = new Message(head, body).toByte();
		assertArrayEquals(head, Arrays.copyOf(message, SPHead.length));
		assertArrayEquals(body, Arrays.copyOfRange(message, SPHead.length, message.length));
		assertArrayEquals(head, new Message(head, new byte[0]).toByte());
	}
}
