/*
 * Binds a list of request rows, each with a scrip code, request date and quantities, to a
 * ListView, and opens a detail dialog when a row is tapped. The constructor keeps the caller's
 * list as items and copies its contents into arraylist as a fixed snapshot. Every list method
 * reads items. filter clears items and refills it from the snapshot, so the caller's own list
 * object changes too. getView reuses recycled rows through ViewHolder, colours each row by
 * selection or position, fills six text views, and attaches a click listener that builds the
 * dialog from the same row.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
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

public class CustomUnPledgeTab2 extends BaseAdapter {
    Activity activity;
    /**
     * Shared with the caller: the constructor stores the reference, not a copy, and filter
     * rewrites this list in place.
     */
    List<UnPledgeTab2GetSet> items = null;
    /**
     * Position of the highlighted row in the current items list, or -1 for none. It is not
     * adjusted when filter changes which item sits at each position.
     */
    private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    /**
     * Two backgrounds that unselected rows alternate between by position.
     */
    private final int[] colors = new int[] {
            -1442840576, -1439945684
    };
    String yesNoFlag = "yes";
    int counter = 0;
    double totalAmount = 0, netAmount = 0;
    DecimalFormat decimalFormat = new DecimalFormat("0.0000");
    /**
     * Snapshot of items taken once in the constructor. filter always draws from it, so an empty
     * query restores exactly this set.
     */
    private ArrayList<UnPledgeTab2GetSet> arraylist;


    public CustomUnPledgeTab2(Activity activity, List<UnPledgeTab2GetSet> items) {
        this.activity = activity;
        this.items = items;
        this.selectedIndex = -1;
        arraylist = new ArrayList<UnPledgeTab2GetSet>();
        this.arraylist.addAll(items);
    }

    /**
     * Takes a position, with -1 clearing the highlight, and redraws at once so getView repaints
     * the rows with the new colour.
     */
    public void setSelectedIndex(int index){
        selectedIndex = index;
        notifyDataSetChanged();
        yesNoFlag = "no";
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

        // indexOf compares with equals, so if an equal item appears earlier the id is that earlier
        // position; for distinct items the id equals position.
        return items.indexOf(getItem(position));
    }

    public void filter(String characterText) {
        // The query and each field are lower-cased with the default locale, which makes the match
        // case-insensitive: "ab" matches a scrip code "AB12".
        characterText = characterText.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty query restores the full snapshot. Any other query keeps the rows whose scrip
        // code or scrip name contains it, in snapshot order.
        if (characterText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (UnPledgeTab2GetSet wp : arraylist) {
                if (wp.get_CSCRIPCODE().toLowerCase(Locale.getDefault()).contains(characterText) || wp.get_CSCRIPNAME().toLowerCase(Locale.getDefault()).contains(characterText)) {
                    items.add(wp);
                }
            }
        }
        // Without this call the ListView keeps drawing the old count and rows.
        notifyDataSetChanged();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. Storing the ViewHolder as its
        // tag means the findViewById lookups run once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layou_popup_unpledge_tab2, null);

            holder = new ViewHolder();

            holder.scripCode = (TextView) convertView.findViewById(R.id.lblScripCode);
            holder.reqDate = (TextView) convertView.findViewById(R.id.lblReqDate);
            holder.reqQty = (TextView) convertView.findViewById(R.id.lblreqQty);
            holder.qtyGiven = (TextView) convertView.findViewById(R.id.lblQtyGiven);
            holder.detail = (TextView) convertView.findViewById(R.id.Detail);
            holder.marginQty = (TextView) convertView.findViewById(R.id.lblMarginQty);
            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AnimationUtils.loadAnimation(activity,R.anim.wave_scale);

        // The colour is set on every bind, in both branches, so a recycled view never keeps the
        // highlight of the row it showed before. Example: with selectedIndex 3, position 3 gets
        // selectedColor, position 4 gets colors[0] and position 5 gets colors[1].
        if(selectedIndex != -1 && position == selectedIndex)
        {
            convertView.setBackgroundColor(selectedColor);
        }
        else
        {
            convertView.setBackgroundColor(colors[position % colors.length]);
        }

        UnPledgeTab2GetSet row = (UnPledgeTab2GetSet) getItem(position);

        try {

            // The getter values go into the text views as they are; nothing is formatted here.
            holder.scripCode.setText(row.get_CSCRIPCODE());
            holder.reqDate.setText(row.get_DREQUESTDATE());
            holder.reqQty.setText(row.get_NREQUESTEDQTY());
            holder.detail.setText(row.get_CSCRIPNAME());
            holder.qtyGiven.setText(row.get_NQUANTITYTGIVEN());
            holder.marginQty.setText(row.get_NBENQTY());

            // Each bind sets a new listener on the row; it captures row, so the dialog always
            // shows the item at this position as of this bind.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A new Dialog is built on each tap. setCancelable(true) lets the back key
                    // dismiss it.
                    final Dialog dialog=new Dialog(activity, R.style.Theme_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.popup_unpledge_tab2_fragment_detailview);
                    TextView lblReqDate  = (TextView) dialog.findViewById(R.id.lblReqDate);
                    TextView lblScripCode  = (TextView) dialog.findViewById(R.id.lblScripCode);

                    TextView lblMarginQty  = (TextView) dialog.findViewById(R.id.lblMarginQty);
                    TextView lblreqQty  = (TextView) dialog.findViewById(R.id.lblreqQty);
                    TextView lblQtyGiven  = (TextView) dialog.findViewById(R.id.lblQtyGiven);
                    TextView Detail  = (TextView) dialog.findViewById(R.id.Detail);

                    TextView txtReqDate  = (TextView) dialog.findViewById(R.id.txtReqDate);
                    TextView txtEntryDoneOn  = (TextView) dialog.findViewById(R.id.txtEntryDoneOn);
                    TextView txtscripcode  = (TextView) dialog.findViewById(R.id.txtscripcode);
                    TextView txtStatus  = (TextView) dialog.findViewById(R.id.txtStatus);
                    TextView txtReqQty  = (TextView) dialog.findViewById(R.id.txtReqQty);
                    TextView txtAcceptedQty  = (TextView) dialog.findViewById(R.id.txtAcceptedQty);
                    TextView txtMarginId  = (TextView) dialog.findViewById(R.id.txtMarginId);
                    TextView txtMarginAc  = (TextView) dialog.findViewById(R.id.txtMarginAc);
                    TextView txtClientDpId  = (TextView) dialog.findViewById(R.id.txtClientDpId);
                    TextView txtDPCode  = (TextView) dialog.findViewById(R.id.txtDPCode);
                    TextView txtActive  = (TextView) dialog.findViewById(R.id.txtActive);
                    TextView txtMakerChecker  = (TextView) dialog.findViewById(R.id.txtMakerChecker);
                    TextView txtCheckedBy  = (TextView) dialog.findViewById(R.id.txtCheckedBy);
                    TextView txtCheckedOn  = (TextView) dialog.findViewById(R.id.txtCheckedOn);

                    try {

                        // The lbl views repeat the list row's values. Each txt view below gets a
                        // leading ": " so it reads as a label-value pair.
                        lblReqDate.setText(row.get_DREQUESTDATE());
                        lblScripCode.setText(row.get_CSCRIPCODE());
                        lblMarginQty.setText(row.get_NBENQTY());
                        lblreqQty.setText(row.get_NREQUESTEDQTY());
                        lblQtyGiven.setText(row.get_NQUANTITYTGIVEN());
                        Detail.setText(row.get_CSCRIPNAME());

                        txtEntryDoneOn.setText(": "+row.get_DENTRYDONEON());
                        txtReqDate.setText(": "+row.get_DREQUESTDATE());
                        txtscripcode.setText(": "+row.get_CSCRIPCODE());
                        txtMarginId.setText(": "+row.get_CBENDPID());
                        txtReqQty.setText(": "+row.get_NREQUESTEDQTY());
                        txtAcceptedQty.setText(": "+row.get_NBENQTY());
                        txtMarginAc.setText(": "+row.get_CBENDPCODE());
                        txtClientDpId.setText(": "+row.get_CCLIENTDPID());
                        txtDPCode.setText(": "+row.get_CCLIENTDPCODE());
                        // Only the exact string "1" shows Y; any other value shows N.
                        if (row.get_NINACTIVE().equals("1")){
                            txtActive.setText(": "+"Y");
                        }else {
                            txtActive.setText(": "+"N");
                        }
                        txtStatus.setText(": "+row.get_CSTATUS());
                        txtMakerChecker.setText(": "+row.get_CMAKERCHEQUER());
                        txtCheckedBy.setText(": "+row.get_CCHECKEDBY());
                        txtCheckedOn.setText(": "+row.get_DCHECKEDON());

                        // show is the last step in the try, so if any getter or setter above
                        // throws, the dialog is never shown and the catch handles the failure
                        // instead.
                        dialog.show();

                    }catch (Exception e){
                        // The exception goes to the app's tracker and its text is stored in
                        // Constants.Errormsg before the user sees a short toast.
                        MyApplication.getInstance().trackException(e);
                        activity.getWindow().getDecorView().getRootView().setDrawingCacheEnabled(true);
                        Constants.Errormsg=e.toString();
                        Toast.makeText(activity,"Something went Wrong Please Try Later",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
        catch (Exception e){
            // Exceptions from binding are caught here, and the row view is still returned with
            // whatever was set before the failure.
            e.getMessage();
        }
        return convertView;
    }

    /**
     * Holds a row's views so they are looked up once per inflated row, not on every bind.
     */
    private class ViewHolder {
        TextView scripCode,reqDate,reqQty,qtyGiven,detail,marginQty;
        RelativeLayout mainLayout;
    }
}
