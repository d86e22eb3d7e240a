/*
 * Lists client accounts that can be switched to, showing the client code, client name and terminal
 * code in each row. getView reuses recycled row views through a ViewHolder kept in the view's tag.
 * It colors rows in alternating translucent shades and paints the row at selectedIndex solid grey.
 * setSelectedIndex records the chosen position and redraws the list.
 */
package com.dramerio.CustAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdapSwitchUser extends BaseAdapter {
	Activity context;
	List<SwitchUserGetSet> items;
	private int selectedIndex;
	private int selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
	DecimalFormat format = new DecimalFormat("0.00");
	String state = "yes";
	private ArrayList<SwitchUserGetSet> arraylist;
	int tally = 0;
	/**
	 * The caller's list is kept by reference, and arraylist copies its contents at this moment.
	 * selectedIndex starts at -1, which matches no row, so nothing is highlighted until
	 * setSelectedIndex is called.
	 */
	public CustAdapSwitchUser(Activity context, List<SwitchUserGetSet> items) {
		super();
		this.context = context;
		this.items = items;
		selectedIndex = -1;
		this.arraylist = new ArrayList<SwitchUserGetSet>();
		this.arraylist.addAll(items);
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
		state = "no";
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
		return items.indexOf(getItem(position));
	}

	/**
	 * The lint warning is suppressed while getView passes ARGB int values straight to
	 * setBackgroundColor.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = context.getLayoutInflater();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_switch_user,
					null);
			holder = new ViewHolder();
			holder.clientCode = (TextView) convertView.findViewById(R.id.txtclientcode);
			holder.clientName = (TextView) convertView.findViewById(R.id.txtClientname);
			holder.terminalCode= (TextView) convertView.findViewById(R.id.txtTerminalCode);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Example: position 5 gives 5 % 2 = 1, which selects 0xAA5F5F5F, unless 5 is the selected
		// index.
		if (selectedIndex != -1 && position == selectedIndex) {
			convertView.setBackgroundColor(selectedColor);
		} else {
			convertView.setBackgroundColor(colors[position % colors.length]);
		}

		SwitchUserGetSet item = (SwitchUserGetSet) getItem(position);
		// If a getter throws, the remaining TextViews keep their earlier text, and the view is
		// still returned.
		try{
			holder.clientCode.setText(item.getclientCode());
			holder.clientName.setText(item.getclientName());
			holder.terminalCode.setText(item.getterminalCode());
			
		}catch (Exception e) {e.getMessage();}
		return convertView;
	}

	/**
	 * Uses US grouping and the default of at most three fraction digits, so 1234567.5 becomes
	 * "1,234,567.5".
	 */
	private String getFormatedAmount(double amount) {
		return NumberFormat.getNumberInstance(Locale.US).format(amount);
	}
	// TextviewHolder
	private class ViewHolder {
		TextView clientCode;
		TextView clientName;
		TextView terminalCode;
		
	}
}
