/*
 * Builds the chat wire stack for each channel: a line framer first, then MessageEncoder, then
 * ChatSessionHandler.
 */
package com.weldanix.bridge.server;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;

/**
 * Builds a fresh pipeline, and so a new handler instance, for every channel.
 */
public class ChatSessionPipelineFactory implements ChannelPipelineFactory {
	/**
	 * Byte limit for one line, excluding the delimiter.
	 */
	public static final int MAX_MESSAGE_BUFF = 999999;
	@Override
	public ChannelPipeline getPipeline() {
		ChannelPipeline p = Channels.pipeline();
		// Splits on \n or \r\n and strips the delimiter. A line longer than 999999 bytes raises
		// TooLongFrameException.
		p.addLast("framer", new DelimiterBasedFrameDecoder(MAX_MESSAGE_BUFF, Delimiters.lineDelimiter() ) );
		p.addLast("customEncoder", new MessageEncoder());
		// Added after the framer, so each buffer it receives holds exactly one line with the
		// delimiter already stripped, which its two-byte type split relies on.
		p.addLast("handler", new ChatSessionHandler());
		return p;
	}
}
