package chat.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the chat server that lib.chat.core talks to (its HTTP API and its socket.io room
 * socket), on loopback, with rooms and messages held in memory. Members are known by their access
 * token; each sender may send at most the limit it is given, past which it is refused with
 * TOO_MANY_MESSAGES.
 */
public class ChatServer {
    private final ObjectMapper json = new ObjectMapper();
    private final Map<String, String> members = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> rooms = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> sent = new ConcurrentHashMap<>();
    private final int limitPerSender;
    private HttpServer http;
    private SocketIOServer socket;

    public ChatServer(int limitPerSender) {
        this.limitPerSender = limitPerSender;
    }

    public void addMember(String token, String memberId) {
        members.put(token, memberId);
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + socket.getConfiguration().getPort();
    }

    /** The room's messages, oldest first. */
    public List<Map<String, Object>> messages(String room) {
        return rooms.computeIfAbsent(room, r -> Collections.synchronizedList(new ArrayList<>()));
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        try (ServerSocket free = new ServerSocket(0)) {
            config.setPort(free.getLocalPort());
        }
        config.setAuthorizationListener(data -> members.containsKey(String.valueOf(data.getSingleUrlParam("token"))));
        socket = new SocketIOServer(config);
        socket.addConnectListener(client -> client.joinRoom(client.getHandshakeData().getSingleUrlParam("room")));
        socket.addEventListener("message", Map.class, (client, data, ack) -> {
            String room = String.valueOf(data.get("recipientId"));
            String sender = members.get(client.getHandshakeData().getSingleUrlParam("token"));
            Map<String, Object> message = store(room, sender, data.get("clientId"), "Text", data.get("message"), null);
            if (message == null) {
                ack.sendAckData("TOO_MANY_MESSAGES");
            } else {
                ack.sendAckData(null, message);
                socket.getRoomOperations(room).sendEvent("message", client, message);
            }
        });
        socket.start();
    }

    public void stop() {
        http.stop(0);
        socket.stop();
    }

    /** Adds a message to the room, or gives null when its sender is past the limit. */
    private Map<String, Object> store(String room, String sender, Object clientId, String type, Object text, Object attachment) {
        if (sent.merge(sender, 1, Integer::sum) > limitPerSender) {
            return null;
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", UUID.randomUUID().toString());
        message.put("clientId", clientId);
        message.put("recipientId", room);
        message.put("senderId", sender);
        message.put("message", text);
        message.put("messageType", type);
        message.put("status", "SENT");
        message.put("attachment", attachment);
        messages(room).add(message);
        return message;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String member = auth == null ? null : members.get(auth.replaceFirst("^Bearer ", ""));
        String method = exchange.getRequestMethod();
        if (path[0].equals("files") && path.length == 2 && files.containsKey(path[1])) {
            send(exchange, 200, files.get(path[1]));
        } else if (member == null) {
            reply(exchange, 401, Map.of("error", "UNAUTHORIZED"));
        } else if (path[0].equals("me")) {
            reply(exchange, 200, Map.of("id", member));
        } else if (path.length == 3 && path[2].equals("messages") && method.equals("GET")) {
            reply(exchange, 200, page(messages(path[1]), query));
        } else if (path.length == 3 && path[2].equals("files") && method.equals("POST")) {
            upload(exchange, path[1], query);
        } else if (path.length == 4 && method.equals("DELETE")) {
            boolean removed = messages(path[1]).removeIf(m -> m.get("id").equals(path[3]));
            reply(exchange, removed ? 200 : 404, Map.of(removed ? "deleted" : "error", path[3]));
        } else {
            reply(exchange, 404, Map.of("error", "NOT_FOUND"));
        }
    }

    /** Newest first: the messages after the given id, or the page of older ones before the cursor. */
    private Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> query) {
        List<Map<String, Object>> list;
        synchronized (all) {
            list = new ArrayList<>(all);
        }
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        int start;
        int end = list.size();
        if (query.containsKey("after")) {
            start = indexOf(list, query.get("after")) + 1;
        } else {
            if (query.containsKey("cursor")) {
                end = indexOf(list, query.get("cursor"));
            }
            start = Math.max(0, end - limit);
        }
        List<Map<String, Object>> page = new ArrayList<>(list.subList(start, end));
        Collections.reverse(page);
        Map<String, Object> result = new HashMap<>();
        result.put("messages", page);
        result.put("cursor", page.isEmpty() ? null : page.get(page.size() - 1).get("id"));
        result.put("hasMore", !query.containsKey("after") && start > 0);
        return result;
    }

    private void upload(HttpExchange exchange, String room, Map<String, String> query) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String name = query.get("name");
        String fileId = UUID.randomUUID().toString();
        Map<String, Object> attachment = new HashMap<>();
        attachment.put("type", name.matches("(?i).*\\.(jpe?g|png|gif|webp)") ? "Image" : "File");
        attachment.put("url", apiUrl() + "files/" + fileId);
        attachment.put("fileName", name);
        Map<String, Object> message = store(room, query.get("senderId"), null, "Attachment", null, attachment);
        if (message == null) {
            reply(exchange, 429, Map.of("error", "TOO_MANY_MESSAGES"));
            return;
        }
        files.put(fileId, body);
        // The uploader has the message from this answer; the room's other members get it now.
        for (SocketIOClient client : socket.getRoomOperations(room).getClients()) {
            if (!query.get("senderId").equals(members.get(client.getHandshakeData().getSingleUrlParam("token")))) {
                client.sendEvent("message", message);
            }
        }
        reply(exchange, 200, message);
    }

    private static int indexOf(List<Map<String, Object>> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private void reply(HttpExchange exchange, int status, Object body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, status, json.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
