/*
 * Stand-in for the broker's back-office SOAP server (not the real server): one SOAP call as the
 * handlers see it, the method name and its parameters in the order the client sent them.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    public final BackOfficeServer server;
    public final String method;
    /** Parameter name (element name, trimmed) to its text, in request order. */
    public final Map<String, String> params = new LinkedHashMap<>();

    Req(BackOfficeServer server, String method) {
        this.server = server;
        this.method = method;
    }

    /** The parameter's text: by exact name, else ignoring case; "" when the request lacks it. */
    public String p(String name) {
        String value = params.get(name);
        if (value == null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return "";
        }
        return value;
    }

    public Data.Table table(String name) {
        return server.data().table(name);
    }
}
