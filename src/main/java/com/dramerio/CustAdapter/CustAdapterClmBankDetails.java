/*
 * Binds a list of ClmBankDetailsGetSet records to rows of the clm_layout_bank_details layout,
 * showing bank code, account number, IFSC code, bank name and account type. Rows alternate between
 * two background colours. A caller can highlight one row by passing its position to
 * setSelectedIndex, which asks the list to redraw so getView repaints the visible rows with the
 * new choice. Rows are recycled through a ViewHolder kept as the view's tag, so findViewById runs
 * only when a row is first inflated.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CustAdapterClmBankDetails extends BaseAdapter {

    Activity activity;
    List<ClmBankDetailsGetSet> items;
    /**
     * Used in place of the alternating colours for the one row whose position equals
     * selectedIndex.
     */
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[]{
            0xAA000000, 0xAA5F5F5F};
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    String flag = "yes";
    int counter = 0;


    public static String NODE_CBANKCODE = "CBANKCODE";

    public static String NODE_CACCOUNTNUMBER = "CACCOUNTNUMBER";

    public static String NODE_CIFSICODE = "CIFSICODE";

    public static String NODE_CBANKNAME = "CBANKNAME";

    public static String NODE_CBANKACCOUNTTYPE = "CBANKACCOUNTTYPE";

    public static String NODE_CCHEQUEPRINTNAME = "CCHEQUEPRINTNAME";

    public static String NODE_CNACHNO = "CNACHNO";

    public static String NODE_CDEFAULT = "CDEFAULT";
    public static String NODE_CPOWEROFATTORNEY = "CPOWEROFATTORNEY";
    /**
     * -1 means no row is highlighted; the constructor starts it there and setSelectedIndex changes
     * it.
     */
    private int selectedIndex;
    private ArrayList<ClmBankDetailsGetSet> arraylist;

    public CustAdapterClmBankDetails(Activity context, List<ClmBankDetailsGetSet> items) {
        super();
        this.activity = context;
        this.items = items;

        selectedIndex = -1;
        arraylist = new ArrayList<ClmBankDetailsGetSet>();
        arraylist.addAll(items);

    }

    /**
     * Any int is accepted. A value that matches no position, such as -1 or one past the end,
     * leaves every row on its alternating colour.
     */
    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // indexOf compares with equals, so a record equal to an earlier one reports that earlier
        // position as its ID.
        return items.indexOf(getItem(arg0));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        final LayoutInflater inflater = activity.getLayoutInflater();

        ViewHolder holder = null;

        ClmBankDetailsGetSet item = (ClmBankDetailsGetSet) getItem(position);

        try {
            // Only a freshly inflated row gets a new holder. A recycled row reuses the holder in
            // its tag, which works because every row this adapter creates is tagged just below.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.clm_layout_bank_details,
                        null);

                holder = new ViewHolder();

                holder.bankCodeView = (TextView) convertView.findViewById(R.id.bankCode);
                holder.accNoView = (TextView) convertView.findViewById(R.id.accNo);
                holder.ifscCodeView = (TextView) convertView.findViewById(R.id.ifscCode);
                holder.bankNameView = (TextView) convertView.findViewById(R.id.bankName);
                holder.accTypeView = (TextView) convertView.findViewById(R.id.accType);


                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The background is set on every call, recycled or not, because a reused view keeps
            // the colour of the row it last showed. Example: positions 0, 2 and 4 take colors[0],
            // and 1 and 3 take colors[1], except the position equal to selectedIndex.
            if (selectedIndex != -1 && position == selectedIndex) {
                convertView.setBackgroundColor(selectedColor);
            } else {
                int colorPos = position % colors.length;
                convertView.setBackgroundColor(colors[colorPos]);
            }

            holder.bankCodeView.setText(item.get_bankCode());
            holder.accNoView.setText(item.get_accNo());
            holder.ifscCodeView.setText(item.get_ifscCode());
            holder.bankNameView.setText(item.get_bankName());
            holder.accTypeView.setText(item.get_accType());

        } catch (Exception e) {
            e.getMessage();
        }

        return convertView;
    }

    private class ViewHolder {

        TextView bankCodeView;
        TextView accNoView;
        TextView ifscCodeView;
        TextView bankNameView;
        TextView accTypeView;


    }


}
