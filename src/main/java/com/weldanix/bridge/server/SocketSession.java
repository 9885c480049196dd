/*
 * Wraps one Netty client channel. The constructor builds a bootstrap with private boss and worker
 * pools, connect opens the channel, send writes request models onto it, and close shuts down both
 * the channel and the pools. onMessageReceived, onDisconnected and onException fan events out to
 * the listener list, which is the state shared between calling threads and Netty threads.
 */
package com.weldanix.bridge.server;

import android.os.Handler;
import android.os.Looper;

import com.weldanix.bridge.server.masterdata.RequestRoot;
import com.weldanix.bridge.server.masterdata.ResponseRoot;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.util.internal.DeadLockProofWorker;

/**
 * One client connection with its own bootstrap and I/O threads, which close() releases. Received
 * responses go to every registered listener: result "00" to onReceived, anything else to
 * onServerFail. Listener callbacks other than onConnected run on Netty threads.
 */
public abstract class SocketSession {
	private final String host;
	private final int port;
	private final ClientBootstrap bootstrap;
	/**
	 * Copy-on-write so listeners can be added or cleared while a Netty thread loops over them;
	 * each loop works on the snapshot it began with.
	 */
	private final List<SessionListener> listeners = new CopyOnWriteArrayList<SessionListener>();
	private volatile Channel channel;

	protected SocketSession(String host, int port, ChannelPipelineFactory pipelineFactory) {
		this.host = host;
		this.port = port;
		// The boss and worker counts are both 1, each drawn from its own cached pool; these pools
		// are what releaseExternalResources later shuts down.
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool(), 1, 1));
		bootstrap.setPipelineFactory(pipelineFactory);
	}

	/**
	 * Starts connecting and returns at once. onConnected follows on the main thread on success; a failed connect is
	 * reported as onDisconnected, where the listeners retry.
	 */
	public void connect() {
		ChannelFuture future = bootstrap.connect(new InetSocketAddress(host, port));
		channel = future.getChannel();
		future.addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture f) {
				if (f.isSuccess()) {
					// The screens build their views in onConnected, so it runs on the main thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// Reads the listeners when the post runs, not when the connect
							// finished, so a close() in between means no onConnected at all.
							for (SessionListener listener : listeners) {
								listener.onConnected();
							}
						}
					});
				} else {
					onDisconnected();
				}
			}
		});
	}

	/**
	 * Drops the listeners first, so a deliberate close calls no listener back.
	 */
	public void close() {
		listeners.clear();
		if (channel != null) {
			channel.close();
		}
		// Netty refuses to release its pools from one of its own I/O threads.
		if (DeadLockProofWorker.PARENT.get() == null) {
			bootstrap.releaseExternalResources();
		} else {
			// On an I/O thread the release moves to a fresh thread, so close() returns without
			// waiting.
			new Thread(new Runnable() {
				@Override
				public void run() {
					bootstrap.releaseExternalResources();
				}
			}).start();
		}
	}

	public void send(RequestRoot model) {
		channel.write(model);
	}

	public Channel getChannel() {
		return channel;
	}

	public void registerListener(SessionListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(SessionListener listener) {
		listeners.remove(listener);
	}

	public void unregisterListener() {
		listeners.clear();
	}

	public void onMessageReceived(ResponseRoot response) {
		for (SessionListener listener : listeners) {
			// Only an exact "00" counts as success; a result of "01" or a null result both go to
			// onServerFail.
			if ("00".equals(response.getResult())) {
				listener.onReceived(response);
			} else {
				listener.onServerFail(response);
			}
		}
	}

	public void onDisconnected() {
		for (SessionListener listener : listeners) {
			listener.onDisconnected();
		}
	}

	public void onException(ExceptionEvent e) {
		for (SessionListener listener : listeners) {
			listener.onException(e);
		}
	}
}
