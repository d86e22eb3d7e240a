/*
 * Stand-in for the broker's back-office SOAP server (not the real server): pay-in and payout.
 * Pay-in through the Atom gateway (getPayClientBankDetails issues a transaction id, SetReceiptEntry
 * books the receipt of a paid transaction) or Razorpay (getRazorPayDetails, getOrderId); payout
 * requests (getClientBankDetails, setPayementDetails, getPaymentdetails). Answered from the
 * clientbanks, paygateway, razorpaymerchants, paymodes, firmbanks, payoutbalances, payintxns,
 * payinreceipts, razorpayorders and payoutrequests tables of demo-firm.txt.
 *
 * Payout: balances are negative when in credit; a client may request up to its largest credit,
 * one request a day. A request is PENDING until the back office acts on it; sending the token of
 * today's pending request changes that request.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Payments implements BackOfficeServer.Area {
    static final String[] REQUEST_COLS = {"NTOKENNUMBER", "CLIENTCODE", "DREQUESTDATE", "NAMOUNTREQUESTED", "CREQUESTEDBY",
            "CUSERNOTES", "CSTATUS", "CBANKCODE", "BANKNAME", "CBANKMODEOFTRANSFER", "CACCEPTEDMODE", "CBANKACCOUNTNUMBER",
            "CIFSCCODE", "CVOUCHERNUMBER", "CREALIZATIONSTATUS", "CENTRYDONEAT", "NAPPROVEDCREDIT", "CAPPROVEDBY",
            "DAPPROVEDDATE", "CSOURCE"};

    @Override
    public void register(BackOfficeServer s) {
        s.on("getPayClientBankDetails", this::atomDetails);
        s.on("SetReceiptEntry", this::receiptEntry);
        s.on("getRazorPayDetails", this::razorPayDetails);
        s.on("getOrderId", this::orderId);
        s.on("getClientBankDetails", this::clientBankDetails);
        s.on("setPayementDetails", this::savePayout);
        s.on("getPaymentdetails", this::payoutStatus);
    }

    /** 99~{client banks}~transaction id~{the firm's Atom settings per exchange}. */
    String atomDetails(Req r) {
        String client = r.p("tcClientcode").trim();
        List<Map<String, String>> gateway = firmRows(r, "paygateway", "FIRMNO", r.p("lcFirmnumber"));
        if (gateway.isEmpty()) {
            return "01~Atom Payment Gateway details does not exist for this firm";
        }
        List<Map<String, String>> banks = banks(r, client, true);
        if (banks.isEmpty()) {
            return "01~Bank details does not exist for " + client;
        }
        Data.Table txns = r.table("payintxns");
        String txnId = "LD" + r.server.today().replace("/", "") + String.format("%04d", txns.rows.size() + 1);
        txns.add("CLIENTCODE", client, "TXNID", txnId);
        return "99~" + Reports.json(banks) + "~" + txnId + "~" + Reports.json(gateway);
    }

    /** Books the receipt of a transaction the gateway reported paid; once per transaction id. */
    String receiptEntry(Req r) {
        String client = r.p("ClientCode").trim();
        String txnId = r.p("BankTranId").trim();
        boolean issued = false;
        for (Map<String, String> t : r.table("payintxns").where("TXNID", txnId)) {
            issued |= Data.same(t.get("CLIENTCODE"), client);
        }
        if (!issued) {
            return "01~Invalid transaction id " + txnId;
        }
        Data.Table receipts = r.table("payinreceipts");
        if (!receipts.where("BANKTRANID", txnId).isEmpty()) {
            return "01~Receipt already entered for transaction id " + txnId;
        }
        if (r.p("AtomBankTranId").trim().isEmpty()) {
            return "01~Payment not confirmed by the payment gateway";
        }
        if (number(r.p("Amount")) <= 0) {
            return "01~Invalid amount";
        }
        receipts.add("CLIENTCODE", client, "BANKTRANID", txnId, "EXCHANGE", r.p("Exchange").trim(),
                "BANKCODE", r.p("Bankcode").trim(), "ACCOUNTNO", r.p("AccountNo").trim(),
                "ACCOUNTTYPE", r.p("AccountType").trim(), "AMOUNT", r.p("Amount").trim(),
                "ATOMTRANID", r.p("AtomBankTranId").trim(), "ATOMMERCHID", r.p("AtomMerchId").trim(),
                "DRECEIPTDATE", r.server.today());
        return "99~Receipt entry saved for transaction id " + txnId;
    }

    /** 99~{client banks}~{the firm's merchants}~email~mobile~payment modes ("|"). */
    String razorPayDetails(Req r) {
        String client = r.p("tcClientcode").trim();
        List<Map<String, String>> merchants = firmRows(r, "razorpaymerchants", "CFIRMNUMBER", r.p("lcFirmnumber"));
        List<Map<String, String>> banks = banks(r, client, false);
        Map<String, String> user = user(r, client);
        if (merchants.isEmpty() || banks.isEmpty() || user == null) {
            return "01~Razorpay details does not exist for " + client;
        }
        List<Map<String, String>> ids = new ArrayList<>();
        for (Map<String, String> m : merchants) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("CMERCHANTID", m.get("CMERCHANTID"));
            row.put("CFIRMNUMBER", m.get("CFIRMNUMBER"));
            ids.add(row);
        }
        return "99~" + Reports.json(banks) + "~" + Reports.json(ids) + "~" + user.get("EMAIL") + "~" + user.get("MOBILE")
                + "~" + merchants.get(0).get("CPAYMENTMODES");
    }

    /** 99~order id~key id~notes key of the client code~enc_string, for an amount in paise. */
    String orderId(Req r) {
        Map<String, String> merchant = null;
        for (Map<String, String> m : firmRows(r, "razorpaymerchants", "CFIRMNUMBER", r.p("lcFirmNumber"))) {
            if (Data.same(m.get("CMERCHANTID"), r.p("lcMerchantId"))) {
                merchant = m;
            }
        }
        if (merchant == null) {
            return "01~Invalid merchant id";
        }
        long paise = (long) number(r.p("lnAmount"));
        if (paise <= 0) {
            return "01~Invalid amount";
        }
        Data.Table orders = r.table("razorpayorders");
        String order = "order_LD" + r.server.today().replace("/", "") + String.format("%04d", orders.rows.size() + 1);
        String client = r.p("lcClientCode").trim();
        orders.add("ORDERID", order, "CLIENTCODE", client, "AMOUNT", String.valueOf(paise),
                "METHOD", r.p("lcPaymentMethod").trim(), "ACCOUNTNO", r.p("lcAccountNo").trim());
        String enc = Base64.getEncoder().encodeToString((client + "|" + paise + "|" + order).getBytes(StandardCharsets.UTF_8));
        return "99~" + order + "~" + merchant.get("CKEYID") + "~clientcode~" + enc;
    }

    /** 99~{banks}~{balance and today's pending request}~{profile}~{payment modes}~{firm banks}. */
    String clientBankDetails(Req r) {
        String client = r.p("lcClientcode").trim();
        Map<String, String> user = user(r, client);
        if (user == null) {
            return "01~Invalid Client Code";
        }
        List<Map<String, String>> banks = new ArrayList<>();
        for (Map<String, String> b : banks(r, client, false)) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String col : new String[] {"BANKCODE", "BANKNAME", "BANKACCOUNTNUMBER", "CIFSCCODE"}) {
                row.put(col, b.get(col));
            }
            banks.add(row);
        }
        Map<String, String> balance = new LinkedHashMap<>();
        Map<String, String> pending = pendingToday(r, client);
        balance.put("NAMOUNTREQ", pending == null ? "0.00" : pending.get("NAMOUNTREQUESTED"));
        balance.put("NTOKEN", pending == null ? "" : pending.get("NTOKENNUMBER"));
        Map<String, String> b = balances(r, client);
        for (String col : new String[] {"NFINAMT", "NFINAMT1", "NFINAMT2"}) {
            balance.put(col, b == null ? "0.00" : b.get(col));
        }
        Map<String, String> profile = new LinkedHashMap<>();
        profile.put("CODE", user.get("USERID"));
        profile.put("CTERMCODE", user.get("TERMCODE"));
        profile.put("MOBILE", user.get("MOBILE"));
        profile.put("EMAIL", user.get("EMAIL"));
        profile.put("PANGIR", user.get("PAN"));
        profile.put("DDATEOFBIRTH", user.get("DOB"));
        profile.put("CSTATUS", user.get("STATUS"));
        List<Map<String, String>> profiles = new ArrayList<>();
        profiles.add(profile);
        List<Map<String, String>> modes = new ArrayList<>();
        for (Map<String, String> m : firmRows(r, "paymodes", "FIRMNO", r.p("lcFirmNumber"))) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("STR1", m.get("STR1"));
            modes.add(row);
        }
        List<Map<String, String>> firmBanks = new ArrayList<>();
        for (Map<String, String> f : firmRows(r, "firmbanks", "FIRMNO", r.p("lcFirmNumber"))) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("CBANKCODE", f.get("CBANKCODE"));
            firmBanks.add(row);
        }
        List<Map<String, String>> balanceRows = new ArrayList<>();
        balanceRows.add(balance);
        return "99~" + Reports.json(banks) + "~" + Reports.json(balanceRows) + "~" + Reports.json(profiles) + "~"
                + Reports.json(modes) + "~" + Reports.json(firmBanks);
    }

    /** lcRecordString: token|code|code|amount|client bank|mode|account|firm bank|IFSC|date~. */
    String savePayout(Req r) {
        String[] f = r.p("lcRecordString").replaceAll("~$", "").split("\\|", -1);
        if (f.length < 10) {
            return "01~Invalid request data";
        }
        String client = f[1].trim();
        double amount = number(f[3]);
        Map<String, String> b = balances(r, client);
        double credit = 0;
        for (String col : new String[] {"NFINAMT", "NFINAMT1", "NFINAMT2"}) {
            credit = Math.max(credit, b == null ? 0 : -number(b.get(col)));
        }
        if (amount <= 0) {
            return "01~Please enter correct amount";
        }
        if (amount > credit) {
            return "01~Payment Request amount cannot be greater than available balance.";
        }
        Map<String, String> bank = null;
        for (Map<String, String> cb : banks(r, client, false)) {
            if (Data.same(cb.get("BANKCODE"), f[4])) {
                bank = cb;
            }
        }
        if (bank == null) {
            return "01~Please select the bank to be paid";
        }
        Map<String, String> pending = pendingToday(r, client);
        String token = f[0].trim();
        Data.Table requests = r.table("payoutrequests");
        if (token.equals("0") || token.isEmpty()) {
            if (pending != null) {
                return "01~Message : Payment Request Entry Found for Code " + client;
            }
            int last = 0;
            for (Map<String, String> q : requests.rows) {
                last = Math.max(last, (int) number(q.get("NTOKENNUMBER")));
            }
            token = String.valueOf(last + 1);
            pending = requests.add("NTOKENNUMBER", token, "CLIENTCODE", client, "CREQUESTEDBY", f[2].trim(),
                    "CSTATUS", "PENDING", "NAPPROVEDCREDIT", "0.00", "CSOURCE", "MOBILE");
        } else if (pending == null || !pending.get("NTOKENNUMBER").equals(token)) {
            return "01~No pending payment request with token " + token;
        }
        pending.put("DREQUESTDATE", ClientRequests.now(r));
        pending.put("NAMOUNTREQUESTED", String.format(Locale.ROOT, "%.2f", amount));
        pending.put("CBANKCODE", bank.get("BANKCODE"));
        pending.put("BANKNAME", bank.get("BANKNAME"));
        pending.put("CBANKMODEOFTRANSFER", f[5].trim());
        pending.put("CBANKACCOUNTNUMBER", f[6].trim());
        pending.put("CIFSCCODE", f[8].trim());
        return "99~Payment Request saved successfully, Token No : " + token;
    }

    /** The client's requests with the status asked for (ALL, or PENDING-IN PROCESS for both). */
    String payoutStatus(Req r) {
        String action = r.p("tcUserAction").trim().toUpperCase(Locale.ROOT);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> q : r.table("payoutrequests").where("CLIENTCODE", r.p("tcClientcode"))) {
            String status = q.get("CSTATUS");
            if (action.equals("ALL") || status.equals(action)
                    || (action.equals("PENDING-IN PROCESS") && (status.equals("PENDING") || status.equals("IN PROCESS")))) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String col : REQUEST_COLS) {
                    row.put(col, q.get(col) == null ? "" : q.get(col));
                }
                rows.add(0, row);
            }
        }
        return rows.isEmpty() ? "01~No Record Found" : "99~" + Reports.json(rows);
    }

    private static Map<String, String> pendingToday(Req r, String client) {
        String[] dmy = r.server.today().split("/");
        String today = dmy[2] + "-" + dmy[1] + "-" + dmy[0];
        for (Map<String, String> q : r.table("payoutrequests").where("CLIENTCODE", client)) {
            if (q.get("CSTATUS").equals("PENDING") && q.get("DREQUESTDATE").startsWith(today)) {
                return q;
            }
        }
        return null;
    }

    /** The client's bank accounts, with the Atom bank code or without it. */
    private static List<Map<String, String>> banks(Req r, String client, boolean atom) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> b : r.table("clientbanks").where("CLIENTCODE", client)) {
            Map<String, String> row = new LinkedHashMap<>(b);
            row.remove("CLIENTCODE");
            if (!atom) {
                row.remove("CATOMBANKCODE");
            }
            rows.add(row);
        }
        return rows;
    }

    private static List<Map<String, String>> firmRows(Req r, String table, String firmCol, String firm) {
        return r.table(table).where(firmCol, firm);
    }

    private static Map<String, String> balances(Req r, String client) {
        List<Map<String, String>> rows = r.table("payoutbalances").where("CLIENTCODE", client);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, String> user(Req r, String code) {
        for (Map<String, String> u : r.table("users").where("SOFTWARE", "LD")) {
            if (Data.same(u.get("USERID"), code)) {
                return u;
            }
        }
        return null;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
