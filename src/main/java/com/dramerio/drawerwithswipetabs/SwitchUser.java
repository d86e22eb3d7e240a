/*
 * Lists the accounts the logged-in user may switch to and, on confirmation, makes the chosen one
 * current by overwriting the static Constants fields for user id, terminal code and user name. The
 * list arrives as the "switchuser" intent extra, a '~'-separated string whose second segment is
 * JSON. A background thread parses it into SwitchUserGetSet rows and signals the main-thread
 * handler, which attaches a CustAdapSwitchUser adapter to the list view. An empty result instead
 * shows a "No Record Found" alert posted to the main looper. The profile icon and showPopup open
 * popup menus whose contents are set by the two onPrepareOptionsMenu methods, the second of which
 * also offers logout.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.Common.Constants;
import com.dramerio.CustAdapter.CustAdapSwitchUser;
import com.dramerio.CustAdapter.SwitchUserGetSet;
import com.dramerio.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchUser extends AppCompatActivity {
    ListView userListView;

    ProgressBar progressBar;


    /**
     * Filled by parseUsers on the parser thread and read by the handler and the item-click dialog;
     * it stays null when the server returns no rows.
     */
    List<SwitchUserGetSet> userList;
    /**
     * JSON keys read from each element of the "GT" array; a key that is absent from an element
     * yields an empty string for that field.
     */
    static String clientCodeKey = "CCLIENTCODE";
    static String clientNameKey = "CCLIENTNAME";
    static String branchCodeKey = "CBRANCHCODE";
    static String terminalCodeKey = "CTERMINALCODE";
    static String allowMovementKey = "NALLOWINTERMOVEMENT";


    /**
     * Created in onCreate on the main thread, so its messages are handled there; parseUsers uses
     * it to hand the finished list back to the UI.
     */
    public Handler handler = null;
    CustAdapSwitchUser adapter;
    /**
     * Number of elements in the "GT" array from the last parse, set even when that number is zero.
     */
    int recordCount;
    String switchUserData = "";
    ImageView userProfileImage;
    TextView marqueeLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_user);

        userListView = (ListView) findViewById(R.id.lstUserSwitch);
        progressBar = (ProgressBar) findViewById(R.id.RSTpgBarMenu);
        marqueeLabel = (TextView) findViewById(R.id.lblmarquee);
        userProfileImage = (ImageView) findViewById(R.id.userPro);
        // MULTIPLY blends the indeterminate spinner drawable with rgb(51, 255, 225), tinting the
        // spinner toward that color.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(51,
                255, 225), android.graphics.PorterDuff.Mode.MULTIPLY);
        // Raw payload from the launching screen; it is only split and parsed later, on the
        // background thread.
        switchUserData=getIntent().getStringExtra("switchuser");

       userProfileImage.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               PopupMenu popup = new PopupMenu(SwitchUser.this, view);

               popup.getMenuInflater().inflate(R.menu.user_profile, popup.getMenu());
               // The popup's menu is cleared and rebuilt by onPrepareOptionsMenu, which adds the
               // "Welcome" title for the current UserName.
               onPrepareOptionsMenu(popup.getMenu());
               popup.show();
           }
       });

           userListView
                   .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                       @Override
                       public void onItemClick(AdapterView<?> adapterView,
                                               View view, final int position, long id) {
                           // A new confirmation dialog is built per tap; position is final so the
                           // OK handler can look up the same row in userList after the tap has
                           // returned.
                           final AlertDialog dialog = new AlertDialog.Builder(
                                   SwitchUser.this).create();
                           dialog.setTitle("Alert");
                           dialog.setCancelable(false);
                           dialog.setMessage("Do you want to switch user ?"+"\n\n"+"Switch user means the user-id which you have use at time of login will be changed with the user -id you select from the list."+"\n\n"+"Note :- If you go to firm selection than user-id will change and it will be resetted to id which you use for login.");
                           dialog.setIcon(R.drawable.spam);
                           dialog.setButton2("OK",
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           // This class and StocksMovement both build their
                                           // "Welcome" title from UserName, so screens that
                                           // prepare that menu afterwards greet the chosen client.
                                           Constants.LD_UID = userList.get(position).getclientCode();
                                           Constants.TerminalCode = userList.get(position).getterminalCode();
                                           Constants.UserName = userList.get(position).getclientName();

                                           final AlertDialog activatedDialog = new AlertDialog.Builder(SwitchUser.this).create();
                                           activatedDialog.setTitle("Alert");
                                           activatedDialog.setCancelable(false);
                                           activatedDialog.setMessage("This client name is activated :" + userList.get(position).getclientName());
                                           activatedDialog.setIcon(R.drawable.spam);
                                           activatedDialog.setButton("OK",
                                                   new DialogInterface.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, int which) {
                                                           // finish is followed by onBackPressed, whose
                                                           // override in this class runs the default back
                                                           // handling and then calls finish again.
                                                           finish();
                                                           onBackPressed();
                                                       }
                                                   });
                                           activatedDialog.show();
                                       }
                                   });
                           dialog.setButton("Cancel",
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                       }
                                   });
                           dialog.show();
                       }
                   });


        // Parsing runs off the main thread, so it must not touch views; results go back through
        // handler or through a post to the main looper.
        Thread parser = new Thread(new Runnable() {

            @Override
            public void run() {
                String
                        reps[] =
                        switchUserData.split("\\~");
               // Keeps the second '~'-separated segment, e.g. "hdr~{\"GT\":[...]}" leaves just the
               // JSON object text for parseUsers.
               switchUserData=reps[1];
                parseUsers(switchUserData);
            }
        });


        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, which is why handleMessage may set the list adapter.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // What 1 is the only message parseUsers sends, and only after userList has been
                // fully built.
                if (msg.what == 1) {
                    try {
                        adapter = new CustAdapSwitchUser(SwitchUser.this, userList);
                        userListView.setAdapter(adapter);

                    } catch (NullPointerException e) {
                        MyApplication.getInstance().trackException(e);
                        e.printStackTrace();
                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                    }
                }

            }

        };
        // Started only after handler is assigned, because parseUsers calls
        // handler.sendEmptyMessage and would otherwise find it null.
        parser.start();

    }

    /**
     * Expects an object with a "GT" array; each element becomes one SwitchUserGetSet with five
     * string fields, present values trimmed and absent keys stored as empty strings. A JSON error
     * is passed to MyApplication.trackException before the handler is signalled, so the list view
     * is then not updated.
     */
    protected void parseUsers(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONArray userArray = json.getJSONArray("GT");
            recordCount = userArray.length();

            if (userArray.length() != 0) {

                userList = new ArrayList<>();
                for (int i = 0; i < userArray.length(); i++) {
                    SwitchUserGetSet item = new SwitchUserGetSet();
                    JSONObject obj = userArray.getJSONObject(i);

                    // For example a client name of "  ABC01 " is stored as "ABC01"; the other four
                    // fields below follow the same pattern with their own keys.
                    if (obj.has(clientNameKey)) {

                        if (obj.getString(clientNameKey).isEmpty() && obj.getString(clientNameKey).equals("") && obj.getString(clientNameKey).equals("null") && obj.getString(clientNameKey).equals(null)) {
                            item.setclientName("");
                        } else {
                            item.setclientName(obj.getString(clientNameKey).trim());
                        }
                    } else {
                        item.setclientName("");

                    }
                    if (obj.has(clientCodeKey)) {
                        if (obj.getString(clientCodeKey).isEmpty() && obj.getString(clientCodeKey).equals("") && obj.getString(clientCodeKey).equals("null") && obj.getString(clientCodeKey).equals(null)) {
                            item.setclientCode("");
                        } else {
                            item.setclientCode(obj.getString(clientCodeKey).trim());
                        }
                    } else {
                        item.setclientCode("");
                    }
                    if (obj.has(branchCodeKey)) {
                        if (obj.getString(branchCodeKey).isEmpty() && obj.getString(branchCodeKey).equals("") && obj.getString(branchCodeKey).equals("null") && obj.getString(branchCodeKey).equals(null)) {
                            item.setbranchCode("");
                        } else {
                            item.setbranchCode(obj.getString(branchCodeKey).trim());
                        }
                    } else {
                        item.setbranchCode("");
                    }
                    if (obj.has(terminalCodeKey)) {
                        if (obj.getString(terminalCodeKey).isEmpty() && obj.getString(terminalCodeKey).equals("") && obj.getString(terminalCodeKey).equals("null") && obj.getString(terminalCodeKey).equals(null)) {
                            item.setterminalCode("");
                        } else {
                            item.setterminalCode(obj.getString(terminalCodeKey).trim());
                        }
                    } else {
                        item.setterminalCode("");
                    }
                    if (obj.has(allowMovementKey)) {
                        if (obj.getString(allowMovementKey).isEmpty() && obj.getString(allowMovementKey).equals("") && obj.getString(allowMovementKey).equals("null") && obj.getString(allowMovementKey).equals(null)) {
                            item.setallowMovement("");
                        } else {
                            item.setallowMovement(obj.getString(allowMovementKey).trim());
                        }
                    } else {
                        item.setallowMovement("");
                    }
                    userList.add(item);
                }

                handler.sendEmptyMessage(1);

            } else {
                // This branch runs on the parser thread, so the alert is posted to the main
                // looper, where dialogs can be shown, after a 50 ms delay.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog dialog = new AlertDialog.Builder(SwitchUser.this).create();
                            dialog.setTitle("Alert");
                            dialog.setCancelable(false);
                            dialog.setMessage("No Record Found");
                            dialog.setIcon(R.drawable.spam);
                            // The OK button only dismisses the alert; the screen with its empty
                            // list stays open.
                            dialog.setButton(
                                    "OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                        }
                                    });
                            dialog.show();


                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                        }

                    }
                }, 50);

            }

        } catch (NullPointerException e) {
            MyApplication.getInstance().trackException(e);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }

    }
    /**
     * Also called directly for the profile popup. It clears whatever the menu holds, inflates
     * user_profile and titles the userInfo item with "Welcome " plus the current UserName, which
     * after a switch is the chosen client's name.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.user_profile, menu);
        MenuItem myMenuItem = menu.findItem(R.id.userInfo);
        myMenuItem.setTitle("Welcome "+Constants.UserName);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Prepares the main menu for showPopup: logout is visible only when IsSingleLogin equals "YES"
     * exactly, case included, and the refrr item is hidden in every case.
     */
    public boolean onPrepareOptionsMenu2(final Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem myMenuItem = menu.findItem(R.id.logout);

        if (Constants.IsSingleLogin.equals("YES")) {
            myMenuItem.setVisible(true);
        } else {
            myMenuItem.setVisible(false);
        }
        MenuItem menuItem = menu.findItem(R.id.refrr);
        menuItem.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Opens the main menu anchored at v. The menuss item starts LDMenus with CLEAR_TOP, which
     * removes any activities above an existing LDMenus instance; logout asks for confirmation
     * first.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(SwitchUser.this, v);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuss) {
                    Intent intent = new Intent(SwitchUser.this, LDMenus.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SwitchUser.this.startActivity(intent);
                } else if (item.getItemId() == R.id.logout) {
                    final AlertDialog dialog = new AlertDialog.Builder(
                            SwitchUser.this).create();
                    dialog.setTitle("Alert");
                    dialog.setCancelable(false);
                    dialog.setMessage("Are you sure you want to logout ?");
                    dialog.setButton("NO", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    });
                    dialog.setButton2("YES", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences prefs = getSharedPreferences("MyPass", MODE_PRIVATE);
                            // commit writes synchronously, so the stored "MyPass" values are
                            // already gone when the login screen starts.
                            prefs.edit().clear().commit();
                            Constants.UserName = "Welcome Guest";
                            Constants.StrChangeandForgetPassowrd = "CGHANGEPASSWORDANDFORGETPASSWORD";
                            Toast.makeText(SwitchUser.this, "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(SwitchUser.this, New_LD_Login_Screen.class);
                            // NEW_TASK together with CLEAR_TASK discards the whole back stack, so
                            // pressing back on the login screen cannot return to these screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            SwitchUser.this.startActivity(intent);
                        }
                    });
                    dialog.show();
                }

                // Returning false marks the click as not consumed; the chosen action has already
                // run by this point.
                return false;
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_main, popup.getMenu());
        onPrepareOptionsMenu2(popup.getMenu());
        popup.show();

    }

    @Override
    public void onBackPressed() {
        // Also reached from the activation dialog's OK button, right after finish has been called
        // there.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }
}
