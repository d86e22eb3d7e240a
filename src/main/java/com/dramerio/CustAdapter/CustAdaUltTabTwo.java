/*
 * Binds rows for a second tab of delivery data: scrip code, transaction date, delivery quantity,
 * mismatch, scrip name and a book type with settlement line. It holds a snapshot of the starting
 * rows, and filter() refills the shown list from it by matching scrip code or name. getView()
 * reuses views through a ViewHolder and shades each row by selection or stripe. Every change to
 * the selection or the shown list ends in notifyDataSetChanged().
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaUltTabTwo extends BaseAdapter {

	Activity activity;
	private int selectedColor = Color.parseColor("#525050");
	/**
	 * Unlike the other adapters, the second stripe here is 0xAA2C2C2C.
	 */
	private final int[] colors = new int[] { 0xAA000000, 0xAA2C2C2C };
	String flag = "yes";
	int count = 0;
	private int selectedIndex;
	List<Ult2TGetset> items = null;
	/**
	 * Snapshot of every row, taken at construction, from which filter() rebuilds the shown list.
	 */
	private ArrayList<Ult2TGetset> arraylist;

	public CustAdaUltTabTwo(Activity activity, List<Ult2TGetset> fetcheddata) {
		this.activity = activity;
		this.items = fetcheddata;
		selectedIndex = -1;

		this.arraylist = new ArrayList<Ult2TGetset>();
		// Later additions to the caller's list are not in this snapshot and drop out on the next
		// filter() call.
		this.arraylist.addAll(items);
	}

	public void setSelectedIndex(int position) {
		selectedIndex = position;
		notifyDataSetChanged();
		flag = "no";
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.items.indexOf(getItem(position));
	}

	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		// Clears the caller's own list, because items holds the reference that was passed in.
		this.items.clear();
		if (charText.length() == 0) {
			this.items.addAll(arraylist);
		} else {
			for (Ult2TGetset js : arraylist) {
				// Matches case-insensitively as a substring: "inf" matches a name such as "Infosys
				// Ltd".
				if (js.get_scripCode()
						.toLowerCase(Locale.getDefault())
						.contains(charText)
						|| js.get_scripName()
								.toLowerCase(Locale.getDefault())
								.contains(charText)) {
					items.add(js);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater layoutInflater;
		ViewHolder holder;
		if (view == null) {
			layoutInflater = this.activity.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.layout_four_row, null);
			holder = new ViewHolder();
			holder.scripCode = (TextView) view.findViewById(R.id.lblScrCd);
			holder.tranDate = (TextView) view.findViewById(R.id.lblToDel);
			holder.deliveryQty = (TextView) view.findViewById(R.id.lblToRec);
			holder.mismatch = (TextView) view.findViewById(R.id.lblBenStk);
			holder.detail = (TextView) view.findViewById(R.id.Detail);
			holder.settlement = (TextView) view.findViewById(R.id.settlement);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		int color = 0;
		if (selectedIndex != -1 && position == selectedIndex) {
			view.setBackgroundColor(selectedColor);
		} else {
			color = colors[position % colors.length];
			view.setBackgroundColor(color);
		}
		Ult2TGetset s = (Ult2TGetset) getItem(position);

		holder.scripCode.setText(s.get_scripCode());
		holder.tranDate.setText(s.get_tranDate());
		holder.deliveryQty.setText(s.get_delQty());
		holder.mismatch.setText(s.get_misMatch());
		holder.detail.setText(s.get_scripName());
		// The book type is trimmed before joining, so " N " with settlement "2024" shows as "BK :
		// N" followed by five spaces and "2024".
		holder.settlement.setText("BK : " + s.get_bookType().trim() + "     "
				+ s.get_settlement());
		return view;

	}

	private class ViewHolder {
		TextView scripCode, tranDate, deliveryQty,
				mismatch, detail, settlement;

	}
}
