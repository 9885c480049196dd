/*
 * Receives framed replies from the master server on a Netty 3 channel. Each frame is split into a
 * two-character type code and a JSON body, and Gson decodes the body into the response class that
 * the code selects. The result goes to the MasterSession attached to the channel. State-change
 * events are logged before Netty dispatches them to the typed callbacks. Disconnects go to the
 * attached session, and exceptions go to the session held by MasterServer. The attachment must
 * already be a MasterSession when a message arrives, because messageReceived calls it without a
 * null check.
 */
package com.weldanix.bridge.server;

import com.weldanix.bridge.server.masterdata.AcceptChatResponse;
import com.weldanix.bridge.server.masterdata.BCommentWriteResponse;
import com.weldanix.bridge.server.masterdata.BWriteResponse;
import com.weldanix.bridge.server.masterdata.BoardBlockResponse;
import com.weldanix.bridge.server.masterdata.BoardCommentDeleteResponse;
import com.weldanix.bridge.server.masterdata.BoardDeleteResponse;
import com.weldanix.bridge.server.masterdata.BoardLikeResponse;
import com.weldanix.bridge.server.masterdata.BoardListResponse;
import com.weldanix.bridge.server.masterdata.BoardViewResponse;
import com.weldanix.bridge.server.masterdata.CategoryEventResponse;
import com.weldanix.bridge.server.masterdata.ChatResponse;
import com.weldanix.bridge.server.masterdata.DenyChatResponse;
import com.weldanix.bridge.server.masterdata.ExitBoardResponse;
import com.weldanix.bridge.server.masterdata.ExitCategoryResponse;
import com.weldanix.bridge.server.masterdata.JoinBoardResponse;
import com.weldanix.bridge.server.masterdata.JoinCategoryResponse;
import com.weldanix.bridge.server.masterdata.MasterAuthorizeResponse;
import com.weldanix.bridge.server.masterdata.MylocationResponse;
import com.weldanix.bridge.server.masterdata.ResponseRoot;
import com.weldanix.bridge.server.masterdata.RoomBlockResponse;
import com.weldanix.bridge.server.masterdata.StopResponse;
import com.weldanix.bridge.server.masterdata.TypeResponse;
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

public class MasterSessionHandler extends SimpleChannelUpstreamHandler {

private Logger logger = LoggerFactory.getLogger(MasterSessionHandler.class);
	/**
	 * One Gson per handler; the pipeline factory creates a new handler for every pipeline, so each
	 * channel has its own instance.
	 */
	private Gson gson = new Gson();
	
	@Override
	public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
		
		// Only state events (open, bound, connected, disconnected, closed and the like) are
		// logged; message and exception events pass through without logging.
		if( e instanceof ChannelStateEvent ) {
			logger.info( e.toString() );
		}		
		// The superclass call routes the event to channelConnected, messageReceived and the other
		// callbacks below; without it none of them would run.
		super.handleUpstream( ctx, e );
	}
	
	/**
	 * Left empty, so the connected event is neither forwarded upstream nor reported to the session
	 * from this handler.
	 */
	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {

	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		// The event is passed on first, then the session attached to the channel is told; a
		// channel with no attachment is ignored.
		super.channelDisconnected(ctx, e);
		MasterSession session = (MasterSession) e.getChannel().getAttachment();	
		if( session != null && session instanceof MasterSession ) {
			session.onDisconnected();
		}
	}

	/**
	 * Each call gets one frame from the line framer with its line terminator already stripped. For
	 * example, the frame 12{...} yields type "12" and a ChatResponse parsed from {...}.
	 */
	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		ChannelBuffer msg = (ChannelBuffer)e.getMessage();
		MasterSession session = (MasterSession) e.getChannel().getAttachment();
		long sTime = Calendar.getInstance().getTimeInMillis();
		
		// 앞 2바이트는 메시지 타입, 나머지는 JSON 본문
		byte[] mt = new byte[2];
		// The body takes every byte after the two type bytes; a frame shorter than two bytes gives
		// a negative length, so the allocation throws before anything is read.
		byte[] mb = new byte[msg.readableBytes()-2];
		msg.readBytes(mt);
		msg.readBytes(mb);
		// Both parts are decoded with the platform default charset, matching MessageEncoder, which
		// also calls getBytes() without a charset.
		String msgType    = new String(mt);
		String strReceived = new String(mb);
		// Clearing resets the buffer's reader and writer indices after both reads, leaving nothing
		// readable.
		msg.clear();
		long fTime = Calendar.getInstance().getTimeInMillis() - sTime;
		// Codes are compared as exact two-character strings; a code with no branch falls through,
		// and the frame is dropped without logging or notifying the session.
		if( "00".equals(msgType) )   {  //직원로그인 application 등록응답
			MasterAuthorizeResponse response = gson.fromJson( new String(mb), MasterAuthorizeResponse.class );
			session.onMessageReceived(response); 
		} else if("10".equals(msgType)) {  // 카테고리 입장 응답
			JoinCategoryResponse response = gson.fromJson( new String(mb), JoinCategoryResponse.class );
			session.onMessageReceived(response); 
		} else if("11".equals(msgType)) {  // 카테고리 퇴장 응답
			ExitCategoryResponse response = gson.fromJson( new String(mb), ExitCategoryResponse.class );
			session.onMessageReceived(response); 
		} else if("12".equals(msgType)) {  // 채팅 응답
			ChatResponse response = gson.fromJson( new String(mb), ChatResponse.class );
			session.onMessageReceived(response); 
		} else if("14".equals(msgType)) {  // 채팅 종료
			StopResponse response = gson.fromJson( new String(mb), StopResponse.class );
			session.onMessageReceived(response); 
		} else if("15".equals(msgType)) {  // 채팅 수락
			AcceptChatResponse response = gson.fromJson( new String(mb), AcceptChatResponse.class );
			session.onMessageReceived(response); 
		} else if("13".equals(msgType)) {  // 채팅 거절
			DenyChatResponse response = gson.fromJson( new String(mb), DenyChatResponse.class );
			session.onMessageReceived(response); 
		} else if("16".equals(msgType)) {  // 입장 퇴장 정보 전송
			CategoryEventResponse  response = gson.fromJson( new String(mb), CategoryEventResponse.class );
			session.onMessageReceived(response); 
		} else if("17".equals(msgType)) {  // 게시판 목록 요청
			BoardListResponse response = gson.fromJson( new String(mb), BoardListResponse.class );
			session.onMessageReceived(response); 
		} else if("18".equals(msgType)) {  // 게시판 등록
			BWriteResponse response = gson.fromJson( new String(mb), BWriteResponse.class );
			session.onMessageReceived(response); 
		} else if("19".equals(msgType)) {  // 게시판 조회 
			BoardViewResponse response = gson.fromJson( new String(mb), BoardViewResponse.class );
			session.onMessageReceived(response); 
		} else if("21".equals(msgType)) {  // 게시판 삭제
			BoardDeleteResponse response = gson.fromJson( new String(mb), BoardDeleteResponse.class );
			session.onMessageReceived(response); 
		} else if("20".equals(msgType)) {  // 게시판 댓글 등록
			BCommentWriteResponse response = gson.fromJson( new String(mb), BCommentWriteResponse.class );
			session.onMessageReceived(response); 
		} else if("23".equals(msgType)) {  // 게시판 댓글 응답
			// Types 20 and 23 both decode to BCommentWriteResponse, so the class alone does not
			// tell the session which of the two arrived.
			BCommentWriteResponse response = gson.fromJson( new String(mb), BCommentWriteResponse.class );
			session.onMessageReceived(response); 
		} else if("22".equals(msgType)) {  // 게시판 댓글 삭제
			BoardCommentDeleteResponse  response = gson.fromJson( new String(mb), BoardCommentDeleteResponse.class );
			session.onMessageReceived(response); 
		} else if("24".equals(msgType) || "27".equals(msgType)) {  // 게시판 좋아요 등록 및 해제, 채팅 좋아요 등록 해제
			// Codes 24 and 27 share BoardLikeResponse, and 31 and 32 share TypeResponse, in the
			// same way.
			BoardLikeResponse  response = gson.fromJson( new String(mb), BoardLikeResponse.class );
			session.onMessageReceived(response); 
		} else if("25".equals(msgType)) {  // 게시판 블럭
			BoardBlockResponse response = gson.fromJson( new String(mb), BoardBlockResponse.class );
			session.onMessageReceived(response); 
		} else if("28".equals(msgType)) {  // 채팅 블럭
			RoomBlockResponse response = gson.fromJson( new String(mb), RoomBlockResponse.class );
			session.onMessageReceived(response); 
		} else if("26".equals(msgType)) {  // 채팅 좋아요 등록응답
			DenyChatResponse response = gson.fromJson( new String(mb), DenyChatResponse.class );
			session.onMessageReceived(response); 
		} else if("29".equals(msgType)) {  // 게시판 입장 응답
			
			JoinBoardResponse response = gson.fromJson( new String(mb), JoinBoardResponse.class );
			session.onMessageReceived(response); 
		} else if("30".equals(msgType)) {  // 게시판 퇴장 응답
			ExitBoardResponse response = gson.fromJson( new String(mb), ExitBoardResponse.class );
			session.onMessageReceived(response); 
		} else if("31".equals(msgType) || "32".equals(msgType)) {  // 직원 On  또는 Off, 유저  On 또는 Off
			TypeResponse  response = gson.fromJson( new String(mb), TypeResponse.class );
			session.onMessageReceived(response); 
		} else if("33".equals(msgType)) {  // 위치 정보
			MylocationResponse response = gson.fromJson( new String(mb), MylocationResponse.class );
			session.onMessageReceived(response); 
		} else if("99".equals(msgType)) {  // 서버 PING 체크
			// A ping reply parses no body: a ResponseRoot is built with type 99 and result 00, so
			// any JSON after the code is ignored.
			ResponseRoot response = new ResponseRoot("99");
			response.setResult("00");
			session.onMessageReceived(response);
		} 
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		// Only the cause is logged, at debug level, and the channel is left open.
		logger.debug("Unexpected exception from downstream." + e.getCause());
		// Unlike the other callbacks, this one takes the session from the MasterServer singleton
		// rather than from the channel attachment.
		MasterSession session = MasterServer.getInstance().getSession();
		if(session !=null && session instanceof MasterSession ) {
		    session.onException(e);
		}
	}
}
