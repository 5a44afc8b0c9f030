/*
 * Serves a JSON HTTP API on a free loopback port, with users, classrooms, membership rules and
 * products kept in memory. Requests and the issueUser and addClassroom calls share one lock. The
 * bearer token picks the user. Paths under /classes go to the classroom routes, a few fixed routes
 * answer anyone, and the rest need a known token. A join is checked in this order: services ready,
 * not invite-only, not already a member, under the limit. A RuntimeException in any route answers
 * 400.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's REST API server and its classroom API, which can't be had here: a small
 * HTTP server on 127.0.0.1 (a free port) with in-memory users, options, classrooms, leagues and
 * products, answering each endpoint that WebServerService and ClassRoomWebServerService call from
 * its state and the request. The caller is the user whose access token comes as "Authorization:
 * Bearer". Coupon redemption and purchase verification always refuse.
 */
public class ApiServer {

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> classrooms = new LinkedHashMap<>();
    private final Map<String, Rules> rules = new LinkedHashMap<>();
    public final JsonArray products;
    private int nextId = 1;

    /** Who a classroom admits: up to studentLimit members, none while its services start, only the invited if inviteOnly. */
    public static class Rules {
        public int studentLimit = 30;
        public boolean servicesReady = true;
        public boolean inviteOnly;
        public final List<JsonObject> members = new ArrayList<>();
    }

    public ApiServer() throws IOException {
        addClassroom("ABC123", "English 7.b", "Anna Teacher", true);
        products = gson.fromJson("[{playStoreId:'pro_monthly', subscription:true, discountedProductId:'pro_yearly_discounted', analyticKey:'monthly', trialPeriod:true},"
                + " {playStoreId:'pro_yearly', subscription:true, bestDeal:true, discountedProductId:'pro_yearly_discounted', analyticKey:'yearly'},"
                + " {playStoreId:'pro_lifetime', subscription:false, analyticKey:'lifetime'}]", JsonArray.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A new user with a fresh access token, as a login leaves it; the returned record is the server's own. */
    public synchronized JsonObject issueUser(String name, String email) {
        int id = nextId++;
        JsonObject user = gson.fromJson(String.format("{valid:true, id:%d, invitationCode:'INV%d', level:{points:%d}, languageCode:'en',"
                + " classroomMember:false, nexusMember:false, registeredWithProvider:false, timeInLessonsLimit:false,"
                + " userSettings:{valid:true, option:{}}, classroomInfo:{needToShowChangeNameScreen:false},"
                + " abInfo:{optionalAdaptiveTesting:false}, state:{payment:{proStatus:false}}, actions:{}}", id, 1000 + id, id * 100), JsonObject.class);
        user.addProperty("accessToken", UUID.randomUUID().toString());
        user.addProperty("name", name);
        user.addProperty("email", email);
        user.addProperty("registrationDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        users.put(user.get("accessToken").getAsString(), user);
        return user;
    }

    public synchronized Rules addClassroom(String code, String name, String teacher, boolean leaderboard) {
        classrooms.put(code, gson.fromJson(String.format("{id:'class-%1$s', code:'%1$s', name:'%2$s', chatRoomId:'room-%1$s', teacher:{fullName:'%3$s'},"
                + " settings:{studentCanSeeEachOtherResults:true, studentCanSeeLeaderboard:%4$s}}", code, name, teacher, leaderboard), JsonObject.class));
        rules.put(code, new Rules());
        return rules.get(code);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject user = auth == null ? null : users.get(auth.replace("Bearer ", ""));
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        JsonObject body = exchange.getRequestHeaders().containsKey("Content-Type")
                ? gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class) : null;
        String[] path = exchange.getRequestURI().getPath().split("/");
        try {
            if (path.length > 2 && path[1].equals("classes")) {
                classroom(exchange, route, path[2], user, body);
            } else if (route.equals("GET /products")) {
                answer(exchange, 200, valid("products", products));
            } else if (route.equals("POST /coupons/redeem")) {
                answer(exchange, 200, result(false, "This coupon code is not valid."));
            } else if (route.equals("POST /subscriptions/verify")) {
                answer(exchange, 200, result(false, "The purchase could not be verified."));
            } else if (user == null) {
                answer(exchange, 403, result(false, "Unknown access token."));
            } else {
                account(exchange, route, path, user, body);
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, result(false, "Bad request: " + e));
        }
    }

    private void account(HttpExchange exchange, String route, String[] path, JsonObject user, JsonObject body) throws IOException {
        JsonObject options = user.getAsJsonObject("userSettings");
        if (route.equals("GET /profile")) {
            answer(exchange, 200, valid("user", user));
        } else if (route.equals("GET /settings")) {
            answer(exchange, 200, options);
        } else if (route.equals("PUT /settings")) {
            body.getAsJsonObject("option").entrySet().forEach(option -> options.getAsJsonObject("option").add(option.getKey(), option.getValue()));
            answer(exchange, 200, options);
        } else if (route.equals("PUT /profile/email")) {
            String email = body.get("email").getAsString();
            if (email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                user.addProperty("email", email);
                answer(exchange, 200, valid("user", user));
            } else {
                answer(exchange, 200, result(false, "Not a valid e-mail address."));
            }
        } else if (route.equals("DELETE /profile")) {
            users.values().remove(user);
            rules.values().forEach(rule -> rule.members.removeIf(member -> member.get("userId").equals(user.get("id"))));
            answer(exchange, 200, valid("success", new JsonPrimitive(true)));
        } else if (route.equals("POST /user/actions")) {
            String type = body.get("type").getAsString();
            JsonObject actions = user.getAsJsonObject("actions");
            actions.addProperty(type, (actions.has(type) ? actions.get(type).getAsInt() : 0) + body.get("count").getAsInt());
            answer(exchange, 200, user);
        } else if (path.length == 4 && route.startsWith("GET /leagues/classroom/") && classrooms.containsKey(decode(path[3]))) {
            String code = decode(path[3]);
            List<JsonObject> members = new ArrayList<>(rules.get(code).members);
            members.sort((a, b) -> b.get("points").getAsInt() - a.get("points").getAsInt());
            JsonObject league = valid("members", gson.toJsonTree(members));
            league.add("name", classrooms.get(code).get("name"));
            answer(exchange, 200, league);
        } else {
            answer(exchange, 404, result(false, "No such endpoint: " + route));
        }
    }

    /** The classroom API: its errors answer with a {"type": ...} body. */
    private void classroom(HttpExchange exchange, String route, String rawCode, JsonObject user, JsonObject body) throws IOException {
        String code = decode(rawCode);
        JsonObject classroom = classrooms.get(code);
        Rules rule = rules.get(code);
        if (classroom == null) {
            answer(exchange, 404, null);
        } else if (route.endsWith("/info")) {
            answer(exchange, 200, classroom);
        } else if (user == null) {
            answer(exchange, 403, error("STUDENT_NOT_FOUND"));
        } else if (route.startsWith("GET ")) {
            answer(exchange, isMember(rule, user) ? 200 : 404, isMember(rule, user) ? classroom : error("STUDENT_NOT_FOUND_IN_CLASS"));
        } else if (!rule.servicesReady) {
            answer(exchange, 503, error("WAITFOR_SERVICES"));
        } else if (rule.inviteOnly) {
            answer(exchange, 403, error("INVITATION_TOKEN_NOT_VALID"));
        } else if (isMember(rule, user)) {
            answer(exchange, 409, error("ALREADY_MEMBER"));
        } else if (rule.members.size() >= rule.studentLimit) {
            answer(exchange, 403, error("STUDENT_LIMIT_EXCEEDED"));
        } else {
            body.add("userId", user.get("id"));
            body.add("points", user.getAsJsonObject("level").get("points"));
            rule.members.add(body);
            user.addProperty("classroomMember", true);
            answer(exchange, 200, body);
        }
    }

    private static boolean isMember(Rules rule, JsonObject user) {
        return rule.members.stream().anyMatch(member -> member.get("userId").equals(user.get("id")));
    }

    private static JsonObject error(String type) {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        return error;
    }

    private static JsonObject result(boolean valid, String errorMessage) {
        JsonObject result = new JsonObject();
        result.addProperty("valid", valid);
        result.addProperty("errorMessage", errorMessage);
        return result;
    }

    private static JsonObject valid(String key, JsonElement value) {
        JsonObject result = result(true, null);
        result.add(key, value);
        return result;
    }

    private static String decode(String part) {
        return URLDecoder.decode(part, StandardCharsets.UTF_8);
    }

    private void answer(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
