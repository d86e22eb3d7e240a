/*
 * Shows a list of Combo1 entries as rows of the ld_exchange_rows layout, with each entry's
 * get_strFinYear text in the comboExchange view. A row is inflated and tagged with a ViewHolder
 * only when no convertView is supplied. Recycled rows reuse that holder, so getView just rewrites
 * its single text view.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.Common.Combo1;
import com.dramerio.drawerwithswipetabs.R;

import java.util.List;

public class CustComboAdaptFinancial extends BaseAdapter{
    Activity activity;
    List<Combo1>items;
    public CustComboAdaptFinancial(Activity context,List<Combo1> items) {
        super();
        this.activity=context;
        this.items=items;
        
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
        // indexOf compares with equals, so an entry equal to an earlier one reports that earlier
        // position as its ID.
        return items.indexOf(getItem(arg0));
    }
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        
        final LayoutInflater inflater = activity.getLayoutInflater();
        
        // A holder is made on every call but kept only for a newly inflated row; a recycled row
        // replaces it with the holder in its tag.
        ViewHolder holder = new ViewHolder();
        
        if (convertView == null) {
            try {
                
           
            convertView = inflater.inflate(R.layout.ld_exchange_rows,
                    null);
            
                        
            holder.finYearView = (TextView) convertView
                    .findViewById(R.id.comboExchange);
            
            
            convertView.setTag(holder);
            
            } catch (Exception e) {
                // Errors here are only logged, and the binding below runs outside this try.
                Log.d("", e.toString());
            }
        }else
            holder = (ViewHolder) convertView.getTag();
        
        Combo1 item = (Combo1) getItem(position);
        // The text is set on every call, so a recycled view never keeps the previous row's year.
        holder.finYearView.setText(item.get_strFinYear());
        
        return convertView;
    }
    
    private class ViewHolder {
        TextView finYearView;
        
        
    }

}
