/*
 * Activity form that collects an exchange, transaction type, product scope and date, and requests
 * a net outstanding position report. onCreate disables the inputs and starts a worker thread that
 * splits the cached Constants.ConNCSExch on '~' and parses fields 1 and 2 with loadExchanges and
 * loadProducts; these post to handler and handler1, which fill the spinners and re-enable the
 * inputs on the main thread. Picking a date sends a SQL query through initiateSerViceCall with
 * selector "SQL", stores the reply as the new ConNCSExch and runs the loaders again. Submit sets
 * selector "NCS", calls "Netoutstandingposition", and fileHandler opens NCSReport when the reply
 * starts with "99~".
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.CustAdapter.Combo1;
import com.dramerio.CustAdapter.Combo2;
import com.dramerio.CustAdapter.CustCBNCSExch;
import com.dramerio.CustAdapter.CustCBNCSSeg;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NCSUsrIP extends AppCompatActivity implements View.OnClickListener {
	/**
	 * year, month and day seed the date picker and are overwritten by each pick; month is
	 * zero-based, as Calendar and DatePicker use it.
	 */
	private int year;
	private int month;
	private int day;
	ImageView userPic;
	private Calendar mCalen;
	ProgressBar progressBar;
	Spinner exchSpinner=null;
	Spinner prodSelSpinner=null;
	 CustCBNCSSeg prodAdapter;
	 CustCBNCSExch exchAdapter;
	 public String strDate;
	 public String strTyp;
	 /**
	  * strExch, strTyp, strBkTyp and inSettl are copied from the selected Combo2 by the exchange
	  * spinner listener and sent as submit parameters.
	  */
	 public String strExch;
	 public String strBkTyp;
	 public int inSettl;
	 public String strProd;
	 public String strProdSel;
	 /**
	  * SQL text for the "LD_DataTable" call, rebuilt on every date pick.
	  */
	 public String PQueryNCS;
	 /**
	  * Chooses the branch of the initiateSerViceCall worker: "NCS" for the report call, "SQL" for
	  * reloading the dropdowns. The worker compares it with these literals and clears it to ""
	  * once a branch matches.
	  */
	 public String selector;
	 /**
	  * Receives what 1 when exchanges were parsed and what 0 when there were none. It is built in
	  * onCreate before the loader thread starts, so it exists by the time loadExchanges sends to
	  * it.
	  */
	 public Handler handler=null;
	 /**
	  * Receives only what 1, after products were parsed.
	  */
	 public Handler handler1=null;
	 String exchXml;
	 String prodXml;
	 String txnType;
	 /**
	  * Both lists are replaced by the loaders, and the spinner listeners index them by the
	  * selected position.
	  */
	 List<Combo2> exchList;
	 List<Combo1> prodList;
	RelativeLayout mainLayer;
	Spinner txnTypeSpinner;
	CheckBox entireProdCheckBox;
	EditText dateInput;

	private static final int DATE_PICKER_ID = 0;

	Button submitButton;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_ncs_ip);
		// The picker opens on today's date until the user picks another one.
		mCalen = Calendar.getInstance();
		day = mCalen.get(Calendar.DAY_OF_MONTH);
		month = mCalen.get(Calendar.MONTH);
		year = mCalen.get(Calendar.YEAR);
		dateInput = (EditText) findViewById(R.id.txtTxnDt);
		entireProdCheckBox= (CheckBox) findViewById(R.id.chkEntProd);
		exchSpinner=(Spinner) findViewById(R.id.ddExch);
		txnTypeSpinner=(Spinner) findViewById(R.id.ddTxnTyp);
		prodSelSpinner=(Spinner) findViewById(R.id.ddProdSel);
		submitButton=(Button) findViewById(R.id.btnSubmit);
		LinearLayout lLayout=(LinearLayout) findViewById(R.id.checkclick);
		progressBar = (ProgressBar) findViewById(R.id.pbNCS);
		userPic=(ImageView) findViewById(R.id.userPro);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
		dateInput.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		lLayout.setOnClickListener(this);

		// Text shown until the user picks a date; onDateSet replaces it in dd/MM/yyyy form.
		dateInput.setText(Constants.ConTodayDate);
		mainLayer=(RelativeLayout) NCSUsrIP.this.findViewById(R.id.mainlayer);
			// Inputs stay disabled until a loader reports back through a handler or a failure path
			// re-enables them.
			dateInput.setEnabled(false);
			entireProdCheckBox.setEnabled(false);
			txnTypeSpinner.setEnabled(false);
			entireProdCheckBox.setClickable(false);
			submitButton.setEnabled(false);

		exchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
		
				@Override
				public void onItemSelected(AdapterView<?> parent, View selectedItemView,
						int position, long id) {
					// The position indexes the adapter that was built from exchList, so the list
					// and the adapter must stay in step. parseInt throws if the settlement text is
					// not an integer.
					Combo2 exc = exchList.get(position);
					strExch = exc.getExch();
					strTyp = exc.getTyp();
					strBkTyp = exc.getBkTyp();
					inSettl = Integer.parseInt(exc.getSetl());
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		
		txnTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
	
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedItemView,
					int position, long id) {
			((TextView)txnTypeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.white));
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// The popup inflates the user_profile menu, and onPrepareOptionsMenu then rebuilds it and
		// sets the greeting title.
		userPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupMenu popupMenu=new PopupMenu(NCSUsrIP.this,v);
				popupMenu.getMenuInflater().inflate(R.menu.user_profile, popupMenu.getMenu());
				onPrepareOptionsMenu(popupMenu.getMenu());
				popupMenu.show();
			}
		});
		prodSelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
		
				@Override
				public void onItemSelected(AdapterView<?> parent, View selectedItemView,
						int position, long id) {
				Combo1 pdt = prodList.get(position);
				strProdSel= pdt.getExc();
				 
				 
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		//Enabling or disabling Product Selector
		  entireProdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
					 // When "entire product" is checked, the product spinner is locked, because no
					 // single product is chosen.
					 if (entireProdCheckBox.isChecked())
		         	   {
						 prodSelSpinner.setClickable(false);
						 prodSelSpinner.setEnabled(false);
		         	   }else
		         	   {
		         		 prodSelSpinner.setClickable(true);
		         		 prodSelSpinner.setEnabled(true);
		         	   }
				}
			});	
		//Enabling or disabling Product Selector
		  if (entireProdCheckBox.isChecked())
         	   {
				 prodSelSpinner.setClickable(false);
				 prodSelSpinner.setEnabled(false);
         	   }else
         	   { prodSelSpinner.setClickable(true);
         		 prodSelSpinner.setEnabled(true);
         	   }


		//creating event handler to populate the exchange dropdown
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1) {
					try {
						dateInput.setEnabled(true);
						entireProdCheckBox.setEnabled(true);
						txnTypeSpinner.setEnabled(true);
						entireProdCheckBox.setClickable(true);
						submitButton.setEnabled(true);
						exchAdapter = new CustCBNCSExch(NCSUsrIP.this,exchList);
						exchAdapter.notifyDataSetChanged();
						exchSpinner.setAdapter(exchAdapter);
						exchSpinner.setEnabled(true);
						progressBar.setVisibility(View.INVISIBLE);
					} catch (Exception ex) {
						 MyApplication.getInstance().trackException(ex);
					}
				} else if(msg.what == 0)
				{
					exchAdapter = new CustCBNCSExch(NCSUsrIP.this,exchList);
					exchAdapter.notifyDataSetChanged();
					exchSpinner.setAdapter(null);
					exchSpinner.setEnabled(false);
					dateInput.setEnabled(true);
					entireProdCheckBox.setEnabled(true);
					txnTypeSpinner.setEnabled(true);
					entireProdCheckBox.setClickable(true);
					submitButton.setEnabled(true);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		};	
	
		//creating event handler to populate the product dropdown
		handler1=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			 {
				if(msg.what==1)
				{
					dateInput.setEnabled(true);
					entireProdCheckBox.setEnabled(true);
					txnTypeSpinner.setEnabled(true);
					entireProdCheckBox.setClickable(true);
					submitButton.setEnabled(true);
					prodAdapter =new CustCBNCSSeg(NCSUsrIP.this,prodList);
					prodSelSpinner.setAdapter(prodAdapter);
					progressBar.setVisibility(View.INVISIBLE);
				}
			 }
		};	
		//Loads the exchange and product lists in the background
		Runnable NCSThread = new Runnable()
		{
	   		@SuppressLint("InlinedApi")
			@Override
			public void run()
	   		{
	   			 try
                 {
	   				 String listFiles[]=Constants.ConNCSExch.split("\\~", -1);
	                 String Exch = listFiles[1].toString();
	                 String Prod=listFiles[2].toString();
	  
	                 //Populate Exchange dropdown
	                 exchXml=AndroidUtils.getXMLStream(Exch);
	                 loadExchanges(exchXml);
	                 
	                 //Populate Product dropdown
	                 prodXml=AndroidUtils.getXMLStream(Prod);
		             loadProducts(prodXml);
                 } catch (Exception ex)
                 {
                     MyApplication.getInstance().trackException(ex);
                     // The worker may not touch views, so re-enabling is posted to the main
                     // looper.
                     new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                         public void run() {
                             dateInput.setEnabled(true);
                             entireProdCheckBox.setEnabled(true);
                             txnTypeSpinner.setEnabled(true);
                             entireProdCheckBox.setClickable(true);
                             submitButton.setEnabled(true);
                             progressBar.setVisibility(View.INVISIBLE);
                         }
                     }, 10);

                 }}};

		Thread mythred = new Thread(NCSThread);
		mythred.start();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first stops the items from being added again on each call.
		menu.clear();
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.user_profile, menu);
		menu.findItem(R.id.userInfo).setTitle("Welcome "+Constants.UserName);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Runs on a worker thread and lets parse exceptions reach the caller's catch. Each "Ldtbl"
	 * element becomes a Combo1 built from its trimmed STR1 value.
	 */
	protected void loadProducts(String strProdXml){
		XMLDOMParser parser = new XMLDOMParser();
		// getBytes uses the platform default charset for decoding.
		Document doc = parser.getDocument(new ByteArrayInputStream(
				strProdXml.getBytes()));
		NodeList nl = doc.getElementsByTagName("Ldtbl");

		// The new list replaces the old one before handler1 builds an adapter from it.
		prodList = new ArrayList<Combo1>();
		if (nl.getLength() != 0)
		{
			for (int i = 0; i < nl.getLength(); i++) {
				Combo1 pdt = new Combo1();
				Element e = (Element) nl.item(i);

				pdt.setExch(parser.getValue(e, "STR1").trim());

				prodList.add(pdt);
			}
			handler1.sendEmptyMessage(1);
		}else
        {
            // Empty result: only the inputs are re-enabled, and the product spinner keeps whatever
            // adapter it had.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    dateInput.setEnabled(true);
                    entireProdCheckBox.setEnabled(true);
                    txnTypeSpinner.setEnabled(true);
                    entireProdCheckBox.setClickable(true);
                    submitButton.setEnabled(true);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 10);}
	}

	/**
	 * Builds one Combo2 from each "Ldtbl" element and reports through handler: what 1 if there
	 * were rows, what 0 if there were none.
	 */
	protected void loadExchanges(String strEXcgXml){
		XMLDOMParser parser = new XMLDOMParser();
		Document doc = parser.getDocument(new ByteArrayInputStream(strEXcgXml.getBytes()));
		NodeList nl = doc.getElementsByTagName("Ldtbl");

		exchList = new ArrayList<Combo2>();
		try
		{
			if (nl.getLength() != 0)
			{
				for (int i = 0; i < nl.getLength(); i++)
				{
					Combo2 exch = new Combo2();
					Element e = (Element) nl.item(i);

					exch.setExch(parser.getValue(e, "STR1").trim());
					// The first four characters of STR2, not trimmed; "ABCDEF" gives "ABCD". A
					// shorter value throws, and the catch then only hides the progress bar, so the
					// inputs keep their current enabled state.
					exch.setTyp(parser.getValue(e, "STR2").substring(0,4));
					// STR4 goes to the book type and STR3 to the settlement, which the spinner
					// listener later parses as an int.
					exch.setBkTyp(parser.getValue(e, "STR4").trim());
					exch.setSetl(parser.getValue(e, "STR3").trim());


					exchList.add(exch);
				}
				handler.sendEmptyMessage(1);
			}else
			{	handler.sendEmptyMessage(0);}
		} catch (Exception ex)
		{
             MyApplication.getInstance().trackException(ex);
             new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }
	}
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_PICKER_ID:
            try {
                DatePickerDialog _date=new DatePickerDialog(this, datePickerListener, year, month, day);
                Date date = new Date();
		        // The current time is the upper limit, so future dates cannot be picked.
		        _date.getDatePicker().setMaxDate(date.getTime());
		         return _date;
            } catch (Exception e){
                MyApplication.getInstance().trackException(e);
                // On failure, a capture of the root view is saved through AndroidUtils.saveBitmap,
                // and the error text goes to Constants.Errormsg.
                View v1 = getWindow().getDecorView().getRootView();
                v1.setDrawingCacheEnabled(true);
                Bitmap bitmap = v1.getDrawingCache();
                AndroidUtils.saveBitmap(NCSUsrIP.this,bitmap);
                Constants.Errormsg=e.toString();
                return null;
            }
		}
		return null;
	}
	/**
	 * Writes the chosen date as dd/MM/yyyy and then reloads the dropdowns for it.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// The four branches pad month and day with a leading zero when they are below 10. Day
			// 5 with month index 2 gives "05/03/" plus the year, and day 15 with month index 11
			// gives "15/12/" plus the year.
			if (month + 1 < 10 && day > 9) {
				String paddedMonth= "0"+Integer.toString(month+1);
				dateInput.setText(day+"/"+paddedMonth+"/"+year);
				LoadSpinner();
			} else if (month + 1 >= 10 && day > 9) {
				dateInput.setText(day+"/"+(month+1)+"/"+year);
				LoadSpinner();
			} else if (month + 1 < 10 && day <= 9) {
				String paddedMonth= "0"+Integer.toString(month + 1);
				String paddedDay= "0"+Integer.toString(day);
				dateInput.setText( paddedDay+"/"+paddedMonth+"/"+year);
				LoadSpinner();
			} else if (month + 1 >= 10 && day <= 9) {
				String paddedDay= "0"+Integer.toString(day);
				dateInput.setText(paddedDay+"/"+(month + 1)+"/"+year);
				LoadSpinner();
			}
		}
		// Reads the date back from the field and sends one "p_SQL" parameter that holds two
		// queries joined by '~', prefixed with Constants.ConPSql and '|'. The worker then reads
		// fields 1 and 2 of the reply.
		private void LoadSpinner(){
			try
			{
				selector="SQL";
				progressBar.setVisibility(View.VISIBLE);
				String dt=((EditText)findViewById(R.id.txtTxnDt)).getText().toString().trim();
				// The first query aliases its columns Str1 to Str5 to match the STR1 to STR4
				// elements that loadExchanges reads. It keeps settlements with Op_Date on or after
				// the date and Cl_Date on or before it. The second query supplies STR1 for
				// loadProducts.
				PQueryNCS=Constants.ConPSql+"|"+
						"select Distinct Settle.Exchcode  As Str1, Settle.Groupname As Str2, Settle.Vallan As Str3, Settle.Groupcode As Str4, Exchange.operation As Str5 from Settle,Exchange where"+ 
                        "  Settle.Firmnumber = '"+Constants.ConLDFirmNum+"'  "+
                        " and Settle.firmnumber=Exchange.firmnumber  "+ 
                        "  and Settle.Exchcode=Exchange.code and Settle.Op_Date >= " +
                        " to_date('"+dt+"', 'dd/mm/yyyy') and Settle.Cl_Date <= to_date('"+dt+"', 'dd/mm/yyyy') "+
                        "Order by 1, 2, 3~"+
                        "select CPRODUCTDESCRIPTION as STR1,NPRODUCTCODE as STR2  from tblproduct "+
                        "where cFirmnumber in ('"+Constants.ConLDFirmNum+"')";

				PropertyInfo[] paramPI={new PropertyInfo()};
				paramPI[0].setName("p_SQL");
				paramPI[0].setValue(PQueryNCS);
				initiateSerViceCall("LD_DataTable",paramPI);

			} catch (Exception e){
                MyApplication.getInstance().trackException(e);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }, 100);
        }
		}
	};
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
            case R.id.txtTxnDt:
                // Opens the picker through onCreateDialog.
                showDialog(DATE_PICKER_ID);
                break;
            // The surrounding row toggles the checkbox, which in turn runs its change listener and
            // locks or unlocks the product spinner.
            case R.id.checkclick:
                if(entireProdCheckBox.isChecked()){
                    entireProdCheckBox.setChecked(false);
                }else{
                    entireProdCheckBox.setChecked(true);
                }
                break;
			case R.id.btnSubmit:
				try {
					// Submit is disabled at once so that a second tap cannot start another call
					// while this one is running.
					progressBar.setVisibility(View.VISIBLE);
					submitButton.setEnabled(false);
					// exchSpinner is enabled only after handler received a non-empty exchange
					// list; otherwise the "No Records Found" branch runs.
					if(exchSpinner.isEnabled()){
					exchSpinner.setEnabled(false);
					dateInput.setEnabled(false);
					entireProdCheckBox.setEnabled(false);
					entireProdCheckBox.setClickable(false);
					txnTypeSpinner.setEnabled(false);
					prodSelSpinner.setEnabled(false);
					// Marks a request as running. onBackPressed sets "Stop" so that fileHandler
					// will not open the report, and the "Internet Not available" dialog re-enables
					// exchSpinner only while the value is "Start".
					Constants.Cdsltxtpar="Start";
					this.strDate = ((EditText) findViewById(R.id.txtTxnDt)).getText()
							.toString().trim();
					// getSelectedItem returns null when nothing is selected, and the toString call
					// then lands in the NullPointerException catch.
					txnType=((Spinner) findViewById(R.id.ddTxnTyp)).getSelectedItem().toString();
					this.selector="NCS";
					// Web Service Call
					final String methodName = "Netoutstandingposition";
					// Twenty-four entries; each index below is named once, from 0 to 23.
					final PropertyInfo[] paramPI = { new PropertyInfo(),new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(), new PropertyInfo(),
                            new PropertyInfo(),new PropertyInfo(),new PropertyInfo() };

					paramPI[0].setName("lnEntireExch");
					paramPI[0].setValue(0);

					paramPI[1].setName("lcExchangecode");
					paramPI[1].setValue(this.strExch);

					paramPI[2].setName("lnEntireBookType");
					paramPI[2].setValue(0);

					paramPI[3].setName("lcBookTypeCode");
					paramPI[3].setValue(this.strBkTyp);

					paramPI[4].setName("lnStartSettlement");
					// Start and end settlement are both inSettl, and start and end date are both
					// strDate, so the request covers a single settlement on a single day.
					paramPI[4].setValue(this.inSettl);

					paramPI[5].setName("lnEndSettlement");
					paramPI[5].setValue(this.inSettl);

					paramPI[6].setName("ldStartdate");
					paramPI[6].setValue(this.strDate);
					
					paramPI[7].setName("ldEnddate");
					paramPI[7].setValue(this.strDate);

					paramPI[8].setName("lnIgnoreFirmnumber");
					paramPI[8].setValue(0);

					paramPI[9].setName("lnAngleselection");
					paramPI[9].setValue(26);

					paramPI[10].setName("lnDatasessionid");
					paramPI[10].setValue(1);
					
					paramPI[11].setName("lcBackend");
					paramPI[11].setValue("Oracle");

					paramPI[12].setName("lcDbfalias");
					paramPI[12].setValue("Actdbf");
					
					paramPI[13].setName("lcClientcode");
					paramPI[13].setValue(Constants.LD_UID);

					paramPI[14].setName("lcSubString");
					paramPI[14].setValue("");

					paramPI[15].setName("lnIgnoreExchange");
					paramPI[15].setValue(1);
					
					paramPI[16].setName("lcHavingfilter");
					paramPI[16].setValue("");

					paramPI[17].setName("lcTransactionType");
					paramPI[17].setValue(txnType);  

					paramPI[18].setName("lbIgnorebroughtfowrward");
					paramPI[18].setValue(true);

					paramPI[19].setName("lcFirmnumber");
					paramPI[19].setValue(Constants.ConLDFirmNum);
					
					paramPI[20].setName("lcFinancialYear");
					paramPI[20].setValue(Constants.ConLDFinYrs);

					paramPI[21].setName("lcBranchId");
					paramPI[21].setValue(Constants.ConBranchId);

					paramPI[22].setName("lcDataString");
					paramPI[22].setValue(Constants.LD_ConStr);

					paramPI[23].setName("lcMenuName");
					paramPI[23].setValue("LD Notional Cash Segment");

					initiateSerViceCall(methodName,paramPI);
					}else{
						// Posted so that the dialog is built on the main thread. Its OK button
						// restores the progress bar and submit but leaves the other inputs
						// disabled.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
						try {
							AlertDialog alertDialog = new AlertDialog.Builder(NCSUsrIP.this).create();
							alertDialog.setTitle("Alert");
							alertDialog.setCancelable(false);
							alertDialog.setMessage("No Records Found");
							alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									progressBar.setVisibility(View.INVISIBLE);
									submitButton.setEnabled(true);
								}
							});
							alertDialog.show();
						} catch (Exception e){
                             MyApplication.getInstance().trackException(e);
                             new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
						}
                        }}, 50);
					}
				} catch (NullPointerException nul)
				{
					 MyApplication.getInstance().trackException(nul);
					 new Handler(Looper.getMainLooper()).postDelayed(new Runnable() { public void run() {
						 progressBar.setVisibility(View.INVISIBLE);}
					 }, 100);

				}catch (Exception e){
                    MyApplication.getInstance().trackException(e);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                         public void run() {
                             progressBar.setVisibility(View.INVISIBLE);
                         }
                     }, 100);
                     Log.d("", e.getMessage());
                 }
				
			}
		}


	//Initiating the soap web service call
	private void initiateSerViceCall(final String methodName,final PropertyInfo[] paramPI) {

		Runnable OSPosbatch=new Runnable(){
			@Override
			public void run() {

					try {
							// Clearing selector before the call means a later run with no new
							// selector falls to the "Internet Not available" branch.
							if (selector== "NCS"){
								try {

                                        selector = "";
										String mobJSResp = AndroidUtils.callWebService(methodName, paramPI);
										Message msg = new Message();
										msg.obj = mobJSResp;
										fileHandler(mobJSResp);										}catch (Exception e){
                                    MyApplication.getInstance().trackException(e);

									}
									}else if(selector=="SQL"){

                                    selector = "";
									final String mobJSResp1 =AndroidUtils.callWebService(methodName, paramPI);
									Message msg = new Message();
									msg.obj = mobJSResp1;
									// The reply becomes the new cached source, and a second thread
									// re-parses its fields 1 and 2 through the loaders.
									Constants.ConNCSExch=mobJSResp1;
									submitButton.setEnabled(true);
									Runnable gradRun=new Runnable(){
										@Override
										public void run() {
											try
							                {
												String listFiles[]=Constants.ConNCSExch.split("\\~", -1);
								                String Exch = listFiles[1].toString();
								                String Prod=listFiles[2].toString();


								                //Populate Exchange dropdown
								                exchXml=AndroidUtils.getXMLStream(Exch);
								                loadExchanges(exchXml);


								                //Populate Product dropdown
								                prodXml=AndroidUtils.getXMLStream(Prod);
											    loadProducts(prodXml);}
												catch (Exception e){
                                                    MyApplication.getInstance().trackException(e);
                                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                        public void run() {
                                                            progressBar.setVisibility(View.INVISIBLE);
                                                        }
                                                    }, 100);
													}}};
									Thread grad=new Thread(gradRun);
									grad.start();
									}else {
                                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                            public void run() {
                                                                try {
                                                                    AlertDialog alertDialog = new AlertDialog.Builder(NCSUsrIP.this).create();
                                                                    alertDialog.setTitle("Alert");
                                                                    alertDialog.setCancelable(false);
                                                                    alertDialog.setMessage("Internet Not available");
                                                                    alertDialog.setIcon(R.drawable.spam);
                                                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            progressBar.setVisibility(View.INVISIBLE);
                                                                            dateInput.setEnabled(true);
                                                                            entireProdCheckBox.setEnabled(true);
                                                                            entireProdCheckBox.setClickable(true);
                                                                            if(Constants.Cdsltxtpar.equals("Start")){exchSpinner.setEnabled(true);}
                                                                            txnTypeSpinner.setEnabled(true);
                                                                            prodSelSpinner.setEnabled(true);
                                                                            submitButton.setEnabled(true);}});
                                                                    alertDialog.show();
                                                                } catch (Exception e) {
                                                                    MyApplication.getInstance().trackException(e);
                                                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            progressBar.setVisibility(View.INVISIBLE);
                                                                        }
                                                                    }, 100);
                                                                }
                                                            }
                                                        }, 1000);
										 }
									} catch (Exception e) {
                                        MyApplication.getInstance().trackException(e);
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            public void run() {
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        }, 100);
                                    }


			}

			// Re-enables the inputs after 50 ms whatever the outcome. It then sorts the reply:
			// failure texts lead to a connection dialog, a "99~" prefix opens NCSReport, and any
			// other text is shown as it is.
			private void fileHandler(final String mobJSResp) {
				try
                {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            dateInput.setEnabled(true);
                            entireProdCheckBox.setEnabled(true);
                            exchSpinner.setEnabled(true);
                            txnTypeSpinner.setEnabled(true);
                            entireProdCheckBox.setClickable(true);
                            submitButton.setEnabled(true);
                        }
                    }, 50);

                    // An exact HTTP 500 exception text, an empty reply, an exact
                    // SocketTimeoutException text, or a reply that contains the host-resolution
                    // message is treated as a failed connection.
                    if (mobJSResp.trim().equals("java.io.IOException: HTTP request failed, HTTP status: 500") || mobJSResp.trim().equals("") || mobJSResp.trim().equals("java.net.SocketTimeoutException") || mobJSResp.trim().contains("No address associated with hostname"))
                    {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    AlertDialog alertDialog = new AlertDialog.Builder(NCSUsrIP.this).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage("Could not Connect to Server please try Later");
                                    alertDialog.setIcon(R.drawable.spam);
                                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            progressBar.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    alertDialog.show();
                                }catch (Exception e)
                                {
                                    MyApplication.getInstance().trackException(e);
                                }
                            }
                        }, 1000);
                    }else{
                            if (mobJSResp.startsWith("99~")) {
                                // RefreshPara joins the request values with '|' for NCSReport to
                                // use.
                                Constants.RefreshPara = strExch + "|" + strBkTyp + "|" + inSettl + "|" + strDate + "|" + txnType;
                                // Field 3 of the '~' split, so "99~a~b~c" gives "c". A reply with
                                // fewer than four fields throws, and the outer catch then shows
                                // the error in a popup.
                                Constants.ConNCSReport = mobJSResp.split("\\~", -1)[3];
                                if(!Constants.Cdsltxtpar.equals("Stop")) {
                                    Intent intent = new Intent();
                                    intent.setClass(NCSUsrIP.this, NCSReport.class);
                                    startActivity(intent);
                                }
                                } else {
                                    // Any other reply is shown word for word as the alert message.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        public void run() {
                                            try {
                                                AlertDialog alertDialog = new AlertDialog.Builder(NCSUsrIP.this).create();
                                                alertDialog.setTitle("Alert");
                                                alertDialog.setCancelable(false);
                                                alertDialog.setMessage(mobJSResp);
                                                alertDialog.setIcon(R.drawable.spam);
                                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                    }
                                                });
                                                alertDialog.show();
                                            } catch (Exception e) {
                                                MyApplication.getInstance().trackException(e);
                                            }
                                        }
                                    }, 1000);
                                }
                        }

                    // Hides the progress bar after one second on every path that did not throw.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                         public void run() {
                             progressBar.setVisibility(View.INVISIBLE);
                         }
                      }, 1000);
                 } catch (Exception ex)
                 {
                     MyApplication.getInstance().trackException(ex);
                     new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                         public void run() {
                             progressBar.setVisibility(View.INVISIBLE);
                         }
                     }, 100);
                     AndroidUtils.showPopup(NCSUsrIP.this, ex.toString());
                 }
			  }};
		Thread getOutStanding=new Thread(OSPosbatch);
		getOutStanding.start();
		}

	  @Override
	    public void onBackPressed() {
		  super.onBackPressed();

          try {
			  Constants.Cdsltxtpar="Stop";
          }catch (Exception e)
          {
              MyApplication.getInstance().trackException(e);
              Log.d("", e.getMessage());
          }
	    }
	  
	  @Override
	    public void onDestroy()
      {
            super.onDestroy();
            this.finish();
      }

		


}
