/*
 * Turns each outgoing RequestRoot into one wire frame: its type code, then the Gson JSON of the
 * whole object, then a newline. Both session handlers split incoming frames in this same format.
 */
package com.weldanix.bridge.server;

import com.weldanix.bridge.server.masterdata.RequestRoot;
import com.google.gson.Gson;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.Delimiters;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 요청을 메시지 타입 + JSON 한 줄로 인코딩합니다.
 */
public class MessageEncoder extends OneToOneEncoder {
	
	private Logger logger= LoggerFactory.getLogger(MessageEncoder.class);
	Gson gson = new Gson();

	@Override	
	protected Object encode( ChannelHandlerContext ctx, Channel channel,  Object msg ) {
		logger.debug( "\t[MessageEncoder start]" + Delimiters.lineDelimiter().toString()  );
		// Any outgoing message that is not a RequestRoot fails this cast.
		RequestRoot model = (RequestRoot) msg;
		// Gson escapes newlines inside string values, so the appended newline is the only raw one
		// and ends the frame for the receiving line framer.
		String msgString = gson.toJson(model) + "\n";
		byte[] msgByte = msgString.getBytes();
		ChannelBuffer buffer =  ChannelBuffers.dynamicBuffer();
		buffer.writeBytes(model.getMsgType().getBytes());
		buffer.writeBytes(msgByte);
		logger.debug("\t[MessageEncoder msgString  " + msgString + " model.getMsgType() ==> " + model.getMsgType() + " ]" );
		logger.debug( "\t[MessageEncoder end]" );
        return buffer; 
	}
}
