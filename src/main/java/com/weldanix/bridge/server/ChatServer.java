/*
 * Process-wide singleton in front of the chat socket. initilize closes any previous session and
 * opens a new ChatSession to the given server with the listener. Each request method then forwards
 * its model to that session's send. The field is volatile, so a thread that sends sees the session
 * another thread installed.
 */
package com.weldanix.bridge.server;

import com.weldanix.bridge.model.Server;
import com.weldanix.bridge.server.chatdata.ChatAuthorizeRequest;
import com.weldanix.bridge.server.chatdata.ExitRoomRequest;
import com.weldanix.bridge.server.chatdata.FileUploadRequest;
import com.weldanix.bridge.server.chatdata.JoinRoomRequest;
import com.weldanix.bridge.server.chatdata.MessageRequest;
import com.weldanix.bridge.server.chatdata.RemoveRequest;
import com.weldanix.bridge.server.chatdata.RoomSettingRequest;

/**
 * 채팅 서버. Holds at most one ChatSession, replaced by each initilize.
 */
public class ChatServer {

	private static final ChatServer instance = new ChatServer();
	private volatile ChatSession session;

	public static ChatServer getInstance() {
		return instance;
	}

	/**
	 * Must run before any request method, because those call session.send without a null check.
	 */
	public void initilize( Server server, SessionListener ls ) {
		if( session != null ) {
			session.close();
		}
		// A new ChatSession is made on every call, even for the same host and port.
		session = new ChatSession( server.getHost(), server.getPort() );
		session.registerListener(ls);
		session.connect();
	}

	/**
	 * 클라이언트를 중지합니다. The session reference is kept.
	 */
	public void stopClient() {
		if( session != null ) {
			session.close();
		}
	}

	public ChatSession getSession() {
		return session;
	}

	/**
	 * All seven request methods share this shape: they send on whichever session is current at the
	 * moment of the call, so a call that races with initilize may reach either the old or the new
	 * session.
	 */
	public void authorize( ChatAuthorizeRequest model ) {
		session.send(model);
	}
	public void joinRoom( JoinRoomRequest model ) {
		session.send(model);
	}
	public void exitRoom( ExitRoomRequest model ) {
		session.send(model);
	}
	public void sendMessage( MessageRequest model ) {
		session.send(model);
	}
	public void sendRemoveuser( RemoveRequest model ) {
		session.send(model);
	}
	public void settingRoom( RoomSettingRequest model ) {
		session.send(model);
	}
	public void uploadFile( FileUploadRequest model ) {
		session.send(model);
	}
}
