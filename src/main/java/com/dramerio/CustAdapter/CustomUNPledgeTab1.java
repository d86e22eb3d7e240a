/*
 * Backs a list of unpledge rows where each row shows a scrip, its free and requested quantities,
 * market rate, status and a computed value, with the requested quantity editable in place. The
 * constructor keeps the caller's list as the visible rows and a separate snapshot of all rows.
 * filter rebuilds the visible list from that snapshot. getView binds each recycled row and
 * attaches a detail-dialog click handler and a focus handler for the quantity box. When the box
 * loses focus, the entry is checked against the free quantity. A replacement row object is then
 * written into the visible list, the snapshot and Constants.poPledgeQuantity, and
 * Constants.pledgeStatus may be set.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.dramerio.Common.Constants;
import com.dramerio.app.MyApplication;
import com.dramerio.drawerwithswipetabs.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * List adapter for unpledge rows with an editable requested quantity per row. Edits are written
 * back into the visible list at the row's position, and into the full copy and
 * Constants.poPledgeQuantity by the same index.
 */
public class CustomUNPledgeTab1 extends BaseAdapter {

    /**
     * Background colours that alternate by row parity, e.g. position 3 gives 3 % 2 = 1 and uses
     * the second colour.
     */
    private final int[] colors = new int[]{0xAA000000, 0xAA2C2C2C};
    Activity activity;

    List<UnPledgeTab1GetSet> items = null;
    /**
     * Background used instead of the alternating colours for the row at selectedIndex.
     */
    private int selectedColor = Color.parseColor("#525050");
    /**
     * -1 means no row is highlighted; the constructor starts it there.
     */
    private int selectedIndex;
    /**
     * Snapshot of every row taken at construction. filter reads from it, and the focus handler
     * writes edited rows back into it by matching index.
     */
    private ArrayList<UnPledgeTab1GetSet> arraylist;
    String unchanged = "yes";
    int count = 0;
    /**
     * Scratch values shared by every row and every listener, overwritten on each bind and each
     * focus change, so they only hold the last computation.
     */
    double freeQty = 0.0, lastAmount = 0.0, requestedQty, marketRate, amount;

    /**
     * Shows amounts with two decimals, e.g. 4 x 25.5 shows 102.00.
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Whole-number pattern for the product code in the detail dialog, e.g. a numeric 12.0 shows as
     * 12.
     */
    DecimalFormat integerFormat = new DecimalFormat("0");


    /**
     * items is the list object passed in, so filter and the focus handler change the caller's list
     * in place; arraylist is a new list holding the same row objects.
     */
    public CustomUNPledgeTab1(Activity activity, List<UnPledgeTab1GetSet> CompList) {
        this.activity = activity;
        this.items = CompList;
        this.selectedIndex = -1;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(CompList);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        // indexOf returns the first equal element, so if two rows compare equal the later one
        // reports the earlier index.
        return this.items.indexOf(getItem(i));
    }

    /**
     * Redraws the list so the newly selected row gets selectedColor and the previous one returns
     * to its alternating colour.
     */
    public void setSelectedIndex(int ind) {
        this.selectedIndex = ind;
        notifyDataSetChanged();
        this.unchanged = "no";
    }

    /**
     * Matching ignores case in the default locale and checks whether the text appears anywhere in
     * the scrip code or scrip name; e.g. "inf" keeps a row whose code is "INFY". An empty string
     * restores every snapshot row.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // The visible list is emptied first and refilled only from arraylist, so rows never
        // accumulate across calls.
        this.items.clear();
        if (charText.length() == 0) {
            this.items.addAll(this.arraylist);
        } else {
            Iterator it = this.arraylist.iterator();
            while (it.hasNext()) {
                UnPledgeTab1GetSet wp = (UnPledgeTab1GetSet) it.next();
                if (wp.get_CSCRIPCODE().toLowerCase(Locale.getDefault()).contains(charText) || wp.get_CSCRIPNAME().toLowerCase(Locale.getDefault()).contains(charText)) {
                    this.items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder Relvholdr = null;
        ViewHolder currentHolder;

        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; the holder is stored as
            // the view's tag so later binds skip the findViewById lookups.
            convertView = layoutInflater.inflate(R.layout.layout_popledge_tab1, null);
            Relvholdr = new ViewHolder();
            Relvholdr.scripCode = (TextView) convertView.findViewById(R.id.lblScrCd);
            Relvholdr.total = (TextView) convertView.findViewById(R.id.Total);
            Relvholdr.freeQty = (TextView) convertView.findViewById(R.id.lblFreeQty);
            Relvholdr.detail = (TextView) convertView.findViewById(R.id.Detail);
            Relvholdr.qtyPledge = (EditText) convertView.findViewById(R.id.edtQtyPledge);
            Relvholdr.marketRate = (TextView) convertView.findViewById(R.id.lblMarket);
            Relvholdr.status = (TextView) convertView.findViewById(R.id.lblvalFactor);
            Relvholdr.mainLayout = (RelativeLayout)convertView.findViewById(R.id.mainLayout);

            convertView.setTag(Relvholdr);
        } else {
            Relvholdr = (ViewHolder) convertView.getTag();
        }
        AnimationUtils.loadAnimation(this.activity, R.anim.wave_scale);
        // Recycled views keep their old background, so every bind sets the colour again.
        if (this.selectedIndex != -1 && position == this.selectedIndex) {
            convertView.setBackgroundColor(this.selectedColor);
        } else {
            convertView.setBackgroundColor(this.colors[position % this.colors.length]);
        }
        final UnPledgeTab1GetSet item = (UnPledgeTab1GetSet) getItem(position);
        try {
            Relvholdr.scripCode.setText(item.get_CSCRIPCODE());
            Relvholdr.freeQty.setText(item.get_NBENQTY());
            Relvholdr.qtyPledge.setText(item.get_NREQUESTEDQTY());


            // Non-numeric quantity or rate text throws here, and the outer catch then leaves the
            // rest of the row, including the listeners, unbound for this call.
            requestedQty = Double.parseDouble(item.get_NREQUESTEDQTY());
            marketRate = Double.parseDouble(item.get_NMARKETRATE());
            amount = requestedQty * marketRate;
            // The rounding keeps two decimals, but String.valueOf may still show fewer
            // digits, e.g. 37.5 rather than 37.50.
            amount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN).doubleValue();

            Relvholdr.total.setText(String.valueOf(amount));

            Relvholdr.detail.setText(item.get_CSCRIPNAME());
            Relvholdr.marketRate.setText(item.get_NMARKETRATE());
            // Blank or literal "null" status shows a single space, so a reused row never keeps an
            // old status.
            if (item.get_CSTATUS().equals(null) || item.get_CSTATUS().equals("null") || item.get_CSTATUS().equals("")) {
                Relvholdr.status.setText(" ");
            } else {
                Relvholdr.status.setText(item.get_CSTATUS());
            }
            // Only the quantity box stays focusable, so tapping a row's text does not take focus
            // away from the edit box.
            Relvholdr.total.setFocusable(false);
            Relvholdr.total.setFocusableInTouchMode(false);
            Relvholdr.detail.setFocusable(false);
            Relvholdr.detail.setFocusableInTouchMode(false);
            Relvholdr.scripCode.setFocusable(false);
            Relvholdr.scripCode.setFocusableInTouchMode(false);
            Relvholdr.freeQty.setFocusable(false);
            Relvholdr.freeQty.setFocusableInTouchMode(false);
            Relvholdr.marketRate.setFocusable(false);
            Relvholdr.marketRate.setFocusableInTouchMode(false);
            Relvholdr.status.setFocusable(false);
            Relvholdr.status.setFocusableInTouchMode(false);

            Relvholdr.qtyPledge.setFocusable(true);
            Relvholdr.qtyPledge.setFocusableInTouchMode(true);
            // The listeners below capture this holder together with position and item. A recycled
            // view gets new listeners on each bind, so they always refer to the row last bound to
            // it.
            currentHolder = Relvholdr;


            // Tapping the row opens a dialog that shows the row's full record.
            Relvholdr.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);

                    dialog.setContentView(R.layout.popup_unpledge_tab1_detailview);

                    TextView txtTokenNo = dialog.findViewById(R.id.txtTokenNo);
                    TextView txtScripCode = dialog.findViewById(R.id.txtScripCode);
                    TextView txtScripName = dialog.findViewById(R.id.txtScripName);
                    TextView txtClientId = dialog.findViewById(R.id.txtClientId);
                    TextView txtMarginAc = dialog.findViewById(R.id.txtMarginAc);

                    TextView txtMarginId = dialog.findViewById(R.id.txtMarginId);
                    TextView txtDpCode = dialog.findViewById(R.id.txtDpCode);
                    TextView txtDPId = dialog.findViewById(R.id.txtDPId);
                    TextView txtProductCode = dialog.findViewById(R.id.txtProductCode);
                    TextView txtStatus = dialog.findViewById(R.id.txtStatus);

                    TextView lblScrCd = dialog.findViewById(R.id.lblScrCd);
                    TextView lblFreeQty = dialog.findViewById(R.id.lblFreeQty);
                    TextView Detail = dialog.findViewById(R.id.Detail);
                    TextView Total = dialog.findViewById(R.id.Total);
                    TextView edtQtyPledge = (EditText) dialog.findViewById(R.id.edtQtyPledge);
                    TextView lblMarket = dialog.findViewById(R.id.lblMarket);
                    TextView lblvalFactor = dialog.findViewById(R.id.lblvalFactor);


                    try {
                        txtTokenNo.setText(": " + item.get_NTOKENNUMBER());
                        txtScripCode.setText(": " + item.get_CSCRIPCODE());
                        lblScrCd.setText(item.get_CSCRIPCODE());

                        txtScripName.setText(": " + item.get_CSCRIPNAME());
                        txtClientId.setText(": " + item.get_CCLIENTCODE());
                        txtMarginAc.setText(": " + item.get_CBENDPCODE());
                        txtMarginId.setText(": " + item.get_CBENDPID());
                        lblFreeQty.setText(item.get_NBENQTY());
                        Detail.setText(item.get_CSCRIPNAME());
                        lblMarket.setText(item.get_NMARKETRATE());
                        lblvalFactor.setText(item.get_CSTATUS());

                        txtDpCode.setText(": " + item.get_CCLDPCODE());
                        txtDPId.setText(": " + item.get_CCLDPID());
                        txtProductCode.setText(": " + integerFormat.format(item.get_NPRODUCTCODE()));
                        txtStatus.setText(": " + item.get_CSTATUS());

                        requestedQty = Double.parseDouble(item.get_NREQUESTEDQTY());
                        marketRate = Double.parseDouble(item.get_NMARKETRATE());
                        amount = requestedQty * marketRate;
                        amount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_EVEN).doubleValue();

                        // Total and quantity come from the row's views rather than the item, so
                        // the dialog shows what the row currently displays.
                        Total.setText(currentHolder.total.getText().toString());
                        edtQtyPledge.setText(currentHolder.qtyPledge.getText().toString());
                        dialog.show();

                    } catch (Exception e) {
                        MyApplication.getInstance().trackException(e);
                        activity.getWindow().getDecorView().getRootView().setDrawingCacheEnabled(true);
                        Constants.Errormsg = e.toString();
                        Toast.makeText(activity, "Something went Wrong Please Try Later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Tapping the box asks the keyboard to show for it.
            Relvholdr.qtyPledge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(currentHolder.qtyPledge, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            Relvholdr.qtyPledge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // A stored zero is cleared when editing starts, so typing replaces it
                        // rather than appending to "0".
                        if (currentHolder.qtyPledge.getText().toString().equalsIgnoreCase("0")) {
                            currentHolder.qtyPledge.setText("");
                        }
                    } else {
                        try {
                            // An emptied box counts as a quantity of zero: the total is reset and
                            // zero is recorded for this row.
                            if (currentHolder.qtyPledge.getText().toString().isEmpty()) {
                                currentHolder.total.setText("0.0000");
                                // A fresh row object is built and copied field by field from the
                                // current row, then replaces it in the lists instead of changing
                                // the shared instance.
                                UnPledgeTab1GetSet gms = new UnPledgeTab1GetSet();

                                gms.set_NTOKENNUMBER(items.get(position).get_NTOKENNUMBER());
                                gms.set_CCLIENTCODE(items.get(position).get_CCLIENTCODE());
                                gms.set_CSCRIPCODE(items.get(position).get_CSCRIPCODE());
                                gms.set_CSCRIPNAME(items.get(position).get_CSCRIPNAME());
                                gms.set_NPRODUCTCODE(items.get(position).get_NPRODUCTCODE());
                                gms.set_NACTIVE(items.get(position).get_NACTIVE());

                                gms.set_NBENQTY(items.get(position).get_NBENQTY());
                                gms.set_NMARKETRATE(items.get(position).get_NMARKETRATE());
                                gms.set_CBENDPCODE(items.get(position).get_CBENDPCODE());
                                gms.set_CBENDPID(items.get(position).get_CBENDPID());
                                gms.set_CCLDPCODE(items.get(position).get_CCLDPCODE());
                                gms.set_CCLDPID(items.get(position).get_CCLDPID());
                                gms.set_CREMARK(items.get(position).get_CREMARK());
                                gms.set_CSTATUS(items.get(position).get_CSTATUS());


                                gms.set_NREQUESTEDQTY("0");
                                String script = items.get(position).get_CSCRIPCODE();

                                // Matches rows by trimmed scrip code and token number, writes the
                                // same index into arraylist and poPledgeQuantity, and the row's
                                // position into items. The indices only line up when
                                // poPledgeQuantity follows arraylist's order.
                                for (int count = 0; count < arraylist.size(); count++) {
                                    // Token numbers are compared as strings, so the match works
                                    // whatever type the getter returns. When no snapshot row
                                    // matches, nothing is written to any list.
                                    if (script.trim().equals(arraylist.get(count).get_CSCRIPCODE().trim()) && String.valueOf(gms.get_NTOKENNUMBER()).equals(String.valueOf(arraylist.get(count).get_NTOKENNUMBER()))) {
                                        arraylist.set(count, gms);
                                        Constants.poPledgeQuantity.set(count, "0");
                                        items.set(position, gms);

                                    }
                                }

                            } else if (!currentHolder.qtyPledge.getText().toString().isEmpty()) {
                                try {
                                    v.getId();
                                    EditText etRQtyPledge = (EditText) v;
                                    String rQtyPledgeStr = currentHolder.qtyPledge.getText().toString();

                                    // Text that does not parse as a number throws and reaches the
                                    // catch below, so no list is updated and no message appears.
                                    requestedQty = Double.parseDouble(rQtyPledgeStr);
                                    marketRate = Double.parseDouble(item.get_NMARKETRATE());
                                    freeQty = Double.parseDouble(item.get_NBENQTY());

                                    // Accepted range is 0 to freeQty inclusive. For example, free
                                    // 100, entry 40 and rate 25.5 give a total of 1020.00 and a
                                    // stored "40".
                                    if (requestedQty >= 0.0) {
                                        if (requestedQty <= freeQty) {

                                            amount = requestedQty * marketRate;
                                            // Unlike the bind-time total, this value is formatted
                                            // with priceFormat, so it always shows two decimals.
                                            currentHolder.total.setText(priceFormat.format(amount));


                                            UnPledgeTab1GetSet gms = new UnPledgeTab1GetSet();

                                            gms.set_NTOKENNUMBER(items.get(position).get_NTOKENNUMBER());
                                            gms.set_CCLIENTCODE(items.get(position).get_CCLIENTCODE());
                                            gms.set_CSCRIPCODE(items.get(position).get_CSCRIPCODE());
                                            gms.set_CSCRIPNAME(items.get(position).get_CSCRIPNAME());
                                            gms.set_NPRODUCTCODE(items.get(position).get_NPRODUCTCODE());
                                            gms.set_NACTIVE(items.get(position).get_NACTIVE());

                                            gms.set_NBENQTY(items.get(position).get_NBENQTY());
                                            gms.set_NMARKETRATE(items.get(position).get_NMARKETRATE());
                                            gms.set_CBENDPCODE(items.get(position).get_CBENDPCODE());
                                            gms.set_CBENDPID(items.get(position).get_CBENDPID());
                                            gms.set_CCLDPCODE(items.get(position).get_CCLDPCODE());
                                            gms.set_CCLDPID(items.get(position).get_CCLDPID());
                                            gms.set_CREMARK(items.get(position).get_CREMARK());
                                            gms.set_CSTATUS(items.get(position).get_CSTATUS());


                                            // The entry is stored as typed, e.g. "40.0" stays
                                            // "40.0" rather than becoming "40".
                                            gms.set_NREQUESTEDQTY(rQtyPledgeStr);
                                            String script = items.get(position).get_CSCRIPCODE();

                                            for (int count = 0; count < arraylist.size(); count++) {
                                                if (script.trim().equals(arraylist.get(count).get_CSCRIPCODE().trim()) && String.valueOf(gms.get_NTOKENNUMBER()).equals(String.valueOf(arraylist.get(count).get_NTOKENNUMBER()))) {
                                                    arraylist.set(count, gms);
                                                    Constants.poPledgeQuantity.set(count, rQtyPledgeStr);
                                                    // pledgeStatus becomes true only when a matching
                                                    // snapshot row is found for an accepted entry.
                                                    Constants.pledgeStatus = true;
                                                    items.set(position, gms);

                                                }
                                            }


                                        } else {
                                            // Over the free quantity, e.g. 150 against a free 100,
                                            // zero is recorded for the row, the box is reset to
                                            // "0", and pledgeStatus is cleared.
                                            UnPledgeTab1GetSet gms = new UnPledgeTab1GetSet();

                                            gms.set_NTOKENNUMBER(items.get(position).get_NTOKENNUMBER());
                                            gms.set_CCLIENTCODE(items.get(position).get_CCLIENTCODE());
                                            gms.set_CSCRIPCODE(items.get(position).get_CSCRIPCODE());
                                            gms.set_CSCRIPNAME(items.get(position).get_CSCRIPNAME());
                                            gms.set_NPRODUCTCODE(items.get(position).get_NPRODUCTCODE());
                                            gms.set_NACTIVE(items.get(position).get_NACTIVE());

                                            gms.set_NBENQTY(items.get(position).get_NBENQTY());
                                            gms.set_NMARKETRATE(items.get(position).get_NMARKETRATE());
                                            gms.set_CBENDPCODE(items.get(position).get_CBENDPCODE());
                                            gms.set_CBENDPID(items.get(position).get_CBENDPID());
                                            gms.set_CCLDPCODE(items.get(position).get_CCLDPCODE());
                                            gms.set_CCLDPID(items.get(position).get_CCLDPID());
                                            gms.set_CREMARK(items.get(position).get_CREMARK());
                                            gms.set_CSTATUS(items.get(position).get_CSTATUS());


                                            gms.set_NREQUESTEDQTY("0");
                                            String script = items.get(position).get_CSCRIPCODE();

                                            for (int count = 0; count < arraylist.size(); count++) {
                                                if (script.trim().equals(arraylist.get(count).get_CSCRIPCODE().trim()) && String.valueOf(gms.get_NTOKENNUMBER()).equals(String.valueOf(arraylist.get(count).get_NTOKENNUMBER()))) {
                                                    arraylist.set(count, gms);
                                                    Constants.poPledgeQuantity.set(count, "0");
                                                    items.set(position, gms);

                                                }
                                            }


                                            Toast.makeText(activity, "Please enter quantity less than or equal to Free Quantity", Toast.LENGTH_SHORT).show();
                                            currentHolder.qtyPledge.setText("0");

                                            Constants.pledgeStatus = false;
                                        }
                                    } else {
                                        // A negative entry writes nothing to the lists. The box
                                        // goes back to the quantity the row object already holds,
                                        // and pledgeStatus is cleared.
                                        Toast.makeText(activity, "Please enter quantity greater or equal to 0", Toast.LENGTH_SHORT).show();
                                        currentHolder.qtyPledge.setText(item.get_NREQUESTEDQTY());

                                        Constants.pledgeStatus = false;
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.getMessage();
        }
        return convertView;
    }

    /**
     * Cached child views of one inflated row, stored as that row's tag.
     */
    private class ViewHolder {
        TextView scripCode;
        TextView total;
        TextView freeQty;
        TextView detail;
        TextView marketRate;
        TextView status;
        EditText qtyPledge;
        RelativeLayout mainLayout;
    }
}
