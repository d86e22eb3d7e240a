package com.lorrovia.mpsdklibrary;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AppBaseTheme = 2131886088;
        public static final int AppTheme = 2131886089;

        private style() {
        }
    }

    public static final class string {
        public static final int Rs = 2131820551;
        public static final int app_name = 2131820603;
        public static final int sp_month_sel = 2131820871;
        public static final int sp_year_sel = 2131820872;

        private string() {
        }
    }

    public static final class layout {
        public static final int custom_spinner = 2131492990;
        public static final int layout_card_payment_screen = 2131493072;
        public static final int nb_txn_screen = 2131493168;
        public static final int nb_webview_screen = 2131493169;
        public static final int processing = 2131493245;
        public static final int spinner_item = 2131493272;

        private layout() {
        }
    }

    public static final class id {
        public static final int RupeeSign = 2131296345;
        public static final int btn_CardPayment_Cancel = 2131296583;
        public static final int btn_CardPayment_Now = 2131296584;
        public static final int btn_nb_cancel = 2131296585;
        public static final int btn_nb_paynow = 2131296586;
        public static final int et_CVV = 2131296860;
        public static final int et_Card_Name = 2131296861;
        public static final int et_Card_No = 2131296862;
        public static final int et_card_no = 2131296863;
        public static final int et_cvv = 2131296865;
        public static final int et_expMonth = 2131296866;
        public static final int et_expYear = 2131296867;
        public static final int img_cardType = 2131296939;
        public static final int img_lib_atomlogo = 2131296940;
        public static final int llMerchantCardDetails = 2131297454;
        public static final int llSubmitCardDetails = 2131297458;
        public static final int llexpiry = 2131297471;
        public static final int payAmount = 2131297683;
        public static final int paymentDetailsBoard = 2131297684;
        public static final int progress_img = 2131297737;
        public static final int progress_tv1 = 2131297738;
        public static final int progress_tv2 = 2131297739;
        public static final int relativeLayout1 = 2131297757;
        public static final int rl_header = 2131297767;
        public static final int rl_main = 2131297768;
        public static final int sp_Exp_Month = 2131297857;
        public static final int sp_Exp_Year = 2131297858;
        public static final int spinner_textView = 2131297863;
        public static final int tt_MerchantDetails = 2131298001;
        public static final int tt_spMonth = 2131298002;
        public static final int tt_spYear = 2131298003;
        public static final int tv_Card_Details_Label = 2131298008;
        public static final int wv_nb_screen = 2131298520;

        private id() {
        }
    }

    public static final class drawable {
        public static final int atom_lib_maestro = 2131230830;
        public static final int atom_lib_master = 2131230831;
        public static final int atom_lib_visa = 2131230832;
        public static final int atomlogo = 2131230833;
        public static final int process = 2131231109;

        private drawable() {
        }
    }

    public static final class color {
        public static final int myWindowBackground = 2131099872;
        public static final int selected_gray = 2131099904;

        private color() {
        }
    }
}
