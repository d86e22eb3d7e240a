/*
 * Process-wide mutable state that screens share through public static fields, with no accessors,
 * synchronization or reset logic, so any class can read or overwrite any value at any time. Values
 * last as long as the class stays loaded, so data from one screen or login stays visible to the
 * next until something assigns over it. Most strings start empty, but fields without an
 * initializer start null, as do boxed Integer fields and arrays. The collections are created once
 * and shared, so additions accumulate across uses unless a caller clears them.
 */
package com.dramerio.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Constants {

    public static String appName = "";
    public static String appPackage = "";
    /**
     * An initializer in a comma-separated declaration binds only to the name right before it, so
     * only ConBuySell starts as an empty string and every other name here starts null.
     */
    public static String SERVER_URL, FPSoftware, IPURL, ConCDSLFNRep, ConCDSLHldReport, ConCDSLTxnRep, ConCheckAcc, GetunlockAcc, ConIniLogSet, ConNSDLFNRep, ConNSDLHldReport, ConNSDLTxnRep, ConRak, ConStartDt, ConEndDt, ConTodayDate, ConBuySell = "", ConUpDt;
    public static String IsRakshak;
    public static String FirstTimeLogin = "";
    public static String Pan = "";
    public static String Add1 = "";
    public static String Add2 = "";
    public static String Add3 = "";
    public static String City = "";
    public static String State = "";
    public static String Country = "";
    public static String Pincode = "";
    public static String Tel1 = "";
    public static String Tel2 = "";
    public static String Tel3 = "";
    public static String Mobile = "";
    public static String Status = "";
    public static String EmailId = "";
    public static String Dob = "";
    public static String ContactNo = "";
    public static String ContactEmail = "";
    /**
     * Errormsg and the firm and connection strings below have no initializer and start null,
     * unlike the empty-string fields above.
     */
    public static String Errormsg;
    public static String CDSL_Firms;
    public static String NSDL_Firms;
    public static String LD_Firms;
    public static String CDSL_ConStr;
    public static String NSDL_ConStr;
    public static String LD_ConStr;
    public static String CdslDatabaseId = "";
    public static String CdslDatabasePwd = "";
    public static String NsdlDatabaseId = "";
    public static String NsdlDatabasePwd = "";
    public static String LdDatabaseId = "";
    public static String LdDatabasePwd = "";
    public static String psql = "";

    public static String LD_PWD;
    public static String NAME_SPACE;
    public static String FILE_DOWNLOAD_URL;

    public static String ConPSql;
    /**
     * Boxed Integer fields start null; unboxing one into an int before it is assigned throws
     * NullPointerException.
     */
    public static Integer ConCDSLFirmNo;
    public static Integer ConNSDLFirmNo;
    public static String ConNSDLDPID;
    public static String ConCDSLFinYrs;
    public static String ConNSDLFinYrs;
    public static String ConCDSLUsrId = "";
    public static String ConNSDLUsrId = "";
    public static String NSDLUserName = "";
    public static String PickupValue = "";
    public static Integer ConCDSLDPID;
    public static String pdfFileName = "";

    public static String Termcode = "";
    public static String LastLogin = "";
    public static String scripName = "";
    public static String vidBase64 = "";
    /**
     * BrowseDocuments writes the picked image URI's path here during an image pick.
     */
    public static String contentType = "";

    public static String Code = "";// LOGIN -> DASHBOARD
    public static String UserName = "";// LOGIN -> DASHBOARD
    public static String paymentMode = "";
    /**
     * Primitive int fields default to 0, not null.
     */
    public static int realFamilyTabPos;
    public static int pstn;
    //sing to sing login
    public static String IsSingleLogin = "";
    public static String LoginType = "";
    public static String LoginUserId = "";
    public static String newUserId = "";
    public static String newPassword = "";
    //Global Start end Date
    public static String GlobalStartDate = "";
    public static String GlobalEndDate = "";
    //SCRIPWISE
    public static String segSelection = "";
    //FinnApp orientation
    public static boolean checkval = true;

    public static String notification = "";


    //TABPOSITION -> SWIPER TABS
    public static String TabSelection = "";

    //TABVALUE -> TRADEBOOK,LEDGER,CONTRACTNOTE
    public static String TabValue = "";

    //TOKEN No -> LOGIN and SPLASH
    public static String TokenNo = "";

    //Dp UserName -> Ledger and Holding
    public static String Dpusername = "";

    //FirmBanks -> BankPopUp
    public static String firmBank = "";

    //Dp ID -> PopUp, Login and Forgot Pass
    public static String[] DpId;

    //Dp ID(s) -> PopUp Search DpId
    public static String Mutlicdsldpid, chechMultidp = "Not Present";
    /**
     * Array fields start null and nothing here allocates them, so they must be assigned before
     * indexing or reading length; on the line above only chechMultidp is initialized and
     * Mutlicdsldpid starts null.
     */
    public static String[] MUltiName, MUltidp, MultiDPData, MultiDPData2;

    //Pagename-> Drawer selection
    public static String pageName = "";

    //active page name -> common save file name
    public static String activePageName;

    public static String Title = "TITLE";

    //Company Name
    public static String getFirmName = "";

    //withdrawal changes
    public static String PaymentRequest = "";
    public static String PaymentResponse = "";
    public static String getPaymentRequestValue = "";
    /**
     * RefreshPara has no initializer and starts null, while its neighbours start empty.
     */
    public static String RefreshPara;
    public static String lcRecordStr = "";

    //pdf ledger name
    public static String cleanTest;


    //FP File download
    public static String Filename = "", BalanceFile = "", BankFile = "", ProfileFile = "", UltimateFile = "";

    //MobileModel
    public static String ModelName = "";

    //LoginCall
    public static String ConGCNOSUI;
    public static String ConGDNOSUI;
    public static String ConBranchId;
    /**
     * Only UserId and LD_UID get the empty string here; ConLedgerFN starts null, as do ConGCNOSUI,
     * ConGDNOSUI and ConBranchId above.
     */
    public static String ConLedgerFN, UserId = "", LD_UID = "";

    //LogoutPararm
    public static String call = "GDNOS";

    //filterrefresh
    public static String Refresh = "clear";

    //filterrefresh
    public static String RefreshM = "test";

    //MainPagePermission
    public static boolean mainPagepermission = false;

    //Deviceid
    public static String TerminalCode = "";

    public static String StrChangeandForgetPassowrd = "";

    //spinner name
    public static String finExchangeCode = "";
    public static String FinnSpner = "";

    //psql
    public static String strGAmt = "";

    //FingerPrint
    public static Boolean isFingerprint = false;

    //scripname
    public static String ScripDetail = "";
    public static String ScripDate = "";

    //version
    public static String VersionNO;

    //UNLOCKAccount
    public static String UnlockValue = "no";
    public static String unlockACC = "";


    //Products
    public static String shortlongSelection = "";
    public static String shortlongAngleSelection = "";
    public static String pendingTradesAngleSelection = "";

    //GCNOS - GDNOS
    public static String shortLongMethod = "";

    //FileName
    public static String shortlongFileName = "";

    //FileName
    public static String shortlongTaxation = "";

    //GCNOS_ANGLE
    public static String ConGCNOSRep;
    /**
     * ConGCNOSRep above has no initializer and starts null, while this selection string starts
     * empty.
     */
    public static String GCNOSAngleSelection = "";

    //GDNOS_ANGLE
    public static String ConGDNOSRep;
    /**
     * As with the pair above, ConGDNOSRep starts null and this selection starts empty.
     */
    public static String GDNOSAngleSelection = "";

    //color theme
    public static Integer Themecolor;

    //StoING MSG
    public static String ShortLongMessage = "";

    //PLATOFRMNAME
    public static String isPlaystore = "";

    /**
     * An int, so it starts at 0 rather than null.
     */
    public static int RowValue = 0;


    //portfolio
    public static String ScripName = "";
    public static String SectorAllocation = "";
    public static String ConPortfolio = "";

    /**
     * No initializer, so this report string starts null.
     */
    public static String ConLDUltiDelReport;
    public static String FuturePurchase = "";

    public static String CashPaYDate = "";
    public static String FoPayinDAte = "";

    public static String SebiAgeingDate = "";
    public static String NextTradeDate = "";
    public static String NBFCInfo = "";
    public static String NBFCDetails = "";

    public static String PortStartDate = "";
    public static String PortEndDate = "";

    public static String MenuNames = "";
    public static String ScripAllocation = "";

    public static String GoogleappVersion = "";
    public static String appVersion = "";
    public static String GoogleappChanges = "";

    public static String TradeMenuName = "";

    public static boolean showVersionAlert = false;

    public static String pdfUrl = "";
    public static String pdf1stUrl = "";
    public static String pdfOptionName = "";
    public static String pdfName = "";

    public static String dob = "";
    public static String CompName = "";

    /**
     * Boxed Boolean flags here are given explicit values, so unboxing them does not throw unless
     * someone assigns null.
     */
    public static Boolean enableESign = false;

    /**
     * Only ConLDFinYrs is initialized on this line; ConNCSExch, ConNCSReport, ConNDSExch,
     * ConNDSReport and ConLDFirmNum start null.
     */
    public static String ConNCSExch, ConNCSReport, ConNDSExch, ConNDSReport, ConLDFinYrs = "", ConLDFirmNum;

    public static String clientMaster = "";
    public static String ClmExtraDetails = "";
    public static String ClmSegmentDetails = "";
    public static String ClmBrockerageDetails = "";
    public static String ClmDpDetails = "";
    public static String ClmBankDetails = "";
    /**
     * One map instance shared by every reader; entries persist until removed, and HashMap accepts
     * null keys and values.
     */
    public static HashMap<String, String> ClmBankDetailsGetSet = new HashMap<>();
    public static String ClmClientDetail = "";
    public static String ClmFatkaDetail = "";
    public static String ClmFamilyGroup = "";
    public static String ClmNomineewDetails = "";

    public static String CdslHoldingDate = "";
    public static String CdslHoldingTotal = "";

    public static String CCMFile = "";

    /**
     * Shared list of Integer positions; remove with an int argument removes by index, while an
     * Integer argument removes the first equal value.
     */
    public static ArrayList<Integer> cKycSelecPos = new ArrayList<>();

    public static String traxnId = "";

    //Vouchers
    public static String selVoucher = "";

    public static String ToolbarName = "";

    public static String LongPressData = "";
    public static String selClientCode = "";

    public static String lastSelClient = "";
    public static String NewUIdata = "";

    public static String shortReportType = "";

    /**
     * No initializer, so Cdsltxtpar starts null.
     */
    public static String Cdsltxtpar;

    public static String ServiceResp = "";

    public static String PoOpenFoBill = "";
    public static String PoOpenCashBill = "";
    public static String DirectDividend = "";
    public static String POfinan1 = "";
    public static String POfinan2 = "";

    public static String txtMessage = "";
    public static String txtMobile = "";
    public static String txtDocumentMode = "";

    /**
     * Starts null; it holds a File object, separate from the videoPath string below.
     */
    public static File vidFile;

    public static String videoPath = "";
    public static String ipvResponse = "";

    public static String StartdateSelection = "";
    public static String EnddateSelection = "";

    /**
     * FinDate starts null while the other financial-year strings start empty.
     */
    public static String FinDate;
    public static String FinancialYearData = "";
    public static String FinancialYear = "";
    public static String FinancialStartDate = "";

    public static String showCDSLLogin = "";

    public static String razorPayLdUID = "";

    public static String spinnerKyc = "";

    public static String RekycResponse = "";

    /**
     * Every name on this line has its own initializer, so all six start empty.
     */
    public static String basickycData = "", addressData = "", CoaddressData="", bankData = "", dpData = "", FatcIncomeData = "";

    /**
     * Each list is allocated once; the fields are not final, so assigning a new list replaces it
     * for every reader, while clear() empties the shared instance in place.
     */
    public static ArrayList<String> basicDocuments = new ArrayList<>();
    public static ArrayList<String> bankDocuments = new ArrayList<>();
    public static ArrayList<String> dematDocuments = new ArrayList<>();
    public static ArrayList<String> addressDocuments = new ArrayList<>();
    public static ArrayList<String> CoaddressDocuments = new ArrayList<>();
    public static ArrayList<String> fatcaDocuments = new ArrayList<>();

    public static String fragmentName = "";

    public static String RekycAngleSel = "";

    public static String RekycKRACompleted = "";

    public static String RKYCBasicFileName = "";
    public static String RKYCADDRESSFILENAME = "";
    public static String RKYCCORRESADDRESSFILENAME = "";
    public static String RKYCFatcaFileName = "";
    public static String RYCBankFileName = "";
    public static String RKYCDEmatFileName = "";

    public static String RkycNewMobile = "";
    public static String RkycNewEmail = "";
    /**
     * These flags hold the string "0" rather than a number or boolean, so compare them with
     * equals, since == tests reference identity.
     */
    public static String AddressFlag = "0";
    public static String CorressAddressFlag = "0";
    public static Boolean AddressCompletedFlag = false;

    public static String RekycPendingReqName = "";

    public static String pledgePOA1 = "";
    public static String pledgePOA2 = "";
    public static String poPledgeDPID = "";
    public static String poPledgeDPCODE = "";

    /**
     * Quantities are kept as strings and must be parsed before any arithmetic.
     */
    public static ArrayList<String> poPledgeQuantity = new ArrayList<>();
    public static ArrayList<String> poPledgeQuantTotal = new ArrayList<>();

    public static String OpenIP = "";

    /**
     * Starts true and stays so until some caller assigns another value.
     */
    public static Boolean firstCall = true;

    public static String productResponse = "";
    public static String selScripCode = "";

    public static String shortLongName = "";

    public static Boolean pledgeStatus = false;

    /**
     * Like the address flags, these start as the string "0".
     */
    public static String RkycmobileFlag = "0";
    public static String RkycEmailFlag = "0";
    public static String RKYCMobileCheckerReq = "";
    public static String RKYCEmailCheckerReq = "";

    public static String FinancialType = "";
    public static String FinancialTypeParams = "";

    public static String PledgeTransactionDate = "";

    public static String FamilyFinancialFile = "";

    public static String LdUserId = "";

    public static Boolean isTemeAllowed = false;

    public static String EsignMethod = "";
    public static String NSDLEsignUrl = "";
    public static String NSDLFinalString = "";

    public static String cityStateNSDL = "";

    public static String compulsoryUpdate = "";
    public static String AlertMessage = "";
    public static String AccountInformationMessage = "";

    public static String eKycFormNumber = "";
    public static String eKycOpenAccountResp = "";
    public static Boolean longPressed = false;

    public static String strClientFilter2="";
    public static String strScripFilter2="";

    public static String TipOfDayMsg = "";




}
