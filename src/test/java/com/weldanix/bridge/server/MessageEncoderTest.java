/*
 * Checks MessageEncoder's wire format through Netty's EncoderEmbedder. A frame is the msgType,
 * then the request as one line of JSON, then a newline. The newline inside the token comes out
 * escaped as \n, so it cannot end the frame early.
 */
package com.weldanix.bridge.server;

import static org.junit.Assert.assertEquals;

import com.weldanix.bridge.server.masterdata.MasterAuthorizeRequest;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.Test;

public class MessageEncoderTest {
	@Test
	public void framesTypeThenOneLineOfJson() {
		MasterAuthorizeRequest req = new MasterAuthorizeRequest();
		req.setMsgType("00");
		req.setAccessToken("tok\nen");
		req.setCategorySeq(7);
		EncoderEmbedder<ChannelBuffer> embedder = new EncoderEmbedder<ChannelBuffer>(new MessageEncoder());
		embedder.offer(req);
		String line = embedder.poll().toString(StandardCharsets.UTF_8);
		assertEquals("00{\"accessToken\":\"tok\\nen\",\"categorySeq\":7,\"msgType\":\"00\"}\n", line);
	}
}
