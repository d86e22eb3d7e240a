/*
 * Binds a list of trade records (NCST) to list rows and narrows that list in place with a
 * case-insensitive search on scrip code or name. The constructor snapshots the caller's list into
 * arraylist. filter clears the shared items list, refills it from that snapshot, and calls
 * notifyDataSetChanged so the view calls getCount, getItem and getView again. getView reuses row
 * views through a ViewHolder kept in the view's tag, and colours the order type, price and amount
 * cells by their values.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustAdaDerTrades extends BaseAdapter {

	Activity activity;
	private int selectedIndex;
	private int selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] {
			Color.parseColor("#AA000000"),
			Color.parseColor("#AA5F5F5F") };
	String selectionFlag="yes";
	int flag=0;

	/**
	 * This is the caller's own list, not a copy, so when filter clears and refills it the caller
	 * sees the filtered rows as well.
	 */
	List<NCST> items;
	private ArrayList<NCST> arraylist;

	public CustAdaDerTrades(Activity activity, List<NCST> items) {
		super();
		this.activity = activity;
		this.items = items;
		selectedIndex = -1;

		// full copy kept so the list can be restored after filtering
		arraylist = new ArrayList<NCST>();
		arraylist.addAll(items);
	}


	
	public void setSelectedIndex(int ind)
	{
		selectedIndex = ind;
		notifyDataSetChanged();
			selectionFlag = "no";

	}

	/**
	 * Lower-cases the query in the default locale and keeps each snapshot row whose lower-cased
	 * code or name contains it as a substring. For example, "ab" keeps a row coded "XAB1". An
	 * empty query restores the whole snapshot. Rows added to items after construction are not in
	 * the snapshot, so the first filter call drops them. A null query, or a row with a null code
	 * or name, throws.
	 */
	public void filter(String charText) {

		charText = charText.toLowerCase(Locale.getDefault());
		items.clear();
		if (charText.length() == 0) {
			items.addAll(arraylist);

		} else {
			for (NCST ncst : arraylist) {
				if (ncst.get_scrpCode().toLowerCase(Locale.getDefault()).contains(charText)
						|| ncst.get_scripName().toLowerCase(Locale.getDefault()).contains(charText)) {
					items.add(ncst);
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
		// indexOf returns the first equal element, so if the same row appears twice, both
		// positions get the index of the first one.
		return items.indexOf(getItem(position));
	}

	private class ViewHolder {
		TextView scripCode, scripName, orderNo, tradeNo, time, quantity,
		price, amount, orderType, expiryDate, netRate, marketRate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater inflater = activity.getLayoutInflater();

		// Inflates the row and looks up its views only once, caching them in the tag so that a
		// recycled convertView skips every findViewById call.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.nds_cashtrade_row, null);

			holder = new ViewHolder();

			holder.scripCode = (TextView) convertView
					.findViewById(R.id.lblscripcode);
			holder.scripName = (TextView) convertView
					.findViewById(R.id.lblscripName);
			holder.orderNo = (TextView) convertView.findViewById(R.id.lblorder);
			holder.tradeNo = (TextView) convertView
					.findViewById(R.id.lbltrades);
			holder.time = (TextView) convertView.findViewById(R.id.lbltime);
			holder.quantity = (TextView) convertView
					.findViewById(R.id.lblquantity);
			holder.marketRate = (TextView) convertView
					.findViewById(R.id.lblmarket);
			holder.netRate = (TextView) convertView
					.findViewById(R.id.lblnetrate);
			holder.amount = (TextView) convertView.findViewById(R.id.lblAmt);
			holder.price = (TextView) convertView.findViewById(R.id.lblprice);
			holder.orderType = (TextView) convertView.findViewById(R.id.lblot);
			holder.expiryDate = (TextView) convertView
					.findViewById(R.id.lblexpDt);

			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();

		// Any exception during binding, such as a non-numeric amount, is swallowed here, and the
		// cells not yet set keep whatever a recycled view last showed.
		try {
			NCST ct = (NCST) getItem(position);
			holder.scripCode.setText(ct.get_scrpCode());
			holder.scripName.setText(ct.get_scripName());
			holder.orderNo.setText(ct.get_orderNo());
			holder.tradeNo.setText(ct.get_tradeNo());
			holder.time.setText(ct.get_time());
			holder.quantity.setText(ct.get_Qty());
			holder.marketRate.setText(ct.get_marketRate());
			holder.netRate.setText(ct.get_netRate());


			holder.orderNo.setText(ct.get_orderNo());
			holder.tradeNo.setText(ct.get_tradeNo());
			holder.time.setText(ct.get_time());

			// Only this test trims the order type. A value ending in "CO" plus trailing spaces
			// still turns yellow, while "PO" plus trailing spaces falls through to white.
			if (ct.get_ot().trim().endsWith("CO")) {
				holder.price.setText(ct.get_price());
				holder.orderType.setText(ct.get_ot());
				holder.price.setTextColor(Color.parseColor("#FFFF00"));
				holder.orderType.setTextColor(Color.parseColor("#FFFF00"));

			} else if (ct.get_ot().endsWith("PO")) {

				holder.price.setText(ct.get_price());
				holder.orderType.setText(ct.get_ot());
				holder.price.setTextColor(Color.parseColor("#00FF00"));
				holder.orderType.setTextColor(Color.parseColor("#00FF00"));
			}

			else {
				holder.price.setText(ct.get_price());
				holder.orderType.setText(ct.get_ot());
				holder.price.setTextColor(Color.parseColor("#FFFFFF"));
				holder.orderType.setTextColor(Color.parseColor("#FFFFFF"));
			}

			// Negative amounts get the red background, and zero or positive amounts get the green
			// one. The last else is reached only when the parse gives NaN, because NaN fails both
			// comparisons. A non-numeric string throws instead and goes to the outer catch.
			if (Double.parseDouble(ct.get_Amt()) < 0) {
				holder.amount.setText(ct.get_Amt());
				holder.amount.setBackgroundResource(R.drawable.red);
				holder.amount.setPadding(5, 5, 5, 5);
				holder.amount.setCompoundDrawablePadding(10);
			}

			else if (Double.parseDouble(ct.get_Amt()) >= 0) {
				holder.amount.setText(ct.get_Amt());
				holder.amount.setBackgroundResource(R.drawable.green);
				holder.amount.setPadding(5, 5, 5, 5);
				holder.amount.setCompoundDrawablePadding(10);
			}

			else {
				holder.amount.setText(ct.get_Amt());
				holder.amount.setBackgroundResource(R.drawable.green);
				holder.amount.setPadding(5, 5, 5, 5);
				holder.amount.setCompoundDrawablePadding(10);
			}

			String dateStr = ct.get_expDt().toString();

			// The pattern has no explicit locale, so it parses with the default one. If the string
			// cannot be parsed, the expiry cell is left as it was.
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
			Date dateObj;

			try {
				dateObj = curFormater.parse(dateStr);

				// shows only day and month of the expiry date
				String newDateStr = String.format("%1$td/%1$tm/%1$tY", dateObj);
				// The formatted string is a two-digit day, a slash, a two-digit month, a slash and
				// the year, so its first five characters are exactly day/month.
				holder.expiryDate.setText((newDateStr.substring(0, 5)));

			} catch (ParseException e) {
				e.getMessage();
			}

		} catch (Exception e) {
			e.getMessage();
		}

		return convertView;
	}
}
