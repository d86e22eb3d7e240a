/*
 * Builds the input screen for a cash net outstanding query. It loads exchange, book type and
 * product lists from three URLs, then lets the user pick dates, a settlement range, a method, a
 * sort order and filters. On submit it calls the GlobalNetOutstandingPosition web service and
 * opens a report screen with the result. Two worker threads fetch the lists, and the parse methods
 * fill the shared lists and signal three main-thread Handlers that install spinner adapters and
 * enable the inputs. Book types are filtered by the selected exchange, so they are parsed only
 * after an exchange code is known. Submit writes "Start" into Constants.Cdsltxtpar and
 * onBackPressed writes "Stop", which keeps a late reply from opening a report.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.CustAdapter.Combo1;
import com.dramerio.CustAdapter.Combo3;
import com.dramerio.CustAdapter.Combo4;
import com.dramerio.CustAdapter.CustCBGCDExch;
import com.dramerio.CustAdapter.CustCBNCSSeg;
import com.dramerio.CustAdapter.CustCombo4;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Registers itself as the click listener for the two date fields and the submit button; onClick
 * tells them apart by view id.
 */
public class GcnosUI extends AppCompatActivity implements View.OnClickListener {
 
    EditText startDateField;
    EditText endDateField;
    EditText settlementFromField;
    EditText settlementToField;
    Button submitButton;
    CheckBox entireExchangeCheck;
    CheckBox entireBookTypeCheck;
    CheckBox entireProductCheck;
    CheckBox ascDescCheck;
    Spinner exchangeSpinner;
    Spinner sortBySpinner;
    Spinner bookTypeSpinner;
    Spinner productSpinner;
    Spinner methodTypeSpinner;
    Spinner chargeSpinner;
    ProgressBar progressBar;
    ImageView userPhoto;
    String exchangeUrl;
    String productUrl;
    String bookTypeUrl;
    CustCBGCDExch exchangeAdapter;
    CustCBNCSSeg productAdapter;
    CustCombo4 bookTypeAdapter;
    /**
     * Filled by the parse methods, the exchange and product lists on worker threads. The spinner
     * listeners read them by position, so an index only matches while the adapter was built from
     * the same list.
     */
    List<Combo3> exchanges;
    List<Combo4> bookTypes;
    List<Combo1> products;
    /**
     * Starts at 0 and grows with each exchange spinner selection; the listener reparses book types
     * only from the second selection on.
     */
    Integer selectionCount = 0;
    String exchangeXml;
    String productXml;
    /**
     * Raw XML replies are kept so book types can be parsed again for every exchange change without
     * fetching them again.
     */
    String bookTypeXml;
    /**
     * Book type code sent as lcBookTypeCode; it stays null until the book type spinner reports a
     * selection.
     */
    String selectedBookType;
    public String strExch;
    public String strTyp;
    public String strDate;
    public String strStDt;
    public String strEdDt;
    public String strBkTyp;
    public String strProd;
    public String strProdSel;
    /**
     * Exchange code that filters book types in parseBookTypes and goes out as lcExchangecode;
     * handler sets it from the first exchange, then each exchange selection replaces it.
     */
    public String strComExch;
    public String strPramBkTyp="";

    public int inSettl;

    /**
     * Start-date picker state, seeded with today and overwritten by each pick; the E fields below
     * do the same for the end date.
     */
    private int day;
    private int month;
    private int year;
    private int dayE;
    private int monthE;
    private int yearE;
    private Calendar mCalen;
    private Calendar mCalenE;
    /**
     * All three Handlers are built in onCreate on the main thread, so their handleMessage runs
     * there; handler takes exchanges, handler1 products and handler2 book types, each acting only
     * on what == 1.
     */
    public Handler handler=null;
    public Handler handler1=null;
    public Handler handler2=null;
    /**
     * 1 asks the service for every exchange, 0 for the one in strComExch; sent as lnEntireExch and
     * placed first in RefreshPara.
     */
    Integer entireExchangeFlag=1;
    /**
     * 1 asks for every book type, 0 for selectedBookType only; sent as lnEntireBookType.
     */
    Integer entireBookTypeFlag=1;
    String menuName="LD Global Cash Net Outstanding";

    private KeyListener listener;

    /**
     * Wires the form and disables most inputs until the lists arrive. It starts the two fetch
     * threads as its last step, so every Handler and listener they lead to already exists.
     */
    @SuppressLint({"HandlerLeak", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_gcnos_ip);
        // Both calendars start at today, so each date picker opens on today.
        mCalen = Calendar.getInstance();
        day = mCalen.get(Calendar.DAY_OF_MONTH);
        month = mCalen.get(Calendar.MONTH);
        year = mCalen.get(Calendar.YEAR);

        mCalenE = Calendar.getInstance();
        dayE = mCalenE.get(Calendar.DAY_OF_MONTH);
        monthE = mCalenE.get(Calendar.MONTH);
        yearE = mCalenE.get(Calendar.YEAR);
        startDateField = (EditText) findViewById(R.id.txtGCStDt);
        endDateField = (EditText) findViewById(R.id.txtGCEnDt);
        settlementFromField = (EditText) findViewById(R.id.txtGCSetlFrm);
        settlementToField = (EditText) findViewById(R.id.txtGCSetlTo);
        entireExchangeCheck = (CheckBox) findViewById(R.id.chkGCEntExch);
        entireBookTypeCheck=(CheckBox)findViewById(R.id.chkGCEntBkTyp);
        entireProductCheck=(CheckBox)findViewById(R.id.chkGCEntPrd);
        ascDescCheck =(CheckBox)findViewById(R.id.chkAscenDesc);

        exchangeSpinner =(Spinner)findViewById(R.id.ddGCExch);
        bookTypeSpinner =(Spinner)findViewById(R.id.ddGCBkTyp);
        productSpinner = (Spinner)findViewById(R.id.ddGCPrdct);
        chargeSpinner = (Spinner)findViewById(R.id.ddGCChrgSel);
        methodTypeSpinner = (Spinner)findViewById(R.id.ddGCMethodType);
        sortBySpinner=(Spinner)findViewById(R.id.spnSortyBy);
        submitButton=(Button)findViewById(R.id.btnGCNOSSbt)  ;
        progressBar=(ProgressBar)findViewById(R.id.pbGCNOS);
        userPhoto = (ImageView)findViewById(R.id.userPro);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,255,225), PorterDuff.Mode.MULTIPLY);
        startDateField.setOnClickListener(this);
        endDateField.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Dates start from app-wide defaults and must be in dd/MM/yyyy form, the pattern submit
        // parses.
        startDateField.setText(Constants.GlobalStartDate);
        endDateField.setText(Constants.GlobalEndDate);
        // Default settlement range 1 to 9999999; these values are sent as they are while the
        // entire-exchange box keeps the fields disabled.
        settlementFromField.setText("1");
        settlementToField.setText("9999999");
        // The date, settlement, checkbox, exchange, book type, product and charge inputs and the
        // submit button stay disabled until handler1 or handler2 enables them, so no request can
        // be sent before a list has loaded.
        startDateField.setEnabled(false);
        endDateField.setEnabled(false);
        settlementFromField.setEnabled(false);
        settlementToField.setEnabled(false);
        entireExchangeCheck.setEnabled(false);
        entireBookTypeCheck.setEnabled(false);
        entireProductCheck.setEnabled(false);
        exchangeSpinner.setEnabled(false);
        bookTypeSpinner.setEnabled(false);
        productSpinner.setEnabled(false);
        chargeSpinner.setEnabled(false);
        submitButton.setEnabled(false);
        // The profile picture opens a popup whose menu is refilled by onPrepareOptionsMenu so it
        // shows the welcome title.
        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup;
                popup = new PopupMenu(GcnosUI.this , v);
                MenuInflater inflater = popup.getMenuInflater();

                inflater.inflate(R.menu.user_profile, popup.getMenu());
                onPrepareOptionsMenu(popup.getMenu());

                popup.show();
            }
        });


        // Checking the entire-exchange box locks the exchange, book type and settlement inputs and
        // sets both flags to 1. Unchecking unlocks the exchange spinner, the book type box and the
        // settlement fields, and sets entireExchangeFlag to 0. It also resets entireBookTypeFlag
        // to 1 whatever the book type box shows, and leaves the book type spinner as it was.
        entireExchangeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
            {
                if (entireExchangeCheck.isChecked())
                {
                    exchangeSpinner.setEnabled(false);
                    entireBookTypeCheck.setEnabled(false);
                    bookTypeSpinner.setEnabled(false);
                    settlementFromField.setEnabled(false);
                    settlementToField.setEnabled(false);
                    entireExchangeFlag=1;
                    entireBookTypeFlag=1;
                }
                else
                {
                    exchangeSpinner.setEnabled(true);
                    entireBookTypeCheck.setEnabled(true);
                    settlementFromField.setEnabled(true);
                    settlementToField.setEnabled(true);
                    entireExchangeFlag=0;
                    entireBookTypeFlag=1;
                }

            }
        });
        // Book type box: checked locks the spinner and asks for every book type with flag 1;
        // unchecked unlocks it and sends selectedBookType with flag 0.
        entireBookTypeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
            {
                if (entireBookTypeCheck.isChecked())
                {
                    bookTypeSpinner.setEnabled(false);
                    bookTypeSpinner.setClickable(false);
                    entireBookTypeFlag=1;
                }
                else
                {
                    bookTypeSpinner.setEnabled(true);
                    bookTypeSpinner.setClickable(true);
                    entireBookTypeFlag=0;
                }

            }
        });
        // Only locks or unlocks the product spinner; the product filter itself is emptied at
        // submit time when this box is checked.
        entireProductCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
            {
                if (entireProductCheck.isChecked())
                {
                    productSpinner.setEnabled(false);
                    productSpinner.setClickable(false);

                }
                else
                {
                    productSpinner.setEnabled(true);
                    productSpinner.setClickable(true);


                }

            }
        });



        // Change listeners fire only on later changes, so the spinner is synced here with whatever
        // checked state the layout gives the box.
        if (entireProductCheck.isChecked())
        {
            productSpinner.setEnabled(false);
            productSpinner.setClickable(false);


        }
        else
        {
            productSpinner.setEnabled(true);
            productSpinner.setClickable(true);


        }
        // Recolours the closed spinner's shown item white on every selection.
        chargeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View v, int i, long l) {
                TextView selectedText = (TextView) chargeSpinner.getSelectedView();
                selectedText.setTextColor(getResources().getColor(R.color.white));

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Picks the sort list by method. The four cost-basis and delivery methods get
        // sortOptionsWithRealized, with realized and unrealized entries the others lack. A new
        // adapter is set on every pick, which puts the sort selection back on its first entry,
        // Scrip Name. Both arrays are field initialisers, so they exist before this listener first
        // fires.
        methodTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View v, int i, long l) {
                TextView selectedText = (TextView) methodTypeSpinner.getSelectedView();
                selectedText.setTextColor(getResources().getColor(R.color.white));

                if (methodTypeSpinner.getSelectedItem().toString().equals("Cost-Basis") || methodTypeSpinner.getSelectedItem().toString().equals("Cost-Basis Include Charges") || methodTypeSpinner.getSelectedItem().toString().equals("Delivery") || methodTypeSpinner.getSelectedItem().toString().equals("Delivery-Inclusive") ) {
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(GcnosUI.this, R.layout.spinner_item, sortOptionsWithRealized); //selected item will look like a spinner set from XML
                    sortBySpinner.setAdapter(spinnerArrayAdapter);
                }
                else {
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(GcnosUI.this, R.layout.spinner_item, sortOptions); //selected item will look like a spinner set from XML
                    sortBySpinner.setAdapter(spinnerArrayAdapter);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Copies the chosen row into the string fields by its position in exchanges. getBkTyp
        // holds the row's STR1, which becomes strExch and strComExch. getTyp holds STR2 and
        // getExch holds STR3.
        exchangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View v, int i, long l) {
                Combo3 itm = exchanges.get(i);
                strExch = itm.getBkTyp().toString();
                strComExch = itm.getBkTyp().toString();
                strTyp=itm.getTyp().toString();
                strBkTyp = itm.getExch().toString();
                selectionCount = selectionCount+1;

                // the first selection comes from the adapter being set, which already parses the book types
                if (selectionCount>=2) {
                    // Reparsing runs here on the main thread; handler2 then swaps in a new book
                    // type adapter filtered by the new strComExch.
                    parseBookTypes(bookTypeXml);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View v, int i, long l) {
                // Product code, the row's STR2, becomes the lcProductFilter value unless the
                // entire-product box empties it at submit.
                Combo1 itm = products.get(i);
                strProdSel=itm.getProductCode();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bookTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, android.view.View v, int i, long l) {
                // Book type code comes from getTyp, which parseBookTypes fills from STR2.
                Combo4 itm = bookTypes.get(i);
                 selectedBookType=itm.getTyp();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs on the main thread after parseExchanges finishes on the worker and sends message 1.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        exchangeAdapter = new CustCBGCDExch(GcnosUI.this, exchanges);
                        exchangeSpinner.setAdapter(exchangeAdapter);
                        exchangeSpinner.setSelection(0);
                        // If no exchange row matched the firm number, exchanges is empty and
                        // get(0) throws. The catch only hides the progress bar, so book types are
                        // never parsed and their spinner gets no adapter.
                        Combo3 itm = exchanges.get(0);
                        strComExch = itm.getBkTyp().toString();
                        Log.d("SAM","Exch-" + strExch + " Item Count" + exchanges.size());
                        // Book types depend on the selected exchange's code in strComExch, so they
                        // are parsed only after that code is set from the first exchange.
                        // bookTypeXml is in by then: the exchanges' worker loads it first.
                        parseBookTypes(bookTypeXml);
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);

                        // The 100 ms post only delays hiding the bar; this code already runs on
                        // the main thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(android.view.View.INVISIBLE);

                            }
                        },100);
                        e.getMessage();
                    }

                }
            }
        };
        // Products have arrived: enables the main inputs and installs the product adapter. The
        // exchange and book type spinners are enabled by their checkbox listeners, not here.
        handler1= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        startDateField.setEnabled(true);
                        endDateField.setEnabled(true);
                        entireExchangeCheck.setEnabled(true);
                        chargeSpinner.setEnabled(true);
                        submitButton.setEnabled(true);
                        entireProductCheck.setEnabled(true);
                        productAdapter = new CustCBNCSSeg(GcnosUI.this, products);
                        productSpinner.setAdapter(productAdapter);
                        // handler1 and handler2 both hide the bar, so it disappears when the first
                        // of them runs.
                        progressBar.setVisibility(android.view.View.INVISIBLE);
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                        e.getMessage();
                    }

                }
            }
        };
        // Book types have arrived for the current strComExch: enables the same inputs as handler1
        // and replaces the book type adapter. Every successful parseBookTypes call ends here.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        startDateField.setEnabled(true);
                        endDateField.setEnabled(true);
                        entireExchangeCheck.setEnabled(true);
                        chargeSpinner.setEnabled(true);
                        submitButton.setEnabled(true);
                        entireProductCheck.setEnabled(true);
                        bookTypeAdapter = new CustCombo4(GcnosUI.this, bookTypes);
                        bookTypeSpinner.setAdapter(bookTypeAdapter);
                        progressBar.setVisibility(android.view.View.INVISIBLE);

                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                        e.getMessage();
                    }

                }
            }
        };


        /******* Load Charge Type*****************/


        List<String> list = new ArrayList<String>();
        list.add("Separately");
        list.add("Inclusive");

        // Split with limit -1 keeps trailing empty parts. The config needs at least five
        // ~-separated parts or an index below throws, and part 0 is not read here. For example
        // "x~A~B~C~Cumulative|Details" gives exchangeUrl A, productUrl B, bookTypeUrl C and two
        // method choices.
        String[] splt=Constants.ConGCNOSUI.split("\\~",  -1);
        exchangeUrl=splt[1].toString();
        productUrl=splt[2].toString();
        bookTypeUrl=splt[3].toString();
        // Method labels come from part 4 split on |; submit turns only eight known labels into a
        // method type.
        String[]splts = splt[4].toString().split("\\|");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, splts ); //selected item will look like a spinner set from XML
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        // The sort spinner gets its options only through the method listener, which fires when
        // this spinner reports its first selection.
        methodTypeSpinner.setAdapter(dataAdapter);
        // The bar stays visible until a handler or a parse failure hides it.
        progressBar.setVisibility(android.view.View.VISIBLE);
        // Two workers fetch in parallel, and none of them touches a view. Each one reports back
        // through a Handler created on the main thread, so the widget updates happen in
        // handleMessage on the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // the book types are only loaded here; parsed once an exchange has been chosen
                bookTypeXml = AndroidUtils.getXMLStream(bookTypeUrl);
                exchangeXml = AndroidUtils.getXMLStream(exchangeUrl);
                parseExchanges(exchangeXml);
            }
        };
        // Products need no exchange filter, so they load independently of the first thread.
        Thread thread1 = new Thread() {
            @Override
            public void run() {
                productXml = AndroidUtils.getXMLStream(productUrl);
                parseProducts(productXml);
            }
        };


        // Both threads start only after every Handler and listener they can reach has been set up.
        thread.start();
        thread1.start();

    }
    /**
     * Five sort choices for methods without a realized split; the chosen label is sent word for
     * word as tcSortorder.
     */
    String[] sortOptions={
            "Scrip Name",
            "Today Profit-Loss",
            "Overall Profit-Loss",
            "Market Value",
            "Highest Volume Traded"};

    /**
     * Six sort choices used by Cost-Basis, Cost-Basis Include Charges, Delivery and
     * Delivery-Inclusive.
     */
    String[] sortOptionsWithRealized={
            "Scrip Name",
            "Realized Profit-Loss",
            "Un-Realized Profit-Loss",
            "Overall Profit-Loss",
            "Market Value",
            "Highest Volume Traded"};

    /**
     * Writes the picked start date into startDateField as dd/MM/yyyy. DatePicker months are
     * zero-based, so month+1 is shown. The four branches pad a day or month below 10 with a
     * leading zero; for example day 5 and month index 2 give "05/03/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {


            // Managed dialogs are created once per id, so these values seed only the first start
            // picker; after that the dialog keeps its own date.
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;


            // set selected date into textview
            if((month+1) < 10&& day>9){
                String mnth = "0" + Integer.toString(month+1);
                startDateField.setText(new StringBuilder().append(day)
                        .append("/").append(mnth).append("/").append(year));}
            else if ((month+1) >= 10 && day>9){
                startDateField.setText(new StringBuilder().append(day)
                        .append("/").append(month + 1).append("/").append(year));
            }
            else if ((month+1) < 10 && day<=9){
                String mnth = "0" + Integer.toString(month+1);
                String dy = "0" + Integer.toString(day);
                startDateField.setText(new StringBuilder().append(dy)
                        .append("/").append(mnth).append("/").append(year));}
            else if ((month+1) >= 10 && day<=9){
                String dy = "0" + Integer.toString(day);
                startDateField.setText(new StringBuilder().append(dy)
                        .append("/").append(month + 1).append("/").append(year));
            }
        }

    };

    /**
     * Same formatting as the start listener, writing the end date from the E fields into
     * endDateField; day 12 and month index 10 give "12/11/" and the year.
     */
    private DatePickerDialog.OnDateSetListener datePickerListenerE
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {


            yearE  = selectedYear;
            monthE = selectedMonth;
            dayE   = selectedDay;


            // set selected date into textview
            if((monthE+1) < 10&& dayE>9){
                String mnth = "0" + Integer.toString(monthE+1);
                endDateField.setText(new StringBuilder().append(dayE)
                        .append("/").append(mnth).append("/").append(yearE));}
            else if ((monthE+1) >= 10 && dayE>9){
                endDateField.setText(new StringBuilder().append(dayE)
                        .append("/").append(monthE + 1).append("/").append(yearE));
            }
            else if ((monthE+1) < 10 && dayE<=9){
                String mnth = "0" + Integer.toString(monthE+1);
                String dy = "0" + Integer.toString(dayE);
                endDateField.setText(new StringBuilder().append(dy)
                        .append("/").append(mnth).append("/").append(yearE));}
            else if ((monthE+1) >= 10 && dayE<=9){
                String dy = "0" + Integer.toString(dayE);
                endDateField.setText(new StringBuilder().append(dy)
                        .append("/").append(monthE + 1).append("/").append(yearE));
            }
        }

    };
    /**
     * Clears the given menu and refills it from user_profile so the user item is titled with
     * Constants.UserName. The popup passes its own menu, so the popup's earlier inflate is
     * replaced rather than doubled.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_profile, menu);
        MenuItem item = menu.findItem(R.id.userInfo);
        item.setTitle("Welcome " + Constants.UserName);
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Parses the exchange XML on the worker thread. Each Ldtbl element whose trimmed STR3 equals
     * Constants.ConLDFirmNum becomes a Combo3 holding STR1, STR2 and STR3 in bkTyp, typ and exch.
     * A fresh list replaces exchanges before the loop. On success it signals handler. On a
     * failure, such as null xml from the fetch, no message is sent and the bar is hidden after 100
     * ms.
     */
    protected void parseExchanges(String xml) {

        try {
            XMLDOMParser parser = new XMLDOMParser();
            // getBytes encodes with the platform default charset before the parser reads the
            // bytes.
            Document xmlResponse = parser.getDocument(new ByteArrayInputStream(xml.getBytes()));
            NodeList nodes = xmlResponse.getElementsByTagName("Ldtbl");

            exchanges = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Combo3 exch = new Combo3();
                Element e = (Element) nodes.item(i);

                if (parser.getValue(e, "STR3").trim().contentEquals(Constants.ConLDFirmNum)) {
                    exch.setBkTyp(parser.getValue(e, "STR1").trim());
                    exch.setTyp(parser.getValue(e, "STR2").trim());
                    exch.setExch(parser.getValue(e, "STR3").trim());
                    exchanges.add(exch);
                }


            }

            // Sent from the worker thread; handler queues it on the main thread, where the adapter
            // is built.
            handler.sendEmptyMessage(1);

        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(android.view.View.INVISIBLE);

                }
            },100);
            Log.d("4","Exception -"+Thread.currentThread().getId());

        }}
    /**
     * Same parsing with no filter: every Ldtbl row becomes a Combo1 with STR1 as exchange and STR2
     * as product code, and success signals handler1. Rows with the same code each get their own
     * spinner entry.
     */
    protected void parseProducts(String xml) {

        try {
            XMLDOMParser parser = new XMLDOMParser();
            Document xmlResponse = parser.getDocument(new ByteArrayInputStream(xml.getBytes()));
            NodeList nodes = xmlResponse.getElementsByTagName("Ldtbl");

            products = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Combo1 product = new Combo1();
                Element e = (Element) nodes.item(i);

                product.setExch(parser.getValue(e, "STR1").trim());
                product.setProductCode(parser.getValue(e, "STR2").trim());
                products.add(product);
            }

            handler1.sendEmptyMessage(1);

        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(android.view.View.INVISIBLE);

                }
            },100);
            Log.d("5","Exception -"+Thread.currentThread().getId());

        }}
    /**
     * Keeps only Ldtbl rows whose trimmed STR3 equals strComExch, storing STR1, STR2 and STR3 in
     * bkTyp, typ and exch. It runs on the main thread, so handler2 handles its message only after
     * the current callback returns. If strComExch is null, contentEquals throws on the first row
     * and the catch skips handler2, so the spinner keeps its previous adapter.
     */
    protected void parseBookTypes(String xml) {

        try {
            XMLDOMParser  parser = new XMLDOMParser();
            Document xmlResponse = parser.getDocument(new ByteArrayInputStream(xml.getBytes()));
            NodeList nodes = xmlResponse.getElementsByTagName("Ldtbl");

            bookTypes = new ArrayList<>();

            for (int i = 0; i < nodes.getLength(); i++) {
                Combo4 bk = new Combo4();
                Element e = (Element) nodes.item(i);

                if ((parser.getValue(e, "STR3").trim()).contentEquals(strComExch)) {
                    bk.setBkTyp(parser.getValue(e, "STR1").trim());
                    bk.setTyp(parser.getValue(e, "STR2").trim());
                    bk.setExch(parser.getValue(e, "STR3").trim());
                    bookTypes.add(bk);
                }

            }


            handler2.sendEmptyMessage(1);

        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(android.view.View.INVISIBLE);

                }
            },100);
            Log.d("6","Exception -"+Thread.currentThread().getId() + e.getMessage());
        }}

    /**
     * Builds the picker for showDialog: id 0 gives the start date, 1 the end date, and any other
     * id null. Both cap the date at the moment the dialog is created, so no future day can be
     * picked.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case 0:

                // open datepicker dialog.
                DatePickerDialog datePicker = new DatePickerDialog(this,
                        datePickerListener, year, month, day);
                datePicker.getDatePicker().setMaxDate(new Date().getTime());
                return datePicker;
            case 1:

                // open datepicker dialog.
                DatePickerDialog datePickerE = new DatePickerDialog(this,
                        datePickerListenerE, yearE, monthE, dayE);
                datePickerE.getDatePicker().setMaxDate(new Date().getTime());
                return datePickerE;
        }
        return null;





    }

    /**
     * Date fields open their pickers. The submit button validates the form, builds the request and
     * hands it to initiateSerViceCall.
     */
    public void onClick(android.view.View v) {

        switch (v.getId())
        {

            case R.id.txtGCStDt:

                showDialog(0);
                break;

            case R.id.txtGCEnDt:

                showDialog(1);
                break;

            case R.id.btnGCNOSSbt:

                try {
                    // Marks a request as live; onBackPressed replaces it with Stop, and
                    // fileHandler then opens no report.
                    Constants.Cdsltxtpar = "Start";

                    // Same pattern the pickers write. An unparsable date or settlement number
                    // jumps to the catch, which only hides the bar.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    EditText xt = (EditText) findViewById(R.id.txtGCStDt);

                    Date strstartdate = sdf.parse(xt.getText().toString());
                    Date strenddate = sdf.parse(((EditText) findViewById(R.id.txtGCEnDt)).getText().toString());
                    // Settlement bounds are trimmed and then parsed as int; a value outside the
                    // int range also throws NumberFormatException.
                    Integer StartStlment = Integer.parseInt(((EditText) findViewById(R.id.txtGCSetlFrm)).getText().toString().trim());
                    Integer EndStlment = Integer.parseInt(((EditText) findViewById(R.id.txtGCSetlTo)).getText().toString().trim());
                    String MethodType="";
                    String MethodTypes = methodTypeSpinner.getSelectedItem().toString();
                    // Copies the label only when it is one of eight known methods. Any other label
                    // leaves MethodType empty and GCNOSAngleSelection at its previous value.
                    // GCNOSAngleSelection later decides which report screen opens.
                    if (MethodTypes.equals("Cumulative")){
                        MethodType = "Cumulative";
                        Constants.GCNOSAngleSelection="Cumulative";
                    }

                    else if (MethodTypes.equals("Details")){
                        MethodType = "Details";
                        Constants.GCNOSAngleSelection="Details";
                    }

                    else if (MethodTypes.equals("Cost-Basis")){
                        MethodType = "Cost-Basis";
                        Constants.GCNOSAngleSelection="Cost-Basis";
                    }
                    else if (MethodTypes.equals("Cumulative Include Charges")){
                        MethodType = "Cumulative Include Charges";
                        Constants.GCNOSAngleSelection="Cumulative Include Charges";
                    }

                    else if (MethodTypes.equals("Details Include Charges")){
                        MethodType = "Details Include Charges";
                        Constants.GCNOSAngleSelection="Details Include Charges";
                    }

                    else if (MethodTypes.equals("Cost-Basis Include Charges")){
                        MethodType = "Cost-Basis Include Charges";
                        Constants.GCNOSAngleSelection="Cost-Basis Include Charges";
                    }

                    else if (MethodTypes.equals("Delivery")){
                        MethodType = "Delivery";
                        Constants.GCNOSAngleSelection="Delivery";
                    }

                    else if (MethodTypes.equals("Delivery-Inclusive")){
                        MethodType = "Delivery-Inclusive";
                        Constants.GCNOSAngleSelection="Delivery-Inclusive";
                    }



                    // Passes whenever the start is on or before the end; a start day later than
                    // the end day fails and shows the date alert after one second.
                    if (((strenddate.after(strstartdate)) && (strstartdate.before(strenddate))) || (strstartdate.equals(strenddate))) {
                        // Locks every input while the call runs; fileHandler re-enables them one
                        // second after a reply arrives.
                        startDateField.setEnabled(false);
                        endDateField.setEnabled(false);
                        settlementFromField.setEnabled(false);
                        settlementToField.setEnabled(false);
                        entireExchangeCheck.setEnabled(false);
                        entireBookTypeCheck.setEnabled(false);
                        entireProductCheck.setEnabled(false);
                        exchangeSpinner.setEnabled(false);
                        bookTypeSpinner.setEnabled(false);
                        productSpinner.setEnabled(false);
                        chargeSpinner.setEnabled(false);
                        submitButton.setEnabled(false);

                        progressBar.setVisibility(android.view.View.VISIBLE);


                        // Dates are read from the fields again, trimmed and sent as text, not as
                        // the parsed Date objects.
                        String StartDate = ((EditText) findViewById(R.id.txtGCStDt)).getText().toString().trim();
                        String EndDate = ((EditText) findViewById(R.id.txtGCEnDt)).getText().toString().trim();

                        String strChgSel = ((Spinner) findViewById(R.id.ddGCChrgSel)).getSelectedItem().toString();
                        String ascDesc= "0";
                        if (ascDescCheck.isChecked()){
                            ascDesc="1";
                        }
                        // An empty product filter asks for every product.
                        if (entireProductCheck.isChecked()){

                            strProdSel = "";

                        }

                        String sortOrder = sortBySpinner.getSelectedItem().toString();
                        // Thirteen |-separated values in fixed order. A null field, such as a
                        // selectedBookType that was never set, appears as the text null.
                        Constants.RefreshPara = entireExchangeFlag+"|"+strComExch + "|" +entireBookTypeFlag+"|"+ selectedBookType +"|"+  StartStlment +"|" + EndStlment+"|"+
                                StartDate+"|"+EndDate +"|"+ strChgSel +"|" + strProdSel +"|"+ ascDesc + "|" +sortOrder+"|"+MethodType;

                        // Exactly 32 slots, indices 0 to 31, each set below; a new parameter needs
                        // this literal to grow too, or its index throws.
                        PropertyInfo propertyInfos[] = { new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                                new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),new PropertyInfo(),new PropertyInfo(),
                                new PropertyInfo()};

                        // Names are the SOAP parameter names sent to the service; the values mix
                        // Integer, String and boolean as set here.
                        propertyInfos[0].setName("lnEntireExch");
                        propertyInfos[0].setValue(entireExchangeFlag);

                        propertyInfos[1].setName("lcExchangecode");
                        propertyInfos[1].setValue(strComExch);

                        propertyInfos[2].setName("lnEntireBookType");
                        propertyInfos[2].setValue(entireBookTypeFlag);

                        propertyInfos[3].setName("lcBookTypeCode");
                        propertyInfos[3].setValue(selectedBookType);

                        propertyInfos[4].setName("lnStartSettlement");
                        propertyInfos[4].setValue(StartStlment);
                        propertyInfos[5].setName("lnEndSettlement");
                        propertyInfos[5].setValue(EndStlment);
                        propertyInfos[6].setName("ldStartdate");
                        propertyInfos[6].setValue(StartDate);
                        propertyInfos[7].setName("ldEnddate");
                        propertyInfos[7].setValue(EndDate);
                        // This and several of the following parameters carry fixed values that no
                        // input on this screen changes.
                        propertyInfos[8].setName("lnIgnoreFirmnumber");
                        propertyInfos[8].setValue(0);

                        propertyInfos[9].setName("lcMethodType");
                        propertyInfos[9].setValue(MethodType);

                        propertyInfos[10].setName("lnDatasessionid");
                        propertyInfos[10].setValue(1);

                        propertyInfos[11].setName("lcBackend");
                        propertyInfos[11].setValue("Oracle");
                        propertyInfos[12].setName("lcDbfalias");
                        propertyInfos[12].setValue("Actdbf");
                        propertyInfos[13].setName("lcClientcode");
                        propertyInfos[13].setValue(Constants.LD_UID);
                        propertyInfos[14].setName("lcSubString");
                        propertyInfos[14].setValue("");
                        propertyInfos[15].setName("lnIgnoreExchange");
                        propertyInfos[15].setValue(1);
                        propertyInfos[16].setName("lcHavingfilter");
                        propertyInfos[16].setValue("");
                        propertyInfos[17].setName("lcTransactionType");
                        propertyInfos[17].setValue("All");
                        propertyInfos[18].setName("lbIgnorebroughtfowrward");
                        propertyInfos[18].setValue(false);

                        // The charge spinner's choice goes only into RefreshPara; the request
                        // itself carries an empty charge selection.
                        propertyInfos[19].setName("lcChargeSelection");
                        propertyInfos[19].setValue("");



                        propertyInfos[20].setName("lcFirmnumber");
                        propertyInfos[20].setValue(Constants.ConLDFirmNum);

                        propertyInfos[21].setName("lcFinancialYear");
                        propertyInfos[21].setValue(Constants.ConLDFinYrs);

                        propertyInfos[22].setName("lcBranchId");
                        propertyInfos[22].setValue(Constants.ConBranchId);

                        propertyInfos[23].setName("lcDataString");
                        propertyInfos[23].setValue(Constants.LD_ConStr);

                        propertyInfos[24].setName("lcMenuName");
                        // An empty Constants.FinancialType selects the LD menu name, and any other
                        // value the Real Family one.
                        if (Constants.FinancialType.equals("")) {
                            propertyInfos[24].setValue("LD Global Cash Net Outstanding");
                        }
                        else {
                            propertyInfos[24].setValue("Real Family Cash Net Outstanding");
                        }
                        propertyInfos[25].setName("lcJasonOutput");
                        propertyInfos[25].setValue("j");
                        propertyInfos[26].setName("lcProductFilter");
                        propertyInfos[26].setValue(strProdSel);
                        propertyInfos[27].setName("lcScripFilter");
                        propertyInfos[27].setValue("");
                        propertyInfos[28].setName("tnStrikeprice");
                        propertyInfos[28].setValue("0");
                        propertyInfos[29].setName("tcOptiontype");
                        propertyInfos[29].setValue("");
                        // Sort label and the 0/1 direction flag, taken from the sort spinner and
                        // the ascending box.
                        propertyInfos[30].setName("tcSortorder");
                        propertyInfos[30].setValue(sortOrder);
                        propertyInfos[31].setName("tnAscdesc");
                        propertyInfos[31].setValue(ascDesc);

                        initiateSerViceCall(
                                "GlobalNetOutstandingPosition", propertyInfos);

                    } else {

                        // The date alert appears after one second. Dismissing it only hides the
                        // bar; the inputs stay enabled because they were not locked on this path.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(
                                        GcnosUI.this).create();

                                // Setting Dialog Title
                                alertDialog.setTitle("Alert");

                                alertDialog.setCancelable(false);
                                // Setting Dialog Message
                                alertDialog
                                        .setMessage("Please Select the Correct Date");

                                // Setting Icon to Dialog
                                alertDialog.setIcon(R.drawable.spam);

                                // Setting OK Button
                                alertDialog.setButton("OK",new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progressBar.setVisibility(android.view.View.INVISIBLE);



                                    }
                                });
                                alertDialog.show();

                            }
                        },1000);

                    }


                } catch (ParseException | NumberFormatException e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(android.view.View.INVISIBLE);

                        }
                    },100);
                    e.printStackTrace();
                }

                break;

            default:


                break;

        }

    }
    /**
     * Runs the SOAP call on a new thread and passes the reply text to fileHandler on that same
     * thread. If the call throws, the catch only hides the bar, so the locked inputs stay
     * disabled.
     */
    private void initiateSerViceCall(final String wsName,
                                     final PropertyInfo[] propertyInfos) {

        new Thread(new Runnable() {

            public void run() {

                try {

                    String responseDetails = AndroidUtils.callWebService(wsName,
                            propertyInfos);

                    Message msgObj = new Message();

                    msgObj.obj = responseDetails;

                    fileHandler(responseDetails);

                } catch (Exception e) {
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(android.view.View.INVISIBLE);

                        }
                    },100);

                    Log.d("Alert", e.getMessage());

                }
            }

            // Runs on the worker thread. It first schedules the inputs to re-enable after one
            // second, then reads the reply. Text starting with 99~ is the success form; anything
            // else is shown word for word in an alert.
            private void fileHandler(final String responseDetails) {

                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDateField.setEnabled(true);
                            endDateField.setEnabled(true);
                            entireExchangeCheck.setEnabled(true);
                            chargeSpinner.setEnabled(true);
                            submitButton.setEnabled(true);
                            entireProductCheck.setEnabled(true);
                            productSpinner.setEnabled(true);
                            exchangeSpinner.setEnabled(true);
                            bookTypeSpinner.setEnabled(true);
                            entireBookTypeCheck.setEnabled(true);

                        }
                    }, 1000);


                    if (responseDetails.startsWith("99~")) {

                        // Within 99~ replies, these texts mean the server was not reached, and
                        // they show a connection alert instead of a report.
                        if (responseDetails.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500")||
                                (responseDetails.trim().equals("")) ||
                                (responseDetails.trim().equals("java.net.SocketTimeoutException") ||
                                        (responseDetails.trim().contains("No address associated with hostname")))) {

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog alertDialog = new AlertDialog.Builder(
                                            GcnosUI.this).create();

                                    // Setting Dialog Title
                                    alertDialog.setTitle("Alert");

                                    alertDialog.setCancelable(false);

                                    // Setting Dialog Message
                                    alertDialog
                                            .setMessage("Could not connect to Server please try later");

                                    alertDialog.setIcon(R.drawable.spam);

                                    // Setting OK Button
                                    alertDialog.setButton("OK",new AlertDialog.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(android.view.View.INVISIBLE);

                                        }
                                    });
                                    alertDialog.show();
                                }
                            }, 1000);

                        } else {

                            // Part 2 of the ~-split reply is the report data; for "99~a~b"
                            // ConGCNOSRep becomes "b". A reply with fewer than three parts throws
                            // here, and the catch hides the bar.
                            final String[] splt=responseDetails.split("\\~",  -1);

                            Constants.ConGCNOSRep = splt[2].toString();

                            // Stop is set by onBackPressed, so a reply that arrives after the user
                            // left this screen opens no report.
                            if (!Constants.Cdsltxtpar.equals("Stop")) {
                                // Details and Details Include Charges open GCNOSReport; every
                                // other method opens GCNOSMain.
                                if (Constants.GCNOSAngleSelection.equals("Details") || Constants.GCNOSAngleSelection.equals("Details Include Charges")){
                                    Intent i = new Intent();
                                    i.setClass(GcnosUI.this, GCNOSReport.class);
                                    startActivity(i);

                                }
                                else {
                                    Intent i = new Intent();
                                    i.setClass(GcnosUI.this, GCNOSMain.class);
                                    startActivity(i);

                                }
                            }

                            progressBar.setVisibility(android.view.View.INVISIBLE);

                        }
                    } else {

                        // Replies not starting with 99~ become the alert text after one second.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(
                                        GcnosUI.this).create();
                                alertDialog.setTitle("Alert");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(responseDetails);
                                alertDialog.setIcon(R.drawable.spam);

                                // Setting OK Button
                                alertDialog.setButton("OK",new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        progressBar.setVisibility(android.view.View.INVISIBLE);


                                    }
                                });
                                alertDialog.show();

                            }
                        },1000);
                    }
                } catch (Exception e) {
                    // Any failure while handling the reply only hides the bar; the one-second
                    // re-enable posted above still runs.
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(android.view.View.INVISIBLE);

                        }
                    },100);
                    Log.d("Alert", e.getMessage());
                }

            }

        }).start();

    }


    /**
     * Encodes the input as UTF-8 and gzips it into memory. Closing the writer also closes the GZIP
     * stream, which writes the trailer, so toByteArray must come after close or the bytes end
     * early.
     */
    private static byte[] gzip(String input) throws Exception {

        ByteArrayOutputStream obj = new ByteArrayOutputStream();

        GZIPOutputStream gzip = new GZIPOutputStream(obj);

        OutputStreamWriter writer = new OutputStreamWriter(gzip, StandardCharsets.UTF_8);

        writer.write(input);

        writer.close();

        return obj.toByteArray();

    }



    /**
     * Reverse of gzip: inflates the bytes, decodes them as UTF-8 and copies them out in 1024-char
     * chunks until read reports the end with -1.
     */
    private static String ungzip(byte[] compressed) throws Exception {

        InputStreamReader reader = new InputStreamReader(

                new GZIPInputStream(new ByteArrayInputStream(compressed)), StandardCharsets.UTF_8);

        StringWriter writer = new StringWriter();



        char[] bufferByte = new char[1024];

        while (true) {

            int readBytes = reader.read(bufferByte);

            if (readBytes <= 0)

                break;

            writer.write(bufferByte, 0, readBytes);

        }

        return writer.toString();

    }
    /**
     * Super runs first and the Stop flag is set after it, so a reply that arrives later sees Stop
     * and opens no report.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Constants.Cdsltxtpar="Stop";
    }
    @Override
    public void onDestroy() {

        super.onDestroy();

        this.finish();

    }


}
