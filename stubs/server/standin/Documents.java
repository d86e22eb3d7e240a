/*
 * Stand-in for the broker's back-office SOAP server (not the real server): the client's documents
 * that need more than a row pick: the firm's financial years (getFinancialYearDetails,
 * what LDMenus hands to the ITR and Form 10DB screens), Form 10DB certificates
 * (getForm10DBDetails, sendForm10DB) and digital contract notes (viewDigitalContracts,
 * sendDigitalContracts). The documents are files of demo-firm.txt under Form10DB/ and Contract/;
 * "sending" one appends a line to the outbox table instead of a mail.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Documents implements BackOfficeServer.Area {

    @Override
    public void register(BackOfficeServer s) {
        s.on("getFinancialYearDetails", this::financialYears);
        s.on("getForm10DBDetails", this::viewForm10DB);
        s.on("sendForm10DB", this::sendForm10DB);
        s.on("viewDigitalContracts", this::viewContract);
        s.on("sendDigitalContracts", this::sendContracts);
    }

    /** 99~{"GT":[{CFAYEAR, DFINANCIALSTARTDATE, DFINANCIALENDDATE}]}: the LD firm's financial years. */
    String financialYears(Req r) {
        List<Map<String, String>> years = new ArrayList<>();
        for (Map<String, String> firm : r.table("firms").where("FIRMNO", r.p("lcFirmNumber"))) {
            if (firm.get("SOFTWARE").equals("LD")) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("CFAYEAR", firm.get("FINYEAR"));
                row.put("DFINANCIALSTARTDATE", firm.get("FYSTART"));
                row.put("DFINANCIALENDDATE", firm.get("FYEND"));
                years.add(row);
            }
        }
        return years.isEmpty() ? "01~No financial year found for the firm" : "99~" + Reports.json(years);
    }

    /** The client's certificate for the exchange operation whose period meets the asked dates. */
    private Map<String, String> form10DB(Req r, String start, String end) {
        for (Map<String, String> row : r.table("form10db").where("CLIENTCODE", r.p("lcClientcode"))) {
            if (Data.same(row.get("EXCHANGEOPERATION"), r.p("lcExchangeOperation"))
                    && Reports.date(row.get("FROMDATE")) <= Reports.date(end)
                    && Reports.date(row.get("TODATE")) >= Reports.date(start)) {
                return row;
            }
        }
        return null;
    }

    String viewForm10DB(Req r) {
        Map<String, String> row = form10DB(r, r.p("lcStartdate"), r.p("lcEnddate"));
        return row == null ? "01~" : "99~" + row.get("FILE");
    }

    String sendForm10DB(Req r) {
        Map<String, String> row = form10DB(r, r.p("lcStartDate"), r.p("lcEndDate"));
        if (row == null) {
            return "01~Form 10DB not found for the selected period";
        }
        String email = email(r, r.p("lcClientcode"));
        r.table("outbox").add("TO", email, "TEXT", "Form 10DB " + row.get("FILE"));
        return "99~Form 10DB has been sent to your registered email id " + email;
    }

    /** The client's contract notes named in lcSelctedList (EXCHANGE~Y~BOOKTYPE~VALLAN~CONTRACT~…|…). */
    private List<Map<String, String>> selected(Req r) {
        List<Map<String, String>> found = new ArrayList<>();
        for (String entry : r.p("lcSelctedList").split("\\|")) {
            String[] f = entry.split("~", -1);
            if (f.length < 5) {
                continue;
            }
            for (Map<String, String> row : r.table("contracts").where("CLIENTCODE", r.p("lcClientCode"))) {
                if (Data.same(row.get("EXCHANGE"), f[0]) && Data.same(row.get("BOOKTYPE"), f[2])
                        && Data.same(row.get("VALLAN"), f[3]) && Data.same(row.get("CONTRACT"), f[4])) {
                    found.add(row);
                }
            }
        }
        return found;
    }

    String viewContract(Req r) {
        List<Map<String, String>> rows = selected(r);
        return rows.isEmpty() ? "01~" : "99~" + rows.get(0).get("FILE");
    }

    String sendContracts(Req r) {
        List<Map<String, String>> rows = selected(r);
        if (rows.isEmpty()) {
            return "01~Contract Note not found";
        }
        String email = email(r, r.p("lcClientCode"));
        for (Map<String, String> row : rows) {
            r.table("outbox").add("TO", email, "TEXT", "Contract note " + row.get("FILE"));
        }
        return "99~" + rows.size() + " contract note(s) sent to your registered email id " + email;
    }

    private static String email(Req r, String clientCode) {
        for (Map<String, String> user : r.table("users").where("USERID", clientCode)) {
            if (user.get("SOFTWARE").equals("LD")) {
                return user.get("EMAIL");
            }
        }
        return "";
    }
}
