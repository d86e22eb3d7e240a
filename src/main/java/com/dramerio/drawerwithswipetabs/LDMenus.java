/*
 * Shows the main list of report screens after a login and opens the one that is tapped, first
 * fetching from the server whatever that screen reads from Constants. onCreate either hands a CDSL
 * or NSDL firm login straight to its own menu, or builds the list from MENU_ITEMS followed by any
 * linked DP menus kept in dpMenus. onItemClick maps the tapped position to a screen and, for
 * screens that need data, calls fetchThenOpen. fetchThenOpen runs the web-service call on a worker
 * thread, gives the reply to a Reply on the main looper to store into static Constants fields, and
 * only then starts the screen. All hand-over between this menu and the report screens goes through
 * those shared static fields, so a screen depends on its fetch step having written them first.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Main menu after a login: one list entry per report screen. Every report's "menu" item comes back
 * here with FLAG_ACTIVITY_CLEAR_TOP. A CDSL or NSDL firm login has its own menu screen, so this
 * screen hands over to CDSLMenus or NSDLMenus.
 */
public class LDMenus extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * One row per entry: {title, screen}. A new entry is one more row. If its screen needs data
     * from the server first, add a fetch step for it in onItemClick.
     */
    static final Object[][] MENU_ITEMS = {
            {"Cash Trades", NTradesUI.class},
            {"Derivative Trades", NTradesUI.class},
            {"Notional Cash Position", NCSUsrIP.class},
            {"Notional Derivative Position", NDSUsrIP.class},
            {"Global Cash Net Outstanding", GcnosUI.class},
            {"Global Derivative Net Outstanding", GdnosUI.class},
            {"Short Term / Long Term Capital Gains", ShortLongTerm.class},
            {"Portfolio Returns", PortFolioReturnsUserIP.class},
            {"NBFC Funding", NBFCFundingMain.class},
            {"Rakshak", RakshakMain.class},
            {"Span Margin Breakup", SpanMarginReport.class},
            {"Ultimate Delivery", UltimateDelMain.class},
            {"Ultimate Delivery Report", UltimateDelReport.class},
            {"Future Purchase Block", LDFuturePurchaseBlock.class},
            {"Stock Pledge / Withdrawal", StocksMovement.class},
            {"Refer a Friend", ReferFriend.class},
            {"Change Client Details", CCMMenus.class},
            {"Fund Transfer", FundTransferGateway.class},
            {"Tender Offer Request", BuySellOption.class},
            {"In Person Verification", InPersonDocument.class},
            {"IPV Status", IPVStatus.class},
            {"Client Master", ClientMaster.class},
            {"Client Details", ClmClientInfo.class},
            {"Extra Charges", ClientMasterExtraDetails.class},
            {"Segment Details", ClientMasterSegmentDetails.class},
            {"Brokerage Slabs", ClientMasterBrokerageMain.class},
            {"Brokerage Details", ClientMasterBrokeragDet.class},
            {"DP Details", ClientMasterDpDetails.class},
            {"Bank Details", ClmBankDetails.class},
            {"FATCA Details", ClmFatckaDetails.class},
            {"Nominee Details", ClientMasterNomineeDetails.class},
            {"Family Group", ClmFamilyMaster.class},
            {"Re-KYC (Modify Details)", NewKycActivity.class},
            {"Open an Account (e-KYC)", EKycOpenAccount.class},
            {"LD Financial Statement", LDFinStatUI.class},
            {"Real Family", FamilyGroupMainUI.class},
            {"Circulars", CircularDetailsReport.class},
            {"ITR Report", ITRReturnReport.class},
            {"Form 10DB", Form10DB.class},
            {"Digital Contract Notes", LDContractNote.class},
            {"Payment Request", PaymentRequestMain.class},
    };

    /** Screens that show the client-master blocks fetched with getClientMasterDetails. */
    static final List<Class<?>> CLIENT_MASTER_SCREENS = Arrays.<Class<?>>asList(ClientMaster.class,
            ClmClientInfo.class, ClientMasterExtraDetails.class, ClientMasterSegmentDetails.class,
            ClientMasterBrokerageMain.class, ClientMasterBrokeragDet.class, ClientMasterDpDetails.class,
            ClmBankDetails.class, ClmFatckaDetails.class, ClientMasterNomineeDetails.class, ClmFamilyMaster.class);

    /**
     * Name of the preferences file that holds the saved login; the logout in showUserPopup clears
     * all of it.
     */
    public static final String MyPASSWORD = "MyPass";
    ListView menuList;
    /**
     * One bar serves every fetchThenOpen call: each call shows it, and the first reply to arrive
     * hides it, even if another call is still running.
     */
    ProgressBar progressBar;
    /** The DP menus of a single login's linked accounts, listed after MENU_ITEMS. */
    final List<Class<?>> dpMenus = new ArrayList<Class<?>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A CDSL or NSDL login never sees this list. It returns before setContentView, so menuList
        // and progressBar are never assigned on this path.
        if ("CDSL".equals(Constants.FPSoftware) || "NSDL".equals(Constants.FPSoftware)) {
            // the CDSL screens' DP spinner lists the logged-in BO id (an LD login's LDFirmSel sets DpId itself)
            Constants.DpId = new String[] {Constants.ConCDSLUsrId};
            // Only "CDSL" picks CDSLMenus; the test above leaves NSDL as the only other case.
            Intent intent = new Intent(this, "CDSL".equals(Constants.FPSoftware) ? CDSLMenus.class : NSDLMenus.class);
            // If that menu is already in the task, the activities above it are closed instead of a
            // second copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing means Back from the DP menu does not come back to this empty screen.
            finish();
            return;
        }

        setContentView(R.layout.activity_ldmenus);
        Constants.activePageName = "ldmenus";
        Constants.checkval = true;
        // A colour picked in MainActivity's theme item ("default" = "yes") is applied by the menu
        // screens that read isTemeAllowed and Themecolor.
        SharedPreferences theme = getSharedPreferences(MainActivity.MyTheme, Context.MODE_PRIVATE);
        // Any saved value other than "yes", or no saved value at all, turns the theme off.
        Constants.isTemeAllowed = theme.getString("default", "no").equals("yes");
        // When no colour was ever saved, the literal default here is used.
        Constants.Themecolor = theme.getInt("color", 0xFFFFFF);

        menuList = (ListView) findViewById(R.id.menuList);
        progressBar = (ProgressBar) findViewById(R.id.menuProgressBar);
        // Titles are copied from column 0 in order, so list position i is MENU_ITEMS row i.
        // onItemClick relies on this match to index MENU_ITEMS by position.
        String[] titles = new String[MENU_ITEMS.length];
        for (int i = 0; i < MENU_ITEMS.length; i++) {
            titles[i] = (String) MENU_ITEMS[i][0];
        }
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the DP
        // rows are appended below.
        List<String> entries = new ArrayList<String>(Arrays.asList(titles));
        // A single login's reply (fields 8 and 10) carries the client's linked CDSL and NSDL ids,
        // which LDFirmSel has taken; a CheckAccess login's reply has no such fields.
        if (Constants.IsSingleLogin.equals("YES") && Constants.ConCheckAcc.split("\\|", -1).length > 10) {
            // Titles and dpMenus are appended in step, so the n-th extra row maps to
            // dpMenus.get(n). With only NSDL linked, NSDLMenus becomes index 0.
            if (!Constants.ConCDSLUsrId.isEmpty()) {
                entries.add("CDSL");
                dpMenus.add(CDSLMenus.class);
            }
            if (!Constants.ConNSDLUsrId.isEmpty()) {
                entries.add("NSDL");
                dpMenus.add(NSDLMenus.class);
            }
        }
        menuList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
        menuList.setOnItemClickListener(this);
        // The profile view opens the user popup with the logout item.
        findViewById(R.id.userPro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserPopup(view);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows past MENU_ITEMS are the DP rows appended in onCreate. With the 41 menu rows and
        // only NSDL linked, position 41 gives dpMenus.get(0), which is NSDLMenus.
        if (position >= MENU_ITEMS.length) {
            openDpMenu(dpMenus.get(position - MENU_ITEMS.length));
            return;
        }
        // The checks below compare the Class, so rows that share a screen take the same branch.
        // Every fetching branch returns, and a screen with no branch opens at the end without any
        // call.
        Class<?> screen = (Class<?>) MENU_ITEMS[position][1];
        // Fetch steps go here, one per screen that needs data from the server first, e.g.
        // if (screen == X.class) { fetchThenOpen("getX", params, screen, reply -> Constants.X = reply); return; }
        if (screen == BuySellOption.class) {
            // The raw reply is stored as it is, without parsing.
            fetchThenOpen("getOfferScripDetails", clientParams(), screen, reply -> Constants.ConBuySell = reply);
            return;
        }
        if (screen == InPersonDocument.class) {
            // Parse errors are caught inside this Reply, so set never throws and the screen opens
            // anyway. Those three fields then keep whatever values they held before.
            fetchThenOpen("getIPVDetails", clientParams(), screen, reply -> {
                try {
                    // Only the first GT row is read. An empty GT, a missing key or a reply that is
                    // not JSON throws JSONException.
                    JSONObject row = new JSONObject(reply).getJSONArray("GT").getJSONObject(0);
                    Constants.txtMobile = row.getString("CMOBILE");
                    Constants.txtDocumentMode = row.getString("CDOCUMENTTYPES");
                    Constants.txtMessage = row.getString("CQUESTIONS");
                } catch (JSONException e) {
                    MyApplication.getInstance().trackException(e);
                }
            });
            return;
        }
        if (screen == IPVStatus.class) {
            fetchThenOpen("getIPVStatus", clientParams(), screen, reply -> Constants.ipvResponse = reply);
            return;
        }
        if (screen == RakshakMain.class) {
            // today's snapshot, asked for as Utilization.refreshmethod asks: the tabs build from it
            fetchThenOpen("MoClientSnapShot", params("p_UserId", "LDBO", "p_UserPass", "SERVICE_PASSWORD_PLACEHOLDER",
                    "p_ConnectionString", Constants.IsRakshak, "p_DataString", "~forgetme",
                    "p_TransactionDate", Constants.ConTodayDate, "ClientCode", Constants.TerminalCode,
                    "p_BranchCode", Constants.ConBranchId, "ComputerName", "", "Includespan", "true", "UseFoQuery", "false",
                    "p_Called", "%@T^S-S(*&%", "p_Type", "S", "p_sql", Constants.ConLDFirmNum + "|" + Constants.LD_UID + "|"
                            + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum),
                    screen, reply -> Constants.ConRak = reply);
            return;
        }
        if (screen == NTradesUI.class) {
            // The title tells the two NTradesUI rows apart: a title starting with "Cash" gives
            // "Cash", and any other gives "Derivative". No fetch follows, so control falls through
            // to the plain start at the end.
            Constants.TradeMenuName = ((String) MENU_ITEMS[position][0]).startsWith("Cash") ? "Cash" : "Derivative";
        }
        if (screen == NCSUsrIP.class || screen == NDSUsrIP.class) {
            // the exchange (settlements open today) and product lists, as NCSUsrIP asks for them
            Constants.ConPSql = Constants.ConLDFirmNum + "|" + Constants.LD_UID + "|" + Constants.LD_PWD + "|"
                    + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum;
            // Both position screens share one call and one field; they differ only in which screen
            // opens.
            fetchThenOpen("getExchangeProductList", exchangeProductParams(Constants.ConTodayDate),
                    screen, reply -> Constants.ConNCSExch = reply);
            return;
        }
        if (screen == UltimateDelMain.class || screen == UltimateDelReport.class) {
            // the delivery position as of today; the report screens read the rows from field 3
            fetchThenOpen("NetFinalDelivery", params("lcClientcode", Constants.LD_UID, "ldPoaDate", Constants.ConTodayDate,
                    "lcFirmnumber", Constants.ConLDFirmNum, "lcFinancialYear", Constants.ConLDFinYrs,
                    "lcBranchId", Constants.ConBranchId, "lcDataString", Constants.LD_ConStr,
                    "lcMenuName", "LD Ultimate Delivery"), screen, reply -> {
                Constants.ConLDUltiDelReport = reply;
                // With the -1 limit, "a~b~~x" splits to a, b, "", x, so field 3 is x. A reply with
                // fewer than four fields throws here after ConLDUltiDelReport is already written,
                // and the screen stays closed.
                Constants.UltimateFile = reply.split("\\~", -1)[3];
            });
            return;
        }
        if (screen == LDFuturePurchaseBlock.class) {
            fetchThenOpen("getFuturePurchase", clientParams(), screen, reply -> {
                // a client without a row: blank dates (the twelve fields the screen reads), and the
                // screen shows its own "No Record Found"
                JSONObject row = new JSONObject(reply).getJSONArray("GT").optJSONObject(0);
                // The fallback row holds only SEBIAGEINGDATE, so the three optString reads below
                // return empty strings.
                row = row != null ? row : new JSONObject().put("SEBIAGEINGDATE", " | | | | | | | | | | | ");
                Constants.FuturePurchase = reply;
                // getString on a real row throws if SEBIAGEINGDATE is absent, and the screen then
                // stays closed. The three dates below use optString and give "" when a key is
                // missing.
                Constants.SebiAgeingDate = row.getString("SEBIAGEINGDATE");
                Constants.NextTradeDate = row.optString("NEXTTRADEDATE");
                Constants.CashPaYDate = row.optString("CASHPAYDATE");
                Constants.FoPayinDAte = row.optString("FOPAYINDATE");
            });
            return;
        }
        if (screen == CircularDetailsReport.class) {
            // Everything up to and including the first tilde is dropped, so "99~3~{...}" becomes
            // "3~{...}". If there is no tilde, indexOf returns -1 and the whole reply is kept.
            fetchThenOpen("getCirculardetails", params("lcDataString", Constants.LD_ConStr, "lcUserName", Constants.LD_UID,
                    "lcPassword", Constants.LD_PWD, "lcFirmNumber", Constants.ConLDFirmNum,
                    "lcFinancialYear", Constants.ConLDFinYrs, "lcBranchId", Constants.ConBranchId), screen,
                    // 99~count~{"GT":[...]}: the report's first load reads the list at [1], its refresh at [2]
                    reply -> Constants.ServiceResp = reply.substring(reply.indexOf('~') + 1));
            return;
        }
        if (screen == ITRReturnReport.class || screen == Form10DB.class) {
            // the firm's financial years, as a single login hands them over, and the start of the current one
            fetchThenOpen("getFinancialYearDetails", clientParams(), screen, reply -> {
                // There is no break in the loop, so the last row matching ConLDFinYrs wins. If no
                // row matches, FinancialStartDate keeps its previous value.
                Constants.FinancialYearData = reply.split("\\~", -1)[1];
                JSONArray years = new JSONObject(Constants.FinancialYearData).getJSONArray("GT");
                for (int i = 0; i < years.length(); i++) {
                    if (years.getJSONObject(i).getString("CFAYEAR").equals(Constants.ConLDFinYrs)) {
                        Constants.FinancialStartDate = years.getJSONObject(i).getString("DFINANCIALSTARTDATE");
                    }
                }
            });
            return;
        }
        if (CLIENT_MASTER_SCREENS.contains(screen)) {
            fetchThenOpen("getClientMasterDetails", clientParams(), screen, reply -> {
                // 99~ and the client's ten {"GT":[...]} blocks
                String[] blocks = reply.split("\\~", -1);
                Constants.clientMaster = blocks[1];
                Constants.ClmClientDetail = blocks[2];
                Constants.ClmExtraDetails = blocks[3];
                Constants.ClmSegmentDetails = blocks[4];
                Constants.ClmBrockerageDetails = blocks[5];
                Constants.ClmDpDetails = blocks[6];
                Constants.ClmBankDetails = blocks[7];
                Constants.ClmFatkaDetail = blocks[8];
                Constants.ClmNomineewDetails = blocks[9];
                Constants.ClmFamilyGroup = blocks[10];
            });
            return;
        }
        if (screen == NBFCFundingMain.class) {
            // the client's loan summary, then its approved stock
            fetchThenOpen("getNBFCInfo", clientParams(), null, info -> {
                Constants.NBFCInfo = info;
                fetchThenOpen("getNBFCDetails", clientParams(), screen, details -> Constants.NBFCDetails = details);
            });
            return;
        }
        if (screen == NewKycActivity.class) {
            fetchThenOpen("getRekycdetails", clientParams(), screen, reply -> {
                Constants.RekycResponse = reply;
                // setRekyc catches its own JSON errors, so the screen opens even when the reply
                // cannot be parsed. RekycResponse is set before that either way.
                setRekyc(reply);
            });
            return;
        }
        if (screen == EKycOpenAccount.class) {
            // The settings reply is not kept raw; only the fields setRekyc picks out are stored.
            fetchThenOpen("getRekycsettings", params("lcFirmNumber", Constants.ConLDFirmNum, "lcFinancialYear", Constants.ConLDFinYrs,
                    "lcBranchId", Constants.ConBranchId, "lcDataString", Constants.LD_ConStr), screen, reply -> setRekyc(reply));
            return;
        }
        if (screen == LDFinStatUI.class) {
            // the client's own statement, with the firm's exchanges handed over as FamilyGroupMainUI does
            Constants.FinancialType = "";
            // A null screen is passed because this Reply starts the screen itself, with the reply
            // as the "uiFlName" extra. An empty reply never reaches it.
            fetchThenOpen("getExchangeList", params("lcFirmNumber", Constants.ConLDFirmNum, "lcFinancialYear", Constants.ConLDFinYrs,
                    "lcBranchId", Constants.ConBranchId, "lcDataString", Constants.LD_ConStr), null,
                    reply -> startActivity(new Intent(this, screen).putExtra("uiFlName", reply)));
            return;
        }
        if (screen == PaymentRequestMain.class) {
            fetchThenOpen("getClientBankDetails", params("lcFirmNumber", Constants.ConLDFirmNum,
                    "lcFinancialYear", Constants.ConLDFinYrs, "lcBranchId", Constants.ConBranchId,
                    "lcClientcode", Constants.LD_UID, "lcLoginDate", Constants.ConTodayDate,
                    "lcStartdate", Constants.ConStartDt, "lcEnddate", Constants.ConEndDt,
                    "lcDataString", Constants.LD_ConStr), screen, reply -> {
                // The reply needs at least six fields; field 0 is not stored. A shorter reply
                // throws after the earlier fields are written, and the screen stays closed.
                String[] blocks = reply.split("~", -1);
                Constants.BankFile = blocks[1];
                Constants.BalanceFile = blocks[2];
                Constants.ProfileFile = blocks[3];
                Constants.paymentMode = blocks[4];
                Constants.firmBank = blocks[5];
            });
            return;
        }
        if (screen == GcnosUI.class || screen == GdnosUI.class) {
            // the client's own report, with the exchange, product and book-type lists and the
            // method types, as the family menu asks for them
            Constants.FinancialType = "";
            // The segment parameter is "C" for GcnosUI and "D" for GdnosUI. The same test then
            // picks which Constants field holds the reply.
            fetchThenOpen("getNetOutstandingLists", params("lcFirmNumber", Constants.ConLDFirmNum,
                    "lcFinancialYear", Constants.ConLDFinYrs, "lcBranchId", Constants.ConBranchId,
                    "lcDataString", Constants.LD_ConStr, "lcSegment", screen == GcnosUI.class ? "C" : "D"),
                    screen, reply -> {
                        if (screen == GcnosUI.class) {
                            Constants.ConGCNOSUI = reply;
                        } else {
                            Constants.ConGDNOSUI = reply;
                        }
                    });
            return;
        }
        // Screens with no fetch branch, including both NTradesUI rows, open directly.
        startActivity(new Intent(this, screen));
    }

    /**
     * Opens a linked account's CDSL or NSDL menu for the DP firm of its firm list, as CDSLFirmSel
     * and NSDLFirmSel set the firm when it is picked; its reports run for the linked id.
     */
    void openDpMenu(Class<?> menu) {
        // Any failure here is tracked and the menu is not opened. That covers an XML parse error,
        // a missing NFIRMNUMBER element (item(0) is null) or text that is not a number.
        try {
            String firms = menu == CDSLMenus.class ? Constants.CDSL_Firms : Constants.NSDL_Firms;
            // Only the first NFIRMNUMBER element in the firm list is used, trimmed before parsing.
            Integer firmNo = Integer.valueOf(new XMLDOMParser().getDocument(new ByteArrayInputStream(firms.getBytes()))
                    .getElementsByTagName("NFIRMNUMBER").item(0).getTextContent().trim());
            // Only the chosen DP's firm number is written; the other one is left as it was.
            if (menu == CDSLMenus.class) {
                Constants.ConCDSLFirmNo = firmNo;
            } else {
                Constants.ConNSDLFirmNo = firmNo;
            }
            startActivity(new Intent(this, menu));
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Name/value pairs as the parameters of a call.
     */
    static PropertyInfo[] params(String... nameValues) {
        // Pairs are read by integer division, so an odd count drops the last name: five strings
        // give two parameters.
        PropertyInfo[] params = new PropertyInfo[nameValues.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = new PropertyInfo();
            params[i].setName(nameValues[2 * i]);
            params[i].setValue(nameValues[2 * i + 1]);
        }
        return params;
    }

    /**
     * getExchangeProductList's parameters: the firm block and the date the settlements are open on.
     */
    static PropertyInfo[] exchangeProductParams(String date) {
        // Same firm block as clientParams, with ldDate in place of the client code.
        return params("lcFirmNumber", Constants.ConLDFirmNum, "lcFinancialYear", Constants.ConLDFinYrs,
                "lcBranchId", Constants.ConBranchId, "lcDataString", Constants.LD_ConStr, "ldDate", date);
    }

    /**
     * The firm block and the logged-in client, as the get... methods of the menu entries take them.
     */
    static PropertyInfo[] clientParams() {
        // The Constants values are read at call time, so each click builds its parameters from the
        // current login.
        return params("lcFirmNumber", Constants.ConLDFirmNum, "lcFinancialYear", Constants.ConLDFinYrs,
                "lcBranchId", Constants.ConBranchId, "lcDataString", Constants.LD_ConStr, "tcClientcode", Constants.LD_UID);
    }

    /**
     * Called with the server's reply before the screen opens; if it throws, the screen stays closed.
     */
    interface Reply {
        /**
         * Runs on the main thread, so it may update views or start activities. Anything it throws
         * is caught and tracked in fetchThenOpen.
         */
        void set(String response) throws Exception;
    }

    /**
     * Calls methodName on a background thread, hands a non-empty reply to reply on the main looper
     * and then opens screen (none when screen is null).
     */
    void fetchThenOpen(final String methodName, final PropertyInfo[] params, final Class<?> screen, final Reply reply) {
        // Called on the main thread, so the bar is visible before the worker thread starts.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The call blocks this worker thread until it returns; the result is handed to the
                // main thread below.
                final String response = AndroidUtils.callWebService(methodName, params);
                // Posting to the main looper puts the Toast, the Reply and startActivity on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The bar is hidden before the reply is checked, so it also hides when the
                        // reply is empty or set throws.
                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            // An empty reply only shows the toast: set is not called and no screen
                            // opens.
                            if (response.equals("")) {
                                Toast.makeText(LDMenus.this, "Server cannot be connected\nPlease Try Later", Toast.LENGTH_SHORT).show();
                            } else {
                                // set runs before startActivity so the Constants fields are
                                // written before the screen reads them. If set throws, the start
                                // is skipped.
                                reply.set(response);
                                if (screen != null) {
                                    startActivity(new Intent(LDMenus.this, screen));
                                }
                            }
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * User popup (as on CDSLMenus and CCMMenus): the user's name and logout, which clears the
     * saved login and opens the login screen.
     */
    void showUserPopup(View view) {
        PopupMenu popup = new PopupMenu(LDMenus.this, view);
        popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
        popup.getMenu().findItem(R.id.userInfo).setTitle("Welcome " + Constants.UserName);
        // The logout item is made visible here for this menu.
        popup.getMenu().findItem(R.id.logouts).setVisible(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.logouts) {
                    AlertDialog alertDialog = new AlertDialog.Builder(LDMenus.this).create();
                    alertDialog.setTitle("Alert");
                    // Not cancelable, so Back or a touch outside cannot dismiss it; one of the two
                    // buttons must be pressed.
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("Are you sure you want to logout ?");
                    // NO only closes the dialog.
                    alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences prefs = getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
                            // commit writes the cleared login synchronously, before the login
                            // screen starts.
                            prefs.edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(LDMenus.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(LDMenus.this, New_LD_Login_Screen.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back
                            // from the login screen cannot return to this menu or any report.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    alertDialog.show();
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Help dialog of the report screens: a title and the help text.
     */
    public static class ViewDialog {
        /**
         * Each call builds a new dialog for the given activity. The OK button only closes it.
         */
        public void showDialogCommon(Activity activity, String title, String message) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
    }

    /**
     * What NewKycActivity's tabs and EKycOpenAccount read besides the KYC record, from a
     * {"GT":[row]} of getRekycdetails / getRekycsettings: the firm's re-KYC settings and, for a
     * client, its pending requests and its city (the NSDL signature location). A client without a
     * record gets an empty GT, which NewKycActivity shows as no data.
     */
    static void setRekyc(String reply) {
        try {
            // A GT with no rows leaves every field below untouched; a missing GT throws and is
            // tracked.
            JSONArray rows = new JSONObject(reply).getJSONArray("GT");
            if (rows.length() > 0) {
                JSONObject row = rows.getJSONObject(0);
                // The first five keys use getString, so one missing key throws, is tracked, and
                // leaves it and the later fields with their old values. The last two use optString
                // and become "" when absent.
                Constants.RekycAngleSel = row.getString("NANGLESELECTION");
                Constants.EsignMethod = row.getString("CESIGNMETHOD");
                Constants.NSDLEsignUrl = row.getString("CNSDLESIGNURL");
                Constants.RKYCMobileCheckerReq = row.getString("CMOBILECHECKERREQ");
                Constants.RKYCEmailCheckerReq = row.getString("CEMAILCHECKERREQ");
                Constants.RekycPendingReqName = row.optString("CPENDINGREQUEST");
                Constants.cityStateNSDL = row.optString("CPFRADDRESSCITY");
            }
        } catch (JSONException e) {
            MyApplication.getInstance().trackException(e);
        }
    }
}
