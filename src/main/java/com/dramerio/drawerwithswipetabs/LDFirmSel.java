/*
 * Lists the firms parsed from the XML string in Constants.LD_Firms and, when one is tapped, either
 * opens the login screen or checks access with the saved credentials. onCreateView starts a
 * background thread running loadFirmList, which fills firms and sends message 1 to handler, and
 * handler sorts and binds the list on the main thread. onItemClick copies the chosen firm into
 * static Constants fields and builds a PropertyInfo array for initiateSerViceCall.
 * initiateSerViceCall runs the web call on a new thread and passes the text reply to
 * singleLoginfileHandler or fileHandler, chosen by Constants.IsSingleLogin. Those split the pipe-
 * and tilde-delimited reply into Constants and open LDMenus, or show a dialog; every ending path
 * hides progressBar and sets Constants.checkval to true.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;
import com.dramerio.Common.XMLDOMParser;
import com.dramerio.CustAdapter.CustomListViewAdapter;
import com.dramerio.CustAdapter.LstTest;
import com.dramerio.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * handler is an anonymous Handler subclass that holds a reference to this fragment, so the lint
 * check that flags that pattern is switched off for the class.
 */
@SuppressLint("HandlerLeak")
public class LDFirmSel  extends Fragment implements AdapterView.OnItemClickListener {

	
	/**
	 * Shown while the firm list loads and while a login call is running; every success, error and
	 * dialog path hides it again.
	 */
	ProgressBar progressBar;
	/**
	 * Assigned in onCreateView before the loader thread starts, because loadFirmList posts its
	 * result through it.
	 */
	public Handler handler=null;
	/**
	 * Name of the SharedPreferences file that holds the saved "user" and "pass" values; the reply
	 * handlers open the same file through the literal "MyPass".
	 */
	public static final String MyPASSWORD = "MyPass";
	TextView titleView;
	ListView firmListView=null;
	/**
	 * Filled by loadFirmList on the loader thread, then sorted and read on the main thread;
	 * onItemClick uses the clicked position as an index into it, so its order must match the order
	 * shown.
	 */
	List<LstTest> firms;
	SharedPreferences prefs;
	/**
	 * Read from preferences in onItemClick and used later by the reply handlers and the dialog
	 * buttons, which run after the tap has returned.
	 */
	String password,userId;
	/**
	 * Used only to store the formatted "userName" taken from a successful reply.
	 */
	SharedPreferences.Editor  prefsEditor;
	CustomListViewAdapter firmAdapter;
	Boolean checkFlag = false;
	View rootView;

	/**
	 * Orders firms by financial-year text, newest first, ignoring case. The comparison is by
	 * characters, not by number: "2024" comes before "2023", and "999" would come before "2024".
	 */
	public static Comparator<LstTest> FinYrsDescComparator = new Comparator<LstTest>() {


		@Override
		public int compare(LstTest first, LstTest second) {
			String firstFinYrs = first.getFinYrs();
			String secondFinYrs = second.getFinYrs();
			// Comparing second to first, instead of first to second, reverses the natural
			// ascending order; a null year on either item makes this throw, and the handler's
			// catch then only hides the spinner.
			return (secondFinYrs.compareToIgnoreCase(firstFinYrs));
		}
	};

	/**
	 * Builds the view, starts loading firms in the background and returns the root view straight
	 * away, so the list fills in later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.ld_firmselection,container, false);
		firmListView=(ListView)rootView.findViewById(R.id.listView1);
		progressBar = (ProgressBar) rootView.findViewById(R.id.basic);
		titleView = (TextView)rootView.findViewById(R.id.lblTitle);
		// The spinner stays visible until the handler binds the list or a failure path hides it.
		progressBar.setVisibility(View.VISIBLE);
		firmListView.setOnItemClickListener(this);
		// Tints the indeterminate spinner by multiplying its drawable with the given RGB colour.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51, 255, 225), PorterDuff.Mode.MULTIPLY);
		
		// The thread is only created here; it is started at the end of the method, after handler
		// exists.
		Thread trd=new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				loadFirmList();
			}
		});

		// A Handler built with no looper argument binds to the current thread's looper;
		// onCreateView runs on the main thread, so handleMessage may touch views.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// loadFirmList sends only what 1, and only after it has parsed at least one firm,
				// so this branch always sees a complete, non-empty list.
				if(msg.what==1)
				{
					try
					{	
						// The adapter is built before the sort, but setAdapter and
						// notifyDataSetChanged come after it, so the rows are drawn in sorted
						// order.
						firmAdapter=new CustomListViewAdapter(getActivity(),firms); 
						Collections.sort(firms, FinYrsDescComparator);
						firmListView.setAdapter(firmAdapter);
						firmAdapter.notifyDataSetChanged();
						progressBar.setVisibility(View.INVISIBLE);
					}
					catch(Exception e)
					{
						// A failure here is reported and the spinner hidden; the list stays
						// unbound and taps do nothing.
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
							}
						},10);
					}
				}
			}
		};
		// Started only after handler is set, so loadFirmList never calls sendEmptyMessage on a
		// null handler.
		trd.start();


		return rootView;
	}
	
	/**
	 * Parses the firm list XML from Constants.LD_Firms and hands the result to the handler.
	 */
	public void loadFirmList()
	{
		try 
		{
			// The firm list is already held in memory as XML text; nothing is fetched here.
			final String Firmid=Constants.LD_Firms;
			// With an empty string nothing is parsed and no message is sent, so the spinner keeps
			// running.
			if(!Firmid.equals(""))
			{
				XMLDOMParser xmlParse = new XMLDOMParser();
				// getBytes uses the platform default charset to turn the XML text back into a
				// stream for the DOM parser.
				InputStream InputStream= new ByteArrayInputStream(Firmid.getBytes());
				Document xmlFile = xmlParse.getDocument(InputStream);
				// Every "firmdetail" element anywhere in the document becomes one LstTest, in
				// document order.
				NodeList nodes = xmlFile.getElementsByTagName("firmdetail");
				// A new list is built on every run instead of being added to, so items never
				// repeat across loads.
				firms=new ArrayList<LstTest>();
				// With no "firmdetail" elements no message is sent, so the list is never bound.
				if(nodes.getLength()!=0)
				{
					for (int i = 0; i < nodes.getLength(); i++)
					{
						LstTest firmlst=new LstTest();
						Element fre = (Element)nodes.item(i);
						// Each field is the text of a same-named child of the firm element;
						// "fayear" feeds getFinYrs, which drives both sorting and the year sent to
						// the server.
						firmlst.setFName(xmlParse.getValue(fre,"firm_name"));
						firmlst.setFinYrs(xmlParse.getValue(fre,"fayear"));
						firmlst.setFirmNum(xmlParse.getValue(fre,"firm_code"));
						firmlst.setConString(xmlParse.getValue(fre,"cservicename"));
						firmlst.set_facyear(xmlParse.getValue(fre, "facyear"));
						firms.add(firmlst);
					}
					// Sent once, after the loop, so the handler never sees a half-filled list.
					handler.sendEmptyMessage(1);
				}
				else
				{
					Toast.makeText(getActivity(), R.string.txt_file_not_found,
							Toast.LENGTH_SHORT).show();
				}
			}
		} 
		catch (Exception e)
		{
			// This runs on the loader thread, so the spinner is hidden through the main looper,
			// not touched directly.
			MyApplication.getInstance().trackException(e);
			Log.d("",e.toString());
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
				}
			},10);
		}
	}

	/**
	* Handles the selection of a firm: opens the login screen or checks access with the saved credentials.
    */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Fragment fragment = new Fragment();
		try 
		{
			// Set on every tap, whichever branch follows.
			Constants.LoginType = "LD";
			// Saved credentials decide the path: no saved user opens the login screen, a saved
			// user goes straight to a server access check.
			prefs=getActivity().getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);	
			password=prefs.getString("pass", null);
			userId=prefs.getString("user", null);
			if(userId==null)
			{
				// Cleared while this selection is being handled; the dialogs and failure paths set
				// it back to true.
				Constants.checkval = false;
				progressBar.setVisibility(View.VISIBLE);
				// The clicked position indexes firms directly, which relies on the list order
				// matching the adapter's rows.
				LstTest lst = firms.get(position);
				String firmName  = lst.getFName();
				// Trimmed so that padding around the firm name in the XML does not reach later
				// screens.
				Constants.CompName = firmName.toString().trim();
				Constants.ConLDFinYrs = lst.getFinYrs();
				Constants.ConLDFirmNum = lst.getFirmNum();

				// Both values are set to "LD" before the login screen opens.
				Constants.FPSoftware = "LD";
				Constants.StrChangeandForgetPassowrd = "LD";
				Constants.LD_ConStr = lst.getConString();
				String facyr = lst.getFinYrs();
				// The preferences are read again here, and the nested check below repeats the
				// outer test on the fresh values.
				prefs=getActivity().getSharedPreferences(MyPASSWORD, Context.MODE_PRIVATE);
				password=prefs.getString("pass", null);
				userId=prefs.getString("user", null);
				if(userId==null)
				{
					try 
					{
						progressBar.setVisibility(View.INVISIBLE);
						// Hands off to the login screen; the spinner is hidden first because this
						// fragment does no further work for this tap.
						startActivity(new Intent(getContext(),New_LD_Login_Screen.class));
                        Constants.Cdsltxtpar = "Start";
					} 
					catch (Exception e)
					{
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
								Constants.checkval = true;
							}
						},10);
					}
				}
				else 
				{
					// "YES" selects the five-parameter SingleLoginAccess call; any other value
					// selects the eight-parameter CheckAccess call. initiateSerViceCall reads the
					// same flag to pick the reply parser.
					if (Constants.IsSingleLogin.equals("YES")) 
					{
						progressBar.setVisibility(View.VISIBLE);

						LstTest lst1 = firms.get(position);
						lst1.getFName();
						Constants.ConLDFinYrs = lst1.getFinYrs();
						Constants.ConLDFirmNum = lst1.getFirmNum();
						Constants.LD_ConStr = lst1.getConString();
						Constants.Cdsltxtpar = "Start";

						// Pipe-joined request string: firm number, user, password, connect string,
						// years, then the firm number again. With firm "12", user "u1", password
						// "p", connect "c" and years "2024" it becomes "12|u1|p|c|2024|12". userId
						// and password must be non-null here, or the catch below runs.
						String et = Constants.ConLDFirmNum + "|" + userId.toString() + "|" + password.toString() + "|" + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum;

						// The parameter names and their order are what the server method expects.
						PropertyInfo pi[] = new PropertyInfo[5];

						pi[0] = new PropertyInfo();
						pi[0].setName("lcFirmNumber");
						pi[0].setValue(Constants.ConLDFirmNum);

						pi[1] = new PropertyInfo();
						pi[1].setName("lcUserId");
						pi[1].setValue(userId);

						pi[2] = new PropertyInfo();
						pi[2].setName("lcPassword");
						pi[2].setValue(password);

						pi[3] = new PropertyInfo();
						pi[3].setName("lcConnectTo");
						pi[3].setValue(Constants.LD_ConStr);

						pi[4] = new PropertyInfo();
						pi[4].setName("p_sql");
						pi[4].setValue(et);

						// Returns at once; the reply is handled later on a background thread.
						initiateSerViceCall("SingleLoginAccess", pi);

					}
					else 
					{

						LstTest lst1 = firms.get(position);
						lst1.getFName();
						Constants.ConLDFinYrs = lst1.getFinYrs();
						Constants.ConLDFirmNum = lst1.getFirmNum();
						Constants.LD_ConStr = lst1.getConString();

						Constants.Cdsltxtpar = "Start";

						String et = Constants.ConLDFirmNum + "|" + userId.toString() + "|" + password.toString() + "|" + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum;


						// CheckAccess also takes a software code ("LD") and two numeric fields
						// that are always sent as 0 from this screen.
						PropertyInfo pi[] = new PropertyInfo[8];

						pi[0] = new PropertyInfo();
						pi[0].setName("lcSoftware");
						pi[0].setValue("LD");

						pi[1] = new PropertyInfo();
						pi[1].setName("lcUserId");
						pi[1].setValue(userId);

						pi[2] = new PropertyInfo();
						pi[2].setName("lcPassword");
						pi[2].setValue(password);

						pi[3] = new PropertyInfo();
						pi[3].setName("lcConnectTo");
						pi[3].setValue(Constants.LD_ConStr);

						pi[4] = new PropertyInfo();
						pi[4].setName("lnFirmNumber");
						pi[4].setValue(0);

						pi[5] = new PropertyInfo();
						pi[5].setName("lnDpid");
						pi[5].setValue(0);

						pi[6] = new PropertyInfo();
						pi[6].setName("lcFirmNumber");
						pi[6].setValue(Constants.ConLDFirmNum);

						pi[7] = new PropertyInfo();
						pi[7].setName("p_SQL");
						// Spelled "p_SQL" here but "p_sql" in the SingleLoginAccess array; each
						// name must match its own server method.
						pi[7].setValue(et);

						initiateSerViceCall("CheckAccess", pi);
					}
				}
			}
			else 
			{
				// Saved-credential path: the firm is recorded, including its trimmed name, and the
				// server is asked directly, with no login screen.
				if (Constants.IsSingleLogin.equals("YES"))
				{
						progressBar.setVisibility(View.VISIBLE);

						LstTest lst1 = firms.get(position);
						String Res = lst1.getFName();
						Constants.CompName = Res.toString().trim();
						Constants.ConLDFinYrs = lst1.getFinYrs();
						Constants.ConLDFirmNum = lst1.getFirmNum();
						Constants.LD_ConStr = lst1.getConString();
						Constants.Cdsltxtpar = "Start";

						// Same pipe layout as the other branches, for example "12|u1|p|c|2024|12".
						String et = Constants.ConLDFirmNum + "|" + userId.toString() + "|" + password.toString() + "|" + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum;

						PropertyInfo pi[] = new PropertyInfo[5];

						pi[0] = new PropertyInfo();
						pi[0].setName("lcFirmNumber");
						pi[0].setValue(Constants.ConLDFirmNum);

						pi[1] = new PropertyInfo();
						pi[1].setName("lcUserId");
						pi[1].setValue(userId);

						pi[2] = new PropertyInfo();
						pi[2].setName("lcPassword");
						pi[2].setValue(password);

						pi[3] = new PropertyInfo();
						pi[3].setName("lcConnectTo");
						pi[3].setValue(Constants.LD_ConStr);

						pi[4] = new PropertyInfo();
						pi[4].setName("p_sql");
						pi[4].setValue(et);

						initiateSerViceCall("SingleLoginAccess", pi);

				}
				else
				{
					// Mirrors the saved-credential single-login branch, but sends the eight
					// CheckAccess parameters.
					progressBar.setVisibility(View.VISIBLE);
					LstTest lst1 = firms.get(position);
					String Res = lst1.getFName();
					Constants.CompName = Res.toString().trim();
					Constants.ConLDFinYrs = lst1.getFinYrs();
					Constants.ConLDFirmNum = lst1.getFirmNum();
					Constants.LD_ConStr = lst1.getConString();
					Constants.Cdsltxtpar = "Start";

					// Same six-field pipe string as above.
					String et = Constants.ConLDFirmNum + "|" + userId.toString() + "|" + password.toString() + "|" + Constants.LD_ConStr + "|" + Constants.ConLDFinYrs + "|" + Constants.ConLDFirmNum;

					PropertyInfo pi[] = new PropertyInfo[8];

					pi[0] = new PropertyInfo();
					pi[0].setName("lcSoftware");
					pi[0].setValue("LD");

					pi[1] = new PropertyInfo();
					pi[1].setName("lcUserId");
					pi[1].setValue(userId);

					pi[2] = new PropertyInfo();
					pi[2].setName("lcPassword");
					pi[2].setValue(password);

					pi[3] = new PropertyInfo();
					pi[3].setName("lcConnectTo");
					pi[3].setValue(Constants.LD_ConStr);

					pi[4] = new PropertyInfo();
					pi[4].setName("lnFirmNumber");
					pi[4].setValue(0);

					pi[5] = new PropertyInfo();
					pi[5].setName("lnDpid");
					pi[5].setValue(0);

					pi[6] = new PropertyInfo();
					pi[6].setName("lcFirmNumber");
					pi[6].setValue(Constants.ConLDFirmNum);

					pi[7] = new PropertyInfo();
					pi[7].setName("p_SQL");
					pi[7].setValue(et);

					initiateSerViceCall("CheckAccess", pi);
				}
			}
		}
		catch (Exception e) 
		{
			MyApplication.getInstance().trackException(e);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.INVISIBLE);
					Constants.checkval = true;
				}
			},10);
		}
	}


	/**
	 * Calls the web service on a background thread and passes the response to the matching handler.
	 * @param methodName
	 * @param pi
	 */

	private void initiateSerViceCall(final String methodName,final  PropertyInfo[] pi) 
	{
		try
		{
			// The web call blocks, so it runs on its own thread; every view change below is posted
			// to the main looper.
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						// Blocks until the service returns its text reply; network failures arrive
						// as text too, which the reply handlers test for.
						final String response=AndroidUtils.callWebService(methodName, pi);
						Message msg = new Message();
						// One exact listener-error reply skips parsing and is shown word for word
						// in a dialog; any other reply goes to a parser.
						if (!response
								.equals("01~01~ORA-12518: TNS:listener could not hand off client connection"))
						{
							msg.obj = response;
							// Read again at reply time, so the parser chosen matches the method
							// picked in onItemClick only if the flag has not changed in between.
							if (Constants.IsSingleLogin.equals("YES"))
							{
								// The parsers run on this background thread; they post their
								// dialogs to the main looper, while their startActivity calls are
								// made directly from here.
								singleLoginfileHandler(response);
							}
							else
							{
								fileHandler(response);
							}
						}
						else
						{
							// The dialog is posted with a one-second delay; its OK button
							// re-enables selection and hides the spinner.
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(response);
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Constants.checkval = true;
											progressBar.setVisibility(View.INVISIBLE);
										}
									});
									alertDialog.show();
								}
							},1000);

						}

					}

					catch(Exception e)
					{
						// Any exception from the call or the parsers is reported, and the screen
						// is reset on the UI thread.
						MyApplication.getInstance().trackException(e);
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
								Constants.checkval = true;
							}
						},10);

					}

				}
			}).start();
		}
		catch(Exception e)
		{
			// Reached only if creating or starting the thread fails; the call itself fails inside
			// run().
			MyApplication.getInstance().trackException(e);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.INVISIBLE);
					Constants.checkval = true;
				}
			},10);

		}
	}



	/**
	 * Parses a CheckAccess reply: a "99" prefix means success and is split into session values in
	 * Constants, and other replies are matched against known error texts to pick a dialog.
	 */
	private void fileHandler(final String response)
	{
		try 
		{
			// An empty reply, the timeout exception text, or a host-lookup failure are all shown
			// as one "cannot connect" dialog.
			if (response.equals("")||response.equals("java.net.SocketTimeoutException")||response.trim().contains("No address associated with hostname")) 
			{
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setTitle("Alert");
						alertDialog.setCancelable(false);
						alertDialog.setMessage("Server cannot be connected\nPlease Try Later");
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Constants.checkval = true;
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
						alertDialog.show();
					}
				},1000);
			}
			else if(!response.equals("01~Invalid User ID or Password"))
			{
				// The reply is tested after trimming, so leading spaces before "99" still count as
				// success.
				if (response.trim().startsWith("99")) 
				{
					String ConCheckAcc = response;
					Constants.ConCheckAcc=ConCheckAcc;
					// These user fields come from the saved preferences, not from the reply.
					Constants.razorPayLdUID = userId;
					Constants.LD_UID = userId;
					Constants.UserId = userId;
					Constants.LD_PWD = password;

					// The -1 limit keeps trailing empty fields, so field indexes stay fixed:
					// "99|a||b" gives ["99","a","","b"]. Fields 3, 5 and 7 are read below; fewer
					// fields throw and fall to the outer catch.
					String[] val = ConCheckAcc.split("\\|", -1);
					Constants.TerminalCode = val[3].toString();

					// Field 5 is tilde-separated: part 0 is the display name and part 2 the branch
					// id.
					String[] nm = val[5].split("\\~", -1);
					// Title-cases the name: the first letter is upper case, each letter after a
					// space is upper case, and all others are lower case. "ABC DEF" becomes "Abc
					// Def".
					if (nm[0].toString().length() != 0) 
					 {
						String res = "";
						res = res + Character.toUpperCase(nm[0].toString().charAt(0));
						for (int i = 1; i < nm[0].toString().length(); i++)
						 {
							char m = nm[0].toString().charAt(i);
							if (nm[0].toString().charAt(i - 1) == ' ') 
							{
								res = res + Character.toUpperCase(m);
							} 
							else
							{
								res = res + Character.toLowerCase(m);
							}
							// The name is saved and Constants.UserName set on every pass, so the
							// last pass leaves the full name; a one-character name never enters
							// the loop, and neither is written.
							prefs = getActivity().getSharedPreferences("MyPass", Context.MODE_PRIVATE);
							prefsEditor = prefs.edit();
							prefsEditor.putString("userName", res);
							Constants.UserName = res;
							prefsEditor.apply();
							prefsEditor.commit();
						}
					} 
					Constants.ConBranchId = nm[2].toString();
					// Field 7 parts 2 to 6 hold the ledger dates, global dates and date of birth,
					// in that order.
					String[] ledgerdt = val[7].split("\\~", -1);
					Constants.ConStartDt = ledgerdt[2].toString();
					Constants.ConEndDt = ledgerdt[3].toString();
					Constants.GlobalStartDate = ledgerdt[4].toString();
					// Only the first ten characters of the global end date are kept; a shorter
					// value throws and ends in the outer catch.
					Constants.GlobalEndDate = ledgerdt[5].substring(0, 10);
					Constants.dob = ledgerdt[6].toString().trim();

					// The spinner is hidden after a second, while LDMenus is starting.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							Constants.checkval = true;
						}
					},1000);

					Intent neuslform = new Intent();
					neuslform.setClass(getActivity(),
							LDMenus.class);
					startActivity(neuslform);

				}
				else {

					// The reason is the text after the first tilde: "01~Invalid User ID" gives
					// "Invalid User ID". A reply without a tilde throws here and ends in the outer
					// catch.
					String[] error = response.split("\\~", -1);
					final String reason = error[1];
					// The blocked-account reason must match exactly; the other reasons below,
					// except "Invalid User ID", are found with contains.
					if (reason
							.equals("You have reached your maximum login limit, due to security reason your account has been blocked. You can try to login tomorrow with your password. If you want to unblock your account, kindly verify your identity in Unblock my account section.")) {


						// Posted after only 50 ms, unlike the one-second delay used by the other
						// dialogs.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog.Builder(
											getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog
											.setMessage("You have reached your maximum login limit, due to security reason your account has been blocked. You can try to login tomorrow with your password. If you want to unblock your account, kindly verify your identity in Unblock my account section.");
									alertDialog.setCancelable(false);
									alertDialog.setButton("Not Now",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									});
									// The second button sends the user to UnlockAcc, first storing
									// their trimmed user id, or "" when it is blank.
									alertDialog.setButton2("Unlock Now",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {


											// The trimmed id is copied only when it is not empty;
											// otherwise LoginUserId is cleared so the next screen
											// starts blank.
											if(!userId.toString().trim().isEmpty() &&userId.toString().trim().length() != 0 &&
													!password.toString().trim().equals(" ")) {
												Constants.LoginUserId =userId.toString().trim();
											}else{
												Constants.LoginUserId = "";
											}

											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
											Intent intent = new Intent(getContext(),
													UnlockAcc.class);
											startActivity(intent);
										}
									});
									alertDialog.show();
								}

								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}

							}

						},50);

					}
					else if (reason
							.contains("Invalid Password, Attempts Left")) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(reason+"\nPlease try again");
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									});
									alertDialog.show();
								}
								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}
						},1000);
					} else if (reason
							.contains("Message : Password Not Set, Set Your Password using Change Password Option")) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(reason);
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Constants.UnlockValue = "yes";
											Constants.checkval = true;
											progressBar.setVisibility(View.INVISIBLE);

											if(!userId.toString().trim().isEmpty() &&
													userId.toString().trim().length() != 0 &&
													!userId.toString().trim().equals(" ")) {
												Constants.LoginUserId = userId.toString().trim();
											}else{
												Constants.LoginUserId = "";
											}

											// Set a second time, just before the screen starts.
											Constants.UnlockValue = "yes";
											Intent intent = new Intent(getContext(),LDChangepassword.class);
											startActivity(intent);
										}
									});
									alertDialog.show();

								}
								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}
						},1000);


					} else if (reason
							.contains("Message : You have recently generated a new Password, Please change the Password using Change Password Option and Continue to Login")) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(reason);
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;

											if(!userId.toString().trim().isEmpty() &&
													userId.toString().trim().length() != 0 &&
													!userId.toString().trim().equals(" ")) {
												Constants.LoginUserId = userId.toString().trim();
											}else{
												Constants.LoginUserId = "";
											}

											Intent intent = new Intent(getContext(),
													LDChangepassword.class);
											startActivity(intent);
										}
									});
									alertDialog.show();
								}
								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}
						},1000);
					}
					else if (reason.equals("Invalid User ID")) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(reason);
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									});
									alertDialog.show();
								}
								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}
						},1000);
					}
					else if (reason
							.contains("Message : Your Account is Locked, Unlock Your Account")) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(reason);
									alertDialog.setButton("Not Now",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									});
									alertDialog.setButton2("Unlock Now",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;

											if(!userId.toString().trim().isEmpty() &&userId.toString().trim().length() != 0 &&
													!userId.toString().trim().equals(" ")) {
												Constants.LoginUserId = userId.toString().trim();
											}else{
												Constants.LoginUserId = "";
											}

											Intent intent = new Intent(getContext(),
													UnlockAcc.class);
											startActivity(intent);
										}
									});
									alertDialog.show();
								}
								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}
						},1000);
					}
					else {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(response);
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									});
									alertDialog.show();

								}

								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}
						},1000);
					}

				}
			} 
			else 
			{
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setTitle("Alert Dialog");
						alertDialog.setMessage(" Invalid User ID & Password");
						alertDialog.setIcon(R.drawable.spam);
						alertDialog.setCancelable(false);
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Constants.checkval = true;
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
						alertDialog.show();
					}
				},1000);
			}
		} 
		catch (Exception e) 
		{
			MyApplication.getInstance().trackException(e);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "Please Select firm Again",
							Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.INVISIBLE);
					Constants.checkval = true;
				}
			},10);

		}
	}

	/**
	 * Parses a SingleLoginAccess reply in the same way as fileHandler, but with different field
	 * positions and extra fields, and with the user id taken from the reply instead of from
	 * preferences.
	 */
	private void singleLoginfileHandler(final String response){
		try {
			if (response.equals("")
					|| response.equals("java.net.SocketTimeoutException")
					|| response.trim().contains(
					"No address associated with hostname")) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						AlertDialog alertDialog = new AlertDialog.Builder(
								getActivity()).create();
						alertDialog.setTitle("Alert");
						alertDialog.setCancelable(false);
						alertDialog
								.setMessage("Server cannot be connected\nPlease Try Later");
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										Constants.checkval = true;
										progressBar.setVisibility(View.INVISIBLE);
									}
								});
						alertDialog.show();
					}
				},1000);
			} else if (!response.equals("01~Invalid User ID or Password")) {
				if (response.trim().startsWith("99")) {
					String ConCheckAcc = response;
					Constants.ConCheckAcc=ConCheckAcc;
					Constants.razorPayLdUID = userId;
					Constants.LD_PWD = password;

					// The -1 limit keeps empty fields so indexes stay fixed; fields 2, 4, 6, 11
					// and 12 are always read, so a reply with fewer than 13 fields fails here.
					String[] val = ConCheckAcc.split("\\|", -1);

					// Field 2 part 0 is the terminal code and part 1 the user id the server
					// reports.
					String[] gname = val[2].split("\\~", -1);
					Constants.TerminalCode = gname[0].toString();
					Constants.LD_UID = gname[1].toString();
					Constants.UserId = gname[1].toString();

					// Both values are trimmed; fields past 12 are read only when present.
					Constants.FinancialYearData = val[11].trim();
					Constants.FinancialStartDate = val[12].trim();

					// Optional trailing fields: alert, account information and tip of the day
					if(val.length > 13){
						Constants.AlertMessage = val[13].trim();
					}
					if(val.length > 14){
						Constants.AccountInformationMessage = val[14].trim();
					}
					if(val.length > 15){
						Constants.TipOfDayMsg = val[15].trim();
					}

					// Here the name and branch id come from field 4, not field 5.
					String[] nm = val[4].split("\\~", -1);
					// Same title-casing as in fileHandler: "ABC DEF" becomes "Abc Def", saved once
					// per character with the last pass holding the full name.
					if (nm[0].toString().length() != 0) {
						String res = "";
						res = res + Character.toUpperCase(nm[0].toString().charAt(0));
						for (int i = 1; i < nm[0].toString().length(); i++) {
							char m = nm[0].toString().charAt(i);
							if (nm[0].toString().charAt(i - 1) == ' ') {
								res = res + Character.toUpperCase(m);
							} else {
								res = res + Character.toLowerCase(m);
							}
							prefs = getActivity().getSharedPreferences("MyPass", Context.MODE_PRIVATE);
							prefsEditor = prefs.edit();
							prefsEditor.putString("userName", res);
							Constants.UserName = res;
							prefsEditor.apply();
							prefsEditor.commit();
						}
					}
					Constants.ConBranchId = nm[2].toString();
					// Field 6 holds the ledger dates.
					String[] ledgerdt = val[6].split("\\~", -1);

					// With seven or more parts the date of birth at part 6 is copied; with exactly
					// six, Constants.dob keeps whatever value it already had. Fewer than six parts
					// throws.
					if(ledgerdt.length >= 7 ) {
						Constants.ConStartDt = ledgerdt[2].toString();
						Constants.ConEndDt = ledgerdt[3].toString();
						Constants.GlobalStartDate = ledgerdt[4].toString();
						Constants.GlobalEndDate = ledgerdt[5].substring(0, 10);
						Constants.dob = ledgerdt[6].toString();
					}else{
						Constants.ConStartDt = ledgerdt[2].toString();
						Constants.ConEndDt = ledgerdt[3].toString();
						Constants.GlobalStartDate = ledgerdt[4].toString();
						Constants.GlobalEndDate = ledgerdt[5].substring(0, 10);
					}

					// The CDSL part, field 8, is read only when Constants.CDSL_Firms is non-empty;
					// part 3 flags multiple ids and part 4 holds the ids.
					if (!Constants.CDSL_Firms.equals("")) {
						String[] cdsldata = val[8].split("\\~", -1);
						Constants.Mutlicdsldpid = cdsldata[3];
						if (Constants.Mutlicdsldpid.equals("Y"))
						{
							Constants.chechMultidp = "Present";
							Constants.ConCDSLUsrId = cdsldata[4];
							// Ids joined by '*' are split into DpId, so "A*B" gives ["A","B"]; a
							// single id becomes a one-element array, and only then are Dpusername
							// and ConCDSLUsrId set from it again.
							if(cdsldata[4].contains("*")==true)
							{
								Constants.DpId = cdsldata[4].split("\\*", -1);
							}
							else
							{
								Constants.Dpusername = cdsldata[4];
								Constants.ConCDSLUsrId = cdsldata[4];
								Constants.DpId = new String[1];
								Constants.DpId[0] = cdsldata[4];
							}

						}
						else
						{

							Constants.chechMultidp = "Not Present";
							Constants.ConCDSLUsrId = cdsldata[4];
							if(cdsldata[4].contains("*")==true)
							{
								Constants.DpId = cdsldata[4].split("\\*", -1);
							}
							else
							{
								Constants.Dpusername = cdsldata[4];
								Constants.ConCDSLUsrId = cdsldata[4];
								Constants.DpId = new String[1];
								Constants.DpId[0] = cdsldata[4];
							}
						}
					}

					// Field 10 is read only when Constants.NSDL_Firms is non-empty; part 3 is the
					// user id and part 4 the user name.
					if (!Constants.NSDL_Firms.equals("")) {
						String[] nsdldata = val[10].split("\\~", -1);
						Constants.ConNSDLUsrId = nsdldata[3];
						Constants.NSDLUserName = nsdldata[4];

					}


					// As in fileHandler, the spinner is hidden after a second while LDMenus opens.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							progressBar.setVisibility(View.INVISIBLE);
							Constants.checkval = true;
						}
					},1000);

					Intent neuslform = new Intent();
					neuslform.setClass(getActivity(),
							LDMenus.class);
					startActivity(neuslform);

				} else {

					// The reason is the text after the first tilde; without a tilde this throws
					// and the outer catch runs.
					String[] error = response.split("\\~", -1);
					final String reason = error[1];
					if (reason
							.equals("You have reached your maximum login limit, due to security reason your account has been blocked. You can try to login tomorrow with your password. If you want to unblock your account, kindly verify your identity in Unblock my account section.")) {

						// Posted after 50 ms; the two buttons either dismiss or open UnlockAcc.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog.Builder(
											getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog
											.setMessage("You have reached your maximum login limit, due to security reason your account has been blocked. You can try to login tomorrow with your password. If you want to unblock your account, kindly verify your identity in Unblock my account section.");
									alertDialog.setCancelable(false);
									alertDialog.setButton("Not Now",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									});
									alertDialog.setButton2("Unlock Now",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {

											if(!userId.toString().trim().isEmpty() && userId.toString().trim().length() != 0 &&
													!password.toString().trim().equals(" ")) {
												Constants.LoginUserId = userId.toString().trim();
											}else{
												Constants.LoginUserId = "";
											}

											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;

											Intent intent = new Intent(getContext(),
													UnlockAcc.class);
											startActivity(intent);
										}
									});
									alertDialog.show();
								}
								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}

						},50);

					} else if (reason
							.contains("Invalid Password, Attempts Left")) {
						// Substring match, because the text includes the count of attempts left.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(reason+"\nPlease try again");
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									});
									alertDialog.show();
								}

								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}
						},1000);
					} else if (reason
							.contains("Message : Password Not Set, Set Your Password using Change Password Option")) {
						// Sets UnlockValue to "yes" and opens LDChangepassword with the trimmed
						// user id.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog.Builder(
											getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(reason);
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {

											Constants.UnlockValue = "yes";

											Constants.checkval = true;
											progressBar.setVisibility(View.INVISIBLE);

											if (!userId.toString().trim().isEmpty() && userId.toString().trim().length() != 0 &&
													!userId.toString().trim().equals(" ")) {
												Constants.LoginUserId = userId.toString().trim();
											} else {
												Constants.LoginUserId = "";
											}
											Constants.UnlockValue = "yes";
										Intent	intent = new Intent(getContext(),
													LDChangepassword.class);
											startActivity(intent);
										}
									});
									alertDialog.show();

								}
								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}
						},1000);

					} else if (reason
							.contains("Message : You have recently generated a new Password, Please change the Password using Change Password Option and Continue to Login")) {
						// Opens LDChangepassword without setting UnlockValue.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog.Builder(
											getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(reason);
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;

											if(!userId.toString().trim().isEmpty() &&
													userId.toString().trim().length() != 0 && !userId.toString().trim().equals(" ")) {
												Constants.LoginUserId = userId.toString().trim();
											}else{
												Constants.LoginUserId = "";
											}

											Intent intent = new Intent(getContext(),
													LDChangepassword.class);
											startActivity(intent);
										}
									});
									alertDialog.show();
								}
								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}
						},1000);
					} else if (reason.equals("Invalid User ID")) {
						// Exact match, with a plain dismiss-only dialog.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog
											.Builder(
											getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(reason);
									alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									});
									alertDialog.show();
								}
								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}
						},1000);
					} else if (reason
							.contains("Message : Your Account is Locked, Unlock Your Account")) {
						// Offers a dismiss button and an Unlock Now button that opens UnlockAcc.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog.Builder(
											getContext()).create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(reason);
									alertDialog.setButton("Not Now",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									});
									alertDialog.setButton2("Unlock Now",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int which) {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;

											if(!userId.toString().trim().isEmpty() &&
													userId.toString().trim().length() != 0 &&
													!userId.toString().trim().equals(" ")) {
												Constants.LoginUserId = userId.toString().trim();
											}else{
												Constants.LoginUserId = "";
											}

											Intent intent = new Intent(getContext(),
													UnlockAcc.class);
											startActivity(intent);
										}
									});
									alertDialog.show();
								}
								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}
						},1000);
					} else {
						// Any other reason shows the full raw reply.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								try
								{
									AlertDialog alertDialog = new AlertDialog
											.Builder(
											getContext())
											.create();
									alertDialog.setTitle("Alert");
									alertDialog.setCancelable(false);
									alertDialog.setMessage(response);
									alertDialog
											.setButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															progressBar.setVisibility(View.INVISIBLE);
															Constants.checkval = true;
														}
													});
									alertDialog.show();

								}
								catch(Exception e)
								{
									MyApplication.getInstance().trackException(e);
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											progressBar.setVisibility(View.INVISIBLE);
											Constants.checkval = true;
										}
									},10);

								}
							}
						},1000);
					}
				}
			} else {
				// Reached only for the exact invalid-credentials reply.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						AlertDialog alertDialog = new AlertDialog.Builder(
								getActivity()).create();
						alertDialog.setTitle("Alert Dialog");
						alertDialog.setMessage(" Invalid User ID & Password");
						alertDialog.setIcon(R.drawable.spam);
						alertDialog.setCancelable(false);
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										Constants.checkval = true;
										progressBar.setVisibility(View.INVISIBLE);
									}
								});
						alertDialog.show();
					}
				},1000);
			}
		} catch (Exception e) {
			// A short or malformed reply ends here and the user is asked to pick the firm again.
			MyApplication.getInstance().trackException(e);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "Please Select firm Again", Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.INVISIBLE);
					Constants.checkval = true;
				}
			},10);

		}
	}
}
