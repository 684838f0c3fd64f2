// Part of the stand-in for the app's shop server: the support chat websocket (ws://chat host/kefu/websocket).
package com.tordelix.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * A small RFC 6455 server on its own loopback port (com.sun.net.httpserver cannot upgrade). On
 * connect it sends a "handshaking" message naming the agent and the support phone; every chat
 * message ({type,to,content} with type "normal", "leave_a_message" or none) gets a support reply
 * {"status":true,"type":"normal","msg":{from,to,content,create_time}}. Heartbeats and "browsing"
 * notes get no reply.
 */
final class ChatServer {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final String AGENT_ID = "kefu_1";
    private static final String AGENT_NAME = "Xiao He";

    private final Store store;
    private final ServerSocket socket;

    private ChatServer(Store store, ServerSocket socket) {
        this.store = store;
        this.socket = socket;
    }

    static ChatServer start(Store store) throws IOException {
        final ChatServer chat = new ChatServer(store, new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
        Thread accept = new Thread(() -> {
            while (!chat.socket.isClosed()) {
                try {
                    final Socket client = chat.socket.accept();
                    Thread t = new Thread(() -> chat.serve(client), "chat-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "chat-accept");
        accept.setDaemon(true);
        accept.start();
        return chat;
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            List<String> head = readHead(in);
            String key = null;
            List<String> cookies = new ArrayList<String>();
            for (String line : head.subList(1, head.size())) {
                int colon = line.indexOf(':');
                String name = colon < 0 ? "" : line.substring(0, colon).trim();
                String value = colon < 0 ? "" : line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = value;
                } else if (name.equalsIgnoreCase("Cookie")) {
                    cookies.add(value);
                }
            }
            String[] request = head.get(0).split(" ");
            if (key == null || request.length < 2 || !request[1].split("\\?")[0].equals("/kefu/websocket")) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(sha1) + "\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            String userId;
            // the number the app offers to dial for the agent: the support phone
            String phone = store.cat.support.phone;
            synchronized (store) {
                String sid = ShopServer.cookie(cookies, "sid");
                Store.Session session = sid == null ? null : store.sessions.get(sid);
                Store.User user = session == null || session.uid == null ? null : store.users.get(session.uid);
                userId = user == null ? "guest" : user.uid;
            }
            send(out, 1, ShopServer.GSON.toJson(Call.m("status", true, "type", "handshaking", "user_id", userId,
                    "kefu_id", AGENT_ID, "kefu_name", AGENT_NAME, "phone", phone)).getBytes(StandardCharsets.UTF_8));
            DataInputStream data = new DataInputStream(in);
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            int messageType = 0;
            while (true) {
                int b0 = data.readUnsignedByte();
                int b1 = data.readUnsignedByte();
                boolean fin = (b0 & 0x80) != 0;
                int opcode = b0 & 0x0f;
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = data.readUnsignedShort();
                } else if (len == 127) {
                    len = data.readLong();
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    data.readFully(mask);
                }
                byte[] payload = new byte[(int) len];
                data.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 8) {
                    send(out, 8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                    break;
                } else if (opcode == 9) {
                    send(out, 10, payload);
                } else if (opcode == 1 || opcode == 2 || opcode == 0) {
                    if (opcode != 0) {
                        messageType = opcode;
                        message.reset();
                    }
                    message.write(payload);
                    if (fin && messageType == 1) {
                        String reply = reply(new String(message.toByteArray(), StandardCharsets.UTF_8), userId);
                        if (reply != null) {
                            send(out, 1, reply.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
            }
            client.close();
        } catch (Exception e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // nothing left to close
            }
        }
    }

    /** The support reply to one text message, or null when it needs none. */
    private String reply(String text, String userId) {
        JsonObject in;
        try {
            in = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return ShopServer.GSON.toJson(Call.m("status", false, "user_id", userId, "errMsg", "Messages are JSON"));
        }
        String type = in.has("type") ? in.get("type").getAsString() : "";
        String content = in.has("content") ? in.get("content").getAsString() : "";
        String answer;
        if (type.isEmpty() || type.equals("normal")) {
            answer = "Thanks for your message \"" + content + "\". " + AGENT_NAME + " will help you right away.";
        } else if (type.equals("leave_a_message")) {
            answer = "We have your message and will reply within one working day.";
        } else {
            return null;
        }
        Map<String, Object> msg = Call.m("from", AGENT_ID, "to", userId, "content", answer,
                "create_time", Store.time(Store.now()));
        ShopServer.log("chat " + userId + ": " + content);
        return ShopServer.GSON.toJson(Call.m("status", true, "type", "normal", "msg", msg));
    }

    private static List<String> readHead(InputStream in) throws IOException {
        List<String> lines = new ArrayList<String>();
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                String l = line.toString().replace("\r", "");
                if (l.isEmpty()) {
                    break;
                }
                lines.add(l);
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        if (lines.isEmpty()) {
            throw new IOException("no request");
        }
        return lines;
    }

    private static synchronized void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else if (payload.length < 65536) {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xff);
        } else {
            frame.write(127);
            for (int i = 7; i >= 0; i--) {
                frame.write((int) ((long) payload.length >> (8 * i)) & 0xff);
            }
        }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
    }
}
