/*
 * Shows a list of Combo1 entries as rows of the ld_exch_row layout, with the entry's getExc text
 * in one text view. Besides binding, getView copies that text into the static Constants.FinnSpner.
 * That field therefore holds the value of whichever row was drawn last, which need not be the
 * chosen one. A row is inflated and tagged with a ViewHolder only when no convertView is supplied.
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
import com.dramerio.Common.Constants;
import com.dramerio.drawerwithswipetabs.R;

import java.util.List;

public class CustComboAdapt extends BaseAdapter{
    Activity activity;
    List<Combo1>items;
    public CustComboAdapt(Activity context,List<Combo1> items) {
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
                
           
            convertView = inflater.inflate(R.layout.ld_exch_row,
                    null);
            
                        
            holder.exchView = (TextView) convertView
                    .findViewById(R.id.cmbExch);
            
            
            convertView.setTag(holder);
            
            } catch (Exception e) {
                // Errors here are only logged, and the binding below runs outside this try.
                Log.d("", e.toString());
            }
        }else
            holder = (ViewHolder) convertView.getTag();
        
        Combo1 item = (Combo1) getItem(position);
        holder.exchView.setText(item.getExc());
        // Overwritten on every bind: drawing row A and then row B leaves B's text here, whichever
        // row is selected.
        Constants.FinnSpner = item.getExc();
        
        return convertView;
    }
    
    private class ViewHolder {
        TextView exchView;
        
        
    }

}
