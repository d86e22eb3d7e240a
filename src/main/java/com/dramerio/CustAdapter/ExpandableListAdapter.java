/*
 * Feeds an expandable list in which each group is a CDSLTxn header and its children are the
 * CDSLTxn rows stored under that header in a map. Groups come from the caller's header list.
 * filter clears that list and refills it from a snapshot taken in the constructor. The child map
 * is never changed, so a group kept by the filter still finds its children under the same key.
 * Child rows whose date field begins with "Date" padded to ten characters are drawn as column
 * headings; all other rows are dated entries with a reformatted date.
 */
package com.dramerio.CustAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<CDSLTxn> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<CDSLTxn, List<CDSLTxn>> _listDataChild;
    /**
     * Copy of the header list made once in the constructor. filter rebuilds _listDataHeader from
     * it, so headers added to the caller's list later are not included.
     */
    private ArrayList<CDSLTxn> arraylist;
    public ExpandableListAdapter(Context context, List<CDSLTxn > listDataHeader,
                                 HashMap<CDSLTxn, List<CDSLTxn> > listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        arraylist = new ArrayList<CDSLTxn>();
        arraylist.addAll(_listDataHeader);

    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Any failure, such as a header with no entry in the map or a child index past the end,
        // returns a new empty CDSLTxn instead of throwing.
        try {
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .get(childPosititon);
        }catch (Exception e){
            return new CDSLTxn();
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final CDSLTxn childTxn = (CDSLTxn) getChild(groupPosition, childPosition);

        // A view is inflated only when none is recycled. With no holder, the text views are looked
        // up again on every bind.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.child_item, null);
        }

        TextView date = (TextView) convertView.findViewById(R.id.date);
        TextView TxnCode = (TextView) convertView.findViewById(R.id.TxnCode);
        TextView Credit = (TextView) convertView.findViewById(R.id.Credit);
        TextView Debit = (TextView) convertView.findViewById(R.id.Debit);
        TextView ClosingBal = (TextView) convertView.findViewById(R.id.ClosingBal);
        TextView cmp = (TextView) convertView.findViewById(R.id.ccmp);

        // Rows whose first ten characters are exactly "Date      " are heading rows and show that
        // text unchanged. The date must be at least ten characters long, because both checks here
        // and below call substring(0, 10).
        if (childTxn.getDate().substring(0,10).equals("Date      ")){
            date.setText(""+childTxn.getDate().substring(0,10));
        }else {
            Date dte;
            String StrDate=childTxn.getDate().toString();
            // Other rows are parsed as yyyy-MM-dd and shown as: two-digit day, a comma, the
            // abbreviated month name in the default locale, a space, then the four-digit year.
            // parse reads from the start of the text, so any characters after the date are
            // ignored.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
            // If parsing fails the catch does nothing, so the date view keeps its previous text.
            // On a recycled view, that is the date of the row it showed before.
            try{
                dte=simpleDateFormat.parse(StrDate);
                StrDate=String.format("%1$td,%1$tb %1$tY", dte);
                date.setText(StrDate);

            }catch (ParseException ex){
            }
        }

        TxnCode.setText(childTxn.getTxnCd());
        Credit.setText(childTxn.getCr());
        Debit.setText(childTxn.getDr());
        ClosingBal.setText(childTxn.getClosingBal());
        cmp.setText(childTxn.getnar());

        // Both branches set every colour, size and visibility, so a recycled view never carries
        // heading styling onto a normal row or the reverse. Headings use #BC4801 at size 12 and
        // hide cmp. Normal rows use black at size 11 and show cmp at size 10.
        if (childTxn.getDate().substring(0,10).equals("Date      ")){
            date.setBackgroundColor(Color.parseColor("#BC4801"));
            date.setTextSize(12);
            TxnCode.setBackgroundColor(Color.parseColor("#BC4801"));
            TxnCode.setTextSize(12);
            Credit.setBackgroundColor(Color.parseColor("#BC4801"));
            Credit.setTextSize(12);
            Debit.setBackgroundColor(Color.parseColor("#BC4801"));
            Debit.setTextSize(12);
            ClosingBal.setBackgroundColor(Color.parseColor("#BC4801"));
            ClosingBal.setTextSize(12);
            cmp.setVisibility(View.GONE);
        }else {
            cmp.setVisibility(View.VISIBLE);
            date.setBackgroundColor(Color.parseColor("#000000"));
            date.setTextSize(11);
            TxnCode.setBackgroundColor(Color.parseColor("#000000"));
            TxnCode.setTextSize(11);
            Credit.setBackgroundColor(Color.parseColor("#000000"));
            Credit.setTextSize(11);
            Debit.setBackgroundColor(Color.parseColor("#000000"));
            Debit.setTextSize(11);
            ClosingBal.setBackgroundColor(Color.parseColor("#000000"));
            ClosingBal.setTextSize(11);

            cmp.setBackgroundColor(Color.parseColor("#000000"));
            cmp.setTextSize(10);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // A header missing from the map, or a group position out of range, counts as having no
            // children.
            return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
        }catch (Exception e){
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids. They shift when filter changes the header list, consistent with
        // hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final CDSLTxn headerTxn = (CDSLTxn) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.group_items, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.txnIsin);
        TextView lblListName = (TextView) convertView.findViewById(R.id.txnName);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTxn.getIsin());

        String shortName = headerTxn.getShortName();
        // Names longer than 20 characters are cut to their first 20; shorter ones are shown whole.
        // For example, a 25-character name shows 20 characters and an 8-character name shows all
        // 8.
        lblListName.setText(shortName.substring(0, Math.min(20, shortName.length())));
        lblListName.setTypeface(null, Typeface.BOLD);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // Filters the groups by ISIN or short name
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // The header list is the caller's object, so clearing it here changes that list too. An
        // empty query restores every header from the snapshot. Otherwise, headers whose ISIN or
        // short name contains the lower-cased query are kept in snapshot order.
        this._listDataHeader.clear();
        if (charText.length() == 0) {
            this._listDataHeader.addAll(arraylist);
        }
        else
        {
            for (CDSLTxn wp : arraylist)
            {
                if (wp.getIsin().toLowerCase(Locale.getDefault()).contains(charText) || wp.getShortName().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    _listDataHeader.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
