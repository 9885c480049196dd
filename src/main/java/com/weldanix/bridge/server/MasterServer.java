/*
 * Keeps one process-wide master connection and routes every master request through it. initilize
 * closes whatever session came before, creates a MasterSession for the given server's host and
 * port, attaches the single listener and starts the connect. Each typed method then writes its
 * model onto the current session. initilize must run before any of those methods, because the
 * session field starts out null.
 */
package com.weldanix.bridge.server;

import com.weldanix.bridge.model.Server;
import com.weldanix.bridge.server.masterdata.AcceptChatRequest;
import com.weldanix.bridge.server.masterdata.BoardBlockRequest;
import com.weldanix.bridge.server.masterdata.BoardCommentWriteRequest;
import com.weldanix.bridge.server.masterdata.BoardLikeRequest;
import com.weldanix.bridge.server.masterdata.BoardWriteRequest;
import com.weldanix.bridge.server.masterdata.ChatRequest;
import com.weldanix.bridge.server.masterdata.DenyChatRequest;
import com.weldanix.bridge.server.masterdata.ExitCategoryRequest;
import com.weldanix.bridge.server.masterdata.JoinCategoryRequest;
import com.weldanix.bridge.server.masterdata.MasterAuthorizeRequest;
import com.weldanix.bridge.server.masterdata.PingRequest;
import com.weldanix.bridge.server.masterdata.RoomBlockRequest;
import com.weldanix.bridge.server.masterdata.StopRequest;

/**
 * 마스터 서버. Holds at most one MasterSession, replaced by each initilize; its listeners do not
 * carry over to the next session.
 */
public class MasterServer {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this one object.
	 */
	private static final MasterServer instance = new MasterServer();
	/**
	 * volatile so that a session swapped in by initilize on one thread is seen by the sending
	 * methods on other threads.
	 */
	private volatile MasterSession session;

	public static MasterServer getInstance() {
		return instance;
	}

	public void initilize( Server server, SessionListener ls ) {
		if( session != null ) {
			session.close();
		}
		session = new MasterSession( server.getHost(), server.getPort() );
		// Registered before connect, so the listener is already in place when the connect result
		// is reported.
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

	public MasterSession getSession() {
		return session;
	}

	/**
	 * Each sender uses whatever session is current at the moment of the call and returns at once;
	 * replies come back later through the listener.
	 */
	public void authorize( MasterAuthorizeRequest model ) {
		session.send(model);
	}
	public void joinCategory( JoinCategoryRequest model ) {
		session.send(model);
	}
	public void exitCategory( ExitCategoryRequest model ) {
		session.send(model);
	}
	public void requestChat( ChatRequest model ) {
		session.send(model);
	}
	public void deny( DenyChatRequest model ) {
		session.send(model);
	}
	public void accept( AcceptChatRequest model ) {
		session.send(model);
	}
	public void requestStop( StopRequest model ) {
		session.send(model);
	}
	public void pong( PingRequest model ) {
		session.send(model);
	}
	public void boardWrite( BoardWriteRequest model ) {
		session.send(model);
	}
	public void boardCommentWrite( BoardCommentWriteRequest model ) {
		session.send(model);
	}
	public void boardLike( BoardLikeRequest model ) {
		session.send(model);
	}
	public void boardBlock( BoardBlockRequest model ) {
		session.send(model);
	}
	public void roomBlock( RoomBlockRequest model ) {
		session.send(model);
	}
}
