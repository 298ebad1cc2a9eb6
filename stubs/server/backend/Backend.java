/*
 * Stand-in for the app's ANDR_SIM2G backend (http://<host>:8080/ANDR_SIM2G/<servlet>), for tests and
 * local runs. It is not part of the app: a small HTTP server (JDK com.sun.net.httpserver) over an H2
 * database in memory, loaded from schema.sql and seed.sql, answering every servlet the app calls with
 * replies worked out from what is stored. Start it with Backend.start(host, port) or
 * `java -Dsim2g.host=127.0.0.1 backend.Backend`.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** The server: routing, request parsing, JSON replies and the small JDBC helpers the servlets share. */
public class Backend {

    /** One servlet: reads the request, works on the database, returns the objects of the JSON array. */
    interface Handler {
        List<Map<String, String>> handle(Req r, Connection c) throws Exception;
    }

    /** The parameters of one request, from the query string and the form body alike. */
    static final class Req {
        final Map<String, String> params;

        Req(Map<String, String> params) {
            this.params = params;
        }

        /** The raw value, "" when absent. */
        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        /** The trimmed value, "" when absent. */
        String t(String k) {
            return p(k).trim();
        }
    }

    static final String PATH = "/ANDR_SIM2G/";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DMY_IN = DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);

    private static final Map<String, Handler> HANDLERS = new HashMap<>();
    /** List servlets: an internal failure answers [] (never 5xx). */
    private static final Set<String> LISTS = new HashSet<>();

    private static HttpServer server;
    private static String url;
    private static Connection keeper;

    static void on(String name, Handler h) {
        HANDLERS.put(name, h);
    }

    static void list(String name, Handler h) {
        HANDLERS.put(name, h);
        LISTS.add(name);
    }

    /** Starts the server on host:port with a fresh database; does nothing when already started. */
    public static synchronized void start(String host, int port) {
        if (server != null) return;
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(host, port), 50);
        } catch (BindException e) {
            // Another copy already serves this address (e.g. one started by hand): use that one.
            System.err.println("ANDR_SIM2G stand-in: " + host + ":" + port + " already in use, not started (" + e.getMessage() + ")");
            return;
        } catch (IOException e) {
            throw new IllegalStateException("ANDR_SIM2G stand-in could not start", e);
        }
        try {
            url = "jdbc:h2:mem:sim2g_" + host.replace('.', '_') + "_" + port + ";DB_CLOSE_DELAY=-1";
            keeper = DriverManager.getConnection(url);
            runScript(keeper, "schema.sql");
            runScript(keeper, "seed.sql");
            Accounts.register();
            Reference.register();
            Collectes.register();
            Prices.register();
            s.createContext(PATH, Backend::serve);
            s.setExecutor(Executors.newFixedThreadPool(16, r -> {
                Thread t = new Thread(r, "sim2g-backend");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread, the dispatcher thread is a daemon too: a test JVM can end
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.out.println("ANDR_SIM2G stand-in listening on http://" + host + ":" + port + PATH);
        } catch (IOException | SQLException | InterruptedException e) {
            s.stop(0);
            throw new IllegalStateException("ANDR_SIM2G stand-in could not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(System.getProperty("sim2g.host", "127.0.0.1"), 8080);
        if (server == null) System.exit(1);
        new CountDownLatch(1).await();
    }

    static Connection connect() throws SQLException {
        return DriverManager.getConnection(url);
    }

    private static void runScript(Connection c, String name) throws IOException, SQLException {
        InputStream in = Backend.class.getResourceAsStream(name);
        if (in == null) throw new IOException(name + " not found on the class path next to backend.Backend");
        StringBuilder sql = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
             Statement st = c.createStatement()) {
            String line;
            while ((line = br.readLine()) != null) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("--")) continue;
                sql.append(line).append('\n');
                if (t.endsWith(";")) {
                    st.execute(sql.substring(0, sql.lastIndexOf(";")));
                    sql.setLength(0);
                }
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static void serve(HttpExchange ex) throws IOException {
        List<Map<String, String>> out;
        int status = 200;
        String name = ex.getRequestURI().getPath().substring(PATH.length());
        while (name.endsWith("/")) name = name.substring(0, name.length() - 1);
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            Handler h = HANDLERS.get(name);
            if (h == null) {
                status = 404;
                out = new ArrayList<>();
            } else {
                out = answer(name, h, new Req(params));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = new ArrayList<>();
        }
        byte[] body = json(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static List<Map<String, String>> answer(String name, Handler h, Req r) {
        List<Map<String, String>> out;
        try (Connection c = connect()) {
            out = h.handle(r, c);
        } catch (Exception e) {
            System.err.println("ANDR_SIM2G stand-in: " + name + " failed: " + e);
            e.printStackTrace();
            out = LISTS.contains(name) ? new ArrayList<>() : status("ECHEC");
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    static String json(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < rows.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append('{');
            int j = 0;
            for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
                if (j++ > 0) sb.append(',');
                quote(sb, e.getKey());
                sb.append(':');
                quote(sb, e.getValue() == null ? "" : e.getValue());
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20 || ch == '\u2028' || ch == '\u2029') sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
            }
        }
        sb.append('"');
    }

    // ------------------------------------------------------------------ replies

    /** One object from alternating keys and values (null values become ""). */
    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** A status reply: [{"ch1": s}]. */
    static List<Map<String, String>> status(String s) {
        List<Map<String, String>> l = new ArrayList<>();
        l.add(row("ch1", s));
        return l;
    }

    static List<Map<String, String>> one(Map<String, String> m) {
        List<Map<String, String>> l = new ArrayList<>();
        l.add(m);
        return l;
    }

    /** Turns query rows into objects: each pair maps a reply key to a column label. */
    static List<Map<String, String>> map(List<Map<String, String>> rows, String... keyCol) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, String> m = new LinkedHashMap<>();
            for (int i = 0; i + 1 < keyCol.length; i += 2) m.put(keyCol[i], r.getOrDefault(keyCol[i + 1], ""));
            out.add(m);
        }
        return out;
    }

    // ------------------------------------------------------------------ JDBC

    private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (a instanceof LocalDate) ps.setObject(i + 1, java.sql.Date.valueOf((LocalDate) a));
            else ps.setObject(i + 1, a);
        }
        return ps;
    }

    /** Rows as maps keyed by lower-case column label; values as text (dates dd/MM/yyyy, null ""). */
    static List<Map<String, String>> query(Connection c, String sql, Object... args) throws SQLException {
        List<Map<String, String>> out = new ArrayList<>();
        try (PreparedStatement ps = prepare(c, sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, String> m = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) m.put(md.getColumnLabel(i).toLowerCase(), text(rs.getObject(i)));
                out.add(m);
            }
        }
        return out;
    }

    /** The first row, or null. */
    static Map<String, String> first(Connection c, String sql, Object... args) throws SQLException {
        List<Map<String, String>> l = query(c, sql, args);
        return l.isEmpty() ? null : l.get(0);
    }

    static boolean exists(Connection c, String sql, Object... args) throws SQLException {
        return first(c, sql, args) != null;
    }

    static int update(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(c, sql, args)) {
            return ps.executeUpdate();
        }
    }

    static String text(Object o) throws SQLException {
        if (o == null) return "";
        if (o instanceof java.sql.Date) return ((java.sql.Date) o).toLocalDate().format(DMY);
        if (o instanceof LocalDate) return ((LocalDate) o).format(DMY);
        if (o instanceof Timestamp) return ((Timestamp) o).toLocalDateTime().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
        if (o instanceof Clob) {
            Clob cl = (Clob) o;
            return cl.getSubString(1, (int) cl.length());
        }
        if (o instanceof Double || o instanceof Float || o instanceof java.math.BigDecimal) return num(((Number) o).doubleValue());
        return o.toString();
    }

    /** A number as the app shows it: integers without decimals. */
    static String num(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) return String.valueOf((long) d);
        return String.valueOf(d);
    }

    /** A price or weight typed on the phone, or null when it is not a number. */
    static Double number(String s) {
        if (s == null) return null;
        String t = s.trim().replace(" ", "").replace(',', '.');
        if (t.isEmpty()) return null;
        try {
            return Double.valueOf(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A date typed on the phone (dd/MM/yyyy, also d/M/yyyy or yyyy-MM-dd), or null. */
    static LocalDate date(String s) {
        String t = s == null ? "" : s.trim();
        try {
            return LocalDate.parse(t, DMY_IN);
        } catch (DateTimeParseException e) {
            try {
                return LocalDate.parse(t);
            } catch (DateTimeParseException e2) {
                return null;
            }
        }
    }

    /** Next free code prefix+number (zero-padded to width) among the codes of a table. */
    static String nextCode(Connection c, String table, String prefix, int width) throws SQLException {
        int max = 0;
        for (Map<String, String> r : query(c, "SELECT code FROM " + table + " WHERE code LIKE ?", prefix + "%")) {
            String rest = r.get("code").substring(prefix.length());
            if (rest.matches("\\d+")) max = Math.max(max, Integer.parseInt(rest));
        }
        String n = String.valueOf(max + 1);
        while (n.length() < width) n = "0" + n;
        return prefix + n;
    }

    /** Splits a ":"- or "::"-separated list of codes into its non-blank items. */
    static List<String> codes(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(":")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static List<String> listOf(String... s) {
        return new ArrayList<>(Arrays.asList(s));
    }
}
