/*
 * Shows a searchable list of PO pledge entries and opens a detail dialog when a row is tapped. The
 * constructor keeps the caller's list as the live row source and also takes a separate copy, which
 * filter uses to rebuild the live list. getView binds each row through a ViewHolder, colors it by
 * selection or position, and attaches a click handler. The handler builds a dialog from the same
 * entry. setSelectedIndex and filter both end by refreshing the list, so the changes show only
 * through the next getView calls.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;
import com.dramerio.drawerwithswipetabs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// list adapter for PO pledge entries
public class CustomPOPledgeTab2 extends BaseAdapter {

    /**
     * Rows are read from this list, which is the same object the constructor received, so filter
     * clears and refills the caller's list in place.
     */
    List<PoPledgeTab2GetSet> items = null;
    private int selectedColor = Color.parseColor("#525050"); // background of the selected row
    /**
     * The two row backgrounds, chosen by the parity of the row position.
     */
    private final int[] colors = new int[]{-1442840576, -1439945684};
    String pledgeFlag = "yes";
    int position = 0;
    double totalAccepted = 0, totalRequested = 0;
    DecimalFormat decimalFormat = new DecimalFormat("0.0000");
    Activity activity;
    /**
     * -1 means no row is selected. The value is a position in the current, possibly filtered,
     * items list.
     */
    private int selectedIndex;
    /**
     * A copy taken once at construction that filter rebuilds from; entries added to the caller's
     * list later are not in it.
     */
    private ArrayList<PoPledgeTab2GetSet> arraylist;

    public CustomPOPledgeTab2(Activity activity, List<PoPledgeTab2GetSet> poPledgeTab2GetSetList) { //constructor
        this.activity = activity;
        items = poPledgeTab2GetSetList;
        selectedIndex = -1;
        this.arraylist = new ArrayList();
        this.arraylist.addAll(poPledgeTab2GetSetList);
    }

    /**
     * The refresh makes the list call getView again, which paints the row at this index with
     * selectedColor. Passing -1 removes the highlight.
     */
    public void setSelectedIndex(int index) {

        selectedIndex = index;
        notifyDataSetChanged();// refresh list
        pledgeFlag = "no";

    }

    @Override
    public int getCount() {

        return items.size();

    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // indexOf returns the first equal element, so for distinct entries the id equals the
        // position, while equal entries all get the first one's index.
        return items.indexOf(getItem(position));
    }

    // filters by scrip code or scrip name
    public void filter(String charText) {
        // A null query throws a NullPointerException here. Both the query and the fields are
        // lowercased with the same locale, so matching ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first keeps results from earlier queries from piling up.
        this.items.clear();
        // An empty query restores every entry from the snapshot in its original order.
        if (charText.length() == 0) {
            this.items.addAll(this.arraylist);
        } else {

            // Matches are substring tests on code or name; for example, the query "ab" keeps an
            // entry with code "XAB1", since "xab1" contains "ab".
            for (PoPledgeTab2GetSet wp : this.arraylist) {
                if (wp.get_CSCRIPCODE().toLowerCase(
                        Locale.getDefault()).contains(charText) || wp.get_CSCRIPNAME().toLowerCase(
                        Locale.getDefault()).contains(charText)) {
                    this.items.add(wp);
                }
            }
        }
        // Without this call the list would keep drawing the old row count and contents.
        notifyDataSetChanged();
    }

    @Override
    @RequiresApi(api = 24)
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating and looking up the views happens only for new rows; recycled rows reuse the
        // holder stored in their tag.
        if (v == null) {

            v = inflater.inflate(R.layout.layout_popledge_tab2, null);

            holder = new ViewHolder();
            holder.scripCode = (TextView) v.findViewById(R.id.lblScripCode);
            holder.txnDate = (TextView) v.findViewById(R.id.lblTxnDate);
            holder.psnNo = (TextView) v.findViewById(R.id.lblPsnNo);
            holder.reqQty = (TextView) v.findViewById(R.id.lblreqQty);
            holder.pledge = (TextView) v.findViewById(R.id.lblPledge);
            holder.detail = (TextView) v.findViewById(R.id.Detail);
            holder.status = (TextView) v.findViewById(R.id.lblStatus);
            holder.mainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
            v.setTag(holder);

        } else {

            holder = (ViewHolder) v.getTag();
        }


        AnimationUtils.loadAnimation(activity, R.anim.wave_scale);

        // The background is set on every bind because a recycled row still carries its previous
        // color. For example, unselected position 5 gives 5 % 2 = 1, so it uses colors[1].
        if (selectedIndex != -1 && position == selectedIndex) {

            v.setBackgroundColor(selectedColor);

        } else {

            v.setBackgroundColor(colors[position % colors.length]);
        }


        final PoPledgeTab2GetSet poPledgeTab2GetSet = (PoPledgeTab2GetSet) getItem(position);

        // Any exception while binding is caught, and the row is still returned, possibly with
        // stale text from its previous use.
        try {

            holder.scripCode.setText(( poPledgeTab2GetSet.get_CSCRIPCODE()));
            holder.txnDate.setText(( poPledgeTab2GetSet.get_DTRANSACTIONDATE()));
            holder.psnNo.setText(( poPledgeTab2GetSet.get_NDPTRANSACTIONNO()));
            holder.reqQty.setText(( poPledgeTab2GetSet.get_NREQUESTEDQTY()));
            holder.detail.setText(( poPledgeTab2GetSet.get_CSCRIPNAME()));
            holder.pledge.setText(( poPledgeTab2GetSet.get_NACCEPETEDQTY()));
            holder.status.setText(( poPledgeTab2GetSet.get_CSTATUS()));



            // The listener is replaced on each bind, so a recycled row opens the entry it now
            // shows, not the one it showed before.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new dialog is built on each tap. Because it is cancelable, the back key
                    // dismisses it.
                    final Dialog MyDialog = new Dialog(activity, R.style.Theme_Dialog);
                    MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    MyDialog.setCancelable(true);
                    MyDialog.setContentView(R.layout.pop_popledge_tab2_fragment_detailview);

                    /*for Header*/
                    TextView tv_TxnDate;
                    TextView tv_HeaderScripCode;
                    TextView tv_psnNo;
                    TextView tv_reqQty;
                    TextView tv_pledge;
                    TextView tv_HeaderScripName;
                    TextView tv_Status;

                    /*for Details*/
                    TextView Tv_reqDate;
                    TextView tv_ScripCode;
                    TextView tv_UserName;
                    TextView tv_AcceptDate;
                    TextView tv_RequestedQty;
                    TextView tv_AcceptedQty;
                    TextView tv_PrfNumber;
                    TextView tv_psnNoDetail;
                    TextView tv_PledgeeDPID;
                    TextView tv_PledgeeDPCODE;
                    TextView tv_StatusDelivery;
                    TextView tv_EntryDoneAt;

                    try {

                        /*for Header*/

                        tv_TxnDate = (TextView) MyDialog.findViewById(R.id.lblTxnDate);
                        tv_HeaderScripCode = (TextView) MyDialog.findViewById(R.id.lblScripCode);
                        tv_psnNo = (TextView) MyDialog.findViewById(R.id.lblPsnNo);
                        tv_reqQty = (TextView) MyDialog.findViewById(R.id.lblreqQty);
                        tv_pledge = (TextView) MyDialog.findViewById(R.id.lblPledge);
                        tv_HeaderScripName = (TextView) MyDialog.findViewById(R.id.Detail);
                        tv_Status = (TextView) MyDialog.findViewById(R.id.lblStatus);




                        /*for Details*/

                        Tv_reqDate = (TextView) MyDialog.findViewById(R.id.txtReqDate);
                        tv_ScripCode = (TextView) MyDialog.findViewById(R.id.txtScripCode);
                        tv_UserName = (TextView) MyDialog.findViewById(R.id.txtUserName);
                        tv_AcceptDate = (TextView) MyDialog.findViewById(R.id.txtAcceptDate);
                        tv_RequestedQty = (TextView) MyDialog.findViewById(R.id.txtReqQty);
                        tv_AcceptedQty = (TextView) MyDialog.findViewById(R.id.txtAcceptedQty);
                        tv_PrfNumber = (TextView) MyDialog.findViewById(R.id.txtPrfNo);
                        tv_psnNoDetail = (TextView) MyDialog.findViewById(R.id.txtPSNNo);
                        tv_PledgeeDPID = (TextView) MyDialog.findViewById(R.id.txtPledgeeDPID);
                        tv_PledgeeDPCODE = (TextView) MyDialog.findViewById(R.id.txtPledgeeDPCode1);
                        tv_StatusDelivery = (TextView) MyDialog.findViewById(R.id.txtStatus);
                        tv_EntryDoneAt = (TextView) MyDialog.findViewById(R.id.txtEntryDoneAt);



                        /*for Header*/

                        tv_TxnDate.setText(poPledgeTab2GetSet.get_DTRANSACTIONDATE());
                        // The detail scrip code gets the ": " prefix like the other detail values,
                        // while the header copy on the next line does not.
                        tv_ScripCode.setText(": " + poPledgeTab2GetSet.get_CSCRIPCODE());
                        tv_HeaderScripCode.setText(poPledgeTab2GetSet.get_CSCRIPCODE());
                        tv_psnNo.setText(poPledgeTab2GetSet.get_NDPTRANSACTIONNO());
                        tv_reqQty.setText(poPledgeTab2GetSet.get_NREQUESTEDQTY());
                        tv_pledge.setText(poPledgeTab2GetSet.get_NACCEPETEDQTY());
                        tv_HeaderScripName.setText(poPledgeTab2GetSet.get_CSCRIPNAME());
                        tv_Status.setText(poPledgeTab2GetSet.get_CSTATUS());


                        /*for Details*/

                        Tv_reqDate.setText(": " + poPledgeTab2GetSet.get_DREQUESTDATE());
                        tv_UserName.setText(": " + poPledgeTab2GetSet.get_CUSERNAME());
                        // The accept date shows the transaction date, the same value as the header
                        // date.
                        tv_AcceptDate.setText(": " + poPledgeTab2GetSet.get_DTRANSACTIONDATE());
                        tv_RequestedQty.setText(": " + poPledgeTab2GetSet.get_NREQUESTEDQTY());
                        tv_AcceptedQty.setText(": " + poPledgeTab2GetSet.get_NACCEPETEDQTY());
                        tv_PrfNumber.setText(": " + poPledgeTab2GetSet.get_CPRFNUMBER());
                        // Only this detail copy of the transaction number is trimmed; the row and
                        // the header show it as received.
                        tv_psnNoDetail.setText(": " + poPledgeTab2GetSet.get_NDPTRANSACTIONNO().trim());
                        tv_PledgeeDPID.setText(": " + poPledgeTab2GetSet.get_CPLEDGEEDPID());
                        tv_PledgeeDPCODE.setText(": " + poPledgeTab2GetSet.get_CPLEDGEEDPCODE());
                        tv_StatusDelivery.setText(": " + poPledgeTab2GetSet.get_CSTATUS());
                        tv_EntryDoneAt.setText(": " + poPledgeTab2GetSet.get_CENTRYDONEAT());

                        // show comes last, so a failure during any earlier lookup or set skips it
                        // and no half-filled dialog appears.
                        MyDialog.show();

                    } catch (Exception e) {
                        // On failure, the exception is reported, its text is kept in
                        // Constants.Errormsg and a short toast is shown instead of the dialog.
                        MyApplication.getInstance().trackException(e);
                        View view = activity.getWindow().getDecorView().getRootView();
                        view.setDrawingCacheEnabled(true);
                        Constants.Errormsg = e.toString();
                        Toast.makeText(activity, "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();

                    }

                }
            });





        } catch (Exception e) {
            e.getMessage();
        }
        return v;
    }

    /**
     * Holds the row's views after one lookup, so rebinding a recycled row avoids calling
     * findViewById again.
     */
    private class ViewHolder {
        TextView scripCode, txnDate, psnNo, reqQty, pledge, detail, status;
        RelativeLayout mainLayout;



    }



}
