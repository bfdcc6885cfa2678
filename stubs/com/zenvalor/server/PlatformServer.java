/*
 * Stand-in for the platform's servers (API, identity and payment), which can't be reached here: a
 * small HTTP server on 127.0.0.1 answering the endpoints the SDK calls, from data it keeps in
 * memory. A run registers games, languages, API clients and game items; accounts, sessions,
 * progress, stats, exchanges, tokens and payments then come and go as the requests make them.
 * start() points the SDK at it through the "playground.server" system property.
 */
package com.zenvalor.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlatformServer {

    /** The system property that APIUtils reads for the servers' address */
    public static final String PROPERTY = "playground.server";

    /** An account and everything the server keeps for it */
    public static class Account {
        public final int uid;
        public final String username;
        public final String password;
        public String nickname;
        public String email;
        public String gender;
        public double balance = 0;
        public String data;
        public String meta;
        public byte[] file;
        public String stats;
        public long savedAt;
        public final List<Map<String, Object>> exchanges = new ArrayList<>();

        Account(int uid, String username, String password) {
            this.uid = uid;
            this.username = username;
            this.password = password;
            this.nickname = username;
        }
    }

    public final Map<String, String> games = new LinkedHashMap<>();
    public final List<Map<String, Object>> languages = new ArrayList<>();
    public final Map<String, String> clients = new HashMap<>();
    public final List<Map<String, Object>> items = new ArrayList<>();
    public final Map<String, Float> rates = new HashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, Object>> payments = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;
    private int nextId = 1;

    public void addGame(String gameId, String appName) {
        games.put(gameId, appName);
    }

    public void addLanguage(String code, Map<String, String> localization) {
        Map<String, Object> language = new LinkedHashMap<>();
        language.put("code", code);
        language.put("localization", localization);
        languages.add(language);
    }

    public void addItem(String gameId, String gameName, int packageId, String packageName, double price, String identifier) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("game_id", gameId);
        item.put("game_name", gameName);
        item.put("package_id", packageId);
        item.put("package_name", packageName);
        item.put("play_token_value", price);
        item.put("exchange_option_identifier", identifier);
        items.add(item);
    }

    /** Puts an unfulfilled exchange on the server for the account; returns its transaction id */
    public synchronized String addExchange(String username, String optionIdentifier, int quantity) {
        Map<String, Object> exchange = new LinkedHashMap<>();
        String transactionId = "tx" + (nextId++);
        exchange.put("transaction_id", transactionId);
        exchange.put("exchange_option_type", "item");
        exchange.put("exchange_option_identifier", optionIdentifier);
        exchange.put("quantity", quantity);
        exchange.put("is_free", false);
        accounts.get(username).exchanges.add(exchange);
        return transactionId;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(PROPERTY);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("api/1/")) {
            path = path.substring("api/1/".length());
        } else if (path.startsWith("api/v1/")) {
            path = path.substring("api/v1/".length());
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, Object> fields = new HashMap<>();
        if (exchange.getRequestURI().getRawQuery() != null) {
            fields.putAll(form(exchange.getRequestURI().getRawQuery()));
        }
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            fields.putAll(multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9)));
        } else if (contentType != null && contentType.startsWith("application/json")) {
            fields.putAll(gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class).entrySet().stream()
                .collect(HashMap::new, (m, e) -> m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue()), HashMap::putAll));
        } else {
            fields.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }

        Object answer;
        synchronized (this) {
            answer = answer(path, fields, exchange.getRequestHeaders().getFirst("Authorization"));
        }
        byte[] reply;
        if (answer instanceof byte[]) {
            reply = (byte[]) answer;
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        } else {
            reply = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private Object answer(String path, Map<String, Object> in, String authorization) {
        String gameId = (String) in.get("game_id");
        Account account = sessions.get((String) in.get("session"));
        switch (path) {
            case "kochava/getkochavaappid":
            case "analytics/getafappid":
                String appName = games.get((String) in.get("gameId"));
                if (appName == null) {
                    return failure("Unknown game", "GAME_NOT_FOUND");
                }
                Map<String, Object> app = success();
                app.put("id", "kochava-" + in.get("gameId"));
                app.put("guid", "guid-" + in.get("gameId"));
                app.put("android_appid", "appsflyer-" + in.get("gameId"));
                app.put("dev_key", "dev-" + in.get("gameId"));
                app.put("app_name", appName);
                return app;
            case "app/getavailablelanguages-v1":
            case "account/get-all-localisation-payment-gateway":
                return with("languages", languages);
            case "account/register":
                if (!games.containsKey(gameId)) {
                    return failure("Unknown game", "GAME_NOT_FOUND");
                }
                String username = (String) in.get("username");
                if (accounts.containsKey(username)) {
                    return failure("Username already exists", "USERNAME_EXISTS");
                }
                account = new Account(nextId++, username, (String) in.get("password"));
                accounts.put(username, account);
                return login(account);
            case "account/login-password":
                account = accounts.get((String) in.get("username"));
                if (account == null || !account.password.equals(in.get("password"))) {
                    return failure("Invalid username or password", "INVALID_CREDENTIALS");
                }
                return login(account);
            case "account/getbalance":
                account = accounts.get((String) in.get("username"));
                return account == null ? failure("Unknown account", "ACCOUNT_NOT_FOUND") : with("balance", account.balance);
            case "connect/token":
                return token(authorization, (String) in.get("scope"));
            case "payments":
                return createPayment(in, authorization);
            case "game/get-all-game-items":
                List<Map<String, Object>> chosen = new ArrayList<>();
                for (Map<String, Object> item : items) {
                    if (item.get("game_id").equals(in.get("game_id"))
                            && (!in.containsKey("package_id") || String.valueOf(item.get("package_id")).equals(in.get("package_id")))) {
                        chosen.add(item);
                    }
                }
                return with("data", chosen);
            default:
                break;
        }
        if (account == null) {
            return failure("Invalid session", "INVALID_SESSION");
        }
        switch (path) {
            case "account/profile":
                return with("profile", profile(account));
            case "account/profile-edit":
                account.email = (String) in.get("email");
                account.nickname = (String) in.get("nickname");
                account.gender = (String) in.get("gender");
                return with("profile", profile(account));
            case "game/game-list":
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, String> game : games.entrySet()) {
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("game_id", game.getKey());
                    entry.put("game_name", game.getValue());
                    list.add(entry);
                }
                return with("games", list);
            case "game/save-progress":
                account.data = (String) in.get("data");
                account.meta = (String) in.get("meta");
                account.file = in.containsKey("file") ? ((String) in.get("file")).getBytes(StandardCharsets.ISO_8859_1) : null;
                account.savedAt = System.currentTimeMillis() / 1000;
                return with("saved_at", account.savedAt);
            case "game/get-progress":
                Map<String, Object> progress = with("saved_at", account.savedAt);
                progress.put("meta", account.meta);
                if ("true".equals(in.get("send_data"))) {
                    progress.put("data", account.data);
                }
                progress.put("file", account.file == null ? null : "game/read-progress");
                return progress;
            case "game/read-progress":
                return account.file != null ? account.file : failure("No progress saved", "NO_PROGRESS");
            case "game/update-game-stats":
                account.stats = (String) in.get("stats");
                account.savedAt = System.currentTimeMillis() / 1000;
                return with("saved_at", account.savedAt);
            case "transaction/get-unfulfilled-exchanges":
                return with("exchanges", account.exchanges);
            case "transaction/fulfill-exchange":
            case "transaction/reject-exchange":
            case "transaction/update-external-exchange":
                Map<String, Object> found = null;
                for (Map<String, Object> candidate : account.exchanges) {
                    if (candidate.get("transaction_id").equals(in.get("transaction_id"))) {
                        found = candidate;
                    }
                }
                if (found == null) {
                    return failure("Exchange not found", "EXCHANGE_NOT_FOUND");
                }
                if (path.endsWith("update-external-exchange")) {
                    found.put("exchange_option_identifier", in.get("exchange_option_identifier"));
                    return success();
                }
                account.exchanges.remove(found);
                return with("exchange", found);
            case "payments/get-payment-status":
                if (!"verify".equals(tokens.get(bearer(authorization)))) {
                    return failure("Unauthorized", "UNAUTHORIZED");
                }
                Map<String, Object> payment = payments.get((String) in.get("payment_id"));
                if (payment == null) {
                    return failure("Payment not found", "PAYMENT_NOT_FOUND");
                }
                Map<String, Object> status = with("payment_response", payment);
                status.put("gameitem_responses", payment.remove("gameitems"));
                payment.put("gameitems", status.get("gameitem_responses"));
                return status;
            case "wild-wallet/exchange/currency-rate":
                Float rate = rates.get(in.get("from_currency") + "/" + in.get("to_currency"));
                if (rate == null) {
                    return failure("No rate for these currencies", "RATE_NOT_FOUND");
                }
                Map<String, Object> answer = with("rate", rate);
                answer.put("version", "1");
                return answer;
            default:
                return null;
        }
    }

    private Map<String, Object> login(Account account) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, account);
        Map<String, Object> answer = with("profile", profile(account));
        answer.put("session", session);
        return answer;
    }

    private Map<String, Object> profile(Account account) {
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("uid", account.uid);
        profile.put("account", account.username);
        profile.put("nickname", account.nickname);
        profile.put("email", account.email);
        profile.put("gender", account.gender);
        profile.put("goplay_token", account.balance);
        return profile;
    }

    private Map<String, Object> token(String authorization, String scope) {
        Map<String, Object> answer = new LinkedHashMap<>();
        String credentials = authorization != null && authorization.startsWith("Basic ")
            ? new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8) : ":";
        String[] keys = credentials.split(":", 2);
        if (!keys[1].equals(clients.get(keys[0]))) {
            // Here the invalid_client error comes back with HTTP status 200, because handle sends
            // 200 for every answer that is not null; OAuth 2.0 requires a 401 status when the
            // client authenticated through the Authorization header.
            answer.put("error", "invalid_client");
            return answer;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, scope);
        answer.put("access_token", token);
        answer.put("token_type", "Bearer");
        // The answer gives the token a lifetime of 3600 seconds, but this server stores it in
        // tokens with no expiry, so it stays accepted for as long as the server runs; in OAuth
        // 2.0, expires_in is the access token's lifetime in seconds.
        answer.put("expires_in", 3600);
        return answer;
    }

    private static String bearer(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
    }

    private Map<String, Object> createPayment(Map<String, Object> in, String authorization) {
        if (!"payment".equals(tokens.get(bearer(authorization)))) {
            return failure("Unauthorized", "UNAUTHORIZED");
        }
        Account account = sessions.get((String) in.get("session"));
        if (account == null) {
            return failure("Invalid session", "INVALID_SESSION");
        }
        Map<String, Object> item = null;
        for (Map<String, Object> candidate : items) {
            if (String.valueOf(candidate.get("package_id")).equals(in.get("item_id"))) {
                item = candidate;
            }
        }
        if (item == null) {
            return failure("Item not found", "ITEM_NOT_FOUND");
        }
        double price = (Double) item.get("play_token_value");
        String paymentId = "pay" + (nextId++);
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("payment_id", paymentId);
        payment.put("short_description", item.get("package_name"));
        payment.put("playtoken", price);
        payment.put("created_date", (double) (System.currentTimeMillis() / 1000));
        List<Map<String, Object>> bought = new ArrayList<>();
        if (account.balance >= price) {
            account.balance -= price;
            payment.put("status", "executed");
            Map<String, Object> gameItem = new LinkedHashMap<>();
            gameItem.put("game_id", in.get("game_id"));
            gameItem.put("transaction_id", nextId++);
            gameItem.put("exchange_option_identifier", item.get("exchange_option_identifier"));
            gameItem.put("amount", price);
            gameItem.put("item_id", item.get("package_id"));
            gameItem.put("item_name", item.get("package_name"));
            bought.add(gameItem);
        } else {
            payment.put("status", "failed");
            payment.put("status_message", "Insufficient balance");
        }
        payment.put("gameitems", bought);
        payments.put(paymentId, payment);

        Map<String, Object> answer = success();
        answer.put("payment_id", paymentId);
        answer.put("created_time", String.valueOf(payment.get("created_date")));
        answer.put("status", payment.get("status"));
        answer.put("url_approval", "");
        return answer;
    }

    private static Map<String, Object> success() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        return answer;
    }

    private static Map<String, Object> with(String key, Object value) {
        Map<String, Object> answer = success();
        answer.put(key, value);
        return answer;
    }

    private static Map<String, Object> failure(String message, String errorCode) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("message", message);
        answer.put("error_code", errorCode);
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The named parts of a multipart body; values keep their bytes as ISO-8859-1 text */
    private static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> fields = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headerEnd < 0 || nameStart < 0 || nameStart > headerEnd) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(headerEnd + 4, part.length() - 2);
            if (part.substring(0, headerEnd).contains("filename=\"") || !name.equals("file")) {
                fields.put(name, name.equals("file") ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
