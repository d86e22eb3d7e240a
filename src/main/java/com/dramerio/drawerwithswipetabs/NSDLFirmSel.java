/*
 * Shows the firm read from the cached NSDL firm XML in a list. On a tap, it checks the stored NSDL
 * credentials against a remote CheckAccess web service. onCreateView parses Constants.NSDL_Firms
 * into LstTest rows and hands them to a main-thread Handler that binds the adapter. onItemClick
 * records the chosen firm in static Constants fields, then either opens NSDLLogin when no user id
 * is stored or starts a worker thread that calls the service and passes the reply to fileHandler.
 * Constants.checkval works as a one-at-a-time gate: a tap clears it, and the login branch and each
 * of the four reply branches in fileHandler set it back.
 */
package com.dramerio.drawerwithswipetabs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.CustAdapter.CustomListViewAdapter;
import com.dramerio.CustAdapter.LstTest;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NSDLFirmSel extends Fragment implements AdapterView.OnItemClickListener {

	View rootView;
	ListView firmListView = null;
	CustomListViewAdapter firmAdapter;
	/**
	 * Rows are built in onCreateView and indexed by the tapped position in onItemClick, so their
	 * order must match the adapter's; it holds at most one entry because only the first
	 * NsdlFirmdetail element is read.
	 */
	List<LstTest> firmList;
	/**
	 * Created on the main thread in onCreateView, so the no-argument constructor binds it to the
	 * main looper; message 1 means firmList is ready to show.
	 */
	public Handler handler = null;
	SharedPreferences prefs;
	ProgressBar progressBar;

	String pass1;
	String nsdlusr;

	/**
	 * Name of the private SharedPreferences file that holds the stored NSDL user id and password.
	 */
	public static final String MyPASSWORD = "MyPass";

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.nsdl_firm_sel, container, false);

		firmListView = (ListView) rootView.findViewById(R.id.nsdlFirmLst);
		progressBar = (ProgressBar) rootView.findViewById(R.id.nsdlPB1);
		firmListView.setOnItemClickListener(this);

		// Tints the spinner by multiplying its drawable with the colour RGB (51, 255, 225).
		progressBar.getIndeterminateDrawable().setColorFilter(
				Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Because sendEmptyMessage queues the message, binding runs only after
				// onCreateView returns and the current main-thread message finishes.
				if (msg.what == 1) {
					firmAdapter = new CustomListViewAdapter(getActivity(),
							firmList);
					firmListView.setAdapter(firmAdapter);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		};

		try {
			// An empty cache string skips parsing entirely, leaving firmList null and the list
			// empty.
			if (!Constants.NSDL_Firms.equals("")) {

				XMLDOMParser parser = new XMLDOMParser();
				String strResult = Constants.NSDL_Firms;

				// DOM Element
				Document doc = parser
						.getDocument(new ByteArrayInputStream(strResult
								.getBytes()));

				NodeList nodeList = doc.getElementsByTagName("NsdlFirmdetail");
				firmList = new ArrayList<LstTest>();
				LstTest cuList;

				if (nodeList.getLength() != 0) {
					// Only the first firm entry is listed
					for (int i = 0; i < 1; i++) {
						cuList = new LstTest();
						Element element = (Element) nodeList.item(i);

						// The four child values become the row's name, financial year, firm number
						// and DP id.
						cuList.setFName(parser.getValue(element,
								"CCOMPANYNAME"));
						cuList.setFinYrs(parser.getValue(element,
								"CFINANCIALYEAR"));
						cuList.setFirmNum(parser.getValue(element,
								"NFIRMNUMBER"));
						cuList.setNDPID(parser.getValue(element, "CDPID"));

						firmList.add(cuList);

					}
					handler.sendEmptyMessage(1);
				} else {
					Toast.makeText(getActivity(), "No Records for NDSL",
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (NullPointerException e) {
			MyApplication.getInstance().trackException(e);
			
			Toast.makeText(getActivity(),
					"Something went Wrong Please Try Later", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			Toast.makeText(getActivity(),
					"Something went Wrong Please Try Later", Toast.LENGTH_SHORT)
					.show();
		}

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// A second tap while a check is still running finds the flag false and does nothing.
			if (Constants.checkval) {
				Constants.checkval = false;
				PropertyInfo lsSeOut[];
				progressBar.setVisibility(View.VISIBLE);
				LstTest firLst = firmList.get(position);
				// The firm number arrives as text; a non-numeric value throws
				// NumberFormatException, which the generic catch below turns into the error toast.
				Constants.ConNSDLFirmNo = Integer.parseInt(firLst.getFirmNum());
				Constants.ConNSDLFinYrs = firLst.getFinYrs();
				Constants.ConNSDLDPID = firLst.getNDPID();

				Constants.FPSoftware = "NSDL";
				prefs = getActivity().getSharedPreferences(MyPASSWORD,
						Context.MODE_PRIVATE);

				// Only the user id is tested for null, so a stored user id with no stored password
				// still reaches the service, with a null lcPassword.
				pass1 = prefs.getString("nsdlpass", null);

				nsdlusr = prefs.getString("nsdluseruser", null);

				if (nsdlusr == null) {
					// No stored NSDL credentials: open the login screen
					Constants.checkval = true;
					progressBar.setVisibility(View.INVISIBLE);

					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					Fragment fg = new NSDLLogin();

					// Replaces whatever fragment fills containerView and records the swap on the
					// back stack, so Back returns to this firm list.
					ft.replace(R.id.containerView, fg);
					ft.addToBackStack("");
					ft.commit();

				} else {
					Constants.ConNSDLUsrId = nsdlusr;
					// Eight named parameters for CheckAccess; the same int firm number is sent as
					// both lnFirmNumber and lcFirmNumber, while lnDpid and p_SQL are fixed values.
					lsSeOut = new PropertyInfo[8];
					lsSeOut[0] = new PropertyInfo();
					lsSeOut[1] = new PropertyInfo();
					lsSeOut[2] = new PropertyInfo();
					lsSeOut[3] = new PropertyInfo();
					lsSeOut[4] = new PropertyInfo();
					lsSeOut[5] = new PropertyInfo();
					lsSeOut[6] = new PropertyInfo();
					lsSeOut[7] = new PropertyInfo();

					lsSeOut[0].setName("lcSoftware");
					lsSeOut[0].setValue("NSDL");
					lsSeOut[1].setName("lcUserId");
					lsSeOut[1].setValue(nsdlusr);
					lsSeOut[2].setName("lcPassword");
					lsSeOut[2].setValue(pass1);
					lsSeOut[3].setName("lcConnectTo");
					lsSeOut[3].setValue(Constants.NSDL_ConStr);
					lsSeOut[4].setName("lnFirmNumber");
					lsSeOut[4].setValue(Constants.ConNSDLFirmNo);
					lsSeOut[5].setName("lnDpid");
					lsSeOut[5].setValue(0);
					lsSeOut[6].setName("lcFirmNumber");
					lsSeOut[6].setValue(Constants.ConNSDLFirmNo);
					lsSeOut[7].setName("p_SQL");
					lsSeOut[7].setValue("");
					// Returns at once; the progress bar stays visible until a fileHandler branch
					// hides it.
					initiateSerViceCall("CheckAccess", lsSeOut);

				}
			}

		} catch (NullPointerException e) {
			MyApplication.getInstance().trackException(e);
			
			Toast.makeText(getActivity(),
					"Something went Wrong Please Try Later", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			
			Toast.makeText(getActivity(),
					"Something went Wrong Please Try Later", Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void initiateSerViceCall(final String serviceName,
			final PropertyInfo[] lobjPro) {
		try {
			// The service call blocks, so it runs on a new thread, and fileHandler is then called
			// on that same worker thread rather than the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String strResult;
					Message msgObj = new Message();
					strResult = AndroidUtils.callWebService(serviceName,
							lobjPro);
					msgObj.obj = strResult;
					fileHandler(strResult);

				}
			}).start();
		} catch (NullPointerException e) {
			// These catch blocks only see failures while creating or starting the thread;
			// exceptions thrown inside run() never reach them.
			MyApplication.getInstance().trackException(e);
			
			// Captures the visible window through the decor view's drawing cache and saves it,
			// with the exception text stored in Constants.Errormsg, before the toast.
			View v1 = getActivity().getWindow().getDecorView().getRootView();
			v1.setDrawingCacheEnabled(true);
			Constants.Errormsg = e.toString();
			AndroidUtils.saveBitmap(getActivity(), v1.getDrawingCache());
			Toast.makeText(getActivity(),
					"Something went Wrong Please Try Later", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			
			Toast.makeText(getActivity(),
					"Something went Wrong Please Try Later", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Interprets the CheckAccess reply: empty, timeout or unresolved host shows a connection
	 * alert; "01~Invalid User ID or Password" shows a credentials alert; a reply starting with
	 * "99" is success. Any other reply resets checkval and hides the progress bar.
	 */
	private void fileHandler(String strResult) {
		try {
			// Empty text, the timeout class name, or a host lookup failure message all count as an
			// unreachable server; a null reply throws NullPointerException here, which the catch
			// turns into the error toast.
			if (strResult.equals("")
					|| strResult.equals("java.net.SocketTimeoutException")
					|| strResult
							.trim()
							.contains(
									"No address associated with hostname")) {
				// The worker thread cannot touch views, so the dialog is posted to the main looper
				// and appears after a one second delay.
				Handler handler = new Handler(Looper.getMainLooper());

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						AlertDialog alertDialog = new AlertDialog.Builder(
								getActivity()).create();
						alertDialog.setTitle("Alert Dialog");
						alertDialog.setCancelable(false);
						alertDialog
								.setMessage("Server cannot be connected\nPlease Try Later");
						alertDialog.setIcon(R.drawable.spam);
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Only the OK press re-enables taps and hides the spinner;
										// setCancelable(false) keeps Back from closing the dialog
										// without it.
										Constants.checkval = true;
										progressBar.setVisibility(View.INVISIBLE);
									}
								});

						alertDialog.show();
					}
				}, 1000);
			}

			else if (strResult.equals("01~Invalid User ID or Password")) {

				// Requires an exact match on the reply text, so extra spaces or other wording fall
				// through to the last branch.
				Handler handler = new Handler(Looper.getMainLooper());

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						AlertDialog alertDialog = new AlertDialog.Builder(
								getActivity()).create();
						alertDialog.setTitle("Alert Dialog");
						alertDialog.setCancelable(false);
						alertDialog.setMessage(" Invalid User ID & Password");
						alertDialog.setIcon(R.drawable.spam);
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										Constants.checkval = true;
										progressBar.setVisibility(View.INVISIBLE);
									}
								});
						alertDialog.show();
					}
				}, 1000);
			}

			else if (strResult.trim().startsWith("99")) {

				// Title-case the user name that follows the status code
				String[] detail = strResult.split("\\~", -1);
				// The split with limit -1 keeps trailing empty fields; a reply with no "~" yields
				// one element, so detail[1] throws ArrayIndexOutOfBoundsException and the generic
				// catch shows the error toast.
				String camText = "";
				if (detail[1].toString().length() == 0) {

				} else {
					camText = camText
							+ Character.toUpperCase(detail[1].toString()
									.charAt(0));
					// Upper-cases a character that follows a space and lower-cases all others; for
					// the reply "99~ALPHA BETA", detail[1] is "ALPHA BETA" and camText becomes
					// "Alpha Beta", and any fields after detail[1] are ignored.
					for (int i = 1; i < detail[1].toString().length(); i++) {

						char convertToCaptial = detail[1].toString().charAt(i);

						if ((detail[1].toString().charAt(i - 1)) == ' ') {
							camText = camText
									+ Character.toUpperCase(convertToCaptial);
						} else {
							camText = camText
									+ Character.toLowerCase(convertToCaptial);
						}

					}
				}

				// Kept in a static field so later screens can read the formatted name.
				Constants.UserName = camText.toString();

				Handler handler = new Handler(Looper.getMainLooper());

				// Re-enabling taps waits one second, while LDMenus below is started immediately.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Constants.checkval = true;
						progressBar.setVisibility(View.INVISIBLE);
					}
				}, 1000);

				Intent intt = new Intent();
				intt.setClass(getActivity(), LDMenus.class);
				startActivity(intt);

			}

			else {
				// Any other reply re-enables taps and hides the spinner with no message, posted
				// without delay.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						Constants.checkval = true;
						progressBar.setVisibility(View.INVISIBLE);
					}
				});
			}

		} catch (NullPointerException e) {
			MyApplication.getInstance().trackException(e);
			
			showErrorToast();
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			
			showErrorToast();
		}
	}

	private void showErrorToast() {
		// fileHandler calls this from the worker thread, so the toast is posted to the main
		// looper; the null check covers a fragment that is detached by the time the post runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					Toast.makeText(getActivity(),
							"Something went Wrong Please Try Later", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}
}
