/*
 * Stand-in for the broker's back-office SOAP server (not the real server): the global cash and
 * derivative net outstanding, GlobalNetOutstandingPosition and its export getGlobalOutstanding,
 * computed from the client's transactions (table gnostrades of demo-firm.txt) and the day's quotes
 * (table gnosquotes).
 *
 * Rows are picked by client (lcClientcode; a family sends several, "," or "|"-separated), segment
 * (lcMenuName naming "Derivative" = D, else C), exchange (unless lnEntireExch is 1), book type
 * (when lnEntireBookType is 0), settlement and date ranges, product (lcProductFilter), scrip
 * (lcScripFilter) and, for a derivative drill-down, option type and strike (an empty type with a
 * scrip: its future only). lcMethodType
 * (without " Include Charges"): Details = one row per transaction; Cumulative, Cost-Basis,
 * Delivery[-Inclusive] = one row per scrip or contract; Options Closing = option contracts only;
 * Expiry-Expired = contracts expired by ldEnddate. The cost-basis keys (NOSSTOCK, NPROFITLOSS,
 * NUNREALPRLO, NOVERALLPRLO, ...) are sent only for Cost-Basis and Delivery, since the derivative
 * screens choose their tabs by them.
 *
 * Reply "99~~{GT}"; an export (lcMenuName ending ~PDF/~xls/~XLS, and always for
 * getGlobalOutstanding) "99~file" with the file under Download/; no rows "01~No Records Found".
 * The family portfolio's call ("Real Family Cash Portfolio") is answered by Family.portfolio.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class GlobalPositions implements BackOfficeServer.Area {
    private static int seq;

    @Override
    public void register(BackOfficeServer s) {
        s.on("GlobalNetOutstandingPosition", r -> answer(r, false));
        s.on("getGlobalOutstanding", r -> answer(r, true));
    }

    String answer(Req r, boolean export) throws Exception {
        String menu = r.p("lcMenuName").trim();
        if (!export && menu.equals(Family.PORTFOLIO_MENU)) {
            // the family portfolio's call of the same method (registered after Family, so both are answered)
            return new Family().portfolio(r);
        }
        String lower = menu.toLowerCase(Locale.ROOT);
        String kind = lower.endsWith("~xls") ? "xls" : lower.endsWith("~pdf") || export ? "pdf" : null;
        String method = r.p("lcMethodType").replace(" Include Charges", "").trim();
        boolean derivative = lower.contains("derivative");
        boolean cost = method.startsWith("Cost-Basis") || method.startsWith("Delivery");

        List<Map<String, String>> picked = new ArrayList<>();
        Set<String> clients = new LinkedHashSet<>();
        for (String c : r.p("lcClientcode").split("[,|]")) {
            clients.add(c.trim().toUpperCase(Locale.ROOT));
        }
        for (Map<String, String> t : r.table("gnostrades").rows) {
            if (clients.contains(t.get("CLIENTCODE").toUpperCase(Locale.ROOT))
                    && t.get("SEGMENT").equals(derivative ? "D" : "C")
                    && (r.p("lnEntireExch").equals("1") || Data.same(t.get("CEXCHCODE"), r.p("lcExchangecode")))
                    && (!r.p("lnEntireBookType").equals("0") || Data.same(t.get("CBOOKTYPE"), r.p("lcBookTypeCode")))
                    && between(num(t.get("NSETTLEMENT")), r.p("lnStartSettlement"), r.p("lnEndSettlement"))
                    && dateBetween(t.get("DTRANSACTIONDATE"), r.p("ldStartdate"), r.p("ldEnddate"))
                    && (r.p("lcProductFilter").isEmpty() || Data.same(t.get("NPRODUCTCODE"), r.p("lcProductFilter")))
                    && (r.p("lcScripFilter").isEmpty() || Data.same(t.get("CSCRIPCODE"), r.p("lcScripFilter")))
                    && (r.p("tcOptiontype").isEmpty() ? r.p("lcScripFilter").isEmpty() || !option(t)
                        : Data.same(t.get("COPTIONTYPE"), r.p("tcOptiontype")) && num(t.get("NSTRIKEPRICE")) == num(r.p("tnStrikeprice")))
                    && (!method.equals("Options Closing") || option(t))
                    && (!method.equals("Expiry-Expired") || dateBetween(t.get("DEXPIRYDATE"), "", r.p("ldEnddate")))) {
                picked.add(t);
            }
        }

        // Details: one group per transaction; otherwise one per client and scrip or contract
        Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
        for (int i = 0; i < picked.size(); i++) {
            Map<String, String> t = picked.get(i);
            String key = method.equals("Details") ? String.valueOf(i)
                    : t.get("CLIENTCODE") + "|" + t.get("CSCRIPNAME") + "|" + t.get("CEXCHCODE");
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(t);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (List<Map<String, String>> g : groups.values()) {
            rows.add(row(r, g, cost, clients.size()));
        }
        if (rows.isEmpty()) {
            return "01~No Records Found";
        }
        sort(rows, r.p("tcSortorder"), r.p("tnAscdesc").equals("1"));
        if (kind != null) {
            String file = r.method + "_" + (++seq) + "." + kind;
            List<String> cols = new ArrayList<>(rows.get(0).keySet());
            if (kind.equals("pdf")) {
                List<String> lines = new ArrayList<>();
                lines.add(menu.substring(0, menu.length() - (menu.contains("~") ? 4 : 0)));
                lines.add(String.join(" | ", cols));
                for (Map<String, String> row : rows) {
                    lines.add(String.join(" | ", row.values()));
                }
                r.server.putFile("Download/" + file, Reports.pdf(lines));
            } else {
                r.server.putFile("Download/" + file, Reports.xls(cols, rows));
            }
            return "99~" + file;
        }
        return "99~~" + Reports.json(rows);
    }

    /** One reply row from the transactions of a scrip or contract (or one transaction). */
    private static Map<String, String> row(Req r, List<Map<String, String>> g, boolean cost, int clients) {
        Map<String, String> t = g.get(0);
        Map<String, String> q = null;
        for (Map<String, String> quote : r.table("gnosquotes").rows) {
            if (Data.same(quote.get("CSCRIPNAME"), t.get("CSCRIPNAME"))) {
                q = quote;
            }
        }
        double buyQty = 0, buyVal = 0, saleQty = 0, saleVal = 0;
        for (Map<String, String> x : g) {
            buyQty += num(x.get("NBUYQTY"));
            buyVal += num(x.get("NBUYQTY")) * num(x.get("NBUYRATE"));
            saleQty += num(x.get("NSALEQTY"));
            saleVal += num(x.get("NSALEQTY")) * num(x.get("NSALERATE"));
        }
        double market = q == null ? 0 : num(q.get("NMARKETRATE"));
        double prev = q == null ? 0 : num(q.get("NPREVCLOSE"));
        double netQty = buyQty - saleQty;
        double netVal = buyVal - saleVal;
        double buyAvg = buyQty == 0 ? 0 : buyVal / buyQty;
        double saleAvg = saleQty == 0 ? 0 : saleVal / saleQty;
        String name = "";
        for (Map<String, String> u : r.table("users").where("USERID", t.get("CLIENTCODE"))) {
            name = u.get("NAME");
        }

        Map<String, String> o = new LinkedHashMap<>();
        o.put("CSCRIPCODE", t.get("CSCRIPCODE"));
        o.put("CSCRIPNAME", t.get("CSCRIPNAME"));
        o.put("COPTIONTYPE", t.get("COPTIONTYPE"));
        o.put("NSTRIKEPRICE", t.get("NSTRIKEPRICE"));
        o.put("DEXPIRYDATE", t.get("DEXPIRYDATE"));
        o.put("CEXCHCODE", t.get("CEXCHCODE"));
        o.put("CBOOKTYPE", t.get("CBOOKTYPE"));
        o.put("NSETTLEMENT", t.get("NSETTLEMENT"));
        o.put("DTRANSACTIONDATE", t.get("DTRANSACTIONDATE"));
        o.put("FIBSACCT", q == null ? "" : q.get("FIBSACCT"));
        o.put("CCLIENTCODE", t.get("CLIENTCODE"));
        o.put("CORIGINALCLIENTCODE", t.get("CLIENTCODE"));
        o.put("CORIGINALCLIENTNAME", name);
        o.put("NPURCHQTY", qty(buyQty));
        o.put("NPAVERAGE", money(buyAvg));
        o.put("NPURCHAVG", money(buyAvg));
        o.put("NPURCHVALUE", money(buyVal));
        o.put("NSALESQTY", qty(saleQty));
        o.put("NSAVERAGE", money(saleAvg));
        o.put("NSALESAVG", money(saleAvg));
        o.put("NSALESVALUE", money(saleVal));
        o.put("NNETQTY", qty(netQty));
        o.put("NNETAVERAGE", money(netQty == 0 ? 0 : Math.abs(netVal / netQty)));
        o.put("NNETVALUE", money(netVal));
        o.put("NMARKET", money(market));
        o.put("NMARKETRATE", money(market));
        o.put("NMARKVALUE", money(netQty * market));
        o.put("NMARKETVALUE", money(netQty * market));
        o.put("NPROLOSS", money(saleVal - buyVal + netQty * market));
        o.put("NTODAYPROLOSS", money(netQty * (market - prev)));
        if (cost) {
            double osAvg = netQty >= 0 ? buyAvg : saleAvg;
            double realized = Math.min(buyQty, saleQty) * (saleAvg - buyAvg);
            double unrealized = netQty * (market - osAvg);
            o.put("NOSSTOCK", qty(netQty));
            o.put("NOSSTOCKAVG", money(osAvg));
            o.put("NOSSTOCKVALUE", money(netQty * osAvg));
            o.put("NPROFITLOSS", money(realized));
            o.put("NUNREALPRLO", money(unrealized));
            o.put("NOVERALLPRLO", money(realized + unrealized));
        }
        for (String k : new String[] {"N52WEEKLOW", "N52WEEKHIGH", "NHIGHPRICE", "NLOWPRICE", "NVOLTRADEDTODAY", "DLASTUPDATEDATE"}) {
            o.put(k, q == null ? "0" : q.get(k));
        }
        o.put("NNOOFTRADES", String.valueOf(g.size()));
        o.put("NTOTALCLIENTS", String.valueOf(clients));
        return o;
    }

    /** Sorts by the tcSortorder text the screens offer (scrip name when unknown). */
    private static void sort(List<Map<String, String>> rows, String order, boolean desc) {
        String key;
        switch (order) {
            case "Today Profit-Loss": key = "NTODAYPROLOSS"; break;
            case "Overall Profit-Loss": key = rows.get(0).containsKey("NOVERALLPRLO") ? "NOVERALLPRLO" : "NPROLOSS"; break;
            case "Realized Profit-Loss": key = "NPROFITLOSS"; break;
            case "Un-Realized Profit-Loss": key = "NUNREALPRLO"; break;
            case "Market Value": key = "NMARKVALUE"; break;
            case "Highest Volume Traded": key = "NVOLTRADEDTODAY"; break;
            default: key = "CSCRIPNAME";
        }
        final String k = key;
        Comparator<Map<String, String>> c = k.equals("CSCRIPNAME")
                ? Comparator.comparing((Map<String, String> m) -> m.get(k))
                : Comparator.comparingDouble((Map<String, String> m) -> num(m.get(k)));
        rows.sort(desc ? c.reversed() : c);
    }

    /** A call (CO) or put (PO) contract. */
    private static boolean option(Map<String, String> t) {
        return t.get("COPTIONTYPE").matches("(?i)[CP]O");
    }

    private static boolean between(double v, String from, String to) {
        return (from.trim().isEmpty() || v >= num(from)) && (to.trim().isEmpty() || v <= num(to));
    }

    private static boolean dateBetween(String d, String from, String to) {
        int v = Reports.date(d);
        int a = Reports.date(from);
        int b = Reports.date(to);
        return v >= 0 && (a < 0 || v >= a) && (b < 0 || v <= b);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String qty(double v) {
        return String.format(Locale.ROOT, "%.0f", v);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
