/*
 * Stand-in for the broker's back-office SOAP server (not the real server) and for the NSDL e-sign
 * web pages: re-KYC of a logged-in client (NewKycActivity and its tabs) and e-KYC account opening
 * (EKycOpenAccount), answered from the rekycsettings, kyc, kycrequests, kycdocuments and
 * ekycapplicants tables of demo-firm.txt. The lookups the tabs fill their lists from are
 * declarative [method ...] entries there.
 *
 * A re-KYC modification (updateKycdata) becomes a kycrequests row (STATUS "ESIGN PENDING") and a
 * modification document under Download/; the e-sign result (UpdateEsignbdet) marks it SIGNED. Both
 * count as pending requests, whose section names the menu hands to the tabs. OTPs "sent" to a
 * mobile or mail address are appended to the outbox table, as Logins does.
 *
 * The NSDL e-sign pages (Constants.NSDLEsignUrl = .../LdMobileService/Esign/): GenerateRequestXML.aspx
 * shows the document and a Sign link; Sign.aspx writes the signed copy under Download/ and
 * redirects to EsignStatus.aspx?Status=Success~<signer>~<signed file>, the page the app waits for.
 */
package standin;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Rekyc implements BackOfficeServer.Area {
    /** updateKycdata's update flags and the section name each stands for. */
    private static final String[][] SECTIONS = {
        {"tnUpdateKYC", "KYC"}, {"tnUpdateperaddress", "Address"}, {"tnUpdateCorraddress", "Correspondence Address"},
        {"tnUpadateFatca", "Fatca"}, {"tnUpdateMobile", "Mobile"}, {"tnUpdatEmail", "Email"},
        {"tnUpdateBank", "Bank"}, {"tnUpdateDemat", "Demat"},
    };

    private final Random random = new Random();
    private BackOfficeServer server;

    @Override
    public void register(BackOfficeServer s) {
        server = s;
        s.on("getRekycsettings", this::settings);
        s.on("getRekycdetails", this::details);
        s.on("EkycOtp", this::ekycOtp);
        s.on("UpdateMobile", r -> update(r, "MOBILE", r.p("lcMobile"), "Mobile Number"));
        s.on("UpdateEmail", r -> update(r, "EMAIL", r.p("lcEmail"), "Email ID"));
        s.on("UploadDocimageData", this::upload);
        s.on("updateKycdata", this::updateKycdata);
        s.on("UpdateEsignbdet", this::updateEsign);
        s.on("UpdateLoginDetails", this::openAccount);
        s.on("Updateotp", this::sendOtp);
        s.on("Confirmotp", this::confirmOtp);
        s.page("Esign/GenerateRequestXML.aspx", this::signPage);
        s.page("Esign/Sign.aspx", this::sign);
        s.page("Esign/EsignStatus.aspx", q -> "<html><body><p>" + BackOfficeServer.escape(q.get("Status")) + "</p></body></html>");
    }

    /** The firm's re-KYC settings: angle, e-sign method and page address, checker flags. */
    String settings(Req r) {
        Map<String, String> row = settingsRow(r);
        return Reports.json(row == null ? Collections.<Map<String, String>>emptyList() : Collections.singletonList(row));
    }

    /** The client's KYC record with the firm's settings and the names of its pending requests. */
    String details(Req r) {
        String client = r.p("tcClientcode");
        Map<String, String> user = user(r, client);
        List<Map<String, String>> kyc = r.table("kyc").where("CCLIENTCODE", client);
        Map<String, String> settings = settingsRow(r);
        if (user == null || kyc.isEmpty() || settings == null) {
            return Reports.json(Collections.<Map<String, String>>emptyList());
        }
        Map<String, String> row = new LinkedHashMap<>(kyc.get(0));
        row.put("CCLIENTNAME", user.get("NAME"));
        row.put("CMOBILE", user.get("MOBILE"));
        row.put("CEMAILADDRESS", user.get("EMAIL"));
        row.putAll(settings);
        List<String> pending = new ArrayList<>();
        for (Map<String, String> request : r.table("kycrequests").where("CLIENTCODE", client)) {
            if (!request.get("STATUS").equals("COMPLETED")) {
                pending.add(request.get("SECTIONS"));
            }
        }
        row.put("CPENDINGREQUEST", String.join(",", pending));
        return Reports.json(Collections.singletonList(row));
    }

    /** Sends an OTP to the new mobile number or mail address; the app compares it itself ([1]). */
    String ekycOtp(Req r) {
        Map<String, String> user = user(r, r.p("tcClientcode"));
        if (user == null) {
            return "01~Client not found";
        }
        boolean mobile = r.p("tcOption").equalsIgnoreCase("MOBILE");
        String to = (mobile ? r.p("tcNewMobile") : r.p("tcNewEmailid")).trim();
        if (mobile && !to.matches("[0-9]{10}")) {
            return "01~Please enter a valid 10 digit Mobile Number";
        }
        if (Data.same(to, user.get(mobile ? "MOBILE" : "EMAIL"))) {
            return mobile ? "01~New Mobile Number is same as the registered Mobile Number"
                    : "01~New Email ID is same as the registered Email ID";
        }
        String otp = otp();
        r.table("outbox").add("TO", to, "TEXT", "Your OTP to change your registered " + (mobile ? "mobile number" : "email id") + " is " + otp);
        return "99~" + otp + "~OTP has been sent to " + to;
    }

    private String update(Req r, String col, String value, String what) {
        Map<String, String> user = user(r, r.p("lcClientCode"));
        if (user == null) {
            return "01~Client not found";
        }
        user.put(col, value.trim());
        return "99~" + what + " updated successfully";
    }

    /** One or two "~"-joined Base64 documents with their "~"-joined names. */
    String upload(Req r) {
        String[] documents = r.p("lcBase64").split("~");
        String[] names = r.p("tcFileName").split("~", -1);
        for (int i = 0; i < documents.length; i++) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(documents[i]);
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            if (bytes.length == 0) {
                return "01~Invalid document, please select the document again";
            }
            r.table("kycdocuments").add("FILENAME", i < names.length ? names[i] : "", "BYTES", String.valueOf(bytes.length),
                    "UPLOADED", r.server.today());
        }
        return "99~Document uploaded successfully";
    }

    /**
     * Saves the modification as a request and writes its document; answers 99~ref~document id~file
     * (NSDL signs the file and names the request by ref, the SDK's service signs the document id).
     */
    String updateKycdata(Req r) {
        String client = r.p("tcClientcode");
        Map<String, String> user = user(r, client);
        if (user == null) {
            return "01~Client not found";
        }
        List<String> sections = new ArrayList<>();
        for (String[] flag : SECTIONS) {
            if (r.p(flag[0]).equals("1")) {
                sections.add(flag[1]);
            }
        }
        if (sections.isEmpty()) {
            return "01~No modification found to update";
        }
        Data.Table requests = r.table("kycrequests");
        String ref = String.valueOf(4501 + requests.rows.size());
        String file = "REKYC_" + client + "_" + ref + ".pdf";
        boolean nsdl = r.p("tcEsignmethod").equalsIgnoreCase("nsdl");
        String documentId = nsdl ? ref : "TVD" + ref;
        String[][] values = {
            {"MOBILE", r.p("tcMobile")}, {"EMAIL", r.p("tcEmailaddress")}, {"KYCSTRING", r.p("tcKYCstring")},
            {"PFRADDRESS", r.p("tcPfrAddressstring")}, {"CORRADDRESS", r.p("tcCorrAddressstring")}, {"FATCA", r.p("tcFatcastring")},
            {"BANK", r.p("tcBankdetails")}, {"DEMAT", r.p("tcDematdetails")},
        };
        List<String> lines = new ArrayList<>(Arrays.asList("Re-KYC modification request " + ref,
                "Client: " + client + " " + user.get("NAME"), "Date: " + r.server.today(), "Modified: " + String.join(", ", sections)));
        for (String[] value : values) {
            if (!value[1].isEmpty()) {
                lines.add(value[0] + ": " + value[1].replace("~", " "));
            }
        }
        r.server.putFile("Download/" + file, Reports.pdf(lines));
        requests.add("REFNO", ref, "CLIENTCODE", client, "REQUESTTYPE", r.p("tcRequstType"), "SECTIONS", String.join(",", sections),
                "MOBILE", values[0][1], "EMAIL", values[1][1], "KYCSTRING", values[2][1], "PFRADDRESS", values[3][1],
                "CORRADDRESS", values[4][1], "FATCA", values[5][1], "BANK", values[6][1], "DEMAT", values[7][1],
                "DOCUMENTS", r.p("tpDocimageforAddress") + r.p("tpDocimageforKYC") + r.p("tpDocimageforFatca")
                        + r.p("tcBankdocument") + r.p("tcDematdocument"),
                "IDENTIFIER", r.p("tcIdentifier"), "ESIGNMETHOD", r.p("tcEsignmethod"), "DOCFILE", file, "DOCUMENTID", documentId,
                "STATUS", "ESIGN PENDING", "SIGNEDFILE", "", "ESIGNINFO", "", "REQUESTDATE", r.server.today());
        return "99~" + ref + "~" + documentId + "~" + file;
    }

    /** Stores the e-sign result of a request: its signed file and signing details. */
    String updateEsign(Req r) {
        Map<String, String> request = null;
        for (Map<String, String> row : r.table("kycrequests").where("CLIENTCODE", r.p("tcClientcode"))) {
            if (Data.same(row.get("REFNO"), r.p("tnEkycDocumentrefno"))) {
                request = row;
            }
        }
        if (request == null) {
            return "01~Re-KYC request not found";
        }
        if (!Data.same(request.get("DOCUMENTID"), r.p("tcDocumentId"))) {
            return "01~Document ID does not match the request";
        }
        request.put("STATUS", "SIGNED");
        request.put("ESIGNMETHOD", r.p("tcEsignmethod"));
        request.put("SIGNEDFILE", r.p("tcEsignPdffilename"));
        request.put("ESIGNINFO", r.p("tcEsignfileinfo"));
        return "99~Esign details updated successfully";
    }

    /** Registers a new applicant and gives the form number ([1]) and earlier applications ([3]). */
    String openAccount(Req r) {
        String mobile = r.p("tcMobile").trim();
        if (!mobile.matches("[0-9]{10}")) {
            return "01~Please enter a valid 10 digit Mobile Number";
        }
        Data.Table applicants = r.table("ekycapplicants");
        List<Map<String, String>> earlier = applicants.where("MOBILE", mobile);
        if (!earlier.isEmpty()) {
            return "01~An account opening request is already registered with this Mobile Number (Form No "
                    + earlier.get(0).get("FORMNO") + ")";
        }
        String form = "EKYC" + (25001 + applicants.rows.size());
        applicants.add("FORMNO", form, "NAME", r.p("tcClientname").trim(), "MOBILE", mobile, "EMAIL", r.p("tcEmailaddress").trim(),
                "LOCATION", r.p("tcLocation").trim(), "OTP", "", "STATUS", "OTP PENDING", "CREATED", r.server.today());
        return "99~" + form + "~Your Form Number is " + form + "~" + Reports.json(earlier);
    }

    /** Sends the OTP the app generated to the applicant's mobile. */
    String sendOtp(Req r) {
        Map<String, String> applicant = applicant(r);
        if (applicant == null) {
            return "01~Invalid Form Number";
        }
        applicant.put("OTP", r.p("tcSendotp").trim());
        r.table("outbox").add("TO", applicant.get("MOBILE"),
                "TEXT", "Your OTP for account opening (Form No " + applicant.get("FORMNO") + ") is " + applicant.get("OTP"));
        return "99~OTP sent to your Mobile Number";
    }

    String confirmOtp(Req r) {
        Map<String, String> applicant = applicant(r);
        if (applicant == null) {
            return "01~Invalid Form Number";
        }
        if (applicant.get("OTP").isEmpty() || !applicant.get("OTP").equals(r.p("tcConfirmotp").trim())) {
            return "01~Invalid OTP";
        }
        applicant.put("STATUS", "MOBILE VERIFIED");
        return "99~Mobile Number verified successfully";
    }

    /** NSDL's page for a document waiting for e-sign: who signs where, and a Sign link. */
    String signPage(Map<String, String> q) throws Exception {
        Map<String, String> request = pendingDocument(q.get("DocumentName"));
        if (request == null) {
            return BackOfficeServer.redirect(esignUrl() + "EsignStatus.aspx?Status=Failed~Document%20not%20found~");
        }
        String esc = BackOfficeServer.escape(q.get("SignatureName")) + ", " + BackOfficeServer.escape(q.get("SignatureLocation"));
        return "<html><body><h3>e-Sign (stand-in)</h3><p>" + BackOfficeServer.escape(request.get("DOCFILE")) + "</p><p>" + esc
                + "</p><a id=\"sign\" href=\"Sign.aspx?DocumentName=" + enc(request.get("DOCFILE")) + "&amp;SignatureName="
                + enc(q.get("SignatureName")) + "&amp;SignatureLocation=" + enc(q.get("SignatureLocation")) + "\">Sign</a></body></html>";
    }

    /** Signs the document: writes the signed copy and sends the browser to the status page. */
    String sign(Map<String, String> q) throws Exception {
        Map<String, String> request = pendingDocument(q.get("DocumentName"));
        if (request == null) {
            return BackOfficeServer.redirect(esignUrl() + "EsignStatus.aspx?Status=Failed~Document%20not%20found~");
        }
        String signed = request.get("DOCFILE").replace(".pdf", "_signed.pdf");
        server.putFile("Download/" + signed, Reports.pdf(Arrays.asList("Re-KYC modification request " + request.get("REFNO"),
                "Document: " + request.get("DOCFILE"), "Digitally signed by " + q.get("SignatureName"),
                "Location: " + q.get("SignatureLocation"), "Date: " + server.today())));
        return BackOfficeServer.redirect(esignUrl() + "EsignStatus.aspx?Status=Success~" + enc(q.get("SignatureName")) + "~" + signed);
    }

    private Map<String, String> pendingDocument(String file) {
        for (Map<String, String> row : server.data().table("kycrequests").where("DOCFILE", file == null ? "" : file)) {
            if (row.get("STATUS").equals("ESIGN PENDING")) {
                return row;
            }
        }
        return null;
    }

    private String esignUrl() {
        return "http://127.0.0.1:" + server.port() + BackOfficeServer.BASE + "Esign/";
    }

    private Map<String, String> settingsRow(Req r) {
        List<Map<String, String>> rows = r.table("rekycsettings").where("FIRMNO", r.p("lcFirmNumber"));
        if (rows.isEmpty()) {
            return null;
        }
        Map<String, String> row = new LinkedHashMap<>(rows.get(0));
        row.remove("FIRMNO");
        row.put("CNSDLESIGNURL", esignUrl());
        return row;
    }

    private static Map<String, String> user(Req r, String client) {
        for (Map<String, String> u : r.table("users").where("USERID", client)) {
            if (Data.same(u.get("SOFTWARE"), "LD") && Data.same(u.get("FIRM"), r.p("lcFirmNumber"))) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, String> applicant(Req r) {
        List<Map<String, String>> rows = r.table("ekycapplicants").where("FORMNO", r.p("tcFormcode"));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String otp() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static String enc(String text) throws Exception {
        return URLEncoder.encode(text == null ? "" : text, "UTF-8").replace("+", "%20");
    }
}
