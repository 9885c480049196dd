/*
 * Test client on a backend socket. Each message is one newline-terminated line: a type of two
 * characters followed by a JSON body. A 10-second read timeout makes a missing reply fail the test
 * instead of blocking it.
 */
package com.weldanix.bridge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A second user on one of the backend's sockets, speaking the app's line framing (type + JSON). */
public class Peer implements AutoCloseable {
    private final Socket socket;
    private final BufferedReader in;
    private final OutputStream out;

    public Peer(String host, int port) throws Exception {
        socket = new Socket(host, port);
        // readLine throws a timeout exception after 10000 ms with no data.
        socket.setSoTimeout(10000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = socket.getOutputStream();
    }

    public void send(String type, String json) throws Exception {
        JsonObject body = JsonParser.parseString(json).getAsJsonObject();
        // The type goes out twice, as the line prefix and as msgType in the body.
        body.addProperty("msgType", type);
        out.write((type + body + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Reads lines until one of the given type arrives; returns its JSON body. */
    public JsonObject await(String type) throws Exception {
        String line;
        // Lines of other types are read and dropped, so a message passed here cannot be awaited
        // later.
        while ((line = in.readLine()) != null) {
            if (line.startsWith(type)) {
                // substring(2) assumes every type is exactly two characters.
                return JsonParser.parseString(line.substring(2)).getAsJsonObject();
            }
        }
        throw new AssertionError("closed before " + type);
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
