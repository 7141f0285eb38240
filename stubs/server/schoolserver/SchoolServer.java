// Stand-in for the school's web service, which can't be had: a small HTTP server on 127.0.0.1 (a
// free port) that answers every endpoint of the app's APIService under /services/. Its data comes
// from the seed file /seed.json (stubs/data), in the API's own JSON shape; seed strings "@N" or
// "@N HH:mm" are dates N days from today and "@y", "@y-N" are years, so the data stays around now.
// Answers are BaseResult envelopes ("Dados", "Erro") of the app's own models, written with
// APIClient's Gson settings. It checks logins and the bearer token, issues and refreshes tokens
// with EncryptUtils, selects by the path and query values the app sends, and keeps what the app
// changes in memory for the rest of the run. Tests and the start point the app at it by setting
// the proescol.api.url property to baseUrl() before APIClient is first built.
package schoolserver;

import br.net.syvarex.proescol.Models.AdaptableListResponse;
import br.net.syvarex.proescol.Models.Answer;
import br.net.syvarex.proescol.Models.ContactUsResponse;
import br.net.syvarex.proescol.Models.CustomError;
import br.net.syvarex.proescol.Models.Enrollment;
import br.net.syvarex.proescol.Models.FCMToken;
import br.net.syvarex.proescol.Models.FinantialFiltersResponse;
import br.net.syvarex.proescol.Models.FinantialRecord;
import br.net.syvarex.proescol.Models.GradesResponse;
import br.net.syvarex.proescol.Models.LoginResponse;
import br.net.syvarex.proescol.Models.MessageGroup;
import br.net.syvarex.proescol.Models.NotificationItem;
import br.net.syvarex.proescol.Models.NotificationsResponse;
import br.net.syvarex.proescol.Models.ODAgenda;
import br.net.syvarex.proescol.Models.ODFilterResponse;
import br.net.syvarex.proescol.Models.OnlineDiaryResponse;
import br.net.syvarex.proescol.Models.PedagogicalRecord;
import br.net.syvarex.proescol.Models.PedagogicalRecordsFiltersResponse;
import br.net.syvarex.proescol.Models.PedagogicalRecordsResponse;
import br.net.syvarex.proescol.Models.QuestionConcept;
import br.net.syvarex.proescol.Models.QuestionaryConclusionResponse;
import br.net.syvarex.proescol.Models.QuestionaryResponse;
import br.net.syvarex.proescol.Models.ReadNotificationResponse;
import br.net.syvarex.proescol.Utils.Encrypt.EncryptUtils;
import br.net.syvarex.proescol.Utils.ListSerializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {

    // The literals the app encrypts and decrypts with (LoginFragment, SplashFragment,
    // RequestInterceptor, ForgotPasswordFragment, EditProfileActivity).
    private static final String SERVER_KEY = "SERVER_KEY_PLACEHOLDER", APP_KEY = "APP_KEY_PLACEHOLDER",
            SALT = "SALT_PLACEHOLDER", APP_SALT = "APP_SALT_PLACEHOLDER";
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS", ROOT = "/services/";
    private static final Pattern DAY = Pattern.compile("@([+-]?\\d+)(?: (\\d\\d:\\d\\d))?"), YEAR = Pattern.compile("@y([+-]\\d+)?");

    /** APIClient's Gson settings, so that names and dates agree with the app's. */
    private static final Gson GSON = new GsonBuilder().setDateFormat(FORMAT)
            .registerTypeHierarchyAdapter(List.class, new ListSerializer()).create();

    private interface Handler {
        List<?> handle(Req r);
    }

    private record Route(String method, String[] parts, boolean secured, Handler handler) {
        boolean matches(String m, String[] segments, Map<String, String> vars) {
            if (!method.equals(m) || segments.length != parts.length) return false;
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) found.put(parts[i].substring(1, parts[i].length() - 1), decode(segments[i]));
                else if (!parts[i].equals(segments[i])) return false;
            }
            vars.putAll(found);
            return true;
        }
    }

    private static final class Req {
        final Map<String, String> path = new HashMap<>(), query = new HashMap<>();
        String body;

        String p(String key) {
            return path.get(key);
        }

        long l(String key) {
            try {
                return Long.parseLong(p(key));
            } catch (NumberFormatException e) {
                throw new Fail(200, "Código inválido: " + p(key));
            }
        }

        JsonObject json() {
            return new JsonParser().parse(body).getAsJsonObject();
        }
    }

    /** An answer with only "Erro", with its HTTP status. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer http;
    private final JsonObject seed;
    private final List<Route> routes = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>(), staleTokens = new HashSet<>();
    private final Map<String, FCMToken> pushTokens = new LinkedHashMap<>();
    private final Map<Long, Map<Long, Answer>> answers = new HashMap<>();
    private final Map<String, Boolean> flags = new HashMap<>();
    private final Set<String> attachmentReads = new LinkedHashSet<>();
    private final List<String> listLog = new ArrayList<>(), reminders = new ArrayList<>();
    private final List<Received> received = new ArrayList<>();

    /** A request as received: method, path under /services/, the app's session headers and the status answered. */
    public record Received(String method, String path, String cnpj, String so, String authorization, String tversion, int status) {
    }

    /** Loads the seed and serves on 127.0.0.1 at a free port. */
    public static SchoolServer start() {
        try {
            return new SchoolServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private SchoolServer() throws IOException {
        try (Reader in = new InputStreamReader(SchoolServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = resolve(new JsonParser().parse(in)).getAsJsonObject();
        }
        for (JsonObject a : list("RespostasPesquisa")) {
            Answer answer = GSON.fromJson(a, Answer.class);
            answers.computeIfAbsent(answer.getSeqCode(), k -> new HashMap<>()).put(answer.getQuestionCode(), answer);
        }

        on("GET", "Seguranca/Token", false, r -> issueToken());
        on("PUT", "Seguranca/Token", false, this::refreshToken);
        on("POST", "Seguranca/Usuario", true, this::login);
        on("GET", "Seguranca/Usuario/{user}", true, r -> List.of(loginResponse(loginUser(r.l("user")))));
        on("PUT", "Seguranca/Usuario", true, this::editUser);
        on("PUT", "Seguranca/Senha", true, this::remindPassword);
        on("POST", "Seguranca/TargetPush", true, this::postPushToken);
        // The app sends this on a forced log-off too, after its token was refused, so it needs none.
        on("DELETE", "Seguranca/TargetPush/{device}", false, r -> {
            pushTokens.remove(r.p("device"));
            return List.of();
        });
        on("GET", "Geral/Contatos", true, r -> List.of(GSON.fromJson(seed.get("Contatos"), ContactUsResponse.class)));
        on("GET", "Geral/Lista/{list}/{user}", true, this::adaptableList);
        on("POST", "Geral/Lista/Log/{action}/{user}/{key}", true, this::adaptableListLog);
        on("GET", "Recado/Setores/{user}", true, this::notificationGroups);
        on("GET", "Recado/Recado/1/{user}", true, this::notifications);
        on("PUT", "Recado/Recado/Visualizacao/{seq}", true, r -> {
            mark(recado(r.l("seq")), "DtVisualizacao", true);
            return List.of();
        });
        on("PUT", "Recado/Recado/Leitura/{seq}/{read}", true, r -> {
            JsonObject m = recado(r.l("seq"));
            boolean read = "true".equals(r.p("read"));
            mark(m, "DtLeitura", read);
            if (read) mark(m, "DtVisualizacao", true);
            return List.of(new ReadNotificationResponse());
        });
        on("PUT", "Recado/Recado/Exclusao/{seq}/true", true, r -> {
            mark(recado(r.l("seq")), "DtExclusao", true);
            return List.of();
        });
        on("GET", "Recado/Pesquisa/{application}/{seq}", true, this::questionary);
        on("PUT", "Recado/Pesquisa/Resposta", true, this::putAnswers);
        on("PUT", "Recado/Pesquisa/Conclusao/{seq}/{status}", true, this::conclude);
        on("GET", "Pedagogico/CursosBoletim/{user}/{student}", true, this::enrollments);
        on("GET", "Pedagogico/Boletim/{user}/{enrollment}", true, r -> {
            enrollment(r.l("user"), r.l("enrollment"));
            return List.of(GSON.fromJson(byCode("Boletins", r.l("enrollment")), GradesResponse.class));
        });
        on("GET", "Pedagogico/FiltrosDiarioOnLine/{student}", true, this::diaryFilters);
        on("GET", "Pedagogico/DiarioOnLine/{user}/{student}/{from}/{to}", true, this::diary);
        on("PUT", "Pedagogico/Agenda/{user}/{code}", true, r -> setFlag(r, "agenda", "Visualizada", true));
        on("PUT", "Pedagogico/Agenda/{user}/{code}/{read}", true, r -> setFlag(r, "agenda", "Lido", "true".equals(r.p("read"))));
        on("PUT", "Pedagogico/Anexo/{user}/{code}/{attachment}", true, this::readAttachment);
        on("GET", "Pedagogico/RegistroPedagogico/{user}/{enrollment}", true, this::records);
        on("GET", "Pedagogico/FiltrosRegistroPedagogico/{enrollment}", true, r -> {
            enrollment(null, r.l("enrollment"));
            return List.of(GSON.fromJson(byCode("RegistrosPedagogicos", r.l("enrollment")).get("Filtros"), PedagogicalRecordsFiltersResponse.class));
        });
        on("PUT", "Pedagogico/RegistroPedagogico/{user}/{code}/{read}", true, r -> setFlag(r, "registro", "Lido", "true".equals(r.p("read"))));
        on("GET", "Financeiro/Anos/{user}", true, this::finantialFilters);
        on("GET", "Financeiro/Extrato/{user}", true, this::finantialRecords);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(ROOT, this::serve);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- what tests can do and read

    /** Current tokens become stale: calls with them get 401, and PUT Seguranca/Token still renews them. */
    public synchronized void expireTokens() {
        staleTokens.addAll(tokens);
        tokens.clear();
    }

    /** Every token becomes unknown: calls and their renewal get 401. */
    public synchronized void forgetTokens() {
        tokens.clear();
        staleTokens.clear();
    }

    /** Every request received so far, in order. */
    public synchronized List<Received> received() {
        return new ArrayList<>(received);
    }

    /** Push tokens posted and not deleted, by device id. */
    public synchronized Map<String, FCMToken> pushTokens() {
        return new LinkedHashMap<>(pushTokens);
    }

    /** The answers kept for a questionnaire notification (its CodSequencial). */
    public synchronized List<Answer> answers(long seq) {
        return new ArrayList<>(answers.getOrDefault(seq, Map.of()).values());
    }

    /** A notification as it stands now (read, visualized, deleted, concluded dates). */
    public synchronized NotificationItem notification(int seq) {
        return GSON.fromJson(recado(seq), NotificationItem.class);
    }

    /** A diary agenda with the read and visualized flags of the given login user. */
    public synchronized ODAgenda agenda(long user, long code) {
        return GSON.fromJson(flagged(findAgenda(code), "agenda", user, "SeqAgenda"), ODAgenda.class);
    }

    /** A pedagogical record with the read flag of the given login user. */
    public synchronized PedagogicalRecord record(long user, long code) {
        return GSON.fromJson(flagged(findRecord(code), "registro", user, "Codigo"), PedagogicalRecord.class);
    }

    /** Diary attachments opened, as "user/agenda/attachment". */
    public synchronized Set<String> attachmentReads() {
        return new LinkedHashSet<>(attachmentReads);
    }

    /** Adaptable list actions logged, as "action/user/item". */
    public synchronized List<String> listLog() {
        return new ArrayList<>(listLog);
    }

    /** E-mail addresses a password reminder was sent to. */
    public synchronized List<String> passwordReminders() {
        return new ArrayList<>(reminders);
    }

    /** A person of the seed as kept now (Login, Senha, Email after profile edits). */
    public synchronized JsonObject user(long code) {
        return person(code).deepCopy();
    }

    /** The not-seen notification count that a login or user-info answer gives the user now. */
    public synchronized int notSeen(long user) {
        return loginResponse(loginUser(user)).getNotSeenNotifications();
    }

    // ---------------------------------------------------------------- HTTP

    private void on(String method, String path, boolean secured, Handler handler) {
        routes.add(new Route(method, path.split("/"), secured, handler));
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject out = new JsonObject();
        try {
            Req r = new Req();
            String[] segments = exchange.getRequestURI().getRawPath().substring(ROOT.length()).split("/");
            Route route = null;
            for (Route candidate : routes) {
                if (candidate.matches(exchange.getRequestMethod(), segments, r.path)) {
                    route = candidate;
                    break;
                }
            }
            if (route == null) throw new Fail(404, "Serviço não encontrado.");
            if (route.secured()) checkBearer(exchange.getRequestHeaders().getFirst("Authorization"));
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) r.query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
            r.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            out.add("Dados", GSON.toJsonTree(route.handler().handle(r)));
        } catch (Fail f) {
            status = f.status;
            CustomError error = new CustomError();
            error.setMessage(f.getMessage());
            out.add("Erro", GSON.toJsonTree(error));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            CustomError error = new CustomError();
            error.setMessage("Erro interno: " + e);
            out.add("Erro", GSON.toJsonTree(error));
        }
        Headers h = exchange.getRequestHeaders();
        received.add(new Received(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath().substring(ROOT.length()),
                h.getFirst("CNPJ"), h.getFirst("SO"), h.getFirst("Authorization"), h.getFirst("TVERSION"), status));
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- session

    private void checkBearer(String header) {
        String token = header != null && header.startsWith("Bearer ") ? decrypt(APP_KEY, SALT, header.substring(7)) : null;
        if (token == null || !tokens.contains(token)) throw new Fail(401, "Sessão expirada.");
    }

    private static String decrypt(String key, String salt, String text) {
        try {
            return text == null ? null : EncryptUtils.decrypt(key, salt, text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<String> issueToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return List.of(EncryptUtils.encrypt(SERVER_KEY, SALT, token));
    }

    private List<String> refreshToken(Req r) {
        String old = str(r.json(), "Token");
        if (!tokens.remove(old) && !staleTokens.remove(old)) throw new Fail(401, "Sessão encerrada.");
        return issueToken();
    }

    private List<LoginResponse> login(Req r) {
        JsonObject body = r.json();
        String login = decrypt(APP_KEY, SALT, str(body, "Login")), password = decrypt(APP_KEY, SALT, str(body, "Senha"));
        for (JsonObject u : list("Usuarios")) {
            if (login != null && login.equals(str(u, "Login")) && str(u, "Senha").equals(password)) return List.of(loginResponse(u));
        }
        throw new Fail(200, "Login ou senha inválidos.");
    }

    private LoginResponse loginResponse(JsonObject user) {
        long code = user.get("Codigo").getAsLong();
        JsonObject o = user.deepCopy();
        o.remove("Senha");
        // The account itself comes first, as the responsible one, then its students.
        JsonArray students = new JsonArray();
        students.add(asStudent(user, true));
        for (long s : students(code)) if (s != code) students.add(asStudent(person(s), false));
        o.add("Alunos", students);
        o.add("AlunoSelecionado", students.get(students.size() > 1 ? 1 : 0));
        o.add("ArvoreItensMenu", seed.get("Menu"));
        o.add("LinkPoliticaPrivacidadeApp", seed.get("LinkPoliticaPrivacidade"));
        int unread = 0, unseen = 0;
        for (JsonObject m : notifications(code)) {
            if (!expired(m) && none(m, "DtLeitura")) unread++;
            if (unseen(m)) unseen++;
        }
        o.addProperty("QtdRecadosNaoLidos", unread);
        o.addProperty("QtdRecadosNaoVistos", unseen);
        return GSON.fromJson(o, LoginResponse.class);
    }

    private static JsonObject asStudent(JsonObject person, boolean responsible) {
        JsonObject o = person.deepCopy();
        o.remove("Senha");
        o.remove("Alunos");
        o.addProperty("Responsavel", responsible);
        return o;
    }

    private List<String> editUser(Req r) {
        JsonObject body = r.json(), user = loginUser(body.get("CodAtor").getAsLong());
        if (!str(user, "Senha").equals(decrypt(APP_KEY, APP_SALT, str(body, "Senha")))) throw new Fail(400, "A senha atual não confere.");
        String login = decrypt(APP_KEY, APP_SALT, str(body, "LoginNovo")), password = decrypt(APP_KEY, APP_SALT, str(body, "SenhaNova"));
        for (JsonObject u : list("Usuarios")) if (u != user && login != null && login.equals(str(u, "Login"))) throw new Fail(200, "Login já utilizado por outro usuário.");
        user.addProperty("Email", str(body, "EmailNovo"));
        if (login != null) user.addProperty("Login", login);
        if (password != null) user.addProperty("Senha", password);
        return List.of("Dados alterados com sucesso.");
    }

    private List<String> remindPassword(Req r) {
        String value = decrypt(APP_KEY, SALT, str(r.json(), "LoginEmail"));
        for (JsonObject u : list("Usuarios")) {
            if (value != null && u.has("Login") && (value.equalsIgnoreCase(str(u, "Email")) || value.equals(str(u, "Login")))) {
                reminders.add(str(u, "Email"));
                return List.of("As instruções para criar uma nova senha foram enviadas para " + str(u, "Email") + ".");
            }
        }
        throw new Fail(400, "E-mail não cadastrado.");
    }

    private List<?> postPushToken(Req r) {
        FCMToken token = GSON.fromJson(r.body, FCMToken.class);
        loginUser(token.getUserCode());
        pushTokens.put(token.getDeviceId(), token);
        return List.of();
    }

    // ---------------------------------------------------------------- people

    private JsonObject person(long code) {
        for (JsonObject u : list("Usuarios")) if (u.get("Codigo").getAsLong() == code) return u;
        throw new Fail(200, "Usuário não encontrado.");
    }

    private JsonObject loginUser(long code) {
        JsonObject u = person(code);
        if (!u.has("Login")) throw new Fail(200, "Usuário não encontrado.");
        return u;
    }

    /** A responsible's students, or the student itself. */
    private List<Long> students(long code) {
        List<Long> found = new ArrayList<>();
        JsonElement of = person(code).get("Alunos");
        if (of == null) found.add(code);
        else for (JsonElement s : of.getAsJsonArray()) found.add(s.getAsLong());
        return found;
    }

    /** The students that a code the login user sends stands for: one of its students, or itself. */
    private List<Long> studentsFor(long user, long code) {
        if (code != user && !students(user).contains(code)) throw new Fail(200, "Aluno não vinculado ao usuário.");
        return students(code);
    }

    // ---------------------------------------------------------------- notifications

    private List<JsonObject> notifications(long user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : list("Recados")) if (m.get("CodUsuario").getAsLong() == user && none(m, "DtExclusao")) found.add(m);
        return found;
    }

    private JsonObject recado(long seq) {
        for (JsonObject m : list("Recados")) if (m.get("CodSequencial").getAsLong() == seq) return m;
        throw new Fail(200, "Recado não encontrado.");
    }

    private static boolean expired(JsonObject m) {
        return !none(m, "DtExpiracao") && str(m, "DtExpiracao").compareTo(now()) < 0;
    }

    private static boolean unseen(JsonObject m) {
        return !expired(m) && none(m, "DtLeitura") && none(m, "DtVisualizacao");
    }

    private static void mark(JsonObject m, String key, boolean on) {
        if (!on) m.remove(key);
        else if (none(m, key)) m.addProperty(key, now());
    }

    private List<List<MessageGroup>> notificationGroups(Req r) {
        List<JsonObject> mine = notifications(loginUser(r.l("user")).get("Codigo").getAsLong());
        List<MessageGroup> groups = new ArrayList<>();
        for (JsonObject sector : list("Setores")) {
            int unseen = 0;
            boolean any = false;
            for (JsonObject m : mine) {
                if (str(m, "CodSetor").equals(str(sector, "Codigo"))) {
                    any = true;
                    if (unseen(m)) unseen++;
                }
            }
            if (!any) continue;
            JsonObject group = sector.deepCopy();
            group.addProperty("QtdRecadosNaoVistos", unseen);
            groups.add(GSON.fromJson(group, MessageGroup.class));
        }
        return List.of(groups);
    }

    /** Each list is filled when its flag is "true"; what is listed counts as seen from then on. */
    private List<NotificationsResponse> notifications(Req r) {
        long user = loginUser(r.l("user")).get("Codigo").getAsLong();
        String sector = r.query.get("CodSetor");
        Map<String, List<NotificationItem>> lists = new HashMap<>();
        for (String key : List.of("ListaLido", "ListaNaoLido", "ListaExpirado")) lists.put(key, new ArrayList<>());
        for (JsonObject m : notifications(user)) {
            if (sector != null && !sector.equals(str(m, "CodSetor"))) continue;
            String key = expired(m) ? "ListaExpirado" : none(m, "DtLeitura") ? "ListaNaoLido" : "ListaLido";
            if (!"true".equals(r.query.get(key))) continue;
            mark(m, "DtVisualizacao", true);
            lists.get(key).add(GSON.fromJson(m, NotificationItem.class));
        }
        NotificationsResponse response = new NotificationsResponse();
        response.setRead(lists.get("ListaLido"));
        response.setUnreads(lists.get("ListaNaoLido"));
        response.setExpireds(lists.get("ListaExpirado"));
        return List.of(response);
    }

    // ---------------------------------------------------------------- questionnaires

    private JsonObject survey(JsonObject notification) {
        for (JsonObject s : list("Pesquisas")) {
            if (!none(notification, "CodAplicacaoPE") && str(s, "CodAplicacaoPE").equals(str(notification, "CodAplicacaoPE"))) return s;
        }
        throw new Fail(200, "Pesquisa não encontrada.");
    }

    private static List<JsonObject> questions(JsonObject survey) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject group : each(survey, "GruposQuestoes")) found.addAll(each(group, "Questoes"));
        return found;
    }

    /** The questionnaire with the kept answers marked on its concepts. */
    private List<QuestionaryResponse> questionary(Req r) {
        long seq = r.l("seq");
        JsonObject s = survey(recado(seq));
        if (!str(s, "CodAplicacaoPE").equals(r.p("application"))) throw new Fail(200, "Pesquisa não encontrada.");
        JsonObject q = s.deepCopy();
        q.addProperty("CodSequencial", seq);
        Map<Long, Answer> given = answers.getOrDefault(seq, Map.of());
        for (JsonObject question : questions(q)) {
            Answer a = given.get(question.get("Codigo").getAsLong());
            boolean open = question.get("Tipo").getAsInt() == 1;
            List<JsonObject> concepts = each(question, "Conceitos");
            for (int i = 0; i < concepts.size(); i++) {
                JsonObject c = concepts.get(i);
                boolean marked = false;
                if (a != null && open && i == 0) {
                    c.addProperty("RespostaAberta", a.getAnswers().get(0).getOpenAnswer());
                    marked = true;
                } else if (a != null && !open) {
                    for (QuestionConcept x : a.getAnswers()) marked |= x.getCode() != null && x.getCode() == c.get("Codigo").getAsLong();
                }
                c.addProperty("Marcada", marked);
            }
        }
        return List.of(GSON.fromJson(q, QuestionaryResponse.class));
    }

    /**
     * Keeps, per question, the concepts marked (a lone concept counts as chosen) or the open text;
     * an answer with none of them clears the question.
     */
    private List<?> putAnswers(Req r) {
        for (Answer a : GSON.fromJson(r.body, Answer[].class)) {
            if (!str(survey(recado(a.getSeqCode())), "CodAplicacaoPE").equals(String.valueOf(a.getCodePEApplication()))) {
                throw new Fail(200, "Pesquisa não encontrada.");
            }
            List<QuestionConcept> sent = a.getAnswers() == null ? List.of() : a.getAnswers(), chosen = new ArrayList<>();
            for (QuestionConcept c : sent) if (Boolean.TRUE.equals(c.getMarked())) chosen.add(c);
            if (chosen.isEmpty() && sent.size() == 1) chosen.addAll(sent);
            if (Integer.valueOf(1).equals(a.getType())) chosen.removeIf(c -> c.getOpenAnswer() == null || c.getOpenAnswer().isEmpty());
            a.setAnswers(chosen);
            Map<Long, Answer> given = answers.computeIfAbsent(a.getSeqCode(), k -> new HashMap<>());
            if (chosen.isEmpty()) given.remove(a.getQuestionCode());
            else given.put(a.getQuestionCode(), a);
        }
        return List.of();
    }

    /** "true" concludes when every mandatory question has an answer; "false" reopens. */
    private List<QuestionaryConclusionResponse> conclude(Req r) {
        long seq = r.l("seq");
        JsonObject m = recado(seq), s = survey(m), result = new JsonObject();
        JsonArray missing = new JsonArray();
        if ("true".equals(r.p("status"))) {
            Map<Long, Answer> given = answers.getOrDefault(seq, Map.of());
            for (JsonObject q : questions(s)) {
                if (q.get("Obrigatoria").getAsBoolean() && !given.containsKey(q.get("Codigo").getAsLong())) missing.add(q);
            }
            if (missing.size() == 0) {
                mark(m, "DtConclusaoPE", true);
                mark(m, "DtLeitura", true);
                mark(m, "DtVisualizacao", true);
                result.add("TituloConclusao", s.get("TituloConclusao"));
                result.add("MensagemConclusao", s.get("MensagemConclusao"));
            }
        } else {
            mark(m, "DtConclusaoPE", false);
            mark(m, "DtLeitura", false);
        }
        result.addProperty("Resultado", missing.size() == 0);
        result.add("QuestoesNaoRespondidas", missing);
        return List.of(GSON.fromJson(result, QuestionaryConclusionResponse.class));
    }

    // ---------------------------------------------------------------- grades, diary, records

    private JsonObject enrollment(Long user, long code) {
        for (JsonObject e : list("Matriculas")) {
            if (e.get("CodMatricula").getAsLong() != code) continue;
            if (user != null) studentsFor(user, e.get("CodAluno").getAsLong());
            return e;
        }
        throw new Fail(200, "Matrícula não encontrada.");
    }

    private JsonObject byCode(String key, long code) {
        JsonElement e = seed.getAsJsonObject(key).get(String.valueOf(code));
        if (e == null) throw new Fail(200, "Dados não encontrados para " + code + ".");
        return e.getAsJsonObject();
    }

    private List<Enrollment> enrollments(Req r) {
        List<Long> of = studentsFor(r.l("user"), r.l("student"));
        List<Enrollment> found = new ArrayList<>();
        for (JsonObject e : list("Matriculas")) if (of.contains(e.get("CodAluno").getAsLong())) found.add(GSON.fromJson(e, Enrollment.class));
        return found;
    }

    private List<JsonObject> diaryDays(long student) {
        JsonArray days = seed.getAsJsonObject("DiarioOnLine").getAsJsonArray(String.valueOf(student));
        List<JsonObject> found = new ArrayList<>();
        if (days != null) for (JsonElement d : days) found.add(d.getAsJsonObject());
        return found;
    }

    private List<JsonObject> agendas(List<Long> students) {
        List<JsonObject> found = new ArrayList<>();
        for (long s : students) for (JsonObject d : diaryDays(s)) for (JsonObject t : each(d, "Horarios")) found.addAll(each(t, "Agendas"));
        return found;
    }

    private JsonObject findAgenda(long code) {
        for (JsonObject u : list("Usuarios")) {
            for (JsonObject a : agendas(List.of(u.get("Codigo").getAsLong()))) if (a.get("SeqAgenda").getAsLong() == code) return a;
        }
        throw new Fail(200, "Agenda não encontrada.");
    }

    private JsonObject findRecord(long code) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("RegistrosPedagogicos").entrySet()) {
            for (JsonObject rec : each(e.getValue().getAsJsonObject(), "Registros")) if (rec.get("Codigo").getAsLong() == code) return rec;
        }
        throw new Fail(200, "Registro não encontrado.");
    }

    /** A copy with the user's own Lido and Visualizada flags, where set. */
    private JsonObject flagged(JsonObject o, String kind, long user, String codeKey) {
        JsonObject c = o.deepCopy();
        for (String field : List.of("Lido", "Visualizada")) {
            Boolean value = flags.get(kind + "/" + user + "/" + str(o, codeKey) + "/" + field);
            if (value != null) c.addProperty(field, value);
        }
        return c;
    }

    private List<?> setFlag(Req r, String kind, String field, boolean value) {
        long user = loginUser(r.l("user")).get("Codigo").getAsLong(), code = r.l("code");
        if (kind.equals("agenda")) findAgenda(code);
        else findRecord(code);
        flags.put(kind + "/" + user + "/" + code + "/" + field, value);
        return List.of();
    }

    private List<?> readAttachment(Req r) {
        long user = loginUser(r.l("user")).get("Codigo").getAsLong(), code = r.l("code"), attachment = r.l("attachment");
        for (JsonObject item : each(findAgenda(code), "Itens")) {
            for (JsonObject a : each(item, "Anexos")) {
                if (a.get("Codigo").getAsLong() == attachment) {
                    attachmentReads.add(user + "/" + code + "/" + attachment);
                    return List.of();
                }
            }
        }
        throw new Fail(200, "Anexo não encontrado.");
    }

    private List<ODFilterResponse> diaryFilters(Req r) {
        Map<String, JsonObject> disciplines = new TreeMap<>(), types = new TreeMap<>();
        for (JsonObject a : agendas(students(r.l("student")))) {
            disciplines.put(str(a, "CodDisciplina"), filter(a.get("CodDisciplina"), a.getAsJsonObject("Aula").get("Disciplina")));
            types.put(str(a, "CodTipoAgenda"), filter(a.get("CodTipoAgenda"), a.get("TipoAgenda")));
        }
        JsonObject o = new JsonObject();
        o.add("Disciplinas", array(disciplines.values()));
        o.add("TiposAgenda", array(types.values()));
        return List.of(GSON.fromJson(o, ODFilterResponse.class));
    }

    private static JsonObject filter(JsonElement code, JsonElement description) {
        JsonObject f = new JsonObject();
        f.add("Codigo", code);
        f.add("Descricao", description);
        return f;
    }

    /** The days from..to with their agendas that pass the filters; the calendar range counts them. */
    private List<OnlineDiaryResponse> diary(Req r) {
        long user = loginUser(r.l("user")).get("Codigo").getAsLong();
        String from = r.p("from"), to = r.p("to");
        String calendarFrom = r.query.getOrDefault("DataIniCalendario", from), calendarTo = r.query.getOrDefault("DataFinCalendario", to);
        List<JsonObject> days = new ArrayList<>();
        Map<String, Integer> counts = new TreeMap<>();
        for (long s : studentsFor(user, r.l("student"))) {
            for (JsonObject d : diaryDays(s)) {
                String day = str(d, "Data").substring(0, 10);
                JsonArray times = new JsonArray();
                int n = 0;
                for (JsonObject t : each(d, "Horarios")) {
                    JsonArray kept = new JsonArray();
                    for (JsonObject a : each(t, "Agendas")) {
                        JsonObject c = flagged(a, "agenda", user, "SeqAgenda");
                        if (matches(c, r.query, "CodDisciplina", "CodTipoAgenda", "Lido")) kept.add(c);
                    }
                    if (kept.size() == 0) continue;
                    JsonObject time = t.deepCopy();
                    time.add("Agendas", kept);
                    times.add(time);
                    n += kept.size();
                }
                if (n > 0 && within(day, calendarFrom, calendarTo)) counts.merge(day, n, Integer::sum);
                if (n > 0 && within(day, from, to)) {
                    JsonObject copy = d.deepCopy();
                    copy.add("Horarios", times);
                    days.add(copy);
                }
            }
        }
        days.sort(Comparator.comparing(d -> str(d, "Data")));
        JsonObject o = new JsonObject();
        o.add("Dias", array(days));
        o.add("DatascomRegistro", datesWithData(counts));
        return List.of(GSON.fromJson(o, OnlineDiaryResponse.class));
    }

    /** The records from DataIni to DataFin that pass the filters; the calendar range counts them. */
    private List<PedagogicalRecordsResponse> records(Req r) {
        long user = loginUser(r.l("user")).get("Codigo").getAsLong(), code = r.l("enrollment");
        enrollment(user, code);
        JsonObject source = byCode("RegistrosPedagogicos", code);
        Map<String, String> q = r.query;
        String from = q.get("DataIni"), to = q.get("DataFin");
        String calendarFrom = q.getOrDefault("DataIniCalendario", from), calendarTo = q.getOrDefault("DataFinCalendario", to);
        boolean allowed = source.get("AutorizadoVisualizar").getAsBoolean(), points = source.get("ApresentaPontos").getAsBoolean();
        JsonArray kept = new JsonArray();
        Map<String, Integer> counts = new TreeMap<>();
        double total = 0;
        for (JsonObject rec : allowed ? each(source, "Registros") : List.<JsonObject>of()) {
            JsonObject c = flagged(rec, "registro", user, "Codigo");
            String day = str(c, "Data").substring(0, 10);
            if (!matches(c, q, "CodDisciplina", "CodEtapaPrincipal", "CodSetor", "CodTipoRegPedagogico", "Lido")) continue;
            if (within(day, calendarFrom, calendarTo)) counts.merge(day, 1, Integer::sum);
            if (!within(day, from, to)) continue;
            kept.add(c);
            if (c.has("Pontos")) total += c.get("Pontos").getAsDouble();
        }
        JsonObject o = new JsonObject();
        o.add("Registros", kept);
        o.addProperty("ApresentaPontos", points);
        o.addProperty("ApresentaTotalPontos", points && "true".equals(q.get("ApresentarCardTotalPontos")));
        o.add("DatascomRegistro", datesWithData(counts));
        o.addProperty("AutorizadoVisualizar", allowed);
        o.addProperty("TotalPontos", total);
        o.add("MensagemTotalPontos", source.get("MensagemTotalPontos"));
        return List.of(GSON.fromJson(o, PedagogicalRecordsResponse.class));
    }

    private static JsonArray datesWithData(Map<String, Integer> counts) {
        JsonArray dates = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("Data", e.getKey() + " 00:00:00.000");
            d.addProperty("Quantidade", e.getValue());
            dates.add(d);
        }
        return dates;
    }

    // ---------------------------------------------------------------- financial, lists

    /** The records of the CodAluno sent, or of all the user's students. */
    private List<JsonObject> finantial(Req r) {
        long user = loginUser(r.l("user")).get("Codigo").getAsLong();
        String student = r.query.get("CodAluno");
        List<Long> of = student == null ? students(user) : studentsFor(user, Long.parseLong(student));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject f : list("LancamentosFinanceiros")) if (of.contains(f.get("CodAluno").getAsLong())) found.add(f);
        return found;
    }

    private List<FinantialFiltersResponse> finantialFilters(Req r) {
        TreeSet<Integer> years = new TreeSet<>(Comparator.reverseOrder());
        for (JsonObject f : finantial(r)) years.add(f.get("Ano").getAsInt());
        JsonArray list = new JsonArray();
        for (int y : years) {
            JsonObject year = new JsonObject();
            year.addProperty("Ano", y);
            list.add(year);
        }
        JsonObject o = new JsonObject();
        o.add("Anos", list);
        o.add("Situacoes", seed.get("SituacoesFinanceiras"));
        int thisYear = Year.now().getValue();
        if (!years.isEmpty()) o.addProperty("AnoDefault", years.contains(thisYear) ? thisYear : years.first());
        return List.of(GSON.fromJson(o, FinantialFiltersResponse.class));
    }

    private List<FinantialRecord> finantialRecords(Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject f : finantial(r)) if (matches(f, r.query, "Ano", "CodSituacao")) found.add(f);
        found.sort(Comparator.comparing(f -> str(f, "DtVencimento")));
        List<FinantialRecord> records = new ArrayList<>();
        for (JsonObject f : found) records.add(GSON.fromJson(f, FinantialRecord.class));
        return records;
    }

    /** The list with the items whose presentation has not ended. */
    private List<AdaptableListResponse> adaptableList(Req r) {
        loginUser(r.l("user"));
        JsonObject o = byCode("ListasAdaptaveis", r.l("list")).deepCopy();
        JsonArray items = new JsonArray();
        for (JsonObject i : each(o, "Itens")) if (none(i, "DtFinalApresentacao") || str(i, "DtFinalApresentacao").compareTo(now()) >= 0) items.add(i);
        o.add("Itens", items);
        return List.of(GSON.fromJson(o, AdaptableListResponse.class));
    }

    private List<?> adaptableListLog(Req r) {
        loginUser(r.l("user"));
        listLog.add(r.l("action") + "/" + r.l("user") + "/" + r.l("key"));
        return List.of();
    }

    // ---------------------------------------------------------------- JSON helpers

    private List<JsonObject> list(String key) {
        return each(seed, key);
    }

    private static List<JsonObject> each(JsonObject o, String key) {
        List<JsonObject> found = new ArrayList<>();
        JsonElement a = o.get(key);
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) found.add(e.getAsJsonObject());
        return found;
    }

    private static JsonArray array(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean none(JsonObject o, String key) {
        return str(o, key) == null;
    }

    /** True when every filter key sent with a value equals the object's value. */
    private static boolean matches(JsonObject o, Map<String, String> query, String... keys) {
        for (String key : keys) {
            String value = query.get(key);
            if (value != null && !value.isEmpty() && !value.equals(str(o, key))) return false;
        }
        return true;
    }

    /** Compares yyyy-MM-dd days; a missing bound is open. */
    private static boolean within(String day, String from, String to) {
        return (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0);
    }

    private static String now() {
        return new SimpleDateFormat(FORMAT).format(new Date());
    }

    /** Turns the seed's "@N", "@N HH:mm", "@y" and "@y-N" strings into dates and years. */
    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) entry.setValue(resolve(entry.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = DAY.matcher(e.getAsString());
            if (m.matches()) {
                String time = m.group(2) == null ? "00:00" : m.group(2);
                return new JsonPrimitive(LocalDate.now().plusDays(Long.parseLong(m.group(1))) + " " + time + ":00.000");
            }
            m = YEAR.matcher(e.getAsString());
            if (m.matches()) return new JsonPrimitive(Year.now().getValue() + (m.group(1) == null ? 0 : Integer.parseInt(m.group(1))));
        }
        return e;
    }
}
