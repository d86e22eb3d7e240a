/*
 * Stand-in for the broker's back-office SOAP server (not the real server): the client's requests
 * that need logic, answered from and saved into tables of demo-firm.txt: tender-offer requests
 * (setOfferForBuyMktInst on tenderoffers), refer a friend (getReferralinterestedin,
 * getUpdatereferraldetails on referralinterests, referrals), in-person verification (getIPVDetails,
 * IPVSave on ipvdocuments, ipvquestions, ipvrequests) and the CKYC update (updatecKycDetails on
 * ckyc). Their lists (getOfferScripDetails, getOfferForBuyMktInst, getreferraldetails,
 * getIPVStatus, getcKycDetails) are declarative entries of the data file.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ClientRequests implements BackOfficeServer.Area {

    @Override
    public void register(BackOfficeServer s) {
        s.on("setOfferForBuyMktInst", this::saveTenderOffer);
        s.on("getReferralinterestedin", this::referralInterests);
        s.on("getUpdatereferraldetails", this::saveReferral);
        s.on("getIPVDetails", this::ipvDetails);
        s.on("IPVSave", this::saveIpv);
        s.on("updatecKycDetails", this::updateCkyc);
    }

    /**
     * lcData: CCLIENTCODE~CSCRIPCODE~CDPCODE~CDPID~CISINCODE~ScripName~CBRANCHCODE~NSTKAVAILABLE~
     * NREQUESTEDQTY~pickup~CSTATUS. The pickup becomes the row's tendered and requested quantity.
     */
    String saveTenderOffer(Req r) {
        String[] f = r.p("lcData").split("~", -1);
        if (f.length < 11) {
            return "01~Invalid request data";
        }
        Map<String, String> row = null;
        for (Map<String, String> o : r.table("tenderoffers").where("CCLIENTCODE", r.p("lcClientCode"))) {
            if (Data.same(o.get("CSCRIPCODE"), f[1]) && Data.same(o.get("CDPCODE"), f[2]) && Data.same(o.get("CDPID"), f[3])) {
                row = o;
            }
        }
        if (row == null) {
            return "01~No holding found for " + f[5];
        }
        if (row.get("CSTATUS").equals("ACCEPTED")) {
            return "01~Request already accepted for DP Id " + f[3];
        }
        double pickup;
        try {
            pickup = Double.parseDouble(f[9].trim());
        } catch (NumberFormatException e) {
            return "01~Invalid tender quantity";
        }
        if (pickup <= 0 || pickup > Double.parseDouble(row.get("NSTKAVAILABLE"))) {
            return "01~Tender quantity must be between 1 and the stock available";
        }
        String qty = f[9].trim();
        row.put("NSTKPICKUP", qty);
        row.put("NREQUESTEDQTY", qty);
        return "99~Tender offer request for " + qty + " shares of " + f[5] + " saved";
    }

    String referralInterests(Req r) {
        List<String> interests = new ArrayList<>();
        for (Map<String, String> row : r.table("referralinterests").rows) {
            interests.add(row.get("INTEREST"));
        }
        return interests.isEmpty() ? "01~No Record Found" : "99~" + String.join("|", interests);
    }

    String saveReferral(Req r) {
        Map<String, String> client = client(r, r.p("tcClientcode"));
        String mobile = r.p("tcMobilenumber").trim();
        if (client == null) {
            return "01~Invalid Client Code";
        }
        if (!mobile.matches("[6-9]\\d{9}")) {
            return "01~Please enter a valid 10 digit mobile number";
        }
        Data.Table referrals = r.table("referrals");
        if (!referrals.where("CNEWCLIENTMOBILE", mobile).isEmpty()) {
            return "01~Mobile number " + mobile + " has already been referred";
        }
        referrals.add("CREFERREDBYCLIENTCODE", client.get("USERID"), "CREFERREDBYCLIENTNAME", client.get("NAME"),
                "CNEWCLIENTMOBILE", mobile, "CNEWCLIENTCODE", "", "CNEWCLIENTNAME", r.p("tcReferralname").trim(),
                "DNEWACCOUNTOPENINGDATE", "", "CINTERESTEDIN", r.p("tcInterestedin").trim(),
                "CCHOOSEYOURREWARDS", r.p("tnChooseyourrewards").trim().equals("1") ? "Brokerage Reversal" : "Surprise Gift");
        return "99~Referral saved";
    }

    /** The IPV block of the client: its mobile, the document types ("|") and the questions (lines). */
    String ipvDetails(Req r) {
        Map<String, String> client = client(r, r.p("tcClientcode"));
        List<Map<String, String>> rows = new ArrayList<>();
        if (client != null) {
            List<String> types = new ArrayList<>();
            for (Map<String, String> d : r.table("ipvdocuments").rows) {
                types.add(d.get("DOCUMENTTYPE"));
            }
            List<String> questions = new ArrayList<>();
            for (Map<String, String> q : r.table("ipvquestions").rows) {
                questions.add(q.get("QUESTION"));
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("CMOBILE", client.get("MOBILE"));
            row.put("CDOCUMENTTYPES", String.join("|", types));
            row.put("CQUESTIONS", String.join("\n", questions));
            rows.add(row);
        }
        return Reports.json(rows);
    }

    String saveIpv(Req r) {
        Map<String, String> client = client(r, r.p("tcClientcode"));
        if (client == null) {
            return "01~Invalid Client Code";
        }
        if (r.p("pUploadeddoc").trim().isEmpty()) {
            return "01~Please upload the document";
        }
        r.table("ipvrequests").add("CLIENTCODE", client.get("USERID"), "DDATEOFRECEIPT", now(r),
                "CDOCUMENTTYPE", r.p("cDocumenttype").trim(), "CDOCUMENTNAME", r.p("pUploadeddocFileName").trim(),
                "CVIDEONAME", r.p("pVedioclipFileName").trim(), "CMOBILE", r.p("cMobile").trim(),
                "CSTATUS", "PENDING", "CCHECKERNAME", "", "CCHECKERREMARKS", "", "DCHECKERDATE", "");
        return "99~In Person Verification request submitted";
    }

    /**
     * lcRecordString: CKYCNO*FIELD~DATA|FIELD~DATA. Each named field of the client's CKYC record
     * takes the CKYC value into the client master (CCMDATA); the reply is the record afterwards.
     */
    String updateCkyc(Req r) {
        String[] parts = r.p("lcRecordString").split("\\*", 2);
        List<Map<String, String>> record = new ArrayList<>();
        for (Map<String, String> row : r.table("ckyc").where("CLIENTCODE", r.p("lcClientcode"))) {
            if (Data.same(row.get("CKYCNO"), parts[0])) {
                record.add(row);
            }
        }
        if (record.isEmpty() || parts.length < 2) {
            return "01~CKYC record not found";
        }
        for (String field : parts[1].split("\\|")) {
            String[] kv = field.split("~", 2);
            for (Map<String, String> row : record) {
                if (kv.length == 2 && Data.same(row.get("FIELDNAME"), kv[0])) {
                    row.put("CCMDATA", kv[1]);
                }
            }
        }
        return "99~" + Reports.json(record);
    }

    private static Map<String, String> client(Req r, String code) {
        for (Map<String, String> u : r.table("users").where("SOFTWARE", "LD")) {
            if (Data.same(u.get("USERID"), code)) {
                return u;
            }
        }
        return null;
    }

    /** The business date with the time of day, as the server's date-time fields (yyyy-MM-ddTHH:mm:ss). */
    static String now(Req r) {
        String[] dmy = r.server.today().split("/");
        return dmy[2] + "-" + dmy[1] + "-" + dmy[0] + "T" + new SimpleDateFormat("HH:mm:ss").format(new Date());
    }
}
