/*
 * Shows payment-request records in an Android list. Each row shows the token number, payment mode,
 * requested and approved amounts, status, bank name and code, and request and approval dates.
 * getView inflates a row layout once per recycled view, caches its nine TextViews in a ViewHolder
 * stored as the view's tag, and fills them from the item at that position. getView sets no
 * background, so rows keep whatever the layout defines.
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

public class CustAdapPayStatus extends BaseAdapter {
	Activity context;
	List<PaymentStatusGetSet> items;
	private int selectedIndex;
	private int selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
	String state = "yes";
	private ArrayList<PaymentStatusGetSet> arraylist;
	int tally = 0;
	/**
	 * items is held by reference, so later changes to the caller's list show up after
	 * notifyDataSetChanged. arraylist is a separate copy taken at this point.
	 */
	public CustAdapPayStatus(Activity context, List<PaymentStatusGetSet> items) {
		super();
		this.context = context;
		this.items = items;
		selectedIndex = -1;
		this.arraylist = new ArrayList<PaymentStatusGetSet>();
		this.arraylist.addAll(items);
	}

	/**
	 * Storing the index and then notifying makes the list rebuild its visible rows.
	 */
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
		// indexOf returns the first equal element, so duplicate items share one id.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = context.getLayoutInflater();

		// Inflating with a null parent means the row root's layout_ attributes are not applied
		// from a parent.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.paymentstatus_rows,
					null);
			holder = new ViewHolder();
			holder.refNo = (TextView) convertView.findViewById(R.id.lblRefNo);
			holder.modePayment = (TextView) convertView.findViewById(R.id.lblModePayment);
			holder.requestedAmount = (TextView) convertView.findViewById(R.id.lblReqamnt);
			holder.acceptedAmount = (TextView) convertView.findViewById(R.id.lblAccptamnt);
			holder.status=(TextView) convertView.findViewById(R.id.lblStatus);
			holder.bankName=(TextView) convertView.findViewById(R.id.bankName);
			holder.bankCode=(TextView) convertView.findViewById(R.id.bankCode);
			holder.requestDate=(TextView)convertView.findViewById(R.id.lblReqDate);
			holder.acceptedDate=(TextView)convertView.findViewById(R.id.lblAcceptedDate);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		PaymentStatusGetSet item = (PaymentStatusGetSet) getItem(position);
		// Only the bank code gets a label prefix; the other fields are shown as returned. If
		// getBankCode returns null, Java string concatenation shows "Bank Code : null". All nine
		// fields are set on every call, so a recycled row keeps no old text.
		holder.bankCode.setText("Bank Code : " +item.getBankCode());
		holder.refNo.setText(item.getTokenNo());
		holder.modePayment.setText(item.getModeTransfer());
		holder.requestedAmount.setText(item.getAmountRequested());
		holder.acceptedAmount.setText(item.getApprovedCredit());
		holder.status.setText(item.getStatus());
		holder.bankName.setText(item.getBankName());
		holder.requestDate.setText(item.getRequestDate());
		holder.acceptedDate.setText(item.getApprovedDate());
		return convertView;
	}
	// TextviewHolder
	private class ViewHolder {
		 TextView refNo;
 		 TextView modePayment;
 		 TextView requestedAmount;
 		 TextView acceptedAmount;
 		 TextView status;
 		 TextView bankName;
 		 TextView bankCode;
 		 TextView requestDate;
 		 TextView acceptedDate;
	}
	
}
