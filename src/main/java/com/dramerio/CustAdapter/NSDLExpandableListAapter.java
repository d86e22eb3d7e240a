/*
 * Shows transactions in an ExpandableListView: each group is an NSDLTxn header showing its ISIN
 * and short name, and its child rows come from a map keyed by that same header object. filter
 * rebuilds the visible header list in place from a snapshot taken in the constructor, so group
 * positions and ids refer to the filtered list. A child whose date starts with "Date" padded to
 * ten characters is drawn as a column header row.
 */
package com.dramerio.CustAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NSDLExpandableListAapter  extends BaseExpandableListAdapter
{

	private Context _context;
	private List<NSDLTxn> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<NSDLTxn, List<NSDLTxn>> _listDataChild;
	// unfiltered copy of the header list
	private ArrayList<NSDLTxn> arraylist;
	/**
	 * The header list is kept by reference and filter clears and refills it, so the caller's list
	 * changes too; the snapshot copies its contents as they are now, and headers added to the
	 * caller's list later are dropped by the next filter call.
	 */
	public NSDLExpandableListAapter(Context context, List<NSDLTxn> listDataHeader,
								 HashMap<NSDLTxn, List<NSDLTxn>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		arraylist = new ArrayList<NSDLTxn>();
		arraylist.addAll(_listDataHeader);
	}

	/**
	 * Case-insensitive: the query, ISIN and short name are lowercased with the default locale. An
	 * empty query restores all headers; otherwise a header stays when either field contains the
	 * query, so "abc" keeps the name "XABCY". The map of children is not touched.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		_listDataHeader.clear();
		if (charText.length() == 0) {
			_listDataHeader.addAll(arraylist);
		} else {
			for (NSDLTxn txn : arraylist) {

				if (txn.getIsin().toLowerCase(Locale.getDefault()).contains(charText) || txn.getShortName().toLowerCase(Locale.getDefault()).contains(charText)) {
					_listDataHeader.add(txn);
				}

			}
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Any lookup failure, such as a header with no map entry or an out-of-range position, is
		// caught and a new CDSLTxn is returned instead of throwing.
		try {
			return this._listDataChild.get(this._listDataHeader.get(groupPosition))
					.get(childPosititon);
		} catch (Exception e) {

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

		NSDLTxn childTxn = (NSDLTxn) getChild(groupPosition, childPosition);


		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.child_item, null);
		}

		TextView txnDate = (TextView) convertView
				.findViewById(R.id.date);

		TextView txnCode = (TextView) convertView
				.findViewById(R.id.TxnCode);

		TextView txnCredit = (TextView) convertView
				.findViewById(R.id.Credit);

		TextView txnDebit = (TextView) convertView
				.findViewById(R.id.Debit);

		TextView txnClosing = (TextView) convertView
				.findViewById(R.id.ClosingBal);
		TextView txnCnsdldcp = (TextView) convertView
				.findViewById(R.id.ccmp);


		// getDate must have at least ten characters; the first ten are compared with "Date" plus
		// six spaces, which marks the header row, and that label is shown as it is.
		if( childTxn.getDate().substring(0, 10).equals("Date      ")){
			txnDate.setText("Date      ");
		}
		else{
			String strDate = childTxn.getDate().substring(0, 10);
			// The first ten characters are parsed as yyyy-MM-dd and shown as a two-digit day, a
			// comma, the short month name and the four-digit year. If parsing fails, the cell
			// keeps the text it already had.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			java.util.Date date = null;
			try {
				date = formatter.parse(strDate);
				txnDate.setText((String.format("%1$td,%1$tb %1$tY",date)));

			} catch (ParseException e) {
			}

		}

		txnCode.setText(childTxn.getTxnCd());
		txnCredit.setText(childTxn.getCr());
		txnDebit.setText(childTxn.getDr());
		txnClosing.setText(childTxn.getClosingBal());
		txnCnsdldcp.setText(childTxn.getcnsdldcp());
		// the row whose date cell reads "Date" is the column header row
		if( childTxn.getDate().substring(0, 10).equals("Date      ")){
			txnDate.setBackgroundColor(Color.parseColor("#BC4801"));
			txnDate.setTextSize(12);
			txnCode.setBackgroundColor(Color.parseColor("#BC4801"));
			txnCode.setTextSize(12);
			txnCredit.setBackgroundColor(Color.parseColor("#BC4801"));
			txnCredit.setTextSize(12);
			txnDebit.setBackgroundColor(Color.parseColor("#BC4801"));
			txnDebit.setTextSize(12);
			txnClosing.setBackgroundColor(Color.parseColor("#BC4801"));
			txnClosing.setTextSize(12);
			txnCnsdldcp.setVisibility(View.GONE);
		}
		else{
			txnCnsdldcp.setVisibility(View.VISIBLE);
			txnDate.setBackgroundColor(Color.parseColor("#000000"));
			txnDate.setTextSize(11);
			txnCode.setBackgroundColor(Color.parseColor("#000000"));
			txnCode.setTextSize(11);
			txnCredit.setBackgroundColor(Color.parseColor("#000000"));
			txnCredit.setTextSize(11);
			txnDebit.setBackgroundColor(Color.parseColor("#000000"));
			txnDebit.setTextSize(11);
			txnClosing.setBackgroundColor(Color.parseColor("#000000"));
			txnClosing.setTextSize(11);
			txnCnsdldcp.setBackgroundColor(Color.parseColor("#000000"));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A header missing from the map makes get return null, and the resulting exception is
		// caught so the group reports no children.
		try {
			return this._listDataChild.get(this._listDataHeader.get(groupPosition))
					.size();
		} catch (Exception e) {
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
		return groupPosition;
	}
	ImageView groupIndicator;

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		NSDLTxn headerTxn = (NSDLTxn) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.group_items, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.txnIsin);

		TextView Shortname = (TextView) convertView
				.findViewById(R.id.txnName);

		groupIndicator = (ImageView) convertView.findViewById(R.id.ivGroupIndicator);



		lblListHeader.setTypeface(null, Typeface.BOLD);

		lblListHeader.setText(headerTxn.getIsin());

		String shortName = headerTxn.getShortName();

		if (isExpanded) {
			groupIndicator.setImageResource(R.drawable.ic_remove_circle_outline_black_24dp);
		} else {
			groupIndicator.setImageResource(R.drawable.ic_add_circle_outline_black_24dp);
		}

		// Names of 22 characters or more are cut to 22 and shorter ones to at most 15: a
		// 30-character name shows 22 characters, an 18-character name 15, and a 10-character name
		// all 10.
		if( shortName.length()>=22)
		{
			Shortname.setText(  headerTxn.getShortName().substring(0, 22));
		}else
			Shortname.setText(  headerTxn.getShortName().substring(0, Math.min(15, shortName.length())));


		Shortname.setTypeface(null, Typeface.BOLD);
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

}
