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
 * derivative method types ([5]) appended. getExchangeProductList, getNetOutstandingLists and
 * getExchangeList (the firm's exchange codes) give the same lists for the menu, from their parameters.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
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
        s.on("getExchangeProductList", this::exchangeProductList);
        s.on("getNetOutstandingLists", this::netOutstandingLists);
        s.on("getExchangeList", r -> "99~" + listFile(r, "Exchange",
                row -> Data.same(row.get("FIRMNUMBER"), r.p("lcFirmNumber")), columns("CODE")));
    }

    /**
     * The menu's lists for the notional position screens, in LD_DataTable's reply form: the
     * settlements of the firm open on ldDate (exchange, group, settlement, group code, operation)
     * and the firm's products.
     */
    String exchangeProductList(Req r) {
        String firm = r.p("lcFirmNumber");
        String date = r.p("ldDate");
        return "99~" + listFile(r, "Settle", row -> Data.same(row.get("FIRMNUMBER"), firm)
                        && compare(row.get("OP_DATE"), date) >= 0 && compare(row.get("CL_DATE"), date) <= 0,
                columns("EXCHCODE as STR1, GROUPNAME as STR2, VALLAN as STR3, GROUPCODE as STR4, OPERATION as STR5"))
                + "~" + products(r, firm);
    }

    /**
     * The menu's lists for the global net outstanding screens, in LD_DataTable's reply form: the
     * exchanges of the segment (lcSegment "D" derivative, else cash), the firm's products and book
     * types, then the cash and the derivative method types.
     */
    String netOutstandingLists(Req r) {
        String firm = r.p("lcFirmNumber");
        boolean derivative = r.p("lcSegment").equals("D");
        return "99~" + listFile(r, "Exchange", row -> Data.same(row.get("CSEGMENTPERMITTED"), "D") == derivative,
                        columns("CODE as STR1, OPERATION as STR2, FIRMNUMBER as STR3"))
                + "~" + products(r, firm)
                + "~" + listFile(r, "Exgroup", row -> Data.same(row.get("FIRMNUMBER"), firm) && !Data.same(row.get("GROUPCODE"), "YC"),
                        columns("BOOKTYPE as STR1, GROUPCODE as STR2, CODE as STR3"))
                + "~" + CASH_METHODS + "~" + DERIVATIVE_METHODS;
    }

    private static String products(Req r, String firm) {
        return listFile(r, "tblproduct", row -> Data.same(row.get("CFIRMNUMBER"), firm),
                columns("CPRODUCTDESCRIPTION as STR1, NPRODUCTCODE as STR2"));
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
            reply.append('~').append(listFile(r, tableName,
                    row -> m.group(6) == null || keep(row, table, tableName, m.group(6)), columns(m.group(2))));
        }
        if (bookTypes) {
            reply.append('~').append(CASH_METHODS).append('~').append(DERIVATIVE_METHODS);
        }
        return reply.toString();
    }

    /**
     * Writes the rows of the table that pass keep, as {column, element name} pairs pick them, to an
     * XML list file under Download/ and gives its name.
     */
    private static String listFile(Req r, String tableName, Predicate<Map<String, String>> keep, List<String[]> columns) {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        for (Map<String, String> row : table(r, tableName).rows) {
            if (keep.test(row)) {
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
        return file;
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
