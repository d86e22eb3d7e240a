/*
 * Collects filter choices for a net outstanding position report, loads its dropdown lists from the
 * server, and submits the request as a SOAP call. onCreate wires the widgets and disables the
 * form. It then starts a worker thread that reads a tilde-separated source list from Constants,
 * fetches three XML lists and parses them into exchangeList, productList and bookTypeList, and
 * handler, handler1 and handler2 bind those lists to spinners on the main thread. Spinner
 * listeners copy selections into fields such as strComExch, bookTypeCode and strProdSel, and
 * picking another exchange re-filters the cached book type XML. Submit validates the input, builds
 * 32 named properties and a pipe-joined Constants.RefreshPara, and initiateSerViceCall runs the
 * call on another thread before opening a report screen or showing an alert; Constants.Cdsltxtpar
 * is shared with onBackPressed to drop late replies.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GdnosUI extends AppCompatActivity implements View.OnClickListener {
	/**
	 * mCalen and mCalenE are read only in onCreate to seed both date pickers with today's date;
	 * after that the picked values live in the int fields below.
	 */
	private Calendar mCalen,mCalenE;
	/**
	 * The start picker's last date is in year, month and day, and the end picker's is in the E
	 * fields; month is zero-based as Calendar and DatePicker give it, so January is 0.
	 */
	private int year, month, day,yearE, monthE, dayE;

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog: 0 opens the start date
	 * picker and 1 opens the end date picker.
	 */
	private static final int DATE_PICKER_ID = 0, DATE_PICKER_ID_E = 1;
	EditText startDateInput,endDateInput,settlementFromInput,settlementToInput;
	CheckBox exchangeCheck,bookTypeCheck,productCheck,ascendingCheck;

	Spinner exchangeSpinner, bookTypeSpinner, productSpinner, chargeSpinner,methodSpinner,sortSpinner;
	Button submitButton;
	ProgressBar progressBar;
	/**
	 * Filled on the worker thread by loadExchanges, loadProducts and loadBookTypes, and read by
	 * position in the spinner item listeners.
	 */
	List<Combo3> exchangeList;
	List<Combo4> bookTypeList;
	List<Combo1> productList;
	ImageView profileImage;

	CustCBGCDExch gcdExchAdapter;
	CustCBNCSSeg ncsSegAdapter;	
	CustCombo4 combo4Adapter;

	private KeyListener listener;
	/**
	 * strComExch is the exchange code sent with the request and used to filter book types;
	 * strProdSel is the product filter, set from the product spinner and cleared at submit when
	 * the whole-product box is ticked.
	 */
	public String strProd, strExch, strTyp, strProdSel;
	String exchangeXml,productXml;
	public int inSettl;
	/**
	 * bookTypeXml keeps the raw book type XML downloaded at startup, so loadBookTypes can
	 * re-filter it for each newly chosen exchange without downloading it again.
	 */
	Integer reportMode;String bookTypeXml="";
	/**
	 * Counts exchange spinner selections; the exchange listener reloads book types only from the
	 * second selection on.
	 */
	Integer selectionCount=0;
	public String strDate,strBkTyp="",strComExch="";

	/**
	 * All three handlers are created in onCreate on the main thread, so their handleMessage runs
	 * there. The XML loaders post what=1 to them from the worker thread: handler gets exchanges,
	 * handler1 products and handler2 book types.
	 */
	public Handler 	handler = null;
	public Handler 	handler1 = null;
	public Handler 	handler2 = null;
	/**
	 * 1 means the request covers every exchange (box ticked) and 0 means only strComExch; the
	 * value is sent as lnEntireExch and is the first field of RefreshPara.
	 */
	Integer entireExchangeFlag=1;String productFilter="";
	/**
	 * Same 1/0 convention for book types, sent as lnEntireBookType; bookTypeCode holds the type
	 * code of the selected book type row.
	 */
	Integer entireBookTypeFlag=1;String bookTypeCode="";

	String spareText="";String spareText2="";String lastMessage="";String startDateText="";
	String endDateText="";String settlementText="";String defaultMenuName = "LD Global Derivative Net O/S";
	
	/**
	 * Sort-by choices for sortSpinner. The six-column list adds realized and unrealized
	 * profit-loss and is shown for the cost-basis and delivery methods; the chosen label is sent
	 * verbatim as tcSortorder.
	 */
	String[] singleColumnHeaders ={"Scrip Name","Today Profit-Loss","Overall Profit-Loss","Market Value","Highest Volume Traded"};
	String[] fullColumnHeaders ={"Scrip Name","Realized Profit-Loss","Un-Realized Profit-Loss","Overall Profit-Loss","Market Value","Highest Volume Traded"};
	
	@Override
	@SuppressWarnings("deprecation")
	@SuppressLint({ "SimpleDateFormat", "Deprecated", "NewApi", "HandlerLeak", "SetTextI18n" })
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_gdnos_ip);

		mCalen = Calendar.getInstance();
		day = mCalen.get(Calendar.DAY_OF_MONTH);
		month = mCalen.get(Calendar.MONTH);
		year = mCalen.get(Calendar.YEAR);

		mCalenE = Calendar.getInstance();
		dayE = mCalenE.get(Calendar.DAY_OF_MONTH);
		monthE = mCalenE.get(Calendar.MONTH);
		yearE = mCalenE.get(Calendar.YEAR);

		startDateInput=(EditText) findViewById(R.id.txtGDStDt); 
		endDateInput=(EditText) findViewById(R.id.txtGDEnDt);  
		settlementFromInput=(EditText) findViewById(R.id.txtGDSetlFrm); 
		settlementToInput=(EditText) findViewById(R.id.txtGDSetlTo); 
		exchangeCheck=(CheckBox) findViewById(R.id.chkGDEntExch);   
		bookTypeCheck=(CheckBox) findViewById(R.id.chkGDEntBkTyp);   
		productCheck=(CheckBox) findViewById(R.id.chkGDEntPrd);   
		ascendingCheck=(CheckBox) findViewById(R.id.chkAscenDesc);   
		exchangeSpinner=(Spinner) findViewById(R.id.ddGDExch);
		bookTypeSpinner=(Spinner) findViewById(R.id.ddGDBkTyp);
		productSpinner=(Spinner) findViewById(R.id.ddGDPrdct);
		chargeSpinner=(Spinner) findViewById(R.id.ddGDChrgSel);
		methodSpinner=(Spinner) findViewById(R.id.ddGCMethodType);
		sortSpinner=(Spinner) findViewById(R.id.spnSortyBy);
		submitButton=(Button) findViewById(R.id.btnGDNOSSbt);
		progressBar = (ProgressBar) findViewById(R.id.pbGDNOS);
		profileImage = (ImageView) findViewById(R.id.userPro);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

		startDateInput.setOnClickListener(this);
		endDateInput.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// The default settlement range is 1 to 9999999, and the settlement fields stay disabled
		// until the whole-exchange box is unticked.
		startDateInput.setText(Constants.GlobalStartDate);
		endDateInput.setText(Constants.GlobalEndDate);
		settlementFromInput.setText("1");
		settlementToInput.setText("9999999");
		// Everything starts disabled, and submit stays disabled until one of the list handlers
		// runs and re-enables the date fields, checkboxes, charge spinner and submit.
		startDateInput.setEnabled(false);
		endDateInput.setEnabled(false);
		settlementFromInput.setEnabled(false);
		settlementToInput.setEnabled(false);
		exchangeCheck.setEnabled(false);
		bookTypeCheck.setEnabled(false);
		productCheck.setEnabled(false);
		exchangeSpinner.setEnabled(false);
		bookTypeSpinner.setEnabled(false);
		productSpinner.setEnabled(false);
		chargeSpinner.setEnabled(false);
		submitButton.setEnabled(false);

		chargeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,View selectedItemView, int position, long id) {
				((TextView) chargeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.white));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});

		// Shows the user_profile menu as a popup anchored to the image. onPrepareOptionsMenu is
		// called on the popup's menu to set the welcome title, and because it clears and
		// re-inflates, the popup ends up with a single copy of the items.
		profileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(GdnosUI.this, v);
				popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
				onPrepareOptionsMenu(popup.getMenu());
				popup.show();
			}


		});


		// Ticked means the whole exchange: the exchange spinner, book type controls and settlement
		// range are locked, and both entire flags go to 1. Unticked re-enables the exchange
		// spinner, book type box and settlement range, sets entireExchangeFlag to 0 and resets
		// entireBookTypeFlag to 1; the book type spinner itself changes only through the book type
		// checkbox.
		exchangeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				if(exchangeCheck.isChecked())
				{
					exchangeSpinner.setEnabled(false);
					bookTypeCheck.setEnabled(false);
					settlementFromInput.setEnabled(false);
					settlementToInput.setEnabled(false);
					entireExchangeFlag=1;
					bookTypeSpinner.setEnabled(false);
					settlementToInput.setClickable(false);
					settlementFromInput.setClickable(false);
					entireExchangeFlag=1;
					entireBookTypeFlag=1;
				}
				else
				{
					exchangeSpinner.setEnabled(true);
					bookTypeCheck.setEnabled(true);
					settlementFromInput.setEnabled(true);
					settlementToInput.setEnabled(true);
					exchangeSpinner.setClickable(true);
					bookTypeCheck.setClickable(true);
					settlementFromInput.setClickable(true);
					settlementToInput.setClickable(true);
					entireExchangeFlag=0;
					entireBookTypeFlag=1;
				}
			}
		});

		// Ticked sends all book types (flag 1); unticked enables the spinner and limits the
		// request to bookTypeCode (flag 0).
		bookTypeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				if(bookTypeCheck.isChecked())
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

		// The product checkbox only toggles the spinner; the whole-product case takes effect at
		// submit, where strProdSel is cleared.
		productCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				if(productCheck.isChecked())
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

		// This runs after the blanket disable above, so if the layout leaves the product box
		// unticked, the product spinner is enabled at once, before any products have loaded.
		if(productCheck.isChecked())
		{
			productSpinner.setEnabled(false);
			productSpinner.setClickable(false);
		}
		else
		{
			productSpinner.setEnabled(true);
			productSpinner.setClickable(true);
		}

		// Swaps the sort list whenever the method changes: the four listed methods get
		// fullColumnHeaders and every other method gets singleColumnHeaders.
		methodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				((TextView) methodSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.white));
				if(methodSpinner.getSelectedItem().toString().equals("Cost-Basis")||methodSpinner.getSelectedItem().toString().equals("Cost-Basis Include Charges")
				||methodSpinner.getSelectedItem().toString().equals("Delivery")||methodSpinner.getSelectedItem().toString().equals("Delivery-Inclusive"))
				{
					ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(GdnosUI.this, R.layout.spinner_item, fullColumnHeaders);
					sortSpinner.setAdapter(sortAdapter);
				}
				else
				{
					ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(GdnosUI.this, R.layout.spinner_item, singleColumnHeaders);
					sortSpinner.setAdapter(sortAdapter);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});

		exchangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{		
			@Override
			public void onItemSelected(AdapterView<?> parentView,View selectedItemView, int position, long id) 
			{

				try 
				{
					// Copies the chosen row into the request fields. Its STR1 value (getBkTyp)
					// becomes strExch and strComExch, STR2 (getTyp) becomes strTyp, and STR3
					// (getExch) becomes strBkTyp.
					Combo3 vdr = exchangeList.get(position);
					strExch=vdr.getBkTyp().toString();
					strComExch=vdr.getBkTyp().toString();
					strTyp = vdr.getTyp().toString().trim();
					strBkTyp=vdr.getExch().toString();

					if(exchangeCheck.isChecked())
					{
						reportMode=42;
					}
					else
					{
						if (strTyp=="M")
						{
							reportMode=42;
						}
						else if(strTyp=="X" || strTyp=="XC")
						{
							reportMode=42;
						}
						else
						{
							reportMode=42;
						}
					}

					selectionCount++;

					// The first selection comes from the initial adapter load; reload book types on later changes
					if(selectionCount>=2)
					{
						// This parses on the main thread. handler2's message is queued, so the
						// book type spinner is rebuilt only after this listener returns.
						loadBookTypes(bookTypeXml);
					}
				}
				catch(Exception ex) {
					// A failure, such as a position past the end of exchangeList, goes to the
					// app's exception tracker, and the progress bar is hidden 100 ms later on the
					// main thread; every catch in this class follows the same pattern.
					MyApplication.getInstance().trackException(ex);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 100);
					ex.getMessage();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) 
			{
			}

		});

		productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{		
			@Override
			public void onItemSelected(AdapterView<?> parentView,View selectedItemView, int position, long id) 
			{
				Combo1 product = productList.get(position);
				// strProdSel takes the row's product code (its STR2 value) and is sent as
				// lcProductFilter unless the whole-product box is ticked at submit.
				strProdSel=product.getProductCode();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) 
			{
			}

		});

		bookTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{		
			@Override
			public void onItemSelected(AdapterView<?> parentView,View selectedItemView, int position, long id) 
			{
				Combo4 bookType = bookTypeList.get(position);
				// bookTypeCode takes the row's STR2 value; it is sent as lcBookTypeCode and is the
				// last field of RefreshPara.
				bookTypeCode=bookType.getTyp();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) 
			{
			}

		});

		handler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				try
				{
					// Only what=1 is handled; any other message is ignored.
					if (msg.what==1)
					{
						startDateInput.setEnabled(true);
						endDateInput.setEnabled(true);	
						exchangeCheck.setEnabled(true);
						chargeSpinner.setEnabled(true);
						submitButton.setEnabled(true);
						productCheck.setEnabled(true);

						gcdExchAdapter = new CustCBGCDExch(GdnosUI.this,exchangeList);
						exchangeSpinner.setAdapter(gcdExchAdapter);	

						// Seeds strComExch from the first exchange row, so an exchange code exists
						// before the user makes a choice. With an empty exchangeList, get(0)
						// throws and the catch below runs.
						Combo3 vdr = exchangeList.get(0);
						strComExch=vdr.getBkTyp().toString();
						progressBar.setVisibility(View.INVISIBLE);

					}
				}
				catch(Exception ex) {
					MyApplication.getInstance().trackException(ex);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 100);
					ex.getMessage();
				}
			}	        	       
		};	


		// Product counterpart of handler: it applies the same re-enabling, then binds productList
		// to the product spinner.
		handler1 = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				if (msg.what==1)
				{
					try
					{
						startDateInput.setEnabled(true);
						endDateInput.setEnabled(true);	
						exchangeCheck.setEnabled(true);
						chargeSpinner.setEnabled(true);
						submitButton.setEnabled(true);
						productCheck.setEnabled(true);		

						ncsSegAdapter = new CustCBNCSSeg(GdnosUI.this,productList);

						productSpinner.setAdapter(ncsSegAdapter);
						progressBar.setVisibility(View.INVISIBLE);

					}
					catch(Exception ex) {
						MyApplication.getInstance().trackException(ex);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
							}
						}, 100);
						ex.getMessage();
					}
				}
			}      
		};	

		// Book type counterpart. It runs after every loadBookTypes, including the re-filter on
		// exchange change, so the spinner's adapter is replaced each time.
		handler2 = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				if (msg.what==1)
				{
					try
					{
					startDateInput.setEnabled(true);
					endDateInput.setEnabled(true);	
					exchangeCheck.setEnabled(true);
					chargeSpinner.setEnabled(true);
					submitButton.setEnabled(true);
					productCheck.setEnabled(true);		

					combo4Adapter = new CustCombo4(GdnosUI.this,bookTypeList);
					bookTypeSpinner.setAdapter(combo4Adapter);
					progressBar.setVisibility(View.INVISIBLE);

					}
					catch(Exception ex) {
						MyApplication.getInstance().trackException(ex);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
							}
						}, 100);
						ex.getMessage();
					}
				}
			}  
		};	
		// The progress bar stays visible until a handler or a catch hides it.
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run()
			{
				try
				{
					// The split with -1 keeps trailing empty fields. Fields 1, 2 and 3 are the
					// exchange, product and book type XML sources, and field 5 holds method names
					// separated by '|'. For example 'a~E~P~B~x~Cumulative|Cost-Basis' gives
					// sources E, P and B and two methods; fewer than six fields throws
					// ArrayIndexOutOfBoundsException, and the catch stops all loading.
					String[] urlList = Constants.ConGDNOSUI.split("\\~",-1);
					final String exchangeLoadUrl = urlList[1].toString();
					final String productLoadUrl = urlList[2].toString();
					final String bookTypeLoadUrl = urlList[3].toString();

					final String[] methodType = urlList[5].toString().split("\\|");
					// Widgets may be touched only on the main thread, so the method spinner's
					// adapter is posted there rather than set here.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							ArrayAdapter<String> methAdapter = new ArrayAdapter<String>(GdnosUI.this, R.layout.spinner_item, methodType);
							methAdapter.setDropDownViewResource(R.layout.spinner_item);
							methodSpinner.setAdapter(methAdapter);
						}
					},10);
					// The loads run in sequence on this worker thread. Each loader catches its own
					// parse errors, but a failed download throws here and skips every later load.
					exchangeXml = AndroidUtils.getXMLStream(exchangeLoadUrl);	
					loadExchanges(exchangeXml);
					productXml = AndroidUtils.getXMLStream(productLoadUrl);
					loadProducts(productXml);	
					bookTypeXml = AndroidUtils.getXMLStream(bookTypeLoadUrl);
					loadBookTypes(bookTypeXml);

				}
				catch(Exception ex) {
					MyApplication.getInstance().trackException(ex);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 100);
					ex.getMessage();
				}
			}
		}).start();
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Clears the menu first so repeated calls, including the one from the profile popup, never
		// duplicate items; it then puts the user name into the userInfo title.
		menu.clear();
		getMenuInflater().inflate(R.menu.user_profile, menu);
		MenuItem infoItem = menu.findItem(R.id.userInfo);
		infoItem.setTitle("Welcome "+Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}
	@SuppressWarnings("null")
	protected void loadExchanges(String xmlString) 
	{
		try
		{
			XMLDOMParser parser = new XMLDOMParser();
			Document doc = parser.getDocument(new ByteArrayInputStream(xmlString.getBytes()));
			// Each Ldtbl element is one row, and STR1, STR2 and STR3 are read as its child values.
			NodeList nodes = doc.getElementsByTagName("Ldtbl");
			exchangeList = new ArrayList<Combo3>();
			for (int i = 0; i < nodes.getLength(); i++) 
			{
				Combo3 segObject = new Combo3();
				Element e = (Element) nodes.item(i);
				String rowFirmNumber=parser.getValue(e, "STR3");

				// Keeps only rows whose trimmed STR3 equals the configured firm number; STR1, STR2
				// and STR3 go into the Combo3 as bkTyp, typ and exch.
				if (rowFirmNumber.trim().contentEquals(Constants.ConLDFirmNum))
				{
					segObject.setBkTyp(parser.getValue(e, "STR1").trim());
					segObject.setTyp(parser.getValue(e, "STR2").trim());
					segObject.setExch (parser.getValue(e, "STR3").trim());	
					exchangeList .add(segObject);				
				}
			}
			// Posted even when no row matched, in which case handler receives an empty list.
			handler.sendEmptyMessage(1);	
		}
		catch(Exception ex) {
			MyApplication.getInstance().trackException(ex);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 100);
			ex.getMessage();
		}
	}

	@SuppressWarnings("null")
	protected void loadProducts(String xmlString) 
	{
		try
		{

			XMLDOMParser parser = new XMLDOMParser();
			Document doc = parser.getDocument(new ByteArrayInputStream(xmlString.getBytes()));
			NodeList nodes = doc.getElementsByTagName("Ldtbl");
			productList= new ArrayList<Combo1>();
			for (int i = 0; i < nodes.getLength(); i++) 
			{
				Combo1 product = new Combo1();
				Element e = (Element) nodes.item(i);
				// Products are not filtered: each row becomes a Combo1, with STR1 as the exchange
				// and STR2 as the product code.
				product.setExch(parser.getValue(e, "STR1").trim());
				product.setProductCode(parser.getValue(e, "STR2").trim());
				productList.add(product);

			}
			handler1.sendEmptyMessage(1);
		}
		catch(Exception ex) {
			MyApplication.getInstance().trackException(ex);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 100);
			ex.getMessage();
		}
	}

	@SuppressWarnings("null")
	protected void loadBookTypes(String xmlString) 
	{

		try
		{
			XMLDOMParser parser = new XMLDOMParser();
			Document doc = parser.getDocument(new ByteArrayInputStream(xmlString.getBytes()));
			NodeList nodes = doc.getElementsByTagName("Ldtbl");
			// The list is rebuilt from scratch on every call, so it holds only rows for the
			// current strComExch.
			bookTypeList=new ArrayList<Combo4>();
			for (int i = 0; i < nodes.getLength(); i++) 
			{
				Combo4 segObject = new Combo4();
				Element e = (Element) nodes.item(i);
				String exchanger=parser.getValue(e, "STR3");
				// strComExch holds the selected exchange's STR1 value. Example: if strComExch is
				// X, only rows whose trimmed STR3 is X survive, and an exchange with no rows gives
				// an empty list that handler2 still binds.
				if (exchanger.trim().contentEquals(strComExch))
				{
					segObject.setBkTyp(parser.getValue(e, "STR1").trim());
					segObject.setTyp(parser.getValue(e, "STR2").trim());
					segObject.setExch (parser.getValue(e, "STR3").trim());	
					bookTypeList.add(segObject);
				}
			}
			handler2.sendEmptyMessage(1);
			Log.d("7", "Exception - "+Thread.currentThread().getId()+"");
		}	
		catch(Exception ex) {
			MyApplication.getInstance().trackException(ex);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}, 100);
			ex.getMessage();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog( int id) 
	{
		// showDialog creates a dialog once per id and reuses it afterwards, so the picker's
		// starting date comes from the fields as they stood on the first call. setMaxDate rules
		// out any date after the moment the dialog is built.
		switch( id) 
		{
			case DATE_PICKER_ID:
				DatePickerDialog dpDialog= new DatePickerDialog( this, datePickerListener, year, month, day);
				dpDialog.getDatePicker().setMaxDate(new Date().getTime());
				return dpDialog;	
			case DATE_PICKER_ID_E:
				DatePickerDialog dpDialogE= new DatePickerDialog( this, datePickerListenerE,yearE,monthE,dayE);
				dpDialogE.getDatePicker().setMaxDate(new Date().getTime());
				return dpDialogE;
		}

		return null;
	}

	/**
	 * Writes the picked start date as dd/MM/yyyy, the pattern onClick parses. The month arrives
	 * zero-based, hence the +1, and each of the four branches pads whichever of day and month has
	 * one digit. Example: selectedMonth 2 and selectedDay 5 give '05/03/' plus the year; month 10
	 * and day 12 give '12/11/' plus the year.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new  DatePickerDialog.OnDateSetListener() 
	{
		@SuppressLint("DefaultLocale")
		@SuppressWarnings("deprecation")
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,int selectedDay) 
		{
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			String monthOut = "";
			if (month+1<10 && day>9) {
				monthOut = "0" + Integer.toString(month + 1);
				startDateInput.setText(day+ "/" + monthOut+ "/"+ year);
			} else if(month+1>=10 && day>9){
				int month1 = (month + 1);
				startDateInput.setText(day + "/" + month1 + "/"+ year);
			} else if(month+1<10 && day<=9){
				monthOut = "0" + Integer.toString(month + 1);
				String dayOut = "0" + Integer.toString(day);
				startDateInput.setText(dayOut+ "/" + monthOut+ "/"+ year);
			} else if(month+1>=10 && day<=9){
				String dayOut ="0"+Integer.toString(day);
				int month1 = (month + 1);
				startDateInput.setText(dayOut + "/" + month1 + "/"+ year);
			}

		}
	};
	/**
	 * End-date twin of datePickerListener: it applies the same padding rules but writes to the E
	 * fields and endDateInput.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListenerE = new  DatePickerDialog.OnDateSetListener() 
	{

		@SuppressWarnings("deprecation")
		@SuppressLint("DefaultLocale")
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,int selectedDay) 
		{
			yearE = selectedYear;
			monthE = selectedMonth;
			dayE = selectedDay;
			String monthOut = "";
			if (monthE+1<10 && dayE>9) {
				monthOut = "0" + Integer.toString(monthE + 1);
				endDateInput.setText(dayE+ "/" + monthOut+ "/"+ yearE);
			} else if(monthE+1>=10 && dayE>9){
				int month1 = (monthE + 1);
				endDateInput.setText(dayE + "/" + month1 + "/"+ yearE);
			} else if(monthE+1<10 && dayE<=9){
				monthOut = "0" + Integer.toString(monthE + 1);
				String dayOut = "0" + Integer.toString(dayE);
				endDateInput.setText(dayOut + "/" + monthOut+ "/"+ yearE);
			} else if(monthE+1>=10 && dayE<=9){
				String dayOut ="0"+Integer.toString(dayE);
				int month1 = (monthE + 1);
				endDateInput.setText(dayOut + "/" + month1 + "/"+ yearE);
			}

		}
	};
	@Override
	public void onClick(View v) 
	{
		// The two date fields and the submit button share this listener, and it dispatches on the
		// view id.
		switch(v.getId())
		{
			case R.id.txtGDStDt:
				showDialog(DATE_PICKER_ID);
				break;
			case R.id.txtGDEnDt:
				showDialog(DATE_PICKER_ID_E); 
				break;
			case R.id.btnGDNOSSbt:
				try
				{   
					// The dd/MM/yyyy pattern matches what the picker listeners write; the defaults
					// taken from Constants must follow it too, or the ParseException is caught
					// below.
					@SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy"); 
					Date startDate = formatter.parse(startDateInput.getText().toString());
					Date endDate = formatter.parse(endDateInput.getText().toString());
					// A non-numeric or empty settlement field throws NumberFormatException
					// here, before the form is disabled, and the catch below handles it.
					Integer lnStartSet = Integer.parseInt(((EditText)findViewById(R.id.txtGDSetlFrm)).getText().toString().trim());
					Integer lnEndSet = Integer.parseInt(((EditText)findViewById(R.id.txtGDSetlTo)).getText().toString().trim());
					if(exchangeCheck.isChecked())
					{
						reportMode=42;
					}
					else
					{
						if (strTyp=="M")
						{
							reportMode=42;
						}
						else if(strTyp=="X" || strTyp=="XC")
						{
							reportMode=42;
						}
						else
						{
							reportMode=42;
						}
					}

					// methodName stays empty if the label matches none of the eight known methods;
					// it is sent as lcMethodType, goes into RefreshPara and is copied to
					// Constants.GDNOSAngleSelection.
					String methodName = "";
					String meth =	methodSpinner.getSelectedItem().toString();
					if (meth.equals("Cumulative")) {
						methodName = "Cumulative";
						Constants.GDNOSAngleSelection = "Cumulative";
					} else if (meth.equals("Options Closing")) {
						methodName = "Options Closing";
						Constants.GDNOSAngleSelection = "Options Closing";
					} else if (meth.equals("Cost-Basis")) {
						methodName = "Cost-Basis";
						Constants.GDNOSAngleSelection = "Cost-Basis";
					} else if (meth.equals("Expiry-Expired")) {
						methodName = "Expiry-Expired";
						Constants.GDNOSAngleSelection = "Expiry-Expired";
					} else if (meth.equals("Cumulative Include Charges")) {
						methodName = "Cumulative Include Charges";
						Constants.GDNOSAngleSelection = "Cumulative Include Charges";
					} else if (meth.equals("Options Closing Include Charges")) {
						methodName = "Options Closing Include Charges";
						Constants.GDNOSAngleSelection = "Options Closing Include Charges";
					} else if (meth.equals("Cost-Basis Include Charges")) {
						methodName = "Cost-Basis Include Charges";
						Constants.GDNOSAngleSelection = "Cost-Basis Include Charges";
					} else if (meth.equals("Expiry-Expired Include Charges")) {
						methodName = "Expiry-Expired Include Charges";
						Constants.GDNOSAngleSelection = "Expiry-Expired Include Charges";
					}

					// Accepts an end date on or after the start date. Example: a start on day 10
					// and an end on day 9 of the same month fails, and the alert appears 1000 ms
					// later with the form still enabled.
					if((endDate.after(startDate)&& startDate.before(endDate)) || (startDate.equals(endDate))) 
					{
						startDateInput.setEnabled(false);	
						endDateInput.setEnabled(false);
						settlementFromInput.setEnabled(false);
						settlementToInput.setEnabled(false);
						exchangeCheck.setEnabled(false);
						bookTypeCheck.setEnabled(false);
						productCheck.setEnabled(false);
						exchangeSpinner.setEnabled(false);
						bookTypeSpinner.setEnabled(false);
						productSpinner.setEnabled(false);
						chargeSpinner.setEnabled(false);
						submitButton.setEnabled(false);
						progressBar.setVisibility(View.VISIBLE);
						// Marks a request in flight. fileHandler opens a report only while this is
						// Start1, and onBackPressed changes it to Stop2.
						Constants.Cdsltxtpar="Start1";

						String startDateStr=((EditText) findViewById(R.id.txtGDStDt)).getText().toString().trim();
						String endDateStr=((EditText)findViewById(R.id.txtGDEnDt)).getText().toString().trim();

						String lcChargeSelection = ((Spinner)findViewById(R.id.ddGDChrgSel)).getSelectedItem().toString();

						// asc is the string 1 when ascending is ticked and 0 otherwise; it is sent
						// as tnAscdesc.
						String asc="0";
						if(ascendingCheck.isChecked())
						{
							asc="1";
						}

						// A ticked product box sends an empty product filter in both
						// lcProductFilter and RefreshPara.
						if(productCheck.isChecked())
						{
							strProdSel="";
						}
						String sortType = sortSpinner.getSelectedItem().toString();

						// Thirteen pipe-separated fields in a fixed order. With the whole-exchange
						// box ticked and the default settlement range it begins
						// 1|strComExch|1|9999999|, followed by the two dates, report mode, charge,
						// product, ascending flag, sort label, method and book type code; a null
						// strProdSel appears as the text null.
						Constants.RefreshPara=entireExchangeFlag+"|"+strComExch+"|"+lnStartSet+"|"+lnEndSet+"|"+startDateStr+"|"+endDateStr+"|"+reportMode+"|"+lcChargeSelection+"|"+strProdSel+"|"+asc+"|"+sortType+"|"+methodName+"|"+bookTypeCode+"";
						Constants.GDNOSAngleSelection=methodName;
						// Each slot must be constructed before it is named, because a new array
						// holds nulls; these 32 names and values, in this order, are what the
						// GlobalNetOutstandingPosition call receives.
						PropertyInfo[] propsLdbse = new PropertyInfo[32];
						for(int i=0;i<propsLdbse.length;i++)
						{
							propsLdbse[i]=new PropertyInfo();
						}

						propsLdbse[0].setName("lnEntireExch");
						propsLdbse[0].setValue(entireExchangeFlag);
						propsLdbse [1].setName("lcExchangecode");
						propsLdbse [1].setValue(strComExch);
						propsLdbse[2].setName("lnEntireBookType");
						propsLdbse[2].setValue(entireBookTypeFlag);
						propsLdbse [3].setName("lcBookTypeCode");
						propsLdbse [3].setValue(bookTypeCode);
						propsLdbse [4].setName("lnStartSettlement");
						propsLdbse [4].setValue(lnStartSet);
						propsLdbse [5].setName("lnEndSettlement");
						propsLdbse [5].setValue(lnEndSet);
						propsLdbse [6].setName("ldStartdate");
						propsLdbse [6].setValue(startDateStr);
						propsLdbse [7].setName("ldEnddate");
						propsLdbse [7].setValue(endDateStr);
						propsLdbse [8].setName("lnIgnoreFirmnumber");
						propsLdbse [8].setValue(0);
						propsLdbse [9].setName("lcMethodType");
						propsLdbse [9].setValue(methodName);
						propsLdbse [10].setName("lnDatasessionid");
						propsLdbse [10].setValue(1);
						propsLdbse [11].setName("lcBackend");
						propsLdbse [11].setValue("Oracle");
						propsLdbse [12].setName("lcDbfalias");
						propsLdbse [12].setValue("Actdbf");
						propsLdbse [13].setName("lcClientcode");
						propsLdbse [13].setValue(Constants.LD_UID);
						propsLdbse [14].setName("lcSubString");
						propsLdbse [14].setValue("");
						propsLdbse [15].setName("lnIgnoreExchange");
						propsLdbse [15].setValue(1);
						propsLdbse [16].setName("lcHavingfilter");
						propsLdbse [16].setValue("");
						propsLdbse [17].setName("lcTransactionType");
						propsLdbse [17].setValue("All");
						propsLdbse [18].setName("lbIgnorebroughtfowrward");
						propsLdbse [18].setValue(false);
						propsLdbse [19].setName("lcChargeSelection");
						propsLdbse [19].setValue("");
						propsLdbse [20].setName("lcFirmnumber");
						propsLdbse [20].setValue(Constants.ConLDFirmNum);
						propsLdbse [21].setName("lcFinancialYear");
						propsLdbse [21].setValue(Constants.ConLDFinYrs);
						propsLdbse [22].setName("lcBranchId");
						propsLdbse [22].setValue(Constants.ConBranchId);
						propsLdbse [23].setName("lcDataString");
						propsLdbse [23].setValue(Constants.LD_ConStr);
						propsLdbse [24].setName("lcMenuName");
						// An empty FinancialType selects the first menu name, and any other value
						// selects the second.
						if(Constants.FinancialType.equals("")){
							propsLdbse [24].setValue("LD Global Derivative Net OS");
						}
						else {
							propsLdbse[24].setValue("Real Family Derivative Net Outstanding");
						}
						propsLdbse [25].setName("lcJasonOutput");
						propsLdbse [25].setValue("j");
						propsLdbse [26].setName("lcProductFilter");
						propsLdbse [26].setValue(strProdSel);
						propsLdbse [27].setName("lcScripFilter");
						propsLdbse [27].setValue("");
						propsLdbse [28].setName("tnStrikeprice");
						propsLdbse [28].setValue("0");
						propsLdbse [29].setName("tcOptiontype");
						propsLdbse [29].setValue("");
						propsLdbse [30].setName("tcSortorder");
						propsLdbse [30].setValue(sortType);
						propsLdbse [31].setName("tnAscdesc");
						propsLdbse [31].setValue(asc);

						// The call runs on its own thread, and the form stays disabled until
						// fileHandler posts the re-enable.
						initiateSerViceCall("GlobalNetOutstandingPosition", propsLdbse);

					}
					else
					{
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

							@Override
							public void run() {
								final AlertDialog alertDialog = new AlertDialog.Builder(GdnosUI.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage("Please Select the Correct Date");
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int which)
											{
												progressBar.setVisibility(View.INVISIBLE);
											}
										}
								);
								alertDialog.show();
							}
						}, 1000);
					}
				}
				catch (ParseException | NumberFormatException e) 
				{
					MyApplication.getInstance().trackException(e);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 100);
					e.printStackTrace();
				}

				break;	
		}
	}


	/**
	 * Calls the SOAP service off the main thread and hands the reply text to fileHandler, which
	 * decides what to show.
	 */
	private void initiateSerViceCall(final String LCSERVICENAME, final PropertyInfo[] props) {
		new Thread(new Runnable() {
			public void run()
			{
				String resTxt = "";
				try
				{
					Constants.call = "CallGDNOS";
					resTxt = AndroidUtils.callWebService(LCSERVICENAME,props);
					Message msg = new Message();
					msg.obj = resTxt;
					fileHandler(resTxt);
				}
				catch (Exception ex)
				{
					MyApplication.getInstance().trackException(ex);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 100);
				}
			}

			// Runs on the call's worker thread. Whatever the result, it first posts a re-enable of
			// every input 50 ms later, then branches on the reply text.
			private void fileHandler(final String results)
			{
				try
				{
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							startDateInput.setEnabled(true);
							endDateInput.setEnabled(true);	
							exchangeCheck.setEnabled(true);
							chargeSpinner.setEnabled(true);
							submitButton.setEnabled(true);
							productCheck.setEnabled(true);
							productSpinner.setEnabled(true);
							exchangeSpinner.setEnabled(true);
							bookTypeSpinner.setEnabled(true);
							bookTypeCheck.setEnabled(true);
						}
					}, 50);
					
					// Replies starting with 99~ take this branch. Inside it, the listed transport
					// error texts show a connection alert, and anything else is treated as a
					// report.
					if(results.startsWith("99~"))
					{		
						if(results.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || results.trim().equals("") || results.trim().equals("java.net.SocketTimeoutException")|| results.trim().contains("No address associated with hostname"))
						{
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

								@Override
								public void run() {
									final AlertDialog alertDialog = new AlertDialog.Builder(GdnosUI.this).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage("Could not connect to Server please try later");
									alertDialog.setIcon(R.drawable.spam);
									alertDialog.setButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which)
												{
													progressBar.setVisibility(View.INVISIBLE);
												}
											}
									);
									alertDialog.show();
								}
							}, 50);

						}
						else
						{
							// The report payload is the third tilde field: for '99~a~data' it is
							// 'data'. A reply with fewer than three fields throws, and the catch
							// at the end of this method hides the progress bar.
							Constants.ConGDNOSRep=results.split("\\~",-1)[2];

							// Stop2 means the user has gone back, so the reply is dropped without
							// opening a screen.
							if(Constants.Cdsltxtpar.equals("Stop2")){}
							else
							{
								if(Constants.Cdsltxtpar.equals("Start1"))
								{
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {


										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
										}
									}, 10);
									// GDNOSAngleSelection picks the screen: the two Details labels
									// open GDNOSReport, and every other value opens GDNOSMain.
									if(Constants.GDNOSAngleSelection.equals("Details")||Constants.GDNOSAngleSelection.equals("Details Include Charges"))
									{
										Intent i = new Intent();
										i.setClass(GdnosUI.this, GDNOSReport.class);
										startActivity(i);
									}
									else
									{
										Intent i = new Intent();
										i.setClass(GdnosUI.this, GDNOSMain.class);
										startActivity(i);
									}
								}
							}
						}
					}
					else 
					{
						// Any reply that does not start with 99~ is shown verbatim as the alert
						// message after 1000 ms.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

							@Override
							public void run() {
								final AlertDialog alertDialog = new AlertDialog.Builder(GdnosUI.this).create();
								alertDialog.setTitle("Alert");
								alertDialog.setCancelable(false);
								alertDialog.setMessage(results);
								alertDialog.setIcon(R.drawable.spam);
								alertDialog.setButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int which)
											{
												progressBar.setVisibility(View.INVISIBLE);
											}
										}
								);
								alertDialog.show();
							}
						}, 1000);
					}
				}

				catch(Exception ex) {
					MyApplication.getInstance().trackException(ex);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 100);
					ex.getMessage();
				}
}

			}).start();
		}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
			// Setting Stop2 after leaving makes a reply still in flight skip opening a report.
			Constants.Cdsltxtpar="Stop2";
			Thread.currentThread().interrupt(); 
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			finish();
		}

	}
