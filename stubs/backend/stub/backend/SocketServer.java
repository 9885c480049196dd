// Stands in for the app's backend: the common part of its master, chat and memo socket servers.
package stub.backend;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import com.google.gson.JsonObject;

/** Accepts on a free port of 127.0.0.1; each connection reads on its own thread. */
abstract class SocketServer {
    final Backend b;
    final Set<Conn> conns = new LinkedHashSet<>();
    private final ServerSocket serverSocket;
    private int nextId;

    SocketServer(Backend b, String name) throws IOException {
        this.b = b;
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName(Backend.HOST));
        Thread t = new Thread(this::accept, "backend-" + name);
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                s.setTcpNoDelay(true);
                Conn c;
                synchronized (b) {
                    c = new Conn(++nextId, s, this);
                    conns.add(c);
                }
                Thread t = new Thread(c, "backend-conn-" + c.id);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by close(), or a failed accept: the loop condition decides
            }
        }
    }

    /** Called under the backend's monitor. */
    abstract void onMessage(Conn c, String type, JsonObject body);

    /** Called under the backend's monitor once the connection has closed. */
    abstract void onClose(Conn c);

    void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        ArrayList<Conn> all;
        synchronized (b) {
            all = new ArrayList<>(conns);
        }
        for (Conn c : all) c.close();
    }

    static int num(JsonObject o, String k, int dflt) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : dflt;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    /** The userSeq of a nested user object such as toUser / fromUser, or -1. */
    static int userSeq(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonObject() ? num(o.getAsJsonObject(k), "userSeq", -1) : -1;
    }
}
