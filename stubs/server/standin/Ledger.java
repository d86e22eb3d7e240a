/*
 * Stand-in for the broker's back-office SOAP server (not the real server): the LD ledger methods
 * (getFinancialstatement and its export getFinancialStmt, getClientBill, OptionHistory), answered
 * from the ledger, billlines, families and tblproduct tables of demo-firm.txt.
 *
 * getFinancialstatement: the client's ledger rows in the date range (and exchange / product when
 * chosen), newest first, each with its running balance (Dr positive) over the chosen exchange's
 * and product's rows from the client's first entry: 99~~~{"GT":[...]}. Under the family menu name
 * the reply carries a fifth field: the balance of each client of tcClientcode's family
 * ({"GT":[...]}, the family total on every row).
 * getClientBill: a bill voucher (one with billlines rows) as 99~~~{bill lines}; a receipt,
 * payment or journal voucher as 99~{voucher box}~{voucher lines}~ (the client's line and the
 * bank's or journal's opposite line).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Ledger implements BackOfficeServer.Area {
    static final String FAMILY_MENU = "Real Family LD Financial Statement";

    @Override
    public void register(BackOfficeServer s) {
        s.on("getFinancialstatement", r -> statement(r, false));
        s.on("getFinancialStmt", r -> statement(r, true));
        s.on("getClientBill", this::clientBill);
        s.on("OptionHistory", this::optionHistory);
    }

    String statement(Req r, boolean export) {
        List<Map<String, String>> rows = entries(r, r.p("tcClientcode"));
        if (rows.isEmpty()) {
            return "01~No Record Found";
        }
        if (export || isExport(r)) {
            return "99~" + export(r, "getFinancialStmt", rows);
        }
        String reply = "99~~~" + Reports.json(rows);
        if (menu(r).equals(FAMILY_MENU)) {
            reply += "~" + Reports.json(familyBalances(r));
        }
        return reply;
    }

    /** The client's rows picked by the request, newest first, with NRUNNING. */
    private List<Map<String, String>> entries(Req r, String client) {
        int from = Reports.date(r.p("tdStartdate"));
        int to = Reports.date(r.p("tdEnddate"));
        String exch = r.p("lcExchangeCode").trim();
        boolean oneProduct = r.p("tnEntireProduct").trim().equals("0");
        double running = 0;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> e : r.table("ledger").where("CLIENTCODE", client)) {
            if ((!exch.isEmpty() && !Data.same(e.get("CEXCHCODE"), exch))
                    || (oneProduct && !Data.same(e.get("NPRODUCTCODE"), r.p("tcProductfilter")))) {
                continue;
            }
            running += number(e.get("NDRAMOUNT")) - number(e.get("NCRAMOUNT"));
            int date = Reports.date(e.get("DDTOFTRAN"));
            if ((from >= 0 && date < from) || (to >= 0 && date > to)) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>(e);
            row.remove("CLIENTCODE");
            row.put("DDTOFTRAN", iso(e.get("DDTOFTRAN")));
            row.put("NRUNNING", money(running));
            rows.add(0, row);
        }
        return rows;
    }

    /** The clients of the family the client is listed in (the families table; none if in none). */
    static List<Map<String, String>> family(Req r, String client) {
        Data.Table families = r.table("families");
        for (Map<String, String> row : families.where("CCLIENTCODE", client)) {
            return families.where("FAMILY", row.get("FAMILY"));
        }
        return new ArrayList<>();
    }

    /** One row per client of the family: name, code, product, balance and the family total. */
    private List<Map<String, String>> familyBalances(Req r) {
        List<Map<String, String>> members = family(r, r.p("tcClientcode"));
        String product = "All Products";
        String code = "0";
        if (r.p("tnEntireProduct").trim().equals("0")) {
            code = r.p("tcProductfilter").trim();
            for (Map<String, String> p : r.table("tblproduct").where("NPRODUCTCODE", code)) {
                product = p.get("CPRODUCTDESCRIPTION");
            }
        }
        List<Map<String, String>> rows = new ArrayList<>();
        double total = 0;
        for (Map<String, String> m : members) {
            List<Map<String, String>> own = entries(r, m.get("CCLIENTCODE"));
            double balance = own.isEmpty() ? 0 : number(own.get(0).get("NRUNNING"));
            total += balance;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("CCLIENTNAME", m.get("CCLIENTNAME"));
            row.put("CCLIENTCODE", m.get("CCLIENTCODE"));
            row.put("CPRODUCTDESCRIPTION", product);
            row.put("NPRODUCTCODE", code);
            row.put("NLEDBALANCE", money(balance));
            rows.add(row);
        }
        for (Map<String, String> row : rows) {
            row.put("NFINALLEDBALANCE", money(total));
        }
        return rows;
    }

    String clientBill(Req r) {
        Map<String, String> entry = null;
        for (Map<String, String> e : r.table("ledger").where("CLIENTCODE", r.p("lcClientCode"))) {
            if (Data.same(e.get("CVOUCHER"), r.p("VoucherNumber"))) {
                entry = e;
            }
        }
        if (entry == null) {
            return "01~No Record Found";
        }
        List<Map<String, String>> bill = new ArrayList<>();
        for (Map<String, String> b : r.table("billlines").where("CLIENTCODE", r.p("lcClientCode"))) {
            if (Data.same(b.get("CVOUCHER"), r.p("VoucherNumber"))) {
                Map<String, String> line = new LinkedHashMap<>(b);
                line.remove("CLIENTCODE");
                line.remove("CVOUCHER");
                bill.add(line);
            }
        }
        List<Map<String, String>> box = new ArrayList<>();
        List<Map<String, String>> lines = new ArrayList<>();
        if (bill.isEmpty()) {
            box.add(box(r, entry));
            boolean debit = number(entry.get("NDRAMOUNT")) > 0;
            String amount = debit ? entry.get("NDRAMOUNT") : entry.get("NCRAMOUNT");
            boolean journal = entry.get("CBANKCODE").trim().isEmpty();
            lines.add(line(entry.get("CLIENTCODE"), clientName(r, entry.get("CLIENTCODE")), debit, amount, entry));
            lines.add(line(journal ? "JOURNAL" : entry.get("CBANKCODE"), journal ? "JOURNAL ACCOUNT" : "BANK ACCOUNT",
                    !debit, amount, entry));
        }
        if (isExport(r)) {
            List<Map<String, String>> all = new ArrayList<>(bill.isEmpty() ? lines : bill);
            return "99~" + export(r, "getClientBill", all);
        }
        return bill.isEmpty()
                ? "99~" + Reports.json(box) + "~" + Reports.json(lines) + "~"
                : "99~~~" + Reports.json(bill);
    }

    private static Map<String, String> box(Req r, Map<String, String> e) {
        Map<String, String> box = new LinkedHashMap<>();
        box.put("CBNUMBER", e.get("CVOUCHER"));
        box.put("VOUCHERDATE", e.get("DDTOFTRAN"));
        Map<String, String> user = null;
        for (Map<String, String> u : r.table("users").where("USERID", e.get("CLIENTCODE"))) {
            user = u;
        }
        box.put("BRANCHCODE", user == null ? "" : user.get("BRANCH"));
        box.put("EXCHANGE", e.get("CEXCHCODE"));
        box.put("BOOKTYPE", e.get("CBOOKTYPE"));
        box.put("SETTLEMENT", e.get("NSETTLEMENT"));
        String product = "";
        for (Map<String, String> p : r.table("tblproduct").where("NPRODUCTCODE", e.get("NPRODUCTCODE"))) {
            product = p.get("CPRODUCTDESCRIPTION");
        }
        box.put("CPRODUCTDESCRIPTION", product);
        box.put("CASHBANK", e.get("CBANKCODE"));
        box.put("CHEQUE", e.get("CCHEQUE"));
        box.put("PAYMODE", e.get("CCHEQUE").isEmpty() ? "" : "CHEQUE");
        box.put("CPURPOSE", e.get("CDESCRIPT"));
        return box;
    }

    private static Map<String, String> line(String code, String name, boolean debit, String amount, Map<String, String> e) {
        Map<String, String> line = new LinkedHashMap<>();
        line.put("ACCOUNTCODE", code);
        line.put("ACCOUNTNAME", name);
        line.put("DRCR", debit ? "Dr" : "Cr");
        line.put("DRAMOUNT", debit ? amount : "0");
        line.put("CRAMOUNT", debit ? "0" : amount);
        line.put("NARRATION", e.get("CDESCRIPT"));
        line.put("CHEQUE", e.get("CCHEQUE"));
        return line;
    }

    private static String clientName(Req r, String code) {
        for (Map<String, String> u : r.table("users").where("USERID", code)) {
            return u.get("NAME");
        }
        return code;
    }

    /** Records the screen the user opened (cMenuname) for the operator. */
    String optionHistory(Req r) {
        r.table("optionhistory").add("CFIRMNUMBER", r.p("lcFirmnumber"), "COPERATOR", r.p("cOperator"),
                "CMENUNAME", r.p("cMenuname"), "DDATE", r.server.today());
        return "99~Saved";
    }

    private static boolean isExport(Req r) {
        String m = r.p("lcMenuName").trim().toLowerCase(Locale.ROOT);
        return m.endsWith("~pdf") || m.endsWith("~xls");
    }

    private static String menu(Req r) {
        String m = r.p("lcMenuName").trim();
        return isExport(r) ? m.substring(0, m.length() - 4) : m;
    }

    /** Writes the rows as a PDF (or XLS when lcMenuName ends in ~xls) under Download/; its name. */
    private static String export(Req r, String method, List<Map<String, String>> rows) {
        boolean xls = r.p("lcMenuName").trim().toLowerCase(Locale.ROOT).endsWith("~xls");
        String file = method + "_" + r.p("tcClientcode") + r.p("lcClientCode") + "_" + System.nanoTime() + (xls ? ".xls" : ".pdf");
        List<String> cols = new ArrayList<>(rows.get(0).keySet());
        List<String> lines = new ArrayList<>();
        lines.add(menu(r).isEmpty() ? method : menu(r));
        lines.add(String.join(" | ", cols));
        for (Map<String, String> row : rows) {
            lines.add(String.join(" | ", row.values()));
        }
        r.server.putFile("Download/" + file, xls ? Reports.xls(cols, rows) : Reports.pdf(lines));
        return file;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** dd/MM/yyyy as yyyy-MM-dd (the ledger screens' date form). */
    private static String iso(String ddMMyyyy) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(in.parse(ddMMyyyy));
        } catch (Exception e) {
            return ddMMyyyy;
        }
    }
}
