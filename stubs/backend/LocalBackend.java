// Stands in for the app's backend, which can't be had: the Cloud Functions HTTP API that
// PeticionCloudFunction addresses (<base>/{beta|v1_1}/{usuarios|publicaciones|suscripciones}/...) and
// the Functions callable "contactar". An in-process HTTP server on 127.0.0.1 working over the data of
// the Firestore stand-in; the user comes from the Auth stand-in's ID token. LocalBackend.start()
// starts it and points the app's requests at it.
package backend;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class LocalBackend {

    /** System property that PeticionCloudFunction reads as the backend's base address. */
    public static final String URL_PROPERTY = "backend.url";

    private static final String[] PROFILE_FIELDS = {"nombreGallo", "nombreUsuario", "descPerfil", "imagenPerfil"};
    private static final String[] SCORES = {"ptsEstimulos", "ptsCoherencia", "ptsFlow"};
    private static final Gson GSON = new Gson();
    private static int port;

    private LocalBackend() {
    }

    /** Starts the server once, on an ephemeral port, points the app at it and returns its base URL. */
    public static synchronized String start() {
        if (port == 0) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                server.createContext("/", LocalBackend::handle);
                // One request at a time, so each read-change-write of a document runs alone
                server.setExecutor(Executors.newSingleThreadExecutor(r -> daemon(new Thread(r, "LocalBackend"))));
                // Started from a daemon thread, the server's own thread is a daemon too and never keeps a run alive
                Thread starter = daemon(new Thread(server::start));
                starter.start();
                starter.join();
                port = server.getAddress().getPort();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("LocalBackend could not start", e);
            }
        }
        String baseUrl = "http://127.0.0.1:" + port + "/";
        System.setProperty(URL_PROPERTY, baseUrl);
        FirebaseFunctions.getInstance().useEmulator("127.0.0.1", port);
        return baseUrl;
    }

    private static Thread daemon(Thread thread) {
        thread.setDaemon(true);
        return thread;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+");
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            @SuppressWarnings("unchecked")
            Map<String, Object> body = text.isBlank() ? new HashMap<>() : GSON.fromJson(text, Map.class);
            if (path.length == 1 && path[0].equals("contactar")) {
                answer = GSON.toJson(Collections.singletonMap("result", contactar(body.get("data"))));
            } else {
                String uid = signedInUser(exchange.getRequestHeaders().getFirst("Authorization"));
                Object result = route(exchange.getRequestMethod(), Arrays.copyOfRange(path, Math.min(1, path.length), path.length),
                        query(exchange.getRequestURI().getRawQuery()), body, uid);
                answer = result == null ? "" : GSON.toJson(result);
            }
        } catch (ApiError e) {
            status = e.status;
            answer = GSON.toJson(error(e.code, e.getMessage(), e.status));
        } catch (Exception e) {
            status = 500;
            answer = GSON.toJson(error("backend/error-interno", String.valueOf(e), status));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The shape ErrorPeticionApi reads (ErrorApiResponse)
    private static Map<String, Object> error(String code, String msg, int status) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("msg", msg);
        error.put("status", status);
        return error;
    }

    private static String signedInUser(String authorization) throws ApiError {
        FirebaseUser user = authorization == null || !authorization.startsWith("Bearer ") ? null
                : FirebaseAuth.getInstance().userForToken(authorization.substring("Bearer ".length()).trim());
        if (user == null) throw new ApiError(401, "auth/no-autenticado", "Falta un token de usuario válido");
        return user.getUid();
    }

    private static Object route(String method, String[] p, Map<String, String> query, Map<String, Object> body, String uid) throws Exception {
        String service = p.length > 0 ? p[0] : "";
        String target = p.length > 1 ? p[1] : "";
        String action = p.length == 3 ? p[2] : p.length > 3 ? "/" : "";
        if (service.equals("usuarios") && target.equals("me")) {
            if (method.equals("GET") && action.isEmpty()) return profile(uid);
            if (method.equals("PUT") && action.isEmpty()) return updateProfile(uid, body);
            if (method.equals("PUT") && action.equals("redesSociales")) return updateSocialNetwork(uid, body);
            if (method.equals("PUT") && action.equals("video")) return updateVideo(uid, body);
        } else if (service.equals("publicaciones") && !target.isEmpty()) {
            if (method.equals("DELETE") && action.isEmpty()) return target.equals("me") ? deleteOwnPosts(uid) : deletePost(uid, target, query.get("motivo"));
            if (method.equals("PUT") && action.equals("votar")) return vote(uid, target, body);
            if (method.equals("PUT") && action.equals("reportar")) return report(uid, target, query.get("reporte"));
        } else if (service.equals("suscripciones") && target.equals("verify") && action.isEmpty() && method.equals("POST")) {
            // No purchase can be checked with the store here: none is valid, and nothing grants premium
            throw new ApiError(400, "suscripcion/compra-no-valida", "La compra no es válida");
        }
        throw new ApiError(404, "api/no-encontrado", method + " " + String.join("/", p));
    }

    // usuarios

    private static DocumentReference userRef(String uid) {
        return collection("usuarios").document(uid);
    }

    /** The signed-in user's profile and subscription (Usuario), created on first use. */
    private static Map<String, Object> profile(String uid) throws Exception {
        Map<String, Object> user = read(userRef(uid));
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("isAdmin", false);
            user.put("isBaneado", false);
            for (String field : PROFILE_FIELDS) user.put(field, "");
            user.put("videoPerfil", "");
            Map<String, Object> subscription = new LinkedHashMap<>();
            subscription.put("isPremium", false);
            subscription.put("isFreeTrial", false);
            subscription.put("isFreeTrialUsada", false);
            subscription.put("diasRestantesFreeTrial", 0.0);
            user.put("subscripcion", subscription);
            user.put("redesSociales", new LinkedHashMap<>());
            write(userRef(uid), user);
        }
        return user;
    }

    /** Body: DatosPerfil; a user name that another user has answers usuario/nombre-rep. */
    private static Object updateProfile(String uid, Map<String, Object> body) throws Exception {
        Map<String, Object> user = profile(uid);
        Object name = body.get("nombreUsuario");
        if (name instanceof String && !((String) name).isEmpty()) {
            for (DocumentSnapshot other : await(collection("usuarios").whereEqualTo("nombreUsuario", name).get()).getDocuments()) {
                if (!other.getId().equals(uid)) throw new ApiError(409, "usuario/nombre-rep", "El nombre de usuario ya existe");
            }
        }
        for (String field : PROFILE_FIELDS) {
            if (body.get(field) != null) user.put(field, body.get(field));
        }
        write(userRef(uid), user);
        return null;
    }

    /** Body: codigoRS (the SocialNetwork name) and valorRS; a blank value removes the link. */
    private static Object updateSocialNetwork(String uid, Map<String, Object> body) throws Exception {
        Object code = body.get("codigoRS");
        Object value = body.get("valorRS");
        if (!(code instanceof String)) throw new ApiError(400, "usuario/red-social-no-valida", "Falta codigoRS");
        Map<String, Object> user = profile(uid);
        Map<String, Object> networks = copy(user.get("redesSociales"));
        if (value == null || String.valueOf(value).isBlank()) networks.remove(code);
        else networks.put((String) code, String.valueOf(value));
        user.put("redesSociales", networks);
        write(userRef(uid), user);
        return null;
    }

    /** Body: nombreVideo, the profile video's name in Storage ("" when it was deleted). */
    private static Object updateVideo(String uid, Map<String, Object> body) throws Exception {
        Map<String, Object> user = profile(uid);
        Object video = body.get("nombreVideo");
        user.put("videoPerfil", video == null ? "" : String.valueOf(video));
        write(userRef(uid), user);
        return null;
    }

    // publicaciones

    private static DocumentReference postRef(String id) {
        return collection("publicaciones").document(id);
    }

    private static Map<String, Object> existingPost(String id) throws Exception {
        Map<String, Object> post = read(postRef(id));
        if (post == null) throw new ApiError(404, "publicacion/no-existe", "No existe la publicación " + id);
        return post;
    }

    /**
     * Body: the three scores. The user's vote goes into votacionCompleja (a new vote replaces the
     * user's earlier one) and its sum into numVotaciones, of the post and of its author in the league
     * the post was published in (usuariosLiga), which the feed and the rankings order by.
     */
    private static Object vote(String uid, String id, Map<String, Object> body) throws Exception {
        Map<String, Object> post = existingPost(id);
        Map<String, Object> scores = new LinkedHashMap<>();
        for (String field : SCORES) {
            if (!(body.get(field) instanceof Number) || ((Number) body.get(field)).longValue() < 0) {
                throw new ApiError(400, "publicacion/voto-no-valido", "Falta la puntuación " + field);
            }
            scores.put(field, ((Number) body.get(field)).longValue());
        }
        Map<String, Object> votes = copy(post.get("votacionCompleja"));
        long change = sum(scores) - sum(copy(votes.put(uid, scores)));
        post.put("votacionCompleja", votes);
        post.put("numVotaciones", number(post.get("numVotaciones")) + change);
        write(postRef(id), post);
        addLeagueVotes(post, change);
        return null;
    }

    private static long sum(Map<String, Object> scores) {
        long sum = 0;
        for (String field : SCORES) sum += number(scores.get(field));
        return sum;
    }

    private static void addLeagueVotes(Map<String, Object> post, long change) throws Exception {
        Map<String, Object> author = copy(post.get("usuario"));
        Object authorUid = author.get("uid");
        if (authorUid == null || post.get("idioma") == null) return;
        for (DocumentSnapshot league : await(collection("ligas").whereEqualTo("idioma", post.get("idioma")).get()).getDocuments()) {
            Map<String, Object> leagueData = data(league);
            if (!inLeague(post, leagueData)) continue;
            DocumentReference ref = collection("usuariosLiga").document(league.getId() + "-" + authorUid);
            Map<String, Object> stats = read(ref);
            if (stats == null) {
                long posts = 0;
                for (DocumentSnapshot own : await(collection("publicaciones").whereEqualTo("usuario.uid", authorUid).get()).getDocuments()) {
                    if (inLeague(data(own), leagueData)) posts++;
                }
                Map<String, Object> leagueInfo = new LinkedHashMap<>();
                leagueInfo.put("idLiga", league.getId());
                leagueInfo.put("fechaInit", leagueData.get("fechaInit"));
                stats = new LinkedHashMap<>();
                stats.put("usuario", author);
                stats.put("liga", leagueInfo);
                stats.put("numPublicaciones", posts);
                stats.put("numVistos", 0L);
            }
            stats.put("numVotaciones", number(stats.get("numVotaciones")) + change);
            write(ref, stats);
        }
    }

    // Published from the league's start (fechaInit) and before its end (fechaFin, if it has one)
    private static boolean inLeague(Map<String, Object> post, Map<String, Object> league) {
        Object date = post.get("fechaSubida");
        Object start = league.get("fechaInit");
        Object end = league.get("fechaFin");
        return date instanceof Timestamp && start instanceof Timestamp && ((Timestamp) start).compareTo((Timestamp) date) <= 0
                && !(end instanceof Timestamp && ((Timestamp) end).compareTo((Timestamp) date) <= 0);
    }

    /** The report text (query "reporte") is kept under the reporting user in reportes. */
    private static Object report(String uid, String id, String text) throws Exception {
        Map<String, Object> post = existingPost(id);
        Map<String, Object> reports = copy(post.get("reportes"));
        reports.put(uid, text == null ? "" : text);
        post.put("reportes", reports);
        write(postRef(id), post);
        return null;
    }

    /** An admin or the author deletes a post; the post and the reason (query "motivo") are kept aside. */
    private static Object deletePost(String uid, String id, String reason) throws Exception {
        Map<String, Object> post = existingPost(id);
        if (!Boolean.TRUE.equals(profile(uid).get("isAdmin")) && !uid.equals(copy(post.get("usuario")).get("uid"))) {
            throw new ApiError(403, "publicacion/sin-permiso", "Solo un administrador o su autor borran la publicación");
        }
        Map<String, Object> removed = new LinkedHashMap<>();
        removed.put("motivo", reason == null ? "" : reason);
        removed.put("borradaPor", uid);
        removed.put("publicacion", post);
        write(collection("publicacionesBorradas").document(id), removed);
        await(postRef(id).delete());
        return null;
    }

    /** Deletes every post of the signed-in user. */
    private static Object deleteOwnPosts(String uid) throws Exception {
        for (DocumentSnapshot post : await(collection("publicaciones").whereEqualTo("usuario.uid", uid).get()).getDocuments()) {
            await(postRef(post.getId()).delete());
        }
        return null;
    }

    // contactar: stores the message ({nombre, email, asunto, mensaje, extras}) and answers its id
    private static Object contactar(Object data) throws Exception {
        Map<String, Object> message = copy(data);
        message.put("fecha", Timestamp.now());
        String id = UUID.randomUUID().toString();
        write(collection("contactos").document(id), message);
        return id;
    }

    // Firestore stand-in: its tasks complete on the main looper, so this thread waits for them

    private static CollectionReference collection(String path) {
        return FirebaseFirestore.getInstance().collection(path);
    }

    private static <T> T await(Task<T> task) throws Exception {
        return Tasks.await(task, 20, TimeUnit.SECONDS);
    }

    private static Map<String, Object> read(DocumentReference ref) throws Exception {
        DocumentSnapshot snapshot = await(ref.get());
        return snapshot.exists() ? data(snapshot) : null;
    }

    private static void write(DocumentReference ref, Map<String, Object> data) throws Exception {
        await(ref.set(data));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(DocumentSnapshot snapshot) {
        return copy(snapshot.toObject(Map.class));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copy(Object map) {
        return map instanceof Map ? new LinkedHashMap<>((Map<String, Object>) map) : new LinkedHashMap<>();
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static final class ApiError extends Exception {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
