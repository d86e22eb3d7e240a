/*
 * Shows an editable list of rows, each with a code, a name, a free quantity, a market rate, a
 * valuation factor, a typed quantity and a total of quantity × rate × factor. getView builds or
 * reuses a row through ViewHolder, paints its background and attaches three listeners. Tapping the
 * row opens a detail dialog, and tapping the quantity field clears it and asks for the keyboard.
 * Losing focus checks the typed quantity and stores the result by swapping in a new row object in
 * the visible list and the full list, and by writing the same index of Constants.poPledgeQuantity.
 * filter rebuilds the visible list from the full list using a code or name match.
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
import com.dramerio.drawerwithswipetabs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * An adapter over two lists that begin with the same row objects: items is what the list shows,
 * and arraylist is every row passed to the constructor.
 */
public class CustomPOPledgeTab1 extends BaseAdapter {

    /**
     * This is the list object the caller passed in, not a copy, so filter and the focus handler
     * change the caller's list in place.
     */
    List<PoPledgeTab1GetSet> items = null;
    Activity activity;
    /**
     * -1 means no row is selected; any other value is compared with the position in getView.
     */
    private int selectedIndex;

    private int selectedColor = Color.parseColor("#525050");
    /**
     * Alternating row backgrounds, both with alpha 0xAA; a row's colour is picked by position
     * modulo the array length.
     */
    private final int[] colors = new int[] {
            0xAA000000, 0xAA2C2C2C
    };

    String yesNoFlag = "yes";
    int pendingCount = 0;
    double allowable = 0.00;
    /**
     * Scratch values shared by every row: each bind, dialog open and focus check overwrites them,
     * so they hold only the most recent row's numbers.
     */
    double enteredQuantity , marketRate , valFactor;
    double unusedTotal = 0.00;
    double totalValue;
    /**
     * Rounds totals to four decimals with DecimalFormat's default HALF_EVEN mode, so 1.23456
     * becomes "1.2346".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.0000");
    /**
     * Stays unfiltered so filter can restore rows; the focus handler swaps edited rows into it so
     * that edits survive a later filter.
     */
    private ArrayList<PoPledgeTab1GetSet> arraylist;
    int position = 0;

    /**
     * addAll copies references, not rows, so items and arraylist hold the same objects;
     * Collections.replaceAll in the focus handler relies on this to find a row in items.
     */
    public CustomPOPledgeTab1(Activity activity, List<PoPledgeTab1GetSet> items) {
        this.activity= activity;
        this.items=items;
        selectedIndex = -1;
        arraylist = new ArrayList<>();
        arraylist.addAll(items);

    }

    /**
     * notifyDataSetChanged redraws the rows, so getView paints the chosen row with selectedColor.
     */
    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        notifyDataSetChanged();
        yesNoFlag = "no";
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // indexOf returns the first index holding an equal element, which is pos unless an equal
        // element sits earlier in the list.
        return items.indexOf(getItem(pos));
    }

    /**
     * The query is lower-cased with the default locale, and so are the code and name of each row;
     * "abc" therefore matches a code of "ABC123".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // items is cleared first and then refilled from arraylist, so an empty query restores
        // every row in its original order.
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        }
        else
        {
            for (PoPledgeTab1GetSet spa : arraylist)
            {
                if (spa.get_CSCRIPCODE().toLowerCase(Locale.getDefault()).contains(charText) || spa.get_CSCRIPNAME().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    items.add(spa);
                }
            }
        }
        // Tells the attached list to redraw with the new contents of items.
        notifyDataSetChanged();
    }

    /**
     * Fills one row from items.get(position) and attaches its listeners. Any exception while
     * binding is caught at the end, and the row is returned with whatever was set before the
     * failure.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder currentHolder;
        LayoutInflater inflater = activity.getLayoutInflater();

        // Only a fresh row pays for the inflate and the findViewById lookups; a recycled row gets
        // its cached ViewHolder back from the tag.
        if (convertView == null) {
            // Inflating with a null parent means the layout params on the row layout's root are
            // not applied.
            convertView = inflater.inflate(R.layout.layout_popledge_tab1, null);
            currentHolder = new ViewHolder();

            currentHolder.scripCodeView = (TextView) convertView.findViewById(R.id.lblScrCd);

            currentHolder.totalView = (TextView) convertView.findViewById(R.id.Total);
            currentHolder.freeQtyView = (TextView) convertView.findViewById(R.id.lblFreeQty);

            currentHolder.detailView = (TextView) convertView.findViewById(R.id.Detail);
            currentHolder.qtyEdit = (EditText) convertView.findViewById(R.id.edtQtyPledge);

            currentHolder.marketView = (TextView) convertView.findViewById(R.id.lblMarket);
            currentHolder.valFactorView = (TextView) convertView.findViewById(R.id.lblvalFactor);

            currentHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainLayout);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (ViewHolder) convertView.getTag();
        }

        AnimationUtils.loadAnimation(activity,
                R.anim.wave_scale);

        // The selected colour applies only while selectedIndex is set; every other row alternates.
        if (selectedIndex != -1 && position == selectedIndex) {
            convertView.setBackgroundColor(selectedColor);
        }
        else {
            // For example, position 3 gives 3 % 2 = 1, which selects 0xAA2C2C2C.
            int colorPos = position % colors.length;
            convertView.setBackgroundColor(colors[colorPos]);
        }
        final PoPledgeTab1GetSet item = (PoPledgeTab1GetSet) getItem(position);
        try {
            currentHolder.scripCodeView.setText(item.get_CSCRIPCODE());
            currentHolder.freeQtyView.setText(item.get_NALLOWABLE());
            currentHolder.qtyEdit.setText(item.get_NENTEREDQUANTITY());

            // A value that is not numeric makes parseDouble throw, which skips the rest of this
            // bind, including the listeners, for this row.
            enteredQuantity = Double.parseDouble(item.get_NENTEREDQUANTITY());
            marketRate      = Double.parseDouble(item.get_NMARKETRATE());
            valFactor        =  Double.parseDouble(item.get_NVALFACTOR());

            totalValue = enteredQuantity * marketRate * valFactor;
            // Formats the total and parses it back so that the displayed number is rounded: 10 ×
            // 250.5 × 0.8 = 2004.0 gives "2004.0000" and then 2004.0, shown by String.valueOf as
            // "2004.0".
            totalValue = decimalFormat.parse(decimalFormat.format(totalValue)).doubleValue();

            currentHolder.totalView.setText(String.valueOf(totalValue));
            currentHolder.detailView.setText(item.get_CSCRIPNAME());
            currentHolder.marketView.setText(item.get_NMARKETRATE());
            currentHolder.valFactorView.setText(item.get_NVALFACTOR());

            // Only the quantity field can take focus; all other views in the row are made
            // unfocusable, so focus inside a row goes to the quantity field.
            currentHolder.totalView.setFocusable(false);
            currentHolder.totalView.setFocusableInTouchMode(false);

            currentHolder.detailView.setFocusable(false);
            currentHolder.detailView.setFocusableInTouchMode(false);
            currentHolder.scripCodeView.setFocusable(false);
            currentHolder.scripCodeView.setFocusableInTouchMode(false);

            currentHolder.freeQtyView.setFocusable(false);
            currentHolder.freeQtyView.setFocusableInTouchMode(false);

            currentHolder.marketView.setFocusable(false);
            currentHolder.marketView.setFocusableInTouchMode(false);

            currentHolder.valFactorView.setFocusable(false);
            currentHolder.valFactorView.setFocusableInTouchMode(false);

            currentHolder.qtyEdit.setFocusable(true);
            currentHolder.qtyEdit.setFocusableInTouchMode(true);

            // A recycled row gets new listeners on every bind, and each set call replaces the one
            // before. The closures therefore always refer to the current position, item and
            // holder.
            currentHolder.mainLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A new dialog is built on each tap; it has no title and can be dismissed with
                    // back or an outside touch.
                    final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);

                    dialog.setContentView(R.layout.pop_popledge_tab1_fragment_detailview);

                    TextView disinCode = (TextView) dialog.findViewById(R.id.txtDisinCode);
                    TextView scripCode = (TextView) dialog.findViewById(R.id.txtScripCode);
                    TextView clientId    = (TextView) dialog.findViewById(R.id.txtClientId);
                    TextView clientAccNo = (TextView) dialog.findViewById(R.id.txtClientAccNo);
                    TextView qtyMark     = (TextView) dialog.findViewById(R.id.txtQtyMarked);
                    TextView valueMark   = (TextView) dialog.findViewById(R.id.txtValueMarked);
                    TextView poaQty      = (TextView) dialog.findViewById(R.id.txtPOAQty);

                    final TextView scripCodeDlg    = (TextView) dialog.findViewById(R.id.lblScrCd);
                    final TextView freeQtyDlg      = (TextView) dialog.findViewById(R.id.lblFreeQty);
                    final TextView detailDlg       = (TextView) dialog.findViewById(R.id.Detail);
                    final TextView totalDlg        = (TextView) dialog.findViewById(R.id.Total);
                    final EditText qtyEditDlg      = (EditText) dialog.findViewById(R.id.edtQtyPledge);
                    final TextView marketDlg       = (TextView) dialog.findViewById(R.id.lblMarket);
                    final TextView valFactorDlg    = (TextView) dialog.findViewById(R.id.lblvalFactor);

                    try
                    {
                        // The ": " prefix follows the dialog's label layout; the raw fields below
                        // it are set without the prefix.
                        disinCode.setText(": " + item.get_CISINCODE());
                        scripCode.setText(": " + item.get_CSCRIPCODE());

                        scripCodeDlg.setText(item.get_CSCRIPCODE());

                        clientId.setText(": "+item.get_CPOADPID());
                        clientAccNo.setText(": "+item.get_CPOADPCODE());

                        qtyMark.setText(": "+item.get_NEARMARKQUANTITY());
                        valueMark.setText(": "+item.get_NEARMARKVALUE());

                        freeQtyDlg.setText(item.get_NALLOWABLE());
                        detailDlg.setText(item.get_CSCRIPNAME());
                        marketDlg.setText(item.get_NMARKETRATE());
                        valFactorDlg.setText(item.get_NVALFACTOR());


                        poaQty.setText(": "+item.get_NFREEQUANTITY());

                        // The total is recomputed into the shared fields, but the dialog displays
                        // the row's text instead, shown next.
                        enteredQuantity = Double.parseDouble(item.get_NENTEREDQUANTITY());
                        marketRate      = Double.parseDouble(item.get_NMARKETRATE());
                        valFactor        =  Double.parseDouble(item.get_NVALFACTOR());

                        totalValue = enteredQuantity * marketRate * valFactor;
                        totalValue = decimalFormat.parse(decimalFormat.format(totalValue)).doubleValue();

                        // The total and quantity are copied from the row's views, so the dialog
                        // shows the row's current edited values rather than the stored row values.
                        totalDlg.setText(currentHolder.totalView.getText().toString());
                        qtyEditDlg.setText(currentHolder.qtyEdit.getText().toString());

                        // show comes last in the try, so any failure above keeps the dialog hidden
                        // and ends in the toast.
                        dialog.show();
                    }
                    catch(Exception e)
                    {
                        activity.getWindow().getDecorView().getRootView().setDrawingCacheEnabled(true);
                        // The exception text is kept in Constants.Errormsg for other code to read.
                        Constants.Errormsg =e.toString();
                        Toast.makeText(activity,"Something went Wrong Please Try Later",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            currentHolder.qtyEdit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the field empties it before typing. If focus then leaves without
                    // input, the empty branch below stores a quantity of 0.
                    currentHolder.qtyEdit.setText("");
                    // Show soft keyboard for the EditText
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(currentHolder.qtyEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            });

           // Runs when the quantity field gains or loses focus. Losing focus commits the typed
           // value to the data, and gaining focus only tidies the field.
           currentHolder.qtyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false)
                    {
                        try
                        {
                            // An empty field counts as a quantity of 0: the total shows "0.0000"
                            // and the stored row gets "0".
                            if(currentHolder.qtyEdit.getText().toString().isEmpty())
                            {
                                currentHolder.totalView.setText("0.0000");

                                // A new row is built from items.get(position) instead of editing
                                // the old one. Every field is copied except the quantity, which is
                                // set last.
                                PoPledgeTab1GetSet set = new PoPledgeTab1GetSet();

                                set.set_NNEWENTEREDVALUE(items.get(position).get_NNEWENTEREDVALUE());
                                set.set_CCLIENTCODE(items.get(position).get_CCLIENTCODE());
                                set.set_CBRANCHCODE(items.get(position).get_CBRANCHCODE());
                                set.set_CTERMINALCODE(items.get(position).get_CTERMINALCODE());
                                set.set_CCLIENTNAME(items.get(position).get_CCLIENTNAME());
                                set.set_CSCRIPCODE(items.get(position).get_CSCRIPCODE());
                                set.set_CISINCODE(items.get(position).get_CISINCODE());
                                set.set_CSCRIPNAME(items.get(position).get_CSCRIPNAME());
                                set.set_CPOADPCODE(items.get(position).get_CPOADPCODE());
                                set.set_CPOADPID(items.get(position).get_CPOADPID());
                                set.set_DTRANSACTIONDATE(items.get(position).get_DTRANSACTIONDATE());
                                set.set_NFREEQUANTITY(items.get(position).get_NFREEQUANTITY());
                                set.set_NPRODCTCODE(items.get(position).get_NPRODCTCODE());
                                set.set_NEARMARKQUANTITY(items.get(position).get_NEARMARKQUANTITY());
                                set.set_NALLOWABLE(items.get(position).get_NALLOWABLE());
                                set.set_NVALFACTOR(items.get(position).get_NVALFACTOR());
                                set.set_NMARKETRATE(items.get(position).get_NMARKETRATE());
                                set.set_NEARMARKVALUE(items.get(position).get_NEARMARKVALUE());
                                set.set_NPOASTOCK(items.get(position).get_NPOASTOCK());
                                set.set_NENTEREDQUANTITY("0");

                                // Matches on trimmed code across the whole unfiltered list, so
                                // every row that shares this code is replaced, not only the one
                                // being edited.
                                String main_scrip_code = items.get(position).get_CSCRIPCODE();
                                for (int index1 = 0; index1 < arraylist.size(); index1++)
                                {
                                    if(main_scrip_code.trim().equals(arraylist.get(index1).get_CSCRIPCODE().trim()))
                                    {
                                        // The same index is written into arraylist and
                                        // Constants.poPledgeQuantity, which are expected to be in
                                        // the same order. items is updated wherever it holds the
                                        // replaced row.
                                        PoPledgeTab1GetSet replaced = arraylist.set(index1, set);
                                        Constants.poPledgeQuantity.set(index1, "0");
                                        // Swaps the new row in wherever items holds the old
                                        // object. If the row is filtered out of view, nothing in
                                        // items changes.
                                        Collections.replaceAll(items, replaced, set);
                                    }
                                }
                            }
                            else if(!currentHolder.qtyEdit.getText().toString().isEmpty())
                            {
                                try
                                {
                                    v.getId();
                                    EditText editEnterQty = (EditText) v;

                                    String strEnterdQty = currentHolder.qtyEdit.getText().toString();

                                    // Parsing the field text here means input that is not numeric
                                    // throws and is dropped by the catch below, and no data is
                                    // changed.
                                    enteredQuantity = Double.parseDouble(strEnterdQty);
                                    marketRate = Double.parseDouble(item.get_NMARKETRATE());
                                    valFactor = Double.parseDouble(item.get_NVALFACTOR());

                                    // The upper limit is the row's allowable quantity, the same
                                    // value shown in the free-quantity column.
                                    allowable = Double.parseDouble(item.get_NALLOWABLE());

                                    String main_scrip_code = "";

                                    // Accepted quantities run from 0 up to allowable inclusive:
                                    // with an allowable of 100, the value 100 passes and 150 is
                                    // rejected.
                                    if (enteredQuantity >= 0)
                                    {
                                        if (enteredQuantity <= allowable)
                                        {
                                            totalValue = enteredQuantity * marketRate * valFactor;
                                            // For example, 40 × 12.5 × 0.5 = 250 is shown as
                                            // "250.0000". Unlike the bind path, the number is
                                            // formatted directly and not parsed back.
                                            currentHolder.totalView.setText(decimalFormat.format(totalValue));

                                            PoPledgeTab1GetSet set = new PoPledgeTab1GetSet();

                                            set.set_NNEWENTEREDVALUE(items.get(position).get_NNEWENTEREDVALUE());
                                            set.set_CCLIENTCODE(items.get(position).get_CCLIENTCODE());
                                            set.set_CBRANCHCODE(items.get(position).get_CBRANCHCODE());
                                            set.set_CTERMINALCODE(items.get(position).get_CTERMINALCODE());
                                            set.set_CCLIENTNAME(items.get(position).get_CCLIENTNAME());
                                            set.set_CSCRIPCODE(items.get(position).get_CSCRIPCODE());
                                            set.set_CISINCODE(items.get(position).get_CISINCODE());
                                            set.set_CSCRIPNAME(items.get(position).get_CSCRIPNAME());
                                            set.set_CPOADPCODE(items.get(position).get_CPOADPCODE());
                                            set.set_CPOADPID(items.get(position).get_CPOADPID());
                                            set.set_DTRANSACTIONDATE(items.get(position).get_DTRANSACTIONDATE());
                                            set.set_NFREEQUANTITY(items.get(position).get_NFREEQUANTITY());
                                            set.set_NPRODCTCODE(items.get(position).get_NPRODCTCODE());
                                            set.set_NEARMARKQUANTITY(items.get(position).get_NEARMARKQUANTITY());
                                            set.set_NALLOWABLE(items.get(position).get_NALLOWABLE());
                                            set.set_NVALFACTOR(items.get(position).get_NVALFACTOR());
                                            set.set_NMARKETRATE(items.get(position).get_NMARKETRATE());
                                            set.set_NEARMARKVALUE(items.get(position).get_NEARMARKVALUE());
                                            set.set_NPOASTOCK(items.get(position).get_NPOASTOCK());
                                            // The typed text is stored as it is, so "40" and
                                            // "40.0" stay different strings in the row and in
                                            // Constants.poPledgeQuantity.
                                            set.set_NENTEREDQUANTITY(strEnterdQty);

                                            main_scrip_code = items.get(position).get_CSCRIPCODE();
                                            for (int index1 = 0; index1 < arraylist.size(); index1++)
                                            {
                                                if(main_scrip_code.trim().equals(arraylist.get(index1).get_CSCRIPCODE().trim()))
                                                {
                                                    PoPledgeTab1GetSet replaced = arraylist.set(index1, set);
                                                    Constants.poPledgeQuantity.set(index1, strEnterdQty);
                                                    // pledgeStatus records the result of the most recent
                                                    // focus check: true after a quantity in range, false
                                                    // after a rejected one.
                                                    Constants.pledgeStatus = true;
                                                    Collections.replaceAll(items, replaced, set);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // A quantity above the limit is not kept: the stored
                                            // row and the Constants slot are both reset to "0",
                                            // just as for an empty field.
                                            PoPledgeTab1GetSet set = new PoPledgeTab1GetSet();

                                            set.set_NNEWENTEREDVALUE(items.get(position).get_NNEWENTEREDVALUE());
                                            set.set_CCLIENTCODE(items.get(position).get_CCLIENTCODE());
                                            set.set_CBRANCHCODE(items.get(position).get_CBRANCHCODE());
                                            set.set_CTERMINALCODE(items.get(position).get_CTERMINALCODE());
                                            set.set_CCLIENTNAME(items.get(position).get_CCLIENTNAME());
                                            set.set_CSCRIPCODE(items.get(position).get_CSCRIPCODE());
                                            set.set_CISINCODE(items.get(position).get_CISINCODE());
                                            set.set_CSCRIPNAME(items.get(position).get_CSCRIPNAME());
                                            set.set_CPOADPCODE(items.get(position).get_CPOADPCODE());
                                            set.set_CPOADPID(items.get(position).get_CPOADPID());
                                            set.set_DTRANSACTIONDATE(items.get(position).get_DTRANSACTIONDATE());
                                            set.set_NFREEQUANTITY(items.get(position).get_NFREEQUANTITY());
                                            set.set_NPRODCTCODE(items.get(position).get_NPRODCTCODE());
                                            set.set_NEARMARKQUANTITY(items.get(position).get_NEARMARKQUANTITY());
                                            set.set_NALLOWABLE(items.get(position).get_NALLOWABLE());
                                            set.set_NVALFACTOR(items.get(position).get_NVALFACTOR());
                                            set.set_NMARKETRATE(items.get(position).get_NMARKETRATE());
                                            set.set_NEARMARKVALUE(items.get(position).get_NEARMARKVALUE());
                                            set.set_NPOASTOCK(items.get(position).get_NPOASTOCK());
                                            set.set_NENTEREDQUANTITY("0");

                                            main_scrip_code = items.get(position).get_CSCRIPCODE();
                                            for (int index1 = 0; index1 < arraylist.size(); index1++)
                                            {
                                                if(main_scrip_code.trim().equals(arraylist.get(index1).get_CSCRIPCODE().trim()))
                                                {
                                                    PoPledgeTab1GetSet replaced = arraylist.set(index1, set);
                                                    Constants.poPledgeQuantity.set(index1, "0");
                                                    Collections.replaceAll(items, replaced, set);
                                                }
                                            }

                                            Toast toast = Toast.makeText(activity, "Please enter quantity less than or equal to Free Quantity", Toast.LENGTH_SHORT);
                                            toast.show();
                                            // The field shows "0" to match the stored row.
                                            // Refocusing the field clears that "0" through the
                                            // branch below.
                                            currentHolder.qtyEdit.setText("0");

                                            Constants.pledgeStatus = false;
                                        }
                                    }
                                    else
                                    {
                                        Toast toast = Toast.makeText(activity, "Please enter quantity greater or equal to 0", Toast.LENGTH_SHORT);
                                        toast.show();

                                        // A negative quantity leaves the stored data alone, and
                                        // the field goes back to the quantity the row had when
                                        // this view was bound.
                                        currentHolder.qtyEdit.setText(item.get_NENTEREDQUANTITY());
                                        Constants.pledgeStatus = false;
                                    }
                                }
                                catch (Exception e)
                                {
                                    // Failures inside the check, such as a non-numeric entry, are
                                    // caught here and the data stays unchanged.
                                    e.getMessage();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.getMessage();
                        }
                    }
                    else
                    {
                        // When the field gains focus, a lone "0" is cleared so the user can type a
                        // new value without deleting it first.
                        if(currentHolder.qtyEdit.getText().toString().equalsIgnoreCase("0"))
                        {
                            currentHolder.qtyEdit.setText("");
                        }
                    }
                 }
             });
        }
        catch (Exception e)
        {
            e.getMessage();
        }
        return convertView;
    }
    /**
     * Holds the row's view lookups so a recycled row skips findViewById; getView stores it as the
     * row's tag.
     */
    private class ViewHolder {
        TextView scripCodeView;
        TextView totalView;
        TextView freeQtyView;
        TextView detailView;
        TextView marketView;
        TextView valFactorView;
        EditText qtyEdit;
        RelativeLayout mainLayout;
    }
}
