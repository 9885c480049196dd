// Stands in for the app's backend: one client connection to a socket server, framed as the app's
// server/MessageEncoder writes: two ASCII chars of message type, one line of JSON, "\n".
package stub.backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Conn implements Runnable {
    final int id;
    private final Socket socket;
    private final SocketServer server;
    private final OutputStream out;
    private boolean closed;
    /** Set once the connection has authorized. */
    Backend.U user;
    /** Master: the lobby category and whether it joined it. Chat: the room. Memo: the partner. */
    int categorySeq, target;
    boolean joined;
    Backend.Room room;

    Conn(int id, Socket socket, SocketServer server) throws IOException {
        this.id = id;
        this.socket = socket;
        this.server = server;
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() < 2) continue;
                String body = line.substring(2).trim();
                JsonObject json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                synchronized (server.b) {
                    server.onMessage(this, line.substring(0, 2), json);
                }
            }
        } catch (IOException | RuntimeException e) {
            // connection dropped or a frame that is not JSON: end this connection
        } finally {
            close();
        }
    }

    /** Adds msgType, and result "00" unless the body carries a result, then writes one frame. */
    void send(String type, JsonObject body) {
        JsonObject o = body.deepCopy();
        o.addProperty("msgType", type);
        if (!o.has("result")) o.addProperty("result", "00");
        byte[] frame = (type + server.b.gson.toJson(o) + "\n").getBytes(StandardCharsets.UTF_8);
        try {
            synchronized (out) {
                out.write(frame);
                out.flush();
            }
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        synchronized (server.b) {
            server.conns.remove(this);
            server.onClose(this);
        }
    }
}
