/*
 * Handles the memo connection the same way the master handler handles its own. Each line-framed
 * reply is split into a two-character type and a JSON body, and Gson decodes the body into the
 * memo response class that the type picks. The result goes to the MemoSession attached to the
 * channel. Disconnects and exceptions are also reported to that attached session. On an exception
 * the channel is closed before the session hears of it.
 */
package com.weldanix.bridge.server;

import com.weldanix.bridge.server.memodata.AuthorizeMemoResponse;
import com.weldanix.bridge.server.memodata.ExitMemoResponse;
import com.weldanix.bridge.server.memodata.ReceiveMemoResponse;
import com.weldanix.bridge.server.memodata.SendMemoResponse;
import com.weldanix.bridge.server.memodata.WritingMemoResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Calendar;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.PrematureChannelClosureException;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.TooLongFrameException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoSessionHandler extends SimpleChannelUpstreamHandler {

	private Logger logger = LoggerFactory.getLogger(MemoSessionHandler.class);
	private Gson gson = new Gson();
	
	@Override
	public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
		
		// Only state events are logged; the superclass call then dispatches every event to the
		// typed callbacks below.
		if( e instanceof ChannelStateEvent ) logger.info( e.toString() );		
		super.handleUpstream( ctx, e );
	}
	
	/**
	 * Empty, so the connected event stops here and does not reach the session.
	 */
	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {

	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelDisconnected(ctx, e);
		logger.debug("\t[channelDisconnected ====>] ");
		MemoSession session = (MemoSession) e.getChannel().getAttachment();	
		if( session != null && session instanceof MemoSession ) {
			session.onDisconnected();
		}
	}

	/**
	 * The type and the full body of every frame are logged at info level before dispatch. The time
	 * spent splitting the frame is measured before dispatch and logged once dispatch ends.
	 */
	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		logger.debug("\t[messageReceived started]");
		ChannelBuffer msg = (ChannelBuffer)e.getMessage();
		MemoSession session = (MemoSession) e.getChannel().getAttachment();
		long sTime = Calendar.getInstance().getTimeInMillis();
		// 앞 2바이트는 메시지 타입, 나머지는 JSON 본문
		byte[] mt = new byte[2];
		byte[] mb = new byte[msg.readableBytes()-2];
		msg.readBytes(mt);
		msg.readBytes(mb);
		String msgType    = new String(mt);
		String strReceived = new String(mb);
		logger.info( "[ msgType ==> " + msgType + " ==>"  +  strReceived + " ]");
		msg.clear();
		long fTime = Calendar.getInstance().getTimeInMillis() - sTime;
		
		// Codes 21 and 25 both decode to SendMemoResponse; a code outside 20 to 25 is logged above
		// but otherwise dropped.
		if( "20".equals(msgType) ) {  // 인증 응답 메모  
			AuthorizeMemoResponse response = gson.fromJson( new String(mb), AuthorizeMemoResponse.class );
			session.onMessageReceived(response); 
		} else if("24".equals(msgType))  { // 메모 종료 EXIT
			ExitMemoResponse response = gson.fromJson( new String(mb), ExitMemoResponse.class );
			session.onMessageReceived(response); 
		} else if("21".equals(msgType) || "25".equals(msgType)) {  // 메모보내기
			SendMemoResponse response = gson.fromJson( new String(mb), SendMemoResponse.class );
			session.onMessageReceived(response); 
		} else if("22".equals(msgType)) {  // 메모 들어옴
			ReceiveMemoResponse response = gson.fromJson( new String(mb), ReceiveMemoResponse.class );
			session.onMessageReceived(response); 
		} else if("23".equals(msgType)) {  // 메모 작성중
			WritingMemoResponse response = gson.fromJson( new String(mb), WritingMemoResponse.class );
			session.onMessageReceived(response); 
		} 
		logger.debug("\t[messageReceived finished] == >  taken time - " + fTime + " msec");
	}
	

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		logger.debug("Memo Server Exception ===>" + e.getCause());
		MemoSession session = (MemoSession) e.getChannel().getAttachment();
		// The channel is closed before the session is notified, so onException runs after the
		// close has been requested.
		e.getChannel().close();
		if(session !=null && session instanceof MemoSession ) {
						session.onException(e);
		}
	}
}
