/*
 * Binds a list of cKYCGetSet rows into a RecyclerView, showing each row's field description beside
 * its CCM and KYC values, and lets the user tap rows to mark them. Selection lives in each item's
 * selected flag, which sets the gray or transparent background both at bind time and on each tap.
 * Tapped positions are also recorded in this adapter's own list and in Constants.cKycSelecPos.
 */
package com.dramerio.CustAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerio.Common.Constants;
import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.List;

public class Row_Layout_cKYC extends RecyclerView.Adapter<Row_Layout_cKYC.MyNewViewHolder>{
    List<cKYCGetSet> items;
    private Activity mContext;
    /**
     * Positions selected through this adapter, appended in the same order as the entries this
     * adapter adds to Constants.cKycSelecPos, so that removal by index can match the two.
     */
    final ArrayList<Integer> selectedPositions = new ArrayList<>();
    public Row_Layout_cKYC(Activity context, List<cKYCGetSet> items) {
        this.mContext = context;
        this.items = items;
    }
    @Override
    public MyNewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A blank View is kept as a fallback so that, if inflation throws, a holder is still
        // returned after a short toast.
        View view = new View(mContext);
        try{
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.layout_ckyc, parent, false);
        }catch(Exception ee){
            String error_msg=ee.getMessage();
            Toast.makeText(mContext,"Exception 5", Toast.LENGTH_SHORT).show();
        }
        MyNewViewHolder viewHolder = new MyNewViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyNewViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try{
            final cKYCGetSet item=items.get(position);
            // The background comes from the item's flag, not from the holder, so a recycled row
            // shows the state of the item now bound to it.
            holder.itemView.setBackgroundColor(item.isSelected() ? mContext.getResources().getColor(R.color.ssGray) : Color.TRANSPARENT);
            // A null field makes trim() throw; the catch below then shows a toast and skips the
            // remaining fields and the click listener.
            holder.txtDescription.setText(item.get_FIELDDESCRIPTION().trim());
            holder.txtccmData.setText(item.get_CCMDATA().trim());
            holder.txtkycData.setText(item.get_CKYCDATA().trim());
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // A first tap on an unselected row records its position in both lists,
                        // then flips the flag to true and repaints the row.
                        if(item.isSelected()!=true) {
                            Constants.cKycSelecPos.add(position);
                            selectedPositions.add(position);
                            item.setSelected(!item.isSelected());
                            holder.itemView.setBackgroundColor(item.isSelected() ? mContext.getResources().getColor(R.color.ssGray) : Color.TRANSPARENT);
                        }else{
                            // Removal is by index in both lists. For example, after selecting rows
                            // 2 then 5 both lists hold [2, 5]; tapping row 5 again matches it at
                            // index 1 and removes index 1 from each, leaving [2].
                            for (int i = 0; i < selectedPositions.size(); i++) {
                                if (position == selectedPositions.get(i)) {
                                    Constants.cKycSelecPos.remove(i);
                                    selectedPositions.remove(i);
                                }
                            }
                            item.setSelected(!item.isSelected());
                            holder.itemView.setBackgroundColor(item.isSelected() ? mContext.getResources().getColor(R.color.ssGray) : Color.TRANSPARENT);
                        }
                    }catch (Exception e){
                        String error_msg= e.getMessage();
                    }
                }
            });
        }catch(Exception ee){
            String error_msg=ee.getMessage();
            Toast.makeText(mContext,"Exception 6", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three text views and the clickable row layout, each looked up once per inflated
     * view.
     */
    public class MyNewViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDescription,txtccmData,txtkycData;
        LinearLayout parentLayout;
        public MyNewViewHolder(View view) {
            super(view);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            txtccmData = (TextView) view.findViewById(R.id.txtccmData);
            txtkycData = (TextView) view.findViewById(R.id.txtkycData);
            parentLayout = (LinearLayout) view.findViewById(R.id.parentLayoutt);
        }
    }
}
