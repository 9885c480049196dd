package com.weldanix.bridge.server;

import com.weldanix.bridge.server.masterdata.ResponseRoot;

import org.jboss.netty.channel.ExceptionEvent;

/**
 * Callbacks a session invokes for its connection lifecycle and for each received response.
 * Implementations are added through registerListener.
 */
public interface SessionListener {

    /**
     * 접속되었을 경우 핸들러를 호출합니다.
     */
    public abstract boolean onConnected();

    /**
     * 수신된 데이터가 있을경우 호출합니다.
     */
    public abstract boolean onReceived( ResponseRoot response );

    
    /**
     * 접속 중 에러가 발생하는 경우 호출합니다.
     */
    public abstract boolean onException( ExceptionEvent e );

    /**
     * 접속이 닫혔을 경우 호출합니다.
     */
    public abstract boolean onDisconnected();
    
    
    /**
     * 서버 체크 실패 시
     * @param response
     */
    public void onServerFail(ResponseRoot response);
    
}
