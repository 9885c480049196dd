/*
 * Drives the app's MasterServer singleton end to end. A signup over HTTP supplies the master
 * server address, the master category and an access token. Once the socket connects, the anonymous
 * SessionListener sends an authorize request. Every answer or server failure is added to a shared
 * list, and the test thread waits until that list is non-empty. The callbacks arrive
 * asynchronously, so initilize must come after signup, and the assertions can run only after
 * waitUntil returns.
 */
package com.weldanix.bridge.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weldanix.bridge.AppTest;
import com.weldanix.bridge.response.LoginResponse;
import com.weldanix.bridge.server.masterdata.MasterAuthorizeRequest;
import com.weldanix.bridge.server.masterdata.MasterAuthorizeResponse;
import com.weldanix.bridge.server.masterdata.ResponseRoot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jboss.netty.channel.ExceptionEvent;
import org.junit.Test;

/** The app's master client against the backend replacement: one HTTP login, one socket round trip. */
public class MasterServerTest extends AppTest {

    @Test
    public void authorizeGoesOutFramedAndItsAnswerReachesTheListener() throws Exception {
        // The login response carries everything the socket session needs: the master host and
        // port, the master category seq and the user's access token.
        final LoginResponse login = signup("Mina", 1, "device-1");
        // A copy-on-write list, because the listener adds to it from the connection's side while
        // the test thread reads it inside waitUntil.
        final List<ResponseRoot> received = new CopyOnWriteArrayList<ResponseRoot>();
        MasterServer.getInstance().initilize(login.getSetting().getMasterServer(), new SessionListener() {
            public boolean onConnected() {
                // The session is stored as the channel's attachment before the request is written,
                // so it is already in place when the answer comes back on that channel.
                MasterServer.getInstance().getSession().getChannel().setAttachment(MasterServer.getInstance().getSession());
                MasterAuthorizeRequest request = new MasterAuthorizeRequest();
                // "00" is the type that MessageEncoder writes as the frame's prefix, ahead of the
                // JSON.
                request.setMsgType("00");
                request.setCategorySeq(login.getSetting().getMasterCategorySeq());
                request.setAccessToken(login.getUser().getAccessToken());
                MasterServer.getInstance().authorize(request);
                return true;
            }
            public boolean onReceived(ResponseRoot response) {
                received.add(response);
                return true;
            }
            public boolean onException(ExceptionEvent e) {
                return false;
            }
            public boolean onDisconnected() {
                return false;
            }
            // Server failures also land in the list, so a rejected login ends the wait and then
            // fails the instanceof check instead of hanging until a timeout.
            public void onServerFail(ResponseRoot response) {
                received.add(response);
            }
        });
        waitUntil(() -> !received.isEmpty());
        assertTrue(received.get(0) instanceof MasterAuthorizeResponse);
        // The test expects result "00" for an accepted authorization.
        assertEquals("00", received.get(0).getResult());
    }
}
