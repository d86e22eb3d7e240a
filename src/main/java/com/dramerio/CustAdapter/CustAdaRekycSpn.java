/*
 * Supplies LookupGetSet names to an AdapterView, one layout_rekyc_spn_row per item with only the
 * name shown; it holds the caller's list directly and has no filter, selection or row coloring.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.util.List;

public class CustAdaRekycSpn extends BaseAdapter {

	Activity activity;
	List<LookupGetSet> lookups;

	public CustAdaRekycSpn(Activity activity, List<LookupGetSet> lookups) {

		this.activity = activity;
		this.lookups = lookups;

	}


	@Override
	public int getCount() {
		return lookups.size();
	}

	@Override
	public Object getItem(int position) {
		return lookups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf gives the first equal element, so duplicate lookups share an id.
		return lookups.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();

		ViewHolder viewHolder = null;
		// The single name view is found once per inflated row and cached in its tag for recycled
		// rows.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_rekyc_spn_row, null);
			viewHolder = new ViewHolder();

			viewHolder.nameView= (TextView) convertView.
					findViewById(R.id.cmbNCSExch);

			convertView.setTag(viewHolder);  

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LookupGetSet lkpUp = (LookupGetSet) getItem(position);
		viewHolder.nameView.setText(lkpUp.getName());
		return convertView;
	}


	private class ViewHolder{
		TextView nameView;
	}
}
