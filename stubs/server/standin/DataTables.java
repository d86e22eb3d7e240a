/*
 * Stand-in for the broker's back-office SOAP server (not the real server): LD_DataTable, the
 * app's SQL pass-through for its pick lists. p_SQL is "firm|user|password|dataString|finYear|firm|"
 * followed by "~"-separated SELECTs. Each SELECT is answered from the data file's table of the
 * same name (Settle, Exchange, tblproduct, Exgroup, ...): its "col as alias" list picks the
 * columns, its WHERE conditions that compare a column of that table with a literal ('x', a number,
 * to_date('dd/mm/yyyy', ...), in ('x', ...)) pick the rows; joins to other tables are not applied.
 * The rows go to an XML list file (<NewDataSet><Ldtbl><ALIAS>..</ALIAS></Ldtbl>...) under
 * Download/, and the reply is "99~file1~file2~...". A query that also lists the book types
 * (Exgroup), as the global net outstanding screens send, gets the cash method types ([4]) and the
 * derivative method types ([5]) appended.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DataTables implements BackOfficeServer.Area {
    static final String CASH_METHODS = "Cumulative|Details|Cost-Basis|Cumulative Include Charges|Details Include Charges|Cost-Basis Include Charges|Delivery|Delivery-Inclusive";
    static final String DERIVATIVE_METHODS = "Cumulative|Options Closing|Cost-Basis|Expiry-Expired|Cumulative Include Charges|Options Closing Include Charges|Cost-Basis Include Charges|Expiry-Expired Include Charges";

    private static final Pattern SELECT = Pattern.compile("(?is)^\\s*select\\s+(distinct\\s+)?(.*?)\\s+from\\s+(\\w+)(.*?)(\\s+where\\s+(.*?))?(\\s+order\\s+by.*)?$");
    private static final Pattern CONDITION = Pattern.compile("(?is)^\\s*\\(?\\s*(?:(\\w+)\\.)?(\\w+)\\s*(>=|<=|!=|<>|=|>|<|\\s+in\\s+)\\s*(.*?)\\s*\\)?\\s*$");
    private static final Pattern LITERAL = Pattern.compile("(?is)^\\(?\\s*(?:to_date\\s*\\(\\s*)?'([^']*)'.*|^\\(?\\s*(-?\\d+(?:\\.\\d+)?)\\s*\\)?$");
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Override
    public void register(BackOfficeServer s) {
        s.on("LD_DataTable", this::dataTable);
    }

    String dataTable(Req r) {
        String[] parts = r.p("p_SQL").split("\\|", 7);
        if (parts.length < 7) {
            return "01~Invalid query";
        }
        StringBuilder reply = new StringBuilder("99");
        boolean bookTypes = false;
        for (String sql : parts[6].split("~")) {
            Matcher m = SELECT.matcher(sql.trim());
            if (!m.matches()) {
                return "01~Invalid query: " + sql;
            }
            String tableName = m.group(3);
            bookTypes |= tableName.equalsIgnoreCase("Exgroup");
            Data.Table table = table(r, tableName);
            List<String[]> columns = columns(m.group(2));
            StringBuilder xml = new StringBuilder("<NewDataSet>");
            for (Map<String, String> row : table.rows) {
                if (m.group(6) == null || keep(row, table, tableName, m.group(6))) {
                    xml.append("<Ldtbl>");
                    for (String[] c : columns) {
                        String v = row.get(c[0]);
                        xml.append('<').append(c[1]).append('>').append(BackOfficeServer.escape(v == null ? "" : v))
                                .append("</").append(c[1]).append('>');
                    }
                    xml.append("</Ldtbl>");
                }
            }
            String file = "LD_DataTable_" + SEQ.incrementAndGet() + ".xml";
            r.server.putFile("Download/" + file, xml.append("</NewDataSet>").toString().getBytes(StandardCharsets.UTF_8));
            reply.append('~').append(file);
        }
        if (bookTypes) {
            reply.append('~').append(CASH_METHODS).append('~').append(DERIVATIVE_METHODS);
        }
        return reply.toString();
    }

    /** The data file's table of that name, matched ignoring case. */
    private static Data.Table table(Req r, String name) {
        for (Data.Table t : r.server.data().tables.values()) {
            if (t.name.equalsIgnoreCase(name)) {
                return t;
            }
        }
        return r.table(name);
    }

    /** {column, element name} per selected item: "Trim(x.Col) as Alias" gives {COL, ALIAS}. */
    private static List<String[]> columns(String list) {
        List<String[]> columns = new ArrayList<>();
        for (String item : list.split(",")) {
            String[] asSplit = item.trim().split("(?i)\\s+as\\s+");
            Matcher id = Pattern.compile("(\\w+)\\s*\\)?\\s*$").matcher(asSplit[0]);
            String col = id.find() ? id.group(1).toUpperCase(Locale.ROOT) : asSplit[0].trim();
            columns.add(new String[] {col, asSplit.length > 1 ? asSplit[1].trim().toUpperCase(Locale.ROOT) : col});
        }
        return columns;
    }

    /** Whether the row meets every "column op literal" condition on this table. */
    private static boolean keep(Map<String, String> row, Data.Table table, String tableName, String where) {
        for (String cond : where.split("(?i)\\s+and\\s+")) {
            Matcher c = CONDITION.matcher(cond);
            if (!c.matches() || (c.group(1) != null && !c.group(1).equalsIgnoreCase(tableName))) {
                continue;
            }
            String col = c.group(2).toUpperCase(Locale.ROOT);
            String op = c.group(3).trim().toLowerCase(Locale.ROOT);
            Matcher lit = LITERAL.matcher(c.group(4));
            if (!table.cols.contains(col) || !lit.matches()) {
                continue;
            }
            String cell = row.get(col);
            String value = lit.group(1) != null ? lit.group(1) : lit.group(2);
            int cmp = compare(cell, value);
            boolean ok;
            switch (op) {
                case "=": case "in": ok = cmp == 0; break;
                case "!=": case "<>": ok = cmp != 0; break;
                case ">=": ok = cmp >= 0; break;
                case "<=": ok = cmp <= 0; break;
                case ">": ok = cmp > 0; break;
                default: ok = cmp < 0;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Compares as dd/MM/yyyy dates, else numbers, else text ignoring case and outer spaces. */
    private static int compare(String cell, String value) {
        int a = Reports.date(cell);
        int b = Reports.date(value);
        if (a >= 0 && b >= 0) {
            return Integer.compare(a, b);
        }
        try {
            return Double.compare(Double.parseDouble(cell.trim()), Double.parseDouble(value.trim()));
        } catch (RuntimeException e) {
            return cell == null ? -1 : cell.trim().compareToIgnoreCase(value.trim());
        }
    }
}
