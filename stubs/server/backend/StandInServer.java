/*
 * Stand-in for the survey back end: the registration server (GET /device/register) and the
 * company API (everything under /api/). Used by the tests and by a person trying the app; it is
 * not the real server. State lives in memory, seeded from the class path resource
 * backend/seed.json, and the endpoints do the real work on it (no canned answers).
 *
 * Only the JDK's com.sun.net.httpserver and Gson are used.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

public class StandInServer {

    static final int PAGE_SIZE = 5;
    static final String PENDING = "PENDING", FINISH = "FINISH", CANCEL = "CANCEL";
    static final String COMPLETE = "COMPLETE", SKIP = "SKIP";

    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Company API routes that work without a bearer token. */
    private static final Set<String> OPEN_ROUTES = Set.of("POST auth/login", "POST auth/forgot", "POST auth/reset");
    private static final Set<String> FILE_TYPES = Set.of("file", "image", "video");
    private static final Set<String> LAYOUT_TYPES = Set.of("header", "paragraph");

    private final PrintStream mailOut;
    private final JsonObject state;
    private final Object lifecycle = new Object();
    private HttpServer server;
    private ExecutorService executor;
    private volatile int boundPort;
    /** Where one line per request goes; null (the default) logs nothing. main() sets System.out. */
    private volatile PrintStream requestLog;

    /**
     * The company API: "METHOD path" (numeric path segments written as {}) to its handler. The
     * handlers run while holding this object's lock.
     */
    private final Map<String, Function<Request, JsonElement>> routes = Map.ofEntries(
            Map.entry("POST auth/login", r -> login(r.json())),
            Map.entry("POST auth/refresh", r -> refresh(r.session)),
            Map.entry("POST auth/logout", r -> logout(r.session)),
            Map.entry("POST auth/forgot", r -> forgot(r.json())),
            Map.entry("POST auth/reset", r -> reset(r.json())),
            Map.entry("PUT auth/me/password", r -> changePassword(r.session, r.json())),
            Map.entry("GET auth/locations", r -> accessLocations(r.session)),
            Map.entry("POST survey", r -> surveyList(r.session, r.json(), r.page())),
            Map.entry("GET survey/{}/show", r -> surveyJson(requireSurvey(r.id(0)), r.userId())),
            Map.entry("POST survey/{}/start", r -> startSurvey(r.session, r.id(0), r.json())),
            Map.entry("POST survey/{}/task_status/{}", r -> setTaskStatus(r, r.id(0), r.id(1))),
            Map.entry("POST survey/{}/status", r -> setSurveyStatus(r.session, r.id(0), r.json())),
            Map.entry("GET survey/stop_opened", r -> stopOpened(r.session)),
            Map.entry("POST notification", r -> notificationList(r.session, r.page())),
            Map.entry("GET notification/count", r -> notificationCount(r.session)),
            Map.entry("POST notification/{}/update", r -> markNotificationSeen(r.session, r.id(0))),
            Map.entry("GET notification/{}/delete", r -> deleteNotification(r.session, r.id(0))),
            Map.entry("POST device/edit", r -> editDevice(r.session, r.json())));

    /** A refusal: sent as the HTTP status with body {"message": ...}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The caller's bearer token and user. */
    private record Session(String token, JsonObject user) {
        int userId() {
            return user.get("id").getAsInt();
        }
    }

    /** One API call: session is null on the open routes; ids are the numeric path segments. */
    private record Request(Session session, List<Integer> ids, Map<String, String> query,
                           String contentType, byte[] body) {
        int id(int i) {
            return ids.get(i);
        }

        int userId() {
            return session.userId();
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(query.getOrDefault("page", "1").trim()));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return new JsonObject();
            }
            try {
                JsonElement parsed = JsonParser.parseString(text);
                if (!parsed.isJsonObject()) {
                    throw new ApiError(400, "The request body must be a JSON object");
                }
                return parsed.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new ApiError(400, "The request body is not valid JSON");
            }
        }
    }

    public StandInServer(int port, PrintStream mailOut) {
        this.boundPort = port;
        this.mailOut = mailOut;
        this.state = loadSeed();
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts listening on the "localhost" address; may be called again after stop(), on the same port. */
    public void start() {
        synchronized (lifecycle) {
            if (server != null) {
                return;
            }
            try {
                // After a first start with port 0, boundPort keeps the port picked then.
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), boundPort), 0);
                s.createContext("/", this::handle);
                executor = Executors.newFixedThreadPool(4);
                s.setExecutor(executor);
                s.start();
                boundPort = s.getAddress().getPort();
                server = s;
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot listen on localhost:" + boundPort, e);
            }
        }
    }

    /** Stops listening at once; the state stays in this object. */
    public void stop() {
        synchronized (lifecycle) {
            if (server != null) {
                server.stop(0);
                executor.shutdownNow();
                server = null;
                executor = null;
            }
        }
    }

    /** The port listened on: the one given, or the one picked by the system when 0 was given. */
    public int getPort() {
        return boundPort;
    }

    /** A deep copy of the whole current state, for tests to inspect. */
    public synchronized JsonObject state() {
        return state.deepCopy();
    }

    public static void main(String[] args) {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, System.out);
        server.requestLog = System.out;
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        int p = server.getPort();
        JsonObject s = server.state();
        System.out.println("Survey back-end stand-in (not the real server) is running.");
        System.out.println("  Registration server: http://localhost:" + p + "/");
        System.out.println("  Company API:         http://localhost:" + p + "/api/");
        for (JsonObject c : all(s.getAsJsonArray("companies"), c -> true)) {
            System.out.println("  Company code: " + str(c, "code") + " (" + str(c, "name") + ")");
        }
        for (JsonObject d : all(s.getAsJsonArray("devices"), d -> true)) {
            System.out.println("  Device code:  " + str(d, "code") + " (" + str(d, "name") + ")");
        }
        for (JsonObject u : all(s.getAsJsonArray("users"), u -> true)) {
            System.out.println("  User code " + str(u, "code") + ", password " + str(u, "password") + ": "
                    + str(u, "type") + ", " + str(u, "name") + ", " + str(u, "email"));
        }
        System.out.println("Mails (password reset tokens) are printed here. Stop with Ctrl+C.");
    }

    private static JsonObject loadSeed() {
        InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("Resource backend/seed.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            seed.remove("_comment");
            for (String key : List.of("actuals", "notifications")) {
                if (!seed.has(key)) {
                    seed.add(key, new JsonArray());
                }
            }
            for (String key : List.of("tokens", "resetTokens", "notificationTokens")) {
                if (!seed.has(key)) {
                    seed.add(key, new JsonObject());
                }
            }
            for (JsonObject survey : all(seed.getAsJsonArray("surveys"), s -> true)) {
                for (JsonObject task : all(survey.getAsJsonArray("surveyTasks"), t -> true)) {
                    task.addProperty("surveyId", survey.get("id").getAsInt());
                    task.addProperty("surveyName", str(survey, "name"));
                }
            }
            return seed;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange exchange) {
        int status = 200;
        String json;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                try {
                    json = GSON.toJson(dispatch(exchange, body));
                } catch (ApiError e) {
                    status = e.status;
                    json = message(e.getMessage());
                }
            }
        } catch (Exception e) {
            status = 500;
            json = message("Stand-in server error: " + e);
        }
        PrintStream log = requestLog;
        if (log != null) {
            log.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            out.write(bytes);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private static String message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return GSON.toJson(body);
    }

    private JsonElement dispatch(HttpExchange exchange, byte[] body) {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (method.equals("GET") && (path.equals("/device/register") || path.equals("/device/register/"))) {
            return registerDevice(query);
        }
        if (!path.startsWith("/api/")) {
            throw new ApiError(404, "Not found");
        }
        List<Integer> ids = new ArrayList<>();
        List<String> segments = new ArrayList<>();
        for (String segment : path.substring("/api/".length()).split("/")) {
            boolean numeric = segment.matches("\\d{1,9}");
            if (numeric) {
                ids.add(Integer.parseInt(segment));
            }
            segments.add(numeric ? "{}" : segment);
        }
        String route = method + " " + String.join("/", segments);
        Function<Request, JsonElement> handler = routes.get(route);
        if (handler == null) {
            throw new ApiError(404, "Not found");
        }
        Session session = OPEN_ROUTES.contains(route) ? null : authenticate(exchange);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        return handler.apply(new Request(session, ids, query, contentType, body));
    }

    private Session authenticate(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            String token = header.substring(7).trim();
            JsonElement userId = state.getAsJsonObject("tokens").get(token);
            JsonObject user = userId == null ? null : byId(array("users"), userId.getAsInt());
            if (user != null) {
                return new Session(token, user);
            }
        }
        throw new ApiError(401, "Unauthenticated");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    // ---------------------------------------------------------------- registration and auth

    private JsonObject registerDevice(Map<String, String> query) {
        String companyCode = query.getOrDefault("company_code", "").trim();
        String deviceCode = query.getOrDefault("code", "").trim();
        JsonObject company = first(array("companies"), c -> companyCode.equalsIgnoreCase(str(c, "code")));
        JsonObject device = company == null ? null : first(array("devices"), d -> deviceCode.equalsIgnoreCase(str(d, "code"))
                && d.get("companyId").getAsInt() == company.get("id").getAsInt());
        if (device == null) {
            throw new ApiError(404, "Unknown company or device code");
        }
        return registerDeviceJson(company, device);
    }

    private JsonObject registerDeviceJson(JsonObject company, JsonObject device) {
        JsonObject result = new JsonObject();
        result.add("device", pick(device, "id", "code", "name"));
        JsonObject c = pick(company, "id", "name", "code");
        c.addProperty("domain", "http://localhost:" + boundPort + "/api/");
        result.add("company", c);
        JsonObject location = byId(array("locations"), device.get("locationId").getAsInt());
        if (location != null) {
            result.add("location", pick(location, "id", "name"));
        }
        return result;
    }

    private JsonObject login(JsonObject body) {
        String code = str(body, "code");
        String password = str(body, "password");
        JsonObject user = code == null ? null : first(array("users"), u -> code.trim().equals(str(u, "code")));
        if (user == null || password == null || !password.equals(str(user, "password"))) {
            throw new ApiError(401, "Wrong code or password");
        }
        return issueToken(user);
    }

    private JsonObject refresh(Session session) {
        state.getAsJsonObject("tokens").remove(session.token());
        return issueToken(session.user());
    }

    private JsonObject logout(Session session) {
        state.getAsJsonObject("tokens").remove(session.token());
        return status("Logged out");
    }

    private JsonObject issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        state.getAsJsonObject("tokens").addProperty(token, user.get("id").getAsInt());
        JsonObject result = new JsonObject();
        result.addProperty("accessToken", token);
        result.addProperty("tokenType", "Bearer");
        result.addProperty("expiresIn", 3600);
        result.add("user", pick(user, "id", "type", "name", "code", "email"));
        return result;
    }

    private JsonObject forgot(JsonObject body) {
        JsonObject user = userByEmail(str(body, "email"));
        if (user == null) {
            throw new ApiError(404, "No user with that email address");
        }
        String address = str(user, "email");
        // A reset token is six random digits, kept per email address until reset uses it; a second
        // forgot request for the same address replaces the first, and no token expires.
        String token = String.format("%06d", RANDOM.nextInt(1_000_000));
        state.getAsJsonObject("resetTokens").addProperty(address, token);
        mailOut.println("To: " + address);
        mailOut.println("Subject: Password reset");
        mailOut.println();
        mailOut.println("Your reset token: " + token);
        mailOut.flush();
        return status("A reset token was sent to " + address);
    }

    private JsonObject reset(JsonObject body) {
        JsonObject user = userByEmail(str(body, "email"));
        String token = str(body, "token");
        String password = str(body, "password");
        JsonObject resetTokens = state.getAsJsonObject("resetTokens");
        String live = user == null ? null : str(resetTokens, str(user, "email"));
        if (live == null || token == null || !live.equals(token.trim())) {
            throw new ApiError(422, "The reset token is invalid or was already used");
        }
        if (password == null || password.isEmpty()) {
            throw new ApiError(422, "The new password is required");
        }
        resetTokens.remove(str(user, "email"));
        user.addProperty("password", password);
        return status("Password reset");
    }

    private JsonObject changePassword(Session session, JsonObject body) {
        String current = str(body, "currentPassword");
        String next = str(body, "newPassword");
        if (current == null || !current.equals(str(session.user(), "password"))) {
            throw new ApiError(422, "Current password is wrong");
        }
        if (next == null || next.isEmpty()) {
            throw new ApiError(422, "The new password is required");
        }
        session.user().addProperty("password", next);
        return status("Password changed");
    }

    private JsonObject accessLocations(Session session) {
        JsonArray data = new JsonArray();
        for (JsonElement id : session.user().getAsJsonArray("locations")) {
            JsonObject location = byId(array("locations"), id.getAsInt());
            if (location != null) {
                data.add(pick(location, "id", "name"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    private JsonObject userByEmail(String email) {
        return email == null ? null : first(array("users"), u -> email.trim().equalsIgnoreCase(str(u, "email")));
    }

    // ---------------------------------------------------------------- surveys

    private JsonObject surveyList(Session session, JsonObject body, int page) {
        boolean isPublic = bool(body, "isPublic");
        int locationId = (int) number(body, "locationId");
        int userId = session.userId();
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject survey : all(array("surveys"), s -> isPublic ? bool(s, "isPublic") : !bool(s, "isPublic")
                && first(s.getAsJsonArray("assignments"), a -> a.get("userId").getAsInt() == userId
                && a.get("locationId").getAsInt() == locationId) != null)) {
            shown.add(surveyJson(survey, userId));
        }
        shown.sort(Comparator.comparingInt(s -> s.get("id").getAsInt()));
        return paged(shown, page, "survey");
    }

    /** A survey as the app reads it: its template tasks, plus the user's open or else latest actual. */
    private JsonObject surveyJson(JsonObject survey, int userId) {
        JsonObject result = survey.deepCopy();
        result.remove("assignments");
        int surveyId = survey.get("id").getAsInt();
        JsonObject actual = openActual(surveyId, userId);
        if (actual == null) {
            actual = all(array("actuals"), a -> a.get("surveyId").getAsInt() == surveyId
                    && a.get("surveyAssigneeId").getAsInt() == userId).stream()
                    .max(Comparator.comparingInt(a -> a.get("id").getAsInt())).orElse(null);
        }
        if (actual != null) {
            result.add("surveyActual", actual.deepCopy());
        }
        return result;
    }

    private JsonObject requireSurvey(int id) {
        JsonObject survey = byId(array("surveys"), id);
        if (survey == null) {
            throw new ApiError(404, "Survey not found");
        }
        return survey;
    }

    private JsonObject openActual(int surveyId, int userId) {
        return first(array("actuals"), a -> a.get("surveyId").getAsInt() == surveyId
                && a.get("surveyAssigneeId").getAsInt() == userId && PENDING.equals(str(a, "status")));
    }

    private JsonObject startSurvey(Session session, int surveyId, JsonObject body) {
        JsonObject survey = requireSurvey(surveyId);
        if (openActual(surveyId, session.userId()) != null) {
            throw new ApiError(422, "Survey already started");
        }
        int locationId = (int) number(body, "locationId");
        JsonArray tasks = survey.getAsJsonArray("surveyTasks").deepCopy();
        JsonObject actual = new JsonObject();
        actual.addProperty("id", 1 + array("actuals").asList().stream()
                .mapToInt(a -> a.getAsJsonObject().get("id").getAsInt()).max().orElse(0));
        actual.addProperty("surveyId", surveyId);
        actual.addProperty("locationId", locationId != 0 ? locationId : survey.get("locationId").getAsInt());
        actual.addProperty("status", PENDING);
        actual.addProperty("statusText", "Pending");
        actual.addProperty("surveyName", str(survey, "name"));
        actual.addProperty("startAt", now());
        actual.addProperty("surveyAssigneeId", session.userId());
        actual.addProperty("note", str(body, "note"));
        actual.addProperty("latitude", number(body, "latitude"));
        actual.addProperty("longitude", number(body, "longitude"));
        actual.add("surveyTasks", tasks);
        actual.addProperty("currentSurveyTaskId", tasks.isEmpty() ? 0 : tasks.get(0).getAsJsonObject().get("id").getAsInt());
        array("actuals").add(actual);
        return actual.deepCopy();
    }

    private JsonObject setTaskStatus(Request request, int actualId, int taskId) {
        JsonObject actual = byId(array("actuals"), actualId);
        if (actual == null || actual.get("surveyAssigneeId").getAsInt() != request.userId()) {
            throw new ApiError(422, "This survey was not started by you");
        }
        if (!PENDING.equals(str(actual, "status"))) {
            throw new ApiError(422, "This survey is not open");
        }
        JsonObject task = byId(actual.getAsJsonArray("surveyTasks"), taskId);
        if (task == null) {
            throw new ApiError(422, "This task does not belong to the survey");
        }
        if (isDone(task)) {
            throw new ApiError(422, "This task is already done");
        }

        List<Multipart.Part> parts;
        try {
            parts = Multipart.parse(request.contentType(), request.body());
        } catch (IllegalArgumentException e) {
            throw new ApiError(422, e.getMessage());
        }
        String status = null;
        String fieldsText = null;
        JsonObject attachments = new JsonObject();
        for (Multipart.Part part : parts) {
            if (part.name() == null || (part.fileName() != null && part.fileName().isEmpty() && part.data().length == 0)) {
                continue; // unnamed, or an empty file input of an HTML form
            }
            if (part.fileName() != null) {
                JsonObject file = new JsonObject();
                file.addProperty("fileName", part.fileName());
                // Only the file name and byte count of an upload are kept; the file's bytes are
                // dropped, so nothing uploaded can be read back from the state.
                file.addProperty("size", part.data().length);
                attachments.add(part.name(), file);
            } else if (part.name().equals("status")) {
                status = part.text().trim().replaceAll("^\"|\"$", "").toUpperCase();
            } else if (part.name().equals("fields")) {
                fieldsText = part.text().trim();
            }
        }
        JsonObject answers = parseAnswers(fieldsText);

        if (COMPLETE.equals(status)) {
            for (JsonObject field : all(task.getAsJsonArray("fields"), f -> bool(f, "required")
                    && !LAYOUT_TYPES.contains(str(f, "type")) && str(f, "name") != null)) {
                String name = str(field, "name");
                if (!hasValue(answers.get(name)) && !(FILE_TYPES.contains(str(field, "type")) && attachments.has(name))) {
                    String label = str(field, "label");
                    throw new ApiError(422, (label != null && !label.isBlank() ? label : name) + " is required");
                }
            }
        } else if (SKIP.equals(status)) {
            if (bool(task, "required")) {
                throw new ApiError(422, "This task is required and cannot be skipped");
            }
        } else {
            throw new ApiError(422, status == null ? "The task status is missing" : "Unknown task status: " + status);
        }

        task.addProperty("status", status);
        task.addProperty("statusText", COMPLETE.equals(status) ? "Completed" : "Skipped");
        task.add("answers", answers);
        task.add("attachments", attachments);
        JsonObject next = first(actual.getAsJsonArray("surveyTasks"), t -> !isDone(t));
        actual.addProperty("currentSurveyTaskId", next == null ? 0 : next.get("id").getAsInt());
        return actual.deepCopy();
    }

    /** Reads the "fields" part, a JSON list of {name, value} or {name, values}, into name -> answer. */
    private static JsonObject parseAnswers(String fieldsText) {
        JsonObject answers = new JsonObject();
        if (fieldsText == null || fieldsText.isEmpty()) {
            return answers;
        }
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(fieldsText);
        } catch (JsonParseException e) {
            throw new ApiError(422, "The fields part is not valid JSON");
        }
        if (!parsed.isJsonArray() && !parsed.isJsonNull()) {
            throw new ApiError(422, "The fields part must be a JSON list");
        }
        for (JsonElement e : parsed.isJsonNull() ? new JsonArray() : parsed.getAsJsonArray()) {
            if (!e.isJsonObject() || str(e.getAsJsonObject(), "name") == null) {
                throw new ApiError(422, "Every entry of fields needs a name");
            }
            JsonObject entry = e.getAsJsonObject();
            JsonElement values = entry.get("values");
            JsonElement value = entry.get("value");
            answers.add(str(entry, "name"), values != null && values.isJsonArray() ? values.deepCopy()
                    : new JsonPrimitive(value == null || value.isJsonNull() ? "" : text(value)));
        }
        return answers;
    }

    private static boolean hasValue(JsonElement answer) {
        if (answer == null || answer.isJsonNull()) {
            return false;
        }
        if (answer.isJsonArray()) {
            return answer.getAsJsonArray().asList().stream().anyMatch(v -> !v.isJsonNull() && !text(v).isBlank());
        }
        return !text(answer).isBlank();
    }

    private static boolean isDone(JsonObject task) {
        return COMPLETE.equals(str(task, "status")) || SKIP.equals(str(task, "status"));
    }

    private JsonObject setSurveyStatus(Session session, int surveyId, JsonObject body) {
        JsonObject actual = openActual(surveyId, session.userId());
        if (actual == null) {
            throw new ApiError(404, "You have no open survey with this id");
        }
        String status = str(body, "status") == null ? "" : str(body, "status").trim().toUpperCase();
        String note = str(body, "note");
        if (status.equals(FINISH)) {
            if (first(actual.getAsJsonArray("surveyTasks"), t -> !isDone(t)) != null) {
                throw new ApiError(422, "There are open tasks");
            }
            actual.addProperty("status", FINISH);
            actual.addProperty("statusText", "Finished");
            if (note != null) {
                actual.addProperty("note", note);
            }
        } else if (status.equals(CANCEL)) {
            actual.addProperty("status", CANCEL);
            actual.addProperty("statusText", "Cancelled");
            actual.addProperty("note", note);
        } else {
            throw new ApiError(422, "The status must be FINISH or CANCEL");
        }
        actual.addProperty("endAt", now());
        return actual.deepCopy();
    }

    private JsonElement stopOpened(Session session) {
        List<JsonObject> open = all(array("actuals"), a -> a.get("surveyAssigneeId").getAsInt() == session.userId()
                && PENDING.equals(str(a, "status")));
        for (JsonObject actual : open) {
            actual.addProperty("status", CANCEL);
            actual.addProperty("statusText", "Stopped");
            actual.addProperty("endAt", now());
        }
        return new JsonPrimitive(open.size() + (open.size() == 1 ? " open survey stopped" : " open surveys stopped"));
    }

    // ---------------------------------------------------------------- notifications and device

    private JsonObject notificationList(Session session, int page) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject n : all(array("notifications"), n -> n.get("userId").getAsInt() == session.userId())) {
            shown.add(notificationJson(n));
        }
        shown.sort(Comparator.comparingInt((JsonObject n) -> n.get("id").getAsInt()).reversed());
        return paged(shown, page, "notification");
    }

    private JsonObject notificationCount(Session session) {
        JsonObject result = new JsonObject();
        result.addProperty("notificationCount", all(array("notifications"),
                n -> n.get("userId").getAsInt() == session.userId() && str(n, "seen") == null).size());
        return result;
    }

    private JsonObject markNotificationSeen(Session session, int id) {
        JsonObject notification = requireNotification(session, id);
        notification.addProperty("seen", now());
        return notificationJson(notification);
    }

    private JsonElement deleteNotification(Session session, int id) {
        array("notifications").remove(requireNotification(session, id));
        return new JsonPrimitive("Notification deleted");
    }

    private JsonObject requireNotification(Session session, int id) {
        JsonObject notification = byId(array("notifications"), id);
        if (notification == null || notification.get("userId").getAsInt() != session.userId()) {
            throw new ApiError(404, "Notification not found");
        }
        return notification;
    }

    private static JsonObject notificationJson(JsonObject notification) {
        JsonObject result = notification.deepCopy();
        result.remove("userId");
        return result;
    }

    /** Keeps the notification token, if the body has one, and answers the device's registration. */
    private JsonObject editDevice(Session session, JsonObject body) {
        String notificationToken = str(body, "notification_token");
        if (notificationToken != null && !notificationToken.isBlank()) {
            state.getAsJsonObject("notificationTokens").addProperty(String.valueOf(session.userId()), notificationToken);
        }
        // Whoever calls, the answer is built from the first device in the devices list and its
        // company, not from the device the caller registered with. Apart from notification_token,
        // the body is ignored.
        JsonObject device = array("devices").get(0).getAsJsonObject();
        return registerDeviceJson(byId(array("companies"), device.get("companyId").getAsInt()), device);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject paged(List<JsonObject> items, int page, String path) {
        int total = items.size();
        int totalPages = Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = Math.min(total, (page - 1) * PAGE_SIZE);
        List<JsonObject> slice = items.subList(from, Math.min(total, from + PAGE_SIZE));
        JsonArray data = new JsonArray();
        slice.forEach(data::add);

        String url = "http://localhost:" + boundPort + "/api/" + path + "?page=";
        JsonObject link = new JsonObject();
        link.add("previous", page > 1 ? new JsonPrimitive(url + Math.min(page - 1, totalPages)) : JsonNull.INSTANCE);
        link.add("next", page < totalPages ? new JsonPrimitive(url + (page + 1)) : JsonNull.INSTANCE);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", total);
        pagination.addProperty("count", slice.size());
        pagination.addProperty("perPage", PAGE_SIZE);
        pagination.addProperty("currentPage", page);
        pagination.addProperty("totalPages", totalPages);
        pagination.add("link", link);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.add("meta", meta);
        return result;
    }

    private static JsonObject status(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", true);
        result.addProperty("message", message);
        return result;
    }

    private JsonArray array(String key) {
        return state.getAsJsonArray(key);
    }

    private static JsonObject byId(JsonArray array, int id) {
        return first(array, o -> o.has("id") && o.get("id").getAsInt() == id);
    }

    private static JsonObject first(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> found = all(array, test);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JsonObject> all(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    private static JsonObject pick(JsonObject source, String... keys) {
        JsonObject result = new JsonObject();
        for (String key : keys) {
            if (source.has(key)) {
                result.add(key, source.get(key).deepCopy());
            }
        }
        return result;
    }

    /** The string value of a key, or null when it is absent, null or not a primitive. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** A number from a request body; 0 when absent. */
    private static double number(JsonObject o, String key) {
        try {
            return str(o, key) == null ? 0 : Double.parseDouble(str(o, key).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(422, key + " must be a number");
        }
    }

    private static boolean bool(JsonObject o, String key) {
        return "true".equalsIgnoreCase(str(o, key)) || "1".equals(str(o, key));
    }

    /** Text of a primitive as is; other JSON (objects, lists) as JSON text. */
    private static String text(JsonElement e) {
        return e.isJsonPrimitive() ? e.getAsString() : GSON.toJson(e);
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_FORMAT);
    }
}
