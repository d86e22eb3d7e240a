/*
 * Stand-in for the broker's back-office SOAP server (not the real server), on the JDK's HTTP
 * server. It answers the app's SOAP 1.1 calls to /LdMobileService/LdMobileService.svc from its
 * data file (demo-firm.txt) and the request's parameters, and serves the files it holds or writes
 * under /LdMobileService/ (Download/, Contract/, Form10DB/, the help PDF).
 *
 * Start: javac -d target/standin stubs/server/standin/*.java
 *        java -cp target/standin:stubs/server standin.BackOfficeServer 8080
 * then type 127.0.0.1:8080 in the app's settings screen.
 *
 * A method is answered by, in this order: a Java handler registered by an area class (see
 * registerAreas), a declarative [method NAME] entry of the data file (see Reports), else a SOAP
 * fault. GetInitSettings, the app's licence check, is always refused with "ErLicense Not Found!";
 * settings() gives the values a settings reply would carry, for tests that start behind the check.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class BackOfficeServer {
    public static final String BASE = "/LdMobileService/";
    public static final String SVC = BASE + "LdMobileService.svc";

    /** A SOAP method: returns the result text (the client's whole reply string). */
    public interface Method {
        String call(Req r) throws Exception;
    }

    /**
     * A web page under /LdMobileService/ (the NSDL e-sign pages): gets the query's parameters and
     * returns the HTML, or redirect(url) to send the browser on.
     */
    public interface Page {
        String get(Map<String, String> query) throws Exception;
    }

    /** A group of Java handlers (Logins, ...): registers its methods with on(name, handler). */
    public interface Area {
        void register(BackOfficeServer server);
    }

    private final Map<String, Method> handlers = new LinkedHashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile Data data;
    private HttpServer http;

    /** Every area class of Java handlers, one line each. */
    private void registerAreas() {
        new Logins().register(this);
        new ClientRequests().register(this);
        new Payments().register(this);
        new DataTables().register(this);
        new Rekyc().register(this);
        new Portfolio().register(this);
        new Ledger().register(this);
        new Documents().register(this);
        new Pledges().register(this);
        new Family().register(this);
        new GlobalPositions().register(this);
    }

    private BackOfficeServer() throws IOException {
        reset();
    }

    /** Starts the server on host:port (port 0 picks a free port). */
    public static BackOfficeServer start(String host, int port) throws IOException {
        BackOfficeServer server = new BackOfficeServer();
        server.http = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.http.createContext(BASE, server::exchange);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackOfficeServer server = start("127.0.0.1", port);
        System.out.println("Stand-in back-office server on http://127.0.0.1:" + server.port() + SVC);
        System.out.println("In the app's settings screen type: 127.0.0.1:" + server.port());
    }

    /** Reloads the data file and drops what handlers saved and files written since. */
    public synchronized void reset() throws IOException {
        data = Data.load();
        files.clear();
        for (Map.Entry<String, String> f : data.files.entrySet()) {
            putFile(f.getKey(), f.getKey().toLowerCase().endsWith(".pdf")
                    ? Reports.pdf(f.getValue().split("\n"))
                    : f.getValue().getBytes(StandardCharsets.UTF_8));
        }
        handlers.clear();
        pages.clear();
        registerAreas();
    }

    public Data data() {
        return data;
    }

    /** Registers a Java handler for a SOAP method. */
    public void on(String method, Method handler) {
        handlers.put(method, handler);
    }

    /** Registers a web page at /LdMobileService/&lt;path&gt;. */
    public void page(String path, Page page) {
        pages.put(path, page);
    }

    /** What a Page returns to redirect the browser to url. */
    public static String redirect(String url) {
        return "Location: " + url;
    }

    /** Holds a file for download at /LdMobileService/&lt;path&gt; (e.g. "Download/x.pdf"). */
    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The business date: the data file's "today" setting, else the real date (dd/MM/yyyy). */
    public String today() {
        String today = data.settings.get("today");
        return today == null || today.isEmpty() ? new SimpleDateFormat("dd/MM/yyyy").format(new Date()) : today;
    }

    /**
     * The values a GetInitSettings reply would carry (keys as the Constants fields SettingUrl sets),
     * built from the data file. The server itself never sends them: GetInitSettings is refused.
     */
    public Map<String, String> settings() {
        Map<String, String> s = new LinkedHashMap<>();
        Data.Table firms = data.table("firms");
        String ldFirms = firmXml(firms.where("SOFTWARE", "LD"), "firmdetail");
        s.put("LD_ConStr", conStr(firms, "LD"));
        s.put("CDSL_ConStr", conStr(firms, "CDSL"));
        s.put("NSDL_ConStr", conStr(firms, "NSDL"));
        s.put("ConTodayDate", today());
        s.put("getFirmName", ldFirms);
        s.put("LD_Firms", ldFirms);
        s.put("CDSL_Firms", firmXml(firms.where("SOFTWARE", "CDSL"), "CdslFirmdetail"));
        s.put("NSDL_Firms", firmXml(firms.where("SOFTWARE", "NSDL"), "NsdlFirmdetail"));
        for (String key : new String[] {"FirstTimeLogin", "IsRakshak", "ContactNo", "ContactEmail"}) {
            s.put(key, data.settings.containsKey(key) ? data.settings.get(key) : "");
        }
        return s;
    }

    private static String conStr(Data.Table firms, String software) {
        List<Map<String, String>> rows = firms.where("SOFTWARE", software);
        return rows.isEmpty() ? "NA" : rows.get(0).get("CONSTR");
    }

    private static String firmXml(List<Map<String, String>> rows, String element) {
        if (rows.isEmpty()) {
            return "";
        }
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        for (Map<String, String> f : rows) {
            xml.append('<').append(element).append('>');
            if (element.equals("firmdetail")) {
                tag(xml, "firm_name", f.get("NAME"));
                tag(xml, "fayear", f.get("FINYEAR"));
                tag(xml, "firm_code", f.get("FIRMNO"));
                tag(xml, "cservicename", f.get("CONSTR"));
                tag(xml, "facyear", f.get("FINYEAR"));
            } else {
                tag(xml, "CCOMPANYNAME", f.get("NAME"));
                tag(xml, "CFINANCIALYEAR", f.get("FINYEAR"));
                tag(xml, "NFIRMNUMBER", f.get("FIRMNO"));
                tag(xml, element.startsWith("Cdsl") ? "NDPID" : "CDPID", f.get("DPID"));
                if (element.startsWith("Cdsl")) {
                    tag(xml, "CMULTIPLEDP", f.get("MULTIDP"));
                }
            }
            xml.append("</").append(element).append('>');
        }
        return xml.append("</NewDataSet>").toString();
    }

    private static void tag(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Answers one SOAP call; the result text, or null for an unknown method. */
    synchronized String dispatch(Req r) throws Exception {
        if (r.method.equals("GetInitSettings")) {
            return "ErLicense Not Found!";
        }
        Method handler = handlers.get(r.method);
        if (handler != null) {
            return handler.call(r);
        }
        List<String[]> spec = data.methods.get(r.method);
        return spec == null ? null : Reports.answer(r, spec);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST") && path.equals(SVC)) {
                soap(ex);
            } else if (path.equals(SVC)) {
                send(ex, 200, "text/html", "<html><body>LdMobileService stand-in</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                String name = path.substring(BASE.length());
                if (pages.containsKey(name)) {
                    page(ex, pages.get(name));
                    return;
                }
                byte[] bytes = files.get(name);
                if (bytes == null && name.endsWith(".zip")) {
                    bytes = zip(name.substring(0, name.length() - 4));
                }
                if (bytes == null) {
                    send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(name), bytes);
                }
            }
        } finally {
            ex.close();
        }
    }

    private void page(HttpExchange ex, Page page) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String html;
        synchronized (this) {
            try {
                html = page.get(query);
            } catch (Exception e) {
                send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        if (html.startsWith("Location: ")) {
            ex.getResponseHeaders().set("Location", html.substring("Location: ".length()));
            send(ex, 302, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A zip built on the fly from a held file of the same name without ".zip" (one entry). */
    private byte[] zip(String name) throws IOException {
        byte[] content = files.get(name);
        if (content == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name.substring(name.lastIndexOf('/') + 1)));
            zip.write(content);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (lower.endsWith(".zip")) {
            return "application/zip";
        }
        if (lower.endsWith(".xls")) {
            return "application/vnd.ms-excel";
        }
        return lower.endsWith(".xml") ? "text/xml" : "text/plain; charset=utf-8";
    }

    private void soap(HttpExchange ex) throws IOException {
        Req r;
        try (InputStream in = ex.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(in);
            Node body = doc.getElementsByTagNameNS("*", "Body").item(0);
            Element call = body == null ? null : firstElement(body);
            if (call == null) {
                fault(ex, "Client", "No method in the SOAP Body");
                return;
            }
            r = new Req(this, localName(call));
            for (Element p = firstElement(call); p != null; p = nextElement(p)) {
                r.params.put(localName(p).trim(), p.getTextContent());
            }
        } catch (Exception e) {
            fault(ex, "Client", "Bad SOAP request: " + e.getMessage());
            return;
        }
        String result;
        try {
            result = dispatch(r);
        } catch (Exception e) {
            fault(ex, "Server", r.method + " failed: " + e);
            return;
        }
        if (result == null) {
            fault(ex, "Client", "Unknown method: " + r.method);
            return;
        }
        String m = r.method;
        String xml = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<" + m + "Response xmlns=\"http://tempuri.org/\"><" + m + "Result>" + escape(result)
                + "</" + m + "Result></" + m + "Response></s:Body></s:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void fault(HttpExchange ex, String code, String message) throws IOException {
        System.err.println("standin: SOAP fault: " + message);
        String xml = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                + "<faultcode>s:" + code + "</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "</s:Fault></s:Body></s:Envelope>";
        send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
    }

    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Element nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }
}
