/*
 * Binds direct-dividend records (PoDirectDivGetSet) to card rows showing scrip, quantity, rate,
 * stock value, DP details and a transaction date. The constructor snapshots the caller's list.
 * filter rebuilds that shared list from the snapshot using a case-insensitive match on scrip code
 * or name, then triggers a redraw. getView reuses row views through a ViewHolder in the view's tag
 * and passes the raw date through Encryption.Date before showing it.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.Common.Encryption;
import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaDirDivend extends BaseAdapter {

	Activity activity;
	private int selectedIndex;
	private int selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] {
			Color.parseColor("#AA000000"),
			Color.parseColor("#AA5F5F5F") };
	/**
	 * Shared with the caller and emptied and refilled in place by filter.
	 */
	List<PoDirectDivGetSet> items;
	private ArrayList<PoDirectDivGetSet> arraylist;

	public CustAdaDirDivend(Activity activity, List<PoDirectDivGetSet> items) {
		super();
		this.activity = activity;
		this.items = items;

		// full copy kept so the list can be restored after filtering
		arraylist = new ArrayList<PoDirectDivGetSet>();
		arraylist.addAll(items);
	}

	/**
	 * An empty query restores every snapshot row. Otherwise a row is kept when its lower-cased
	 * scrip code or name contains the lower-cased query, for example "ab" against a code "XAB1". A
	 * null query, or a null code or name on any row, throws.
	 */
	public void filter(String charText) {

		charText = charText.toLowerCase(Locale.getDefault());
		items.clear();
		if (charText.length() == 0) {
			items.addAll(arraylist);

		} else {
			for (PoDirectDivGetSet dividend : arraylist) {
				if (dividend.get_ScripCode().toLowerCase(Locale.getDefault())
						.contains(charText)
						|| dividend.get_ScripName()
								.toLowerCase(Locale.getDefault())
								.contains(charText)) {
					items.add(dividend);
				}
			}
		}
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
	public long getItemId(int position) {
		return items.indexOf(getItem(position));
	}

	private class ViewHolder {
		TextView scripCode, scripName, quantity, marketRate, stockValue,
				dpId, dpName, tranDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater inflater = activity.getLayoutInflater();

		// The whole bind, including inflation, sits in one try block. Any exception is swallowed
		// and the row is returned only partly filled.
		try {
			if (convertView == null) {

				convertView = inflater.inflate(
						R.layout.layout_card_direct_divdend, null);

				holder = new ViewHolder();

				holder.scripCode = (TextView) convertView
						.findViewById(R.id.lblscripCode);
				holder.scripName = (TextView) convertView
						.findViewById(R.id.GCDetailCO);
				holder.tranDate = (TextView) convertView
						.findViewById(R.id.GCDetailCO2);
				holder.quantity = (TextView) convertView
						.findViewById(R.id.lblQty);
				holder.marketRate = (TextView) convertView
						.findViewById(R.id.lblmktRate);
				holder.stockValue = (TextView) convertView
						.findViewById(R.id.lblstockVal);
				holder.dpId = (TextView) convertView
						.findViewById(R.id.lblsecName);
				holder.dpName = (TextView) convertView
						.findViewById(R.id.secPer);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PoDirectDivGetSet ddg = (PoDirectDivGetSet) getItem(position);
			holder.scripCode.setText(ddg.get_ScripCode());
			holder.scripName.setText(ddg.get_ScripName());
			holder.quantity.setText(ddg.get_Quantity());
			holder.marketRate.setText(ddg.get_Rate());
			holder.stockValue.setText(ddg.get_Amt());
			// The DP id and DP name fill the card layout's lblsecName and secPer views.
			holder.dpId.setText(ddg.get_DpID());
			holder.dpName.setText(ddg.get_DPName());

			// A new Encryption is created for every row. Its Date result is trimmed and shown
			// after a "Tran Date : " label, and a null result throws into the catch below.
			Encryption e = new Encryption();
			holder.tranDate
					.setText("Tran Date : " + e.Date(ddg.get_Date()).trim());

		} catch (Exception e) {
			e.getMessage();
		}

		return convertView;
	}
}
