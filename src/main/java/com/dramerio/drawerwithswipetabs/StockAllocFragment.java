/*
 * Shows a filterable list of sector allocations and records a visit to this tab with a web
 * service. onCreateView builds the views, wires the search box and starts a worker thread that
 * parses the JSON already held in Constants.SectorAllocation. jsonParsing fills sectorList and
 * sends message 1 to handler, which attaches the adapter on the main thread. An empty array shows
 * the marquee label instead. Separately, each onResume sends the "OptionHistory" call, and its
 * reply only hides the spinner or shows a toast.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdaSectorAlloc;
import com.dramerio.CustAdapter.PortGetSet;
import com.dramerio.app.MyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class StockAllocFragment extends Fragment implements OnItemClickListener{
	View rootView;
	ListView listView;
	ProgressBar progressBar;
	TextView marqueeLabel;
	List<PortGetSet> sectorList;
	CustAdaSectorAlloc sectorAdapter;
	EditText searchField;
	/**
	 * Assigned in onCreateView before the parsing thread starts, because jsonParsing posts message
	 * 1 to it from that thread.
	 */
	public Handler handler = null;
	/**
	 * Fixes two decimals for the stock value and percentage, so "1500" becomes "1500.00" and
	 * "12.5" becomes "12.50".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");

	@SuppressLint("HandlerLeak") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_stock_alloc,container, false);
		listView = (ListView)rootView.findViewById(R.id.lstRakStockMrgn);
		progressBar = (ProgressBar)rootView.findViewById(R.id.RSPpgBarMenu);
		// MULTIPLY tints the spinner's indeterminate drawable with the given colour.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225),PorterDuff.Mode.MULTIPLY);
		progressBar.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(StockAllocFragment.this);
		marqueeLabel = (TextView)rootView.findViewById(R.id.lblmarquee);
		marqueeLabel.setVisibility(View.GONE);
		marqueeLabel.setSelected(true);
		searchField = (EditText) rootView.findViewById(R.id.search);
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s.toString().equals("")) {
				} 
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				try {
					String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
					sectorAdapter.filter(text);
				} catch (Exception e) {
					e.getMessage();
				}
			}
		});
		// Parses off the main thread. It reads the JSON held in Constants and makes no network
		// request.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					String sectorAllocationJson = Constants.SectorAllocation;
					// With no data yet, the spinner stays visible and the label hidden after 500
					// ms, and the list is never filled by this fragment instance.
					if (sectorAllocationJson.equals("")) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								marqueeLabel.setVisibility(View.GONE);
								marqueeLabel.setVisibility(View.INVISIBLE);
								progressBar.setVisibility(View.VISIBLE);
							}
						}, 500);
					}else {
						jsonParsing(sectorAllocationJson);
					}
				} catch (Exception e) {
					e.getMessage();
				}	
			}
		};
		// Created without a Looper inside onCreateView, so it binds to the main thread's looper
		// and handleMessage can touch views. It must exist before thread.start() below.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					try {
						// A failure here is passed to trackException, and the spinner is hidden
						// after 100 ms.
						sectorAdapter = new CustAdaSectorAlloc(getActivity(), sectorList);
						listView.setAdapter(sectorAdapter);
						progressBar.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
							}
						}, 100);
					}
				}
			}
		};
		thread.start();
		return rootView;
	}	
	/**
	 * Runs on the worker thread. It expects an object whose "GT" array holds rows with
	 * CSECTORNAME, NNETSTOCKBVALUE and NSECTORPER. A missing key or a non-numeric value throws,
	 * which abandons the whole parse, so no message is sent and the spinner keeps turning.
	 */
	private void jsonParsing(String response) {
		JSONArray jsonArray;
		try {
			JSONObject obj = new JSONObject(response);
			jsonArray = obj.getJSONArray("GT");
			sectorList = new ArrayList<PortGetSet>();
			if (jsonArray.length()!=0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					PortGetSet json = new PortGetSet();
					JSONObject jsonob = jsonArray.getJSONObject(i);
					// An empty or literal "null" name is stored as "".
					if (!jsonob.getString("CSECTORNAME").equals("") && !jsonob.getString("CSECTORNAME").equals("null")) {
						json.set_SectorName(jsonob.getString("CSECTORNAME"));
					}else {
						json.set_SectorName("");
					}
					// A value such as "2345.678" is parsed and formatted to "2345.68", while "" or
					// "null" gives "0.00".
					if (!jsonob.getString("NNETSTOCKBVALUE").equals("") && !jsonob.getString("NNETSTOCKBVALUE").equals("null") && !jsonob.getString("NNETSTOCKBVALUE").equals(null)) {
						json.set_StockVal(decimalFormat.format(Double.parseDouble(jsonob.getString("NNETSTOCKBVALUE"))));
					}else {
						json.set_StockVal("0.00");
					}
					if (!jsonob.getString("NSECTORPER").equals("") && !jsonob.getString("NSECTORPER").equals("null") && !jsonob.getString("NSECTORPER").equals(null)){
						json.set_StockPert(decimalFormat.format(Double.parseDouble(jsonob.getString("NSECTORPER"))));
					}else {
						json.set_StockPert("0.00");
					}
					sectorList.add(json);
				}
				// Sent once, after every row has been added, so the adapter sees the complete
				// list.
				handler.sendEmptyMessage(1);
			}else {
				// An empty "GT" array shows the marquee label and hides the spinner after one
				// second.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						marqueeLabel.setSelected(true);
						marqueeLabel.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.INVISIBLE);
					}
				}, 1000);
			}
		}catch (Exception e) {
			e.getMessage();
		}
	}	
	@Override
	public void onResume() {
		super.onResume();
		String methodName = "OptionHistory";
		PropertyInfo firmNumberInfo = new PropertyInfo();
		firmNumberInfo.setName("lcFirmnumber");
		firmNumberInfo.setValue(Constants.ConLDFirmNum);
		PropertyInfo operatorInfo = new PropertyInfo();
		operatorInfo.setName("cOperator");
		operatorInfo.setValue(Constants.LD_UID);
		PropertyInfo menuLevelInfo = new PropertyInfo();
		menuLevelInfo.setName("cMenuLevelname");
		menuLevelInfo.setValue("Query Data");
		PropertyInfo menuNameInfo = new PropertyInfo();
		menuNameInfo.setName("cMenuname");
		menuNameInfo.setValue("Sector Allocation Tab");
		PropertyInfo aspUniqueIdInfo = new PropertyInfo();
		aspUniqueIdInfo.setName("nAspuniqueid");
		aspUniqueIdInfo.setValue(0);
		PropertyInfo accessedFromInfo = new PropertyInfo();
		accessedFromInfo.setName("NACCESSEDFROM");
		accessedFromInfo.setValue(5);
		PropertyInfo loginComputerInfo = new PropertyInfo();
		loginComputerInfo.setName("cLogincomputer");
		loginComputerInfo.setValue("");
		PropertyInfo dataStringInfo = new PropertyInfo();
		dataStringInfo.setName("lcDataString");
		dataStringInfo.setValue(Constants.LD_ConStr);
		PropertyInfo financialYearInfo = new PropertyInfo();
		financialYearInfo.setName("lcFinancialYear");
		financialYearInfo.setValue(Constants.ConLDFinYrs);
		PropertyInfo branchId = new PropertyInfo();
		branchId.setName("lcBranchId");
		branchId.setValue(Constants.ConBranchId);
		
		// The array order is the order in which the parameters are passed to callWebService.
		PropertyInfo[] infoArray = { firmNumberInfo, operatorInfo, menuLevelInfo, menuNameInfo, aspUniqueIdInfo, accessedFromInfo, loginComputerInfo, dataStringInfo, financialYearInfo, branchId };
		initiateSerViceCall(methodName, infoArray);
	}	
	/**
	 * Hides the spinner at once and makes the blocking web service call on a new thread.
	 */
	private void initiateSerViceCall(final String methodName, final PropertyInfo[] infoArray) {
		progressBar.setVisibility(View.INVISIBLE);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response = AndroidUtils.callWebService(methodName, infoArray);
					Message messageOne = new Message();
					messageOne.obj = response;
					fileHandler(response);
				} catch (Exception exception) {
					// Any failure in the call is tracked, and a generic toast is shown on the main
					// thread after 10 ms.
					MyApplication.getInstance().trackException(exception);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getContext(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
						}
					}, 10);
				}	
			}	
			private void fileHandler(String response) {
				try {
					// A reply starting with "99" counts as success and only hides the spinner. Any
					// other reply also shows "Option History Failed" while the fragment still has
					// a context. A null reply throws, and the catch hides the spinner.
					if (response.toString().startsWith("99")) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
							}
						}, 10);
					} else {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								if (getContext() != null)
									Toast.makeText(getContext(), "Option History Failed", Toast.LENGTH_SHORT).show();
								progressBar.setVisibility(View.INVISIBLE);
							}
						}, 10);
					}	
				} catch (Exception e) {
					e.getMessage();
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}, 10);
				}	
			}	
		});
		thread.start();
	}	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
}
