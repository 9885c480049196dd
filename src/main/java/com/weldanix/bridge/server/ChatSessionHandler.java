/*
 * Final stage of the chat pipeline. Each framed line arrives as a buffer, its first two bytes
 * choose a response class, Gson parses the rest into that class, and the result goes to the
 * ChatSession attached to the channel. Disconnects also go to the attached session, but exceptions
 * go to whatever session ChatServer holds now. State-change events are logged before normal
 * dispatch.
 */
package com.weldanix.bridge.server;

import com.weldanix.bridge.server.chatdata.ChatAuthorizeResponse;
import com.weldanix.bridge.server.chatdata.ExitRoomResponse;
import com.weldanix.bridge.server.chatdata.FileUploadResponse;
import com.weldanix.bridge.server.chatdata.JoinRoomResponse;
import com.weldanix.bridge.server.chatdata.MessageResponse;
import com.weldanix.bridge.server.chatdata.RemoveResponse;
import com.weldanix.bridge.server.chatdata.RoomOwnerChangedResponse;
import com.weldanix.bridge.server.chatdata.RoomSettingResponse;
import com.weldanix.bridge.server.chatdata.UserInfoChangedResponse;
import com.weldanix.bridge.server.masterdata.ResponseRoot;
import com.google.gson.Gson;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives framed lines from the chat server: a two-character type and a JSON body, parsed and
 * handed to the channel's ChatSession. Unknown types are dropped.
 */
public class ChatSessionHandler extends SimpleChannelUpstreamHandler {

	private Logger logger = LoggerFactory.getLogger(ChatSessionHandler.class);
	/**
	 * One Gson per handler. The factory builds a new handler for each channel, so no instance is
	 * shared across connections.
	 */
	private Gson gson = new Gson();

	@Override
	public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
		// Only state events such as open, connected and closed are logged. Message events pass
		// through unlogged.
		if( e instanceof ChannelStateEvent ) logger.info( e.toString() );
		super.handleUpstream( ctx, e );
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelDisconnected(ctx, e);
		// The session comes from the channel attachment. If nothing was attached, the callback is
		// skipped.
		ChatSession session = (ChatSession) e.getChannel().getAttachment();
		if( session != null ) {
			session.onDisconnected();
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		ChannelBuffer msg = (ChannelBuffer)e.getMessage();
		ChatSession session = (ChatSession) e.getChannel().getAttachment();
		// 앞 2바이트는 메시지 타입, 나머지는 JSON 본문
		byte[] mt = new byte[2];
		// A frame of exactly two bytes gives an empty body, which Gson turns into null, and that
		// null is what gets passed on.
		byte[] mb = new byte[msg.readableBytes()-2];
		msg.readBytes(mt);
		msg.readBytes(mb);
		// Uses the platform default charset, which on Android is UTF-8. The type bytes are ASCII
		// digits.
		String msgType = new String(mt);
		String body = new String(mb);
		Class<? extends ResponseRoot> type = null;
		// Example: the frame 12{"a":1} selects MessageResponse, and Gson parses {"a":1} into it.
		if( "00".equals(msgType) ) {  // 인증 응답
			type = ChatAuthorizeResponse.class;
		} else if("10".equals(msgType)) {  // 방 입장
			type = JoinRoomResponse.class;
		} else if("11".equals(msgType)) {  // 방 퇴장
			type = ExitRoomResponse.class;
		} else if("12".equals(msgType)) {  // 메시지
			type = MessageResponse.class;
		} else if("13".equals(msgType)) {  // 강퇴
			type = RemoveResponse.class;
		} else if("14".equals(msgType)) {  // 방장 변경
			type = RoomOwnerChangedResponse.class;
		} else if("15".equals(msgType)) {  // 방 설정 변경
			type = RoomSettingResponse.class;
		} else if("16".equals(msgType)) {  // 사용자 정보 변경
			type = UserInfoChangedResponse.class;
		} else if("17".equals(msgType)) {  // 이미지
			type = FileUploadResponse.class;
		}
		// Types other than 00 and 10 to 17 leave type null, so the frame is dropped without any
		// log line.
		if( type != null ) {
			// If Gson throws on a malformed body, Netty routes the exception to exceptionCaught
			// below.
			session.onMessageReceived(gson.fromJson(body, type));
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		logger.debug("Chat Server Exception ===>" + e.getCause());
		// Uses ChatServer's current session, not the channel attachment, so an error on an older
		// channel is still reported to the newest session.
		ChatSession session = ChatServer.getInstance().getSession();
		if( session != null ) {
			session.onException(e);
		}
	}
}
