/*
 * Joins a header byte array and a body byte array into one outgoing frame.
 */
package network.protocol;

import java.nio.ByteBuffer;

public class Message {
	private byte[] head;
	private byte[] body;
	
	public Message(byte[] h, byte[] b){
		head = h;
		body = b;
	}
	
	public byte[] toByte(){
		// The buffer is sized to exactly both arrays, so array() returns the whole frame, header
		// first.
		ByteBuffer bb = ByteBuffer.allocate(head.length + body.length);
		bb.put(head);
		if(body.length != 0)
			bb.put(body);
		
		return bb.array();
	}
	
	public int getByteLength(){
		return head.length + body.length;
	}
}
