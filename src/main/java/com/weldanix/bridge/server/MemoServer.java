/*
 * Owns one memo-server connection. initilize closes any current MemoSession, builds a new one for
 * the given host and port, attaches a listener and connects. The send, authorize and listener
 * methods hand their arguments to that session without a null check, so initilize or setSession
 * must run first.
 */
package com.weldanix.bridge.server;

import com.weldanix.bridge.model.Server;
import com.weldanix.bridge.server.memodata.AuthorizeMemoRequest;
import com.weldanix.bridge.server.memodata.ReceiveMemoRequest;
import com.weldanix.bridge.server.memodata.SendMemoRequest;
import com.weldanix.bridge.server.memodata.WritingMemoRequest;

public class MemoServer {

	/**
	 * 메모서버
	 */
	private MemoSession session;
	
	public void initilize( Server server,  SessionListener ls ) {
		if( session != null ) {
			session.close();
		}
		session = new MemoSession( server.getHost(), server.getPort() );
		session.registerListener(ls);
		session.connect();
	}
	
	/**
	 * 클라이언트를 중지합니다.
	 */
	public void stopClient()  {
		// After closing, the reference is kept, so getSession still returns the closed session
		// until initilize replaces it.
		if( session != null ) {
			session.close();
		}
	}
	public void registerListener( SessionListener listener ) {
		session.registerListener(listener);
	}
	
	public void unregisterListener( SessionListener listener ) {
		session.unregisterListener(listener);
	}
	
	public MemoSession getSession() {
		return session;
	}
	public void setSession(MemoSession session) {
		this.session = session;
	}
	
	public void authorize( AuthorizeMemoRequest model ) {
		session.send(model);
	}
	
	public void send( SendMemoRequest model ) {
		session.send( model );
	}
	
	public void send( WritingMemoRequest model ) {
		session.send( model );
	}
	
	public void authorize( ReceiveMemoRequest model ) {
		session.send(model);
	}
	
}
