/*
 * Stand-in for the broker's back-office SOAP server (not the real server): the data it answers
 * from, read from its one data file, demo-firm.txt (the format is described at the top of that
 * file). Tables are kept in memory; handlers append rows to them so later queries see them.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Data {
    /** Name of the data file: a class-path resource, else a file under stubs/server/ of the repo. */
    public static final String FILE = "demo-firm.txt";

    /** One table: its columns and its rows (column name to text, in column order). */
    public static final class Table {
        public final String name;
        public final List<String> cols = new ArrayList<>();
        public final List<Map<String, String>> rows = new ArrayList<>();

        Table(String name) {
            this.name = name;
        }

        /** Rows whose column equals the value (trimmed, ignoring case). */
        public List<Map<String, String>> where(String col, String value) {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> row : rows) {
                if (same(row.get(col), value)) {
                    found.add(row);
                }
            }
            return found;
        }

        /** Appends a row given as column/value pairs; missing columns are "", new ones are added. */
        public Map<String, String> add(String... colValuePairs) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String col : cols) {
                row.put(col, "");
            }
            for (int i = 0; i + 1 < colValuePairs.length; i += 2) {
                if (!cols.contains(colValuePairs[i])) {
                    cols.add(colValuePairs[i]);
                }
                row.put(colValuePairs[i], colValuePairs[i + 1]);
            }
            rows.add(row);
            return row;
        }
    }

    public final Map<String, String> settings = new LinkedHashMap<>();
    public final Map<String, Table> tables = new LinkedHashMap<>();
    /** [method NAME] entries: method name to its key=value lines (keys may repeat, e.g. match). */
    public final Map<String, List<String[]>> methods = new LinkedHashMap<>();
    /** [file NAME] entries: path under /LdMobileService/ to its text. */
    public final Map<String, String> files = new LinkedHashMap<>();

    /** The table of that name; an empty one is made if the data file has none. */
    public Table table(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }

    public static boolean same(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    /** Reads the data file from the class path, else from stubs/server/ under the working directory. */
    public static Data load() throws IOException {
        InputStream in = Data.class.getResourceAsStream("/" + FILE);
        if (in == null) {
            File file = new File("stubs/server/" + FILE);
            if (!file.exists()) {
                throw new IOException(FILE + " is neither on the class path nor in stubs/server/");
            }
            in = new FileInputStream(file);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            return parse(reader);
        }
    }

    static Data parse(BufferedReader reader) throws IOException {
        Data data = new Data();
        String kind = "";
        String name = "";
        Table table = null;
        boolean header = false;
        StringBuilder file = null;
        int lineNo = 0;
        for (String line; (line = reader.readLine()) != null; ) {
            lineNo++;
            String trimmed = line.trim();
            if (trimmed.startsWith("[") && trimmed.endsWith("]") && trimmed.indexOf(' ') > 0) {
                if (file != null) {
                    data.files.put(name, file.toString());
                    file = null;
                }
                String[] head = trimmed.substring(1, trimmed.length() - 1).trim().split("\\s+", 2);
                kind = head[0];
                name = head[1].trim();
                table = null;
                if (kind.equals("table")) {
                    table = data.table(name);
                    header = true;
                } else if (kind.equals("method")) {
                    data.methods.put(name, new ArrayList<String[]>());
                } else if (kind.equals("file")) {
                    file = new StringBuilder();
                } else {
                    throw new IOException(FILE + ":" + lineNo + ": unknown section kind " + kind);
                }
                continue;
            }
            if (trimmed.equals("[settings]")) {
                kind = "settings";
                table = null;
                continue;
            }
            if (file != null) {
                file.append(line).append('\n');
                continue;
            }
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            if (kind.equals("settings") || kind.equals("method")) {
                int eq = line.indexOf('=');
                if (eq < 0) {
                    throw new IOException(FILE + ":" + lineNo + ": expected key=value");
                }
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                if (kind.equals("settings")) {
                    data.settings.put(key, value);
                } else {
                    data.methods.get(name).add(new String[] {key, value});
                }
            } else if (table != null) {
                String[] cells = line.split("\t", -1);
                if (header) {
                    List<String> cols = new ArrayList<>();
                    for (String cell : cells) {
                        cols.add(cell.trim());
                    }
                    if (!table.cols.isEmpty() && !table.cols.equals(cols)) {
                        throw new IOException(FILE + ":" + lineNo + ": columns differ from the earlier [table " + name + "]");
                    }
                    table.cols.clear();
                    table.cols.addAll(cols);
                    header = false;
                } else {
                    if (cells.length > table.cols.size()) {
                        throw new IOException(FILE + ":" + lineNo + ": more cells than columns (cells are tab-separated)");
                    }
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int i = 0; i < table.cols.size(); i++) {
                        row.put(table.cols.get(i), i < cells.length ? cells[i].trim() : "");
                    }
                    table.rows.add(row);
                }
            } else {
                throw new IOException(FILE + ":" + lineNo + ": line outside a section");
            }
        }
        if (file != null) {
            data.files.put(name, file.toString());
        }
        return data;
    }
}
