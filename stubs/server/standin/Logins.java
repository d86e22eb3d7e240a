/*
 * Stand-in for the broker's back-office SOAP server (not the real server): logins and account
 * methods (CheckAccess in its LD, CDSL and NSDL forms, SingleLoginAccess, ForgetPassword,
 * ChangePassword, UnlockAccount), answered from the firms and users tables of demo-firm.txt.
 *
 * users.STATUS: ACTIVE; LOCKED (must unlock); BLOCKED (too many wrong LD passwords); NOTSET
 * (password must be set); NEWPWD (logged in with a generated password: must change it);
 * INACTIVE (closed). OTPs and generated passwords "sent" to a client are appended to the outbox
 * table (TO, TEXT) instead of an SMS or mail.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class Logins implements BackOfficeServer.Area {
    static final String INVALID = "01~Invalid User ID or Password";
    static final String ORA = "01~01~ORA-12518: TNS:listener could not hand off client connection";
    static final String BLOCKED = "You have reached your maximum login limit, due to security reason your account has been blocked. You can try to login tomorrow with your password. If you want to unblock your account, kindly verify your identity in Unblock my account section.";
    static final String LOCKED = "Message : Your Account is Locked, Unlock Your Account";
    static final String NOTSET = "Message : Password Not Set, Set Your Password using Change Password Option";
    static final String NEWPWD = "Message : You have recently generated a new Password, Please change the Password using Change Password Option and Continue to Login";
    /** Wrong LD passwords in a row before the account is blocked. */
    static final int MAX_ATTEMPTS = 3;

    private final Map<Map<String, String>, Integer> failures = new IdentityHashMap<>();
    private final Random random = new Random();

    @Override
    public void register(BackOfficeServer s) {
        s.on("CheckAccess", this::checkAccess);
        s.on("SingleLoginAccess", this::singleLoginAccess);
        s.on("ForgetPassword", this::forgetPassword);
        s.on("ChangePassword", this::changePassword);
        s.on("UnlockAccount", this::unlockAccount);
    }

    String checkAccess(Req r) {
        String software = r.p("lcSoftware").split("\\|")[0].trim().toUpperCase(Locale.ROOT);
        if (software.equals("LD")) {
            return ldLogin(r, r.p("lcFirmNumber"), r.p("p_SQL"), false);
        }
        if (!knownConStr(r, software, r.p("lcConnectTo"))) {
            return ORA;
        }
        Map<String, String> user = user(r, software, r.p("lnFirmNumber"), r.p("lcUserId"));
        if (user == null || !user.get("STATUS").equals("ACTIVE") || !user.get("PASSWORD").equals(r.p("lcPassword"))) {
            return INVALID;
        }
        if (software.equals("CDSL") && r.p("lcSoftware").toUpperCase(Locale.ROOT).endsWith("|Y")) {
            // multi-DP: every BO id of the same holder, as "BOID|NAME~" entries
            StringBuilder reply = new StringBuilder("99~");
            for (Map<String, String> u : r.table("users").where("SOFTWARE", "CDSL")) {
                if (u == user || (!user.get("HOLDER").isEmpty() && Data.same(u.get("HOLDER"), user.get("HOLDER")))) {
                    reply.append(u.get("USERID")).append('|').append(u.get("NAME")).append('~');
                }
            }
            return reply.toString();
        }
        return "99~" + user.get("NAME") + "~" + user.get("USERID");
    }

    String singleLoginAccess(Req r) {
        return ldLogin(r, r.p("lcFirmNumber"), r.p("p_sql"), true);
    }

    /** The LD login of CheckAccess (single = false) and SingleLoginAccess (single = true). */
    private String ldLogin(Req r, String firmNo, String pSql, boolean single) {
        if (!knownConStr(r, "LD", r.p("lcConnectTo"))) {
            return ORA;
        }
        Map<String, String> user = user(r, "LD", firmNo, r.p("lcUserId"));
        if (user == null) {
            return INVALID;
        }
        switch (user.get("STATUS")) {
            case "INACTIVE": return "01~Invalid User ID";
            case "LOCKED": return "01~" + LOCKED;
            case "BLOCKED": return "01~" + BLOCKED;
            case "NOTSET": return "01~" + NOTSET;
            default: break;
        }
        if (!user.get("PASSWORD").equals(r.p("lcPassword"))) {
            int failed = failures.merge(user, 1, Integer::sum);
            if (failed >= MAX_ATTEMPTS) {
                failures.remove(user);
                user.put("STATUS", "BLOCKED");
                return "01~" + BLOCKED;
            }
            return "01~Invalid Password, Attempts Left : " + (MAX_ATTEMPTS - failed);
        }
        failures.remove(user);
        if (user.get("STATUS").equals("NEWPWD")) {
            return "01~" + NEWPWD;
        }

        // the firm's row for the financial year the client sent (p_SQL field 4), else its last one
        String[] sql = pSql.split("\\|", -1);
        List<Map<String, String>> years = new ArrayList<>();
        for (Map<String, String> f : r.table("firms").where("SOFTWARE", "LD")) {
            if (Data.same(f.get("FIRMNO"), user.get("FIRM"))) {
                years.add(f);
            }
        }
        if (years.isEmpty()) {
            return INVALID;
        }
        Map<String, String> firm = years.get(years.size() - 1);
        for (Map<String, String> f : years) {
            if (sql.length > 4 && Data.same(f.get("FINYEAR"), sql[4])) {
                firm = f;
            }
        }
        String lastLogin = user.get("LASTLOGIN").isEmpty() ? "This is Your First Login" : user.get("LASTLOGIN");
        user.put("LASTLOGIN", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));

        String uid = user.get("USERID");
        String name = user.get("NAME") + "~" + uid + "~" + user.get("BRANCH");
        String dates = firm.get("FINYEAR") + "~" + user.get("PAN") + "~" + firm.get("FYSTART") + "~" + firm.get("FYEND")
                + "~" + firm.get("GLOBALSTART") + "~" + firm.get("GLOBALEND") + "~" + user.get("DOB");
        if (!single) {
            return "99|" + user.get("FIRM") + "|" + uid + "|" + user.get("TERMCODE") + "|" + lastLogin + "|" + name
                    + "|" + user.get("MOBILE") + "|" + dates;
        }
        Map<String, String> cdslFirm = first(r.table("firms").where("SOFTWARE", "CDSL"));
        Map<String, String> nsdlFirm = first(r.table("firms").where("SOFTWARE", "NSDL"));
        Map<String, String> nsdlUser = user(r, "NSDL", nsdlFirm.get("FIRMNO"), user.get("NSDLID"));
        String cdsl = cdslFirm.get("FIRMNO") + "~" + cdslFirm.get("DPID") + "~" + user.get("NAME") + "~"
                + cdslFirm.get("MULTIDP") + "~" + user.get("CDSLBOID");
        String nsdl = nsdlFirm.get("FIRMNO") + "~" + nsdlFirm.get("DPID") + "~" + user.get("NAME") + "~"
                + user.get("NSDLID") + "~" + (nsdlUser == null ? user.get("NAME") : nsdlUser.get("NAME"));
        List<Map<String, String>> fy = new ArrayList<>();
        for (Map<String, String> f : years) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("CFAYEAR", f.get("FINYEAR"));
            row.put("DFINANCIALSTARTDATE", f.get("FYSTART"));
            row.put("DFINANCIALENDDATE", f.get("FYEND"));
            fy.add(row);
        }
        return "99|" + user.get("FIRM") + "|" + user.get("TERMCODE") + "~" + uid + "|" + lastLogin + "|" + name
                + "|" + user.get("MOBILE") + "|" + dates + "|" + user.get("EMAIL") + "|" + cdsl + "||" + nsdl
                + "|" + Reports.json(fy) + "|" + firm.get("FYSTART");
    }

    String forgetPassword(Req r) {
        Map<String, String> user = user(r, software(r), r.p("lcFirmNumber"), r.p("lcClientCode"));
        if (user == null || user.get("STATUS").equals("INACTIVE")) {
            return "01~Invalid User ID";
        }
        if (!user.get("MOBILE").equals(r.p("lcUserMobile").trim())) {
            return "01~Mobile Number is not registered with us";
        }
        String status = user.get("STATUS");
        if (status.equals("NOTSET")) {
            return "01~" + NOTSET;
        }
        String unlock = r.p("UseUnlockAccount").trim();
        boolean alsoUnlock = unlock.equalsIgnoreCase("Y") || unlock.equalsIgnoreCase("YES") || unlock.equalsIgnoreCase("true");
        if ((status.equals("LOCKED") || status.equals("BLOCKED")) && !alsoUnlock) {
            return "01~" + LOCKED;
        }
        return sendNewPassword(r, user, false);
    }

    String changePassword(Req r) {
        Map<String, String> user = user(r, software(r), r.p("lcFirmNumber"), r.p("lcClientCode"));
        if (user == null || user.get("STATUS").equals("INACTIVE")) {
            return "01~Invalid User ID";
        }
        String status = user.get("STATUS");
        if (status.equals("LOCKED") || status.equals("BLOCKED")) {
            return "01~" + LOCKED;
        }
        String current = r.p("lcCurPassword");
        // NOTSET has no password; after NEWPWD the app hides the current-password field
        boolean currentOk = status.equals("NOTSET") || (status.equals("NEWPWD") && current.isEmpty())
                || user.get("PASSWORD").equals(current);
        if (!currentOk) {
            return "01~Invalid Current Password";
        }
        if (r.p("lcNewPassword").trim().isEmpty()) {
            return "01~New Password cannot be blank";
        }
        user.put("PASSWORD", r.p("lcNewPassword"));
        user.put("STATUS", "ACTIVE");
        return "99~Password Changed Successfully";
    }

    String unlockAccount(Req r) {
        Map<String, String> user = user(r, software(r), r.p("lcFirmNumber"), r.p("lcClientCode"));
        if (user == null || user.get("STATUS").equals("INACTIVE")) {
            return "01~Invalid User ID";
        }
        if (!Data.same(user.get("EMAIL"), r.p("lcEmailId")) || !Data.same(user.get("PAN"), r.p("lcPanId"))
                || !user.get("DOB").equals(r.p("lcDateOfBirth").trim()) || !user.get("MOBILE").equals(r.p("lcUserMobile").trim())) {
            return "01~Details do not match with our records";
        }
        if (!user.get("STATUS").equals("LOCKED") && !user.get("STATUS").equals("BLOCKED")) {
            return "01~Your Account is not Locked";
        }
        String via = r.p("lcSendPwdVia").toUpperCase(Locale.ROOT);
        if (via.contains("SMS") || via.contains("MOBILE")) {
            return sendNewPassword(r, user, false);
        }
        if (via.contains("MAIL")) {
            return sendNewPassword(r, user, true);
        }
        user.put("STATUS", "NOTSET");
        return "99~Your Account is unlocked, Please set your Password using Change Password Option";
    }

    /** Gives the user a generated one-time password (status NEWPWD) and puts it in the outbox. */
    private String sendNewPassword(Req r, Map<String, String> user, boolean byMail) {
        String otp = String.format("%06d", random.nextInt(1000000));
        user.put("PASSWORD", otp);
        user.put("STATUS", "NEWPWD");
        failures.remove(user);
        String to = user.get(byMail ? "EMAIL" : "MOBILE");
        r.table("outbox").add("TO", to, "TEXT", "Your OTP for login is " + otp);
        String shown = byMail ? to : "XXXXXX" + to.substring(Math.max(0, to.length() - 4));
        return "99~OTP is sent to your registered " + (byMail ? "email id " : "mobile number ") + shown;
    }

    private static String software(Req r) {
        String software = r.p("lcSoftware").split("\\|")[0].trim();
        return software.isEmpty() ? "LD" : software;
    }

    /** The user of that software and id, in that firm (any firm when the request gives none). */
    private static Map<String, String> user(Req r, String software, String firmNo, String id) {
        for (Map<String, String> u : r.table("users").where("SOFTWARE", software)) {
            if (Data.same(u.get("USERID"), id) && (firmNo == null || firmNo.trim().isEmpty() || Data.same(u.get("FIRM"), firmNo))) {
                return u;
            }
        }
        return null;
    }

    /** Whether the connection string is one the firms of that software use. */
    private static boolean knownConStr(Req r, String software, String conStr) {
        for (Map<String, String> f : r.table("firms").where("SOFTWARE", software)) {
            if (f.get("CONSTR").equals(conStr)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> first(List<Map<String, String>> rows) {
        return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
    }
}
