/*
 * Stand-in for the servers the app talks to and that can't be had here: the university's REST web
 * services (real answers computed from data.json and the request), its OAuth2 sign-in server and
 * the AeroGear UnifiedPush device registry (plain stand-ins). HTTPS on 127.0.0.1:443 with the
 * self-signed certificate in stub.jks; the hosts file beside it points the app's host names here.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final String REST = "/info-didattica/rest/mobileapp/";
    private static final String REGISTRY = "/info-didattica/rest/registry/device";
    private static final String OAUTH = "/oauth/";
    /**
     * The lifetime is only reported as expires_in, and no token issued in this stub ever expires;
     * a real OAuth 2.0 server stops accepting an access token once its lifetime is over.
     */
    private static final int TOKEN_LIFETIME_SECONDS = 3600;

    /** What the stub received, for tests and the start harness to read. */
    public static final List<Map<String, Object>> tickets = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
    public static final List<String> unregistrations = new CopyOnWriteArrayList<>();
    public static final List<String> revoked = new CopyOnWriteArrayList<>();
    public static final Map<String, Integer> hits = new ConcurrentHashMap<>();
    public static final List<String> cookiesReceived = new CopyOnWriteArrayList<>();
    /** Faults that tests set up: the next request to the path gets this status and body. */
    private static final Map<String, Object[]> faults = new ConcurrentHashMap<>();

    private static HttpsServer server;
    private static JsonObject data;

    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

    private StubServer() {
    }

    /** Starts the server once per JVM, again after stop(); drops the faults not yet served. */
    public static synchronized void start() throws Exception {
        faults.clear();
        if (server != null) {
            return;
        }
        File dir = new File(System.getProperty("stub.dir", "stubs/server"));
        if (data == null) {
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "stub.jks"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void fault(String path, int status, String body) {
        faults.put(path, new Object[]{status, body});
    }

    /** A user of data.json signs in (the login form's part): the code for the redirect page. */
    public static String login(String login) {
        String code = UUID.randomUUID().toString();
        codes.put(code, login);
        return code;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                cookiesReceived.add(cookie);
            } else {
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
            }
            byte[] body = readAll(ex.getRequestBody());
            Object[] fault = faults.remove(path);
            if (fault != null) {
                send(ex, (Integer) fault[0], "application/json", ((String) fault[1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            if (path.startsWith(REST)) {
                rest(ex, path.substring(REST.length()), params, contentType, body);
            } else if (path.startsWith(REGISTRY)) {
                registry(ex, path, body);
            } else if (path.startsWith(OAUTH)) {
                oauth(ex, path.substring(OAUTH.length()), params);
            } else if (path.startsWith("/info-didattica/img/")) {
                send(ex, 200, "image/png", readAll(new FileInputStream("src/main/res/drawable/im_placeholder.png")));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- REST web services

    private static void rest(HttpExchange ex, String service, Map<String, String> params, String contentType, byte[] body) throws IOException {
        String[] parts = service.split("/");
        String lang = ex.getRequestHeaders().getFirst("lang");
        JsonObject user = userOf(ex.getRequestHeaders().getFirst("access_token"));
        JsonElement answer;
        switch (parts[0]) {
            case "elencoServiziShell":
                if (parts.length > 1) {
                    JsonObject carriera = user == null ? null : carriera(user, parts[1]);
                    answer = carriera == null ? error(401, "Utente non autorizzato") : servizi(lang, user, carriera);
                } else {
                    answer = servizi(lang, null, null);
                }
                break;
            case "personaCarriere":
                answer = user == null ? error(401, "Utente non autorizzato") : utente(user);
                break;
            case "studente":
                JsonObject carriera = user == null || parts.length < 3 ? null : carriera(user, parts[2]);
                if (carriera == null) {
                    answer = error(401, "Utente non autorizzato");
                } else if ("elencoRighePiano".equals(parts[1])) {
                    answer = data.getAsJsonObject("libretti").get(parts[2]);
                } else {
                    answer = dettaglio(params.get("c_insegn"));
                }
                break;
            case "elencoSedi":
                answer = data.get("sedi");
                break;
            case "elencoAule":
                answer = aule(parts.length > 1 ? parts[1] : "*", params);
                break;
            case "dettaglioAula":
                answer = aula(Integer.parseInt(parts[1]));
                break;
            case "ricerca_rubrica":
                answer = rubrica(params);
                break;
            case "contatti":
                answer = contatto(Integer.parseInt(parts[1]));
                break;
            case "eliminacode":
                answer = data.get("segreterie");
                break;
            case "segnalazioneguasti":
                answer = "ticketOTRS".equals(parts[1]) ? ticket(contentType, body) : data.get("sediGuasti");
                break;
            default:
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    private static JsonObject userOf(String token) {
        String login = token == null ? null : accessTokens.get(token);
        if (login == null) {
            return null;
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (login.equals(u.getAsJsonObject().get("login").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject carriera(JsonObject user, String matricola) {
        for (JsonElement c : user.getAsJsonArray("carriere")) {
            if (matricola.equals(c.getAsJsonObject().get("matricola").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The services everybody sees, plus those of the career; names in the asked language. */
    private static JsonArray servizi(String lang, JsonObject user, JsonObject carriera) {
        List<Integer> own = new ArrayList<>();
        if (carriera != null) {
            for (JsonElement id : carriera.getAsJsonArray("servizi")) {
                own.add(id.getAsInt());
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            int id = s.get("id").getAsInt();
            if (s.get("public").getAsBoolean() || own.contains(id)) {
                JsonObject out = new JsonObject();
                out.addProperty("id_servizio", id);
                out.addProperty("nome_servizio", s.get("en".equals(lang) ? "en" : "it").getAsString());
                out.addProperty("badge", user != null && id == 8 ? user.get("notifiche").getAsInt() : s.get("badge").getAsInt());
                result.add(out);
            }
        }
        return result;
    }

    private static JsonObject utente(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id_persona", "codice_persona", "nome", "cognome", "matricola_preferita"}) {
            out.add(key, user.get(key));
        }
        JsonArray carriere = new JsonArray();
        for (JsonElement c : user.getAsJsonArray("carriere")) {
            JsonObject copy = c.getAsJsonObject().deepCopy();
            copy.remove("servizi");
            carriere.add(copy);
        }
        out.add("collCarriere", carriere);
        return out;
    }

    /** The detail of a course, its rooms filled in from the room list. */
    private static JsonElement dettaglio(String cInsegn) {
        JsonElement dett = data.getAsJsonObject("dettagli").get(cInsegn);
        if (dett == null) {
            return error(404, "Insegnamento non trovato");
        }
        JsonObject out = dett.getAsJsonObject().deepCopy();
        for (JsonElement appello : out.getAsJsonArray("collIscrAppelli")) {
            JsonArray aule = new JsonArray();
            for (JsonElement a : appello.getAsJsonObject().getAsJsonArray("collAule")) {
                aule.add(aula(a.getAsJsonObject().get("id_aula").getAsInt()));
            }
            appello.getAsJsonObject().add("collAule", aule);
        }
        for (JsonElement orario : out.getAsJsonArray("collOrario")) {
            JsonObject o = orario.getAsJsonObject();
            o.add("aula", aula(o.getAsJsonObject("aula").get("id_aula").getAsInt()));
        }
        return out;
    }

    /** Rooms of a sede ("*" every one): free in the window of a day, or whose sigla holds the text. */
    private static JsonArray aule(String sede, Map<String, String> params) {
        boolean libere = "S".equals(params.get("soloAuleLibere"));
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("aule")) {
            JsonObject a = e.getAsJsonObject();
            if (!"*".equals(sede) && !sede.equals(a.get("sede").getAsString())) {
                continue;
            }
            boolean match;
            if (libere) {
                match = true;
                for (JsonElement o : a.getAsJsonArray("occupazioni")) {
                    JsonObject occ = o.getAsJsonObject();
                    if (occ.get("data").getAsString().equals(params.get("dataAulaLibera"))
                            && minutes(occ.get("dalle").getAsString()) < minutes(params.get("alleAulaLibera"))
                            && minutes(params.get("dalleAulaLibera")) < minutes(occ.get("alle").getAsString())) {
                        match = false;
                    }
                }
            } else {
                String sigla = params.getOrDefault("sigla", "").toLowerCase(Locale.ROOT);
                match = a.get("sigla").getAsString().toLowerCase(Locale.ROOT).contains(sigla);
            }
            if (match) {
                result.add(publicAula(a));
            }
        }
        return result;
    }

    private static int minutes(String time) {
        try {
            java.util.Date d = new SimpleDateFormat("HH:mm", Locale.ROOT).parse(time);
            return (int) (d.getTime() / 60000);
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("bad time " + time);
        }
    }

    private static JsonObject publicAula(JsonObject a) {
        JsonObject out = a.deepCopy();
        out.remove("occupazioni");
        out.remove("sede");
        return out;
    }

    private static JsonElement aula(int id) {
        for (JsonElement e : data.getAsJsonArray("aule")) {
            if (e.getAsJsonObject().get("id_aula").getAsInt() == id) {
                return publicAula(e.getAsJsonObject());
            }
        }
        return error(404, "Aula non trovata");
    }

    /** People whose name holds the text, any case, or with that extension. */
    private static JsonArray rubrica(Map<String, String> params) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("rubrica")) {
            JsonObject p = e.getAsJsonObject();
            boolean match;
            if (params.containsKey("numero")) {
                match = false;
                for (JsonElement tel : p.getAsJsonArray("lista_telefono_ufficio")) {
                    match |= tel.getAsString().equals(params.get("numero"));
                }
            } else {
                match = p.get("n_persona").getAsString().toLowerCase(Locale.ROOT)
                        .contains(params.getOrDefault("nome", "").toLowerCase(Locale.ROOT));
            }
            if (match) {
                JsonObject out = new JsonObject();
                out.add("id_persona", p.get("id_persona"));
                out.add("n_persona", p.get("n_persona"));
                result.add(out);
            }
        }
        return result;
    }

    private static JsonElement contatto(int id) {
        for (JsonElement e : data.getAsJsonArray("rubrica")) {
            if (e.getAsJsonObject().get("id_persona").getAsInt() == id) {
                return e;
            }
        }
        return error(404, "Persona non trovata");
    }

    /** Records a fault ticket from its multipart form and answers its number. */
    private static JsonObject ticket(String contentType, byte[] body) {
        Map<String, Object> ticket = new HashMap<>();
        List<Integer> photos = new ArrayList<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4, part.length() - 2);
            if (part.substring(0, headerEnd).contains("filename=")) {
                photos.add(value.length());
            } else {
                ticket.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        ticket.put("foto", photos);
        tickets.add(ticket);
        JsonObject out = new JsonObject();
        out.addProperty("ret_val", String.valueOf(2026000 + tickets.size()));
        return out;
    }

    // ---------------------------------------------------------------- push registry stand-in

    private static void registry(HttpExchange ex, String path, byte[] body) throws IOException {
        if ("DELETE".equals(ex.getRequestMethod())) {
            unregistrations.add(path.substring(path.lastIndexOf('/') + 1));
        } else {
            JsonObject device = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, String> registration = new HashMap<>();
            registration.put("deviceToken", device.get("deviceToken").getAsString());
            registration.put("alias", device.has("alias") && !device.get("alias").isJsonNull() ? device.get("alias").getAsString() : null);
            // The Authorization header is only recorded, never checked; the UnifiedPush server
            // refuses a registration that lacks the variant's credentials.
            registration.put("authorization", ex.getRequestHeaders().getFirst("Authorization"));
            registrations.add(registration);
        }
        send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- sign-in stand-in

    private static void oauth(HttpExchange ex, String endpoint, Map<String, String> params) throws IOException {
        switch (endpoint) {
            case "auth":
                if (params.containsKey("user")) {
                    // Any name given as user is signed in without a password, and the redirect
                    // carries only the code. An OAuth 2.0 sign-in server authenticates the user
                    // and also sends back the state parameter when the request had one.
                    ex.getResponseHeaders().add("Location", params.get("redirect_uri") + "?code=" + login(params.get("user")));
                    send(ex, 302, "text/plain", new byte[0]);
                } else {
                    StringBuilder form = new StringBuilder("<html><head><title>Login</title></head><body><form>");
                    for (Map.Entry<String, String> p : params.entrySet()) {
                        form.append("<input type=\"hidden\" name=\"").append(p.getKey()).append("\" value=\"").append(p.getValue()).append("\">");
                    }
                    form.append("<input name=\"user\"><input type=\"submit\"></form></body></html>");
                    send(ex, 200, "text/html", form.toString().getBytes(StandardCharsets.UTF_8));
                }
                return;
            case "success":
                String title = params.containsKey("code") ? "Success code=" + params.get("code") : "Success error=access_denied";
                send(ex, 200, "text/html", ("<html><head><title>" + title + "</title></head><body></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            case "token":
                // The token endpoint ignores client_id, client_secret and redirect_uri. An OAuth
                // 2.0 server authenticates the client and checks that redirect_uri matches the one
                // the code was issued for.
                String login = "refresh_token".equals(params.get("grant_type"))
                        ? refreshTokens.get(String.valueOf(params.get("refresh_token")))
                        : codes.remove(String.valueOf(params.get("code")));
                if (login == null) {
                    send(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject token = new JsonObject();
                String access = UUID.randomUUID().toString();
                accessTokens.put(access, login);
                token.addProperty("access_token", access);
                token.addProperty("token_type", "Bearer");
                token.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
                String refresh = "refresh_token".equals(params.get("grant_type")) ? params.get("refresh_token") : UUID.randomUUID().toString();
                refreshTokens.put(refresh, login);
                token.addProperty("refresh_token", refresh);
                send(ex, 200, "application/json", token.toString().getBytes(StandardCharsets.UTF_8));
                return;
            case "revoke":
                String revokedToken = params.get("token");
                // Only the access-token map is touched, so a revoked refresh token still works at
                // the token endpoint here; an OAuth 2.0 revocation endpoint invalidates a refresh
                // token it is given.
                accessTokens.remove(String.valueOf(revokedToken));
                revoked.add(String.valueOf(revokedToken));
                send(ex, 200, "text/plain", new byte[0]);
                return;
            default:
                send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // ---------------------------------------------------------------- plumbing

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }
}
