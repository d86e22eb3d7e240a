/*
 * Shows read-only delivery rows with scrip code, amounts to deliver and receive, two stock figures
 * and a short name, and supports text filtering and a highlighted row. The constructor keeps the
 * caller's list as the visible rows and a snapshot copy that filter rebuilds from. getView reuses
 * rows through a tag-stored holder.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CustomUltiDelRep extends BaseAdapter {


    private final int[] colors = new int[]{0xAA000000, 0xAA2C2C2C};
    Activity activity;
    /**
     * The caller's list object itself; filter clears and refills it in place.
     */
    List<UltDel> items = null;
    private int selectedColor = Color.parseColor("#525050");
    /**
     * -1 means no highlighted row.
     */
    private int selectedIndex;
    private ArrayList<UltDel> arraylist;
    String unchanged = "yes";
    int count = 0;

    public CustomUltiDelRep(Activity activity, List<UltDel> CompList) {
        this.activity = activity;
        this.items = CompList;
        this.selectedIndex = -1;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(CompList);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        return this.items.indexOf(getItem(i));
    }

    public void setSelectedIndex(int ind) {
        this.selectedIndex = ind;
        notifyDataSetChanged();
        this.unchanged = "no";
    }

    /**
     * Case-insensitive substring match on scrip code or short name; an empty string restores the
     * whole snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        this.items.clear();
        if (charText.length() == 0) {
            this.items.addAll(this.arraylist);
        } else {
            Iterator it = this.arraylist.iterator();
            while (it.hasNext()) {
                UltDel wp = (UltDel) it.next();
                // A row whose code or short name getter returns null would throw here.
                if (wp.getscrpCode().toLowerCase(Locale.getDefault()).contains(charText)
                        || wp.getCShortScript().toLowerCase(Locale.getDefault()).contains(charText)) {
                    this.items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        if (view == null) {
            view = layoutInflater.inflate(R.layout.ld_ult_delrep_rows, null);
            holder = new ViewHolder();

            holder.scripCode = view.findViewById(R.id.lblScrCd);
            holder.toDelivery = view.findViewById(R.id.lblToDel);
            holder.toReceive = view.findViewById(R.id.lblToRec);
            holder.benStock = view.findViewById(R.id.lblBenStk);
            holder.poaStock = view.findViewById(R.id.lblPoaStk);
            holder.detail = view.findViewById(R.id.Detail);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AnimationUtils.loadAnimation(this.activity, R.anim.wave_scale);
        // The background is reset on every bind because recycled views keep their previous colour.
        if (this.selectedIndex != -1 && position == this.selectedIndex) {
            view.setBackgroundColor(this.selectedColor);
        } else {
            view.setBackgroundColor(this.colors[position % this.colors.length]);
        }
        final UltDel item = (UltDel) getItem(position);

        holder.scripCode.setText(item.getscrpCode());
        holder.toDelivery.setText(item.getToDel());
        holder.toReceive.setText(item.getToRec());
        holder.benStock.setText(item.getBenStock());
        holder.poaStock.setText(item.getpledgestock());
        holder.detail.setText(item.getCShortScript());
        return view;
    }

    /**
     * Child views of one row, cached in the row's tag so a recycled view is not searched again.
     */
    private class ViewHolder {
        TextView scripCode;
        TextView toDelivery;
        TextView toReceive;
        TextView benStock;
        TextView poaStock;
        TextView detail;
    }
}
