/*
 * Stand-in for the broker's back-office SOAP server (not the real server): the real-family menu's
 * methods, answered from the families (see Ledger.family), familymenu and familyholdings tables of
 * demo-firm.txt: getRealFamilymenu (the portfolio's method types, "99~a|b|c"),
 * getRealfamilyclientlist (the clients of tcClientcode's family, 99~{"GT":[...]}) and the family
 * cash portfolio (GlobalNetOutstandingPosition under the "Real Family Cash Portfolio" menu, handed
 * here by GlobalPositions): per client of lcClientcode's family, its holdings bought between
 * ldStartdate and ldEnddate summed (cost, market value, realised and today's gain) with the
 * unrealised gain, 99~~{"GT":[...]}.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Family implements BackOfficeServer.Area {
    static final String PORTFOLIO_MENU = "Real Family Cash Portfolio";

    @Override
    public void register(BackOfficeServer s) {
        s.on("getRealFamilymenu", this::menu);
        s.on("getRealfamilyclientlist", this::clientList);
    }

    String menu(Req r) {
        List<String> types = new ArrayList<>();
        for (Map<String, String> row : r.table("familymenu").rows) {
            types.add(row.get("METHODTYPE"));
        }
        return types.isEmpty() ? "01~No Record Found" : "99~" + String.join("|", types);
    }

    String clientList(Req r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : Ledger.family(r, r.p("tcClientcode"))) {
            Map<String, String> row = new LinkedHashMap<>(m);
            row.remove("FAMILY");
            rows.add(row);
        }
        return rows.isEmpty() ? "01~No Family Found" : "99~" + Reports.json(rows);
    }

    String portfolio(Req r) {
        int from = Reports.date(r.p("ldStartdate"));
        int to = Reports.date(r.p("ldEnddate"));
        String[] cols = {"NOSSTOCKVALUE", "NMARKVALUE", "NPROFITLOSS", "NTODAYPROLOSS"};
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : Ledger.family(r, r.p("lcClientcode"))) {
            double[] sums = new double[cols.length];
            boolean any = false;
            for (Map<String, String> h : r.table("familyholdings").where("CCLIENTCODE", m.get("CCLIENTCODE"))) {
                int date = Reports.date(h.get("DTRANSACTIONDATE"));
                if ((from < 0 || date >= from) && (to < 0 || date <= to)) {
                    any = true;
                    for (int i = 0; i < cols.length; i++) {
                        sums[i] += Double.parseDouble(h.get(cols[i]));
                    }
                }
            }
            if (any) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("CCLIENTCODE", m.get("CCLIENTCODE"));
                row.put("CCLIENTNAME", m.get("CCLIENTNAME"));
                for (int i = 0; i < cols.length; i++) {
                    row.put(cols[i], money(sums[i]));
                }
                row.put("NUNREALPRLO", money(sums[1] - sums[0]));
                rows.add(row);
            }
        }
        return rows.isEmpty() ? "01~No Record Found" : "99~~" + Reports.json(rows);
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
