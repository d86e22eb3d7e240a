/*
 * Shows one editable row per string map, with DP id, DP code, available stock, offer quantity and
 * status. Only rows whose status is PENDING accept input. Typing into a row writes the new
 * quantity back into that row's map and records the row position and text in the static
 * Constants.RowValue and Constants.PickupValue, so code elsewhere can read the last edited
 * quantity. Each getView call inflates a fresh row and attaches a new text watcher to it.
 */
package com.dramerio.CustAdapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dramerio.Common.Constants;
import com.dramerio.drawerwithswipetabs.BuySellOption;
import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustAdpRefresh extends BaseAdapter {
	/** activity context */
	Context context;
	ArrayList<HashMap<String, String>> list;
	/** layout inflater for the adapter */
	LayoutInflater inflater;
	/** Hashmap for the ListView */
	HashMap<String, String> current = new HashMap<String, String>();
	View rowView;

	/**
	 * Static, and sized to the list in the constructor, so building a second adapter replaces the
	 * first one's array.
	 */
	public static String[] arrTemp;

	public CustAdpRefresh(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		list = arraylist;
		arrTemp = new String[list.size()];
	}

	@Override
	public int getCount() {
		return list.size();

	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		try {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.savescriplist, arg2, false);

			TextView dpIdView = (TextView) rowView.findViewById(R.id.Bsdpid);
			TextView dpCodeView = (TextView) rowView
					.findViewById(R.id.Bsdpcode);
			TextView stockAvailableView = (TextView) rowView
					.findViewById(R.id.BSstockAvl);
			TextView scripstatus = (TextView) rowView
					.findViewById(R.id.BsStatus);
			final EditText offerQtyInput = (EditText) rowView
					.findViewById(R.id.BsofferQty);

			current = list.get(position);
			dpIdView.setText(current
					.get(BuySellOption.DPID));
			dpCodeView.setText(current
					.get(BuySellOption.DPCODE));
			stockAvailableView.setText(current
					.get(BuySellOption.STOCKAVL));
			// The stored quantity is loaded before the watcher is attached, so filling the field
			// does not count as an edit or touch the Constants values.
			offerQtyInput.setText(current.get(BuySellOption.OFFERQTY));
			scripstatus.setText(current.get(BuySellOption.CSTATUS));

			// Exact, case-sensitive match. Only the row recorded in Constants.RowValue
			// refreshes Constants.PickupValue.
			if (scripstatus.getText().toString().equals("PENDING")) {
				offerQtyInput.setEnabled(true);
				if (Constants.RowValue == position) {
					Constants.PickupValue = offerQtyInput.getText().toString();
				}
			} else {
				// A disabled field cannot be typed into, so its watcher is not fired by user
				// input.
				offerQtyInput.setEnabled(false);
			}


			offerQtyInput.addTextChangedListener(new TextWatcher() {

				// Writes straight into the caller's map, so when the row is rebuilt from the same
				// list it shows the edited quantity. The position used is the final value captured
				// when this row was built.
				public void afterTextChanged(final Editable s) {
					try {
						current = list.get(position);
						current.put(BuySellOption.OFFERQTY, s.toString());
						Constants.RowValue = position;
						Constants.PickupValue = s.toString();

					} catch (Exception e) {
						e.getMessage();

					}
				}

				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}
			});

		} catch (Exception e) {
			e.getMessage();
		}
		return rowView;
	}

}
