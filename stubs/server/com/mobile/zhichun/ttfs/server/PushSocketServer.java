/*
 * Replacement server, push part: the WebSocket /cupid-websocket/websocket/<token> that the app's
 * SocketService keeps open (stands in for the app's own back end, which is not part of this project).
 * The app sends its access token in the path with "#%#" written as "___"; the connection then
 * belongs to that token's account. Pushes are text messages such as {"type":0} (new matches).
 * The app's heartbeat (an empty text) needs no answer. Listens on 127.0.0.1, on a free port.
 */
package com.mobile.zhichun.ttfs.server;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class PushSocketServer extends WebSocketServer {

	/** 新的匹配对象: 客户端收到后重新获取今日匹配 */
	public static final String PUSH_MATCHES = "{\"type\":0}";

	/** 一条连接所属的账号与令牌 */
	private static final class Session {
		final int accountId;
		final String token;

		Session(int accountId, String token) {
			this.accountId = accountId;
			this.token = token;
		}
	}

	/** 令牌 -> 账号 id, 未知令牌为 null */
	private final Function<String, Integer> mTokenLookup;
	private final CountDownLatch mStarted = new CountDownLatch(1);
	private final Map<WebSocket, Session> mSessions = new LinkedHashMap<>();

	public PushSocketServer(Function<String, Integer> tokenLookup) {
		super(new InetSocketAddress("127.0.0.1", 0));
		mTokenLookup = tokenLookup;
		setReuseAddr(true);
		setDaemon(true);
	}

	/** Starts listening and waits until the port is bound. */
	public PushSocketServer startAndWait() throws IOException {
		start();
		try {
			if (!mStarted.await(10, TimeUnit.SECONDS)) {
				throw new IOException("websocket server did not start");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return this;
	}

	public void shutdown() {
		try {
			stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** ws://127.0.0.1:PORT/cupid-websocket/websocket/ */
	public String url() {
		return "ws://127.0.0.1:" + getPort() + ReplacementServer.SOCKET_PATH;
	}

	/** 路径中的令牌, "___" 还原为 "#%#"; 路径不对时为 null */
	private static String tokenOf(String resource) {
		if (resource == null || !resource.startsWith(ReplacementServer.SOCKET_PATH)) {
			return null;
		}
		return resource.substring(ReplacementServer.SOCKET_PATH.length()).replace("___", "#%#");
	}

	/** 握手时拒绝未知路径与无效令牌 */
	@Override
	public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
			ClientHandshake request) throws InvalidDataException {
		String token = tokenOf(request.getResourceDescriptor());
		if (token == null || mTokenLookup.apply(token) == null) {
			throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "登录已失效,请重新登录");
		}
		return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		String token = tokenOf(handshake.getResourceDescriptor());
		Integer id = token == null ? null : mTokenLookup.apply(token);
		if (id == null) {
			conn.close(CloseFrame.POLICY_VALIDATION, "登录已失效,请重新登录");
			return;
		}
		synchronized (mSessions) {
			mSessions.put(conn, new Session(id, token));
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		synchronized (mSessions) {
			mSessions.remove(conn);
		}
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		// 心跳(空消息), 无需应答
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		System.out.println("websocket error: " + ex);
	}

	@Override
	public void onStart() {
		mStarted.countDown();
	}

	private List<WebSocket> connections(int accountId, boolean others) {
		List<WebSocket> list = new ArrayList<>();
		synchronized (mSessions) {
			for (Map.Entry<WebSocket, Session> e : mSessions.entrySet()) {
				if ((e.getValue().accountId == accountId) != others && e.getKey().isOpen()) {
					list.add(e.getKey());
				}
			}
		}
		return list;
	}

	/** 推送给某账号的所有连接, 返回送出的连接数 */
	public int push(int accountId, String text) {
		List<WebSocket> list = connections(accountId, false);
		for (WebSocket conn : list) {
			conn.send(text);
		}
		return list.size();
	}

	/** 推送给除该账号外所有在线的账号 */
	public void pushOthers(int accountId, String text) {
		for (WebSocket conn : connections(accountId, true)) {
			conn.send(text);
		}
	}

	public boolean isConnected(int accountId) {
		return !connections(accountId, false).isEmpty();
	}

	/** 断开某账号的所有连接 (如网络中断) */
	public void drop(int accountId) {
		for (WebSocket conn : connections(accountId, false)) {
			conn.close(CloseFrame.GOING_AWAY, "dropped");
		}
	}

	/** 令牌注销后, 断开用它打开的连接 */
	public void dropToken(String token) {
		List<WebSocket> list = new ArrayList<>();
		synchronized (mSessions) {
			for (Map.Entry<WebSocket, Session> e : mSessions.entrySet()) {
				if (e.getValue().token.equals(token)) {
					list.add(e.getKey());
				}
			}
		}
		for (WebSocket conn : list) {
			conn.close(CloseFrame.POLICY_VALIDATION, "登录已失效,请重新登录");
		}
	}
}
