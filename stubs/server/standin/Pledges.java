/*
 * Stand-in for the broker's back-office SOAP server (not the real server): margin pledge and
 * stock withdrawal requests (getpoatomarginpledge, updatepoatomarginpledge, Stockrelease,
 * getdematdelrequeststatus, SaveDematdelrequest), answered from the poa_stock, pledge_requests,
 * demat_stock and demat_requests tables of demo-firm.txt. A saved request is appended to its
 * requests table, and its quantity is no longer free for the next request while it is PENDING.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Pledges implements BackOfficeServer.Area {
    static final String NONE = "99~No Details exist for the Criteria Selected by You.";

    @Override
    public void register(BackOfficeServer s) {
        s.on("getpoatomarginpledge", this::pledgeable);
        s.on("updatepoatomarginpledge", this::savePledge);
        s.on("Stockrelease", this::releasable);
        s.on("getdematdelrequeststatus", this::withdrawalStatus);
        s.on("SaveDematdelrequest", this::saveWithdrawal);
    }

    /** Angle 1: the client's POA stock, less what pending requests hold; angle 2: his requests. */
    String pledgeable(Req r) {
        String client = r.p("tcClientcode");
        if (r.p("tnAngleselection").trim().equals("2")) {
            List<Map<String, String>> rows = r.table("pledge_requests").where("CCLIENTCODE", client);
            return rows.isEmpty() ? NONE : "99~" + Reports.json(rows);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> stock : r.table("poa_stock").where("CCLIENTCODE", client)) {
            Map<String, String> row = new LinkedHashMap<>(stock);
            row.put("NALLOWABLE", qty(num(stock.get("NALLOWABLE"))
                    - pending(r, "pledge_requests", client, stock.get("CSCRIPCODE"))));
            rows.add(row);
        }
        return rows.isEmpty() ? NONE : "99~" + Reports.json(rows);
    }

    /** tcMarginreqfile: rows CLIENT~SCRIP~ISIN~POADPCODE~POADPID~DATE~QTY~POASTOCK~NAME joined by |. */
    String savePledge(Req r) {
        String client = r.p("tcClientcode");
        List<String[]> wanted = new ArrayList<>();
        for (String line : r.p("tcMarginreqfile").split("\\|")) {
            String[] f = line.split("~", -1);
            if (f.length >= 9 && num(f[6]) > 0) {
                double free = -1;
                for (Map<String, String> stock : r.table("poa_stock").where("CCLIENTCODE", client)) {
                    if (Data.same(stock.get("CSCRIPCODE"), f[1])) {
                        free = num(stock.get("NALLOWABLE")) - pending(r, "pledge_requests", client, f[1]);
                    }
                }
                if (num(f[6]) > free) {
                    return "01~Quantity " + f[6] + " of " + f[1].trim() + " is more than its free POA quantity";
                }
                wanted.add(f);
            }
        }
        if (wanted.isEmpty()) {
            return "01~Please enter the quantity to pledge";
        }
        Data.Table requests = r.table("pledge_requests");
        for (String[] f : wanted) {
            requests.add("CCLIENTCODE", client, "DTRANSACTIONDATE", f[5].trim(), "CSCRIPCODE", f[1].trim(),
                    "NDPTRANSACTIONNO", "", "NREQUESTEDQTY", f[6].trim(), "NACCEPETEDQTY", "0",
                    "CSCRIPNAME", f[8].trim(), "CSTATUS", "PENDING", "DREQUESTDATE", r.server.today(),
                    "CUSERNAME", client, "CPRFNUMBER", "", "CPLEDGEEDPID", r.p("tcPledgeeDpid"),
                    "CPLEDGEEDPCODE", r.p("tcPledgeeDpcode"), "CENTRYDONEAT", r.p("tcEntryDoneAt"));
        }
        return "99~" + wanted.size() + " pledge request(s) saved";
    }

    /** The client's stock in the beneficiary account, less what pending withdrawals hold. */
    String releasable(Req r) {
        String client = r.p("tcClientcode");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> stock : r.table("demat_stock").where("CCLIENTCODE", client)) {
            double requested = pending(r, "demat_requests", client, stock.get("CSCRIPCODE"));
            Map<String, String> row = new LinkedHashMap<>(stock);
            row.put("NBENQTY", qty(num(stock.get("NBENQTY")) - requested));
            row.put("NREQUESTEDQTY", qty(requested));
            rows.add(row);
        }
        return rows.isEmpty() ? "99~" : "99~" + Reports.json(rows);
    }

    /** The client's withdrawal requests made up to tdEnddate. */
    String withdrawalStatus(Req r) {
        List<Map<String, String>> rows = new ArrayList<>();
        int end = Reports.date(r.p("tdEnddate"));
        for (Map<String, String> row : r.table("demat_requests").where("CCLIENTCODE", r.p("tcClientcode"))) {
            if (end < 0 || Reports.date(row.get("DREQUESTDATE")) <= end) {
                rows.add(row);
            }
        }
        return rows.isEmpty() ? "99~" : "99~" + Reports.json(rows);
    }

    /** tcRequestupdatesting: rows TOKEN~CLIENT~SCRIP~BENQTY~QTY~RATE~BENDPCODE~BENDPID~CLDPCODE~CLDPID~REMARK~STATUS~ACTIVE|. */
    String saveWithdrawal(Req r) {
        String client = r.p("tcClientcode");
        List<String[]> wanted = new ArrayList<>();
        for (String line : r.p("tcRequestupdatesting").split("\\|")) {
            String[] f = line.split("~", -1);
            if (f.length >= 13 && num(f[4]) > 0) {
                wanted.add(f);
            }
        }
        if (wanted.isEmpty()) {
            return "01~Please enter the quantity to withdraw";
        }
        for (String[] f : wanted) {
            double free = -1;
            String name = "";
            for (Map<String, String> stock : r.table("demat_stock").where("CCLIENTCODE", client)) {
                if (Data.same(stock.get("CSCRIPCODE"), f[2])) {
                    free = num(stock.get("NBENQTY")) - pending(r, "demat_requests", client, f[2]);
                    name = stock.get("CSCRIPNAME");
                }
            }
            if (num(f[4]) > free) {
                return "01~Quantity " + f[4] + " of " + f[2].trim() + " is more than the stock held";
            }
            r.table("demat_requests").add("CCLIENTCODE", client, "DREQUESTDATE", r.p("tdTransactiondate"),
                    "CSCRIPCODE", f[2].trim(), "NQUANTITYTGIVEN", "0", "NREQUESTEDQTY", f[4].trim(),
                    "DENTRYDONEON", r.server.today(), "CSCRIPNAME", name, "CSTATUS", "PENDING",
                    "NBENQTY", qty(free), "CBENDPID", f[7].trim(), "CBENDPCODE", f[6].trim(),
                    "CCLIENTDPID", f[9].trim(), "CCLIENTDPCODE", f[8].trim(), "NINACTIVE", "0",
                    "CMAKERCHEQUER", "M", "CCHECKEDBY", "", "DCHECKEDON", "");
        }
        return "99~" + wanted.size() + " withdrawal request(s) saved";
    }

    /** Total NREQUESTEDQTY of the client's PENDING requests for the scrip. */
    private static double pending(Req r, String table, String client, String scrip) {
        double total = 0;
        for (Map<String, String> row : r.table(table).where("CCLIENTCODE", client)) {
            if (Data.same(row.get("CSCRIPCODE"), scrip) && Data.same(row.get("CSTATUS"), "PENDING")) {
                total += num(row.get("NREQUESTEDQTY"));
            }
        }
        return total;
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String qty(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.3f", value);
    }
}
