/*
 * Lists the members of a family group of clients, one row each with client code, terminal, branch
 * and client name. Rows come straight from the list passed in, with no filtering. getView()
 * recycles views through a ViewHolder and colours each row by selection or alternating stripe.
 * setSelectedIndex() stores the highlighted position and redraws.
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

import java.util.List;

public class CustAdapFamilyGroup extends BaseAdapter {

    Activity activity;
    /**
     * Kept by reference, so changes the caller makes show after the next redraw.
     */
    List<ClmFamilyGroupGetSet> items;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = { 0xAA000000, 0xAA5F5F5F };
    private int selectedIndex;

    public CustAdapFamilyGroup(Activity activity, List<ClmFamilyGroupGetSet> items) {
        this.activity = activity;
        this.items = items;
        // -1 marks that no row is selected.
        selectedIndex = -1;
    }


    /**
     * Redraws at once; a position with no row leaves every row striped.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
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
        // Equality-based index, so duplicate client rows report the same id.
        return this.items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater;
        ViewHolder holder;

        if (view==null){
            layoutInflater = this.activity.getLayoutInflater();
            view = layoutInflater.inflate(R.layout.layout_clm_family_group, null);

            holder = new ViewHolder();

            holder.clientCode = (TextView) view
                    .findViewById(R.id.lblClientCode);
            holder.terminal = (TextView) view.findViewById(R.id.lblTerminal);
            holder.branch = (TextView) view.findViewById(R.id.lblBranch);
            holder.clientName = (TextView) view.findViewById(R.id.lblClientName);
            // The tagged holder is read back in the else branch when a view is recycled.
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }

        int color = 0;

        // Example: selectedIndex 1 highlights row 1, while rows 0 and 2 both take colors[0].
        if (selectedIndex != -1 && position == selectedIndex) {
            view.setBackgroundColor(selectedColor);
        } else {
            color = colors[position % colors.length];
            view.setBackgroundColor(color);
        }
        ClmFamilyGroupGetSet ufg = (ClmFamilyGroupGetSet) getItem(position);

        holder.clientCode.setText(ufg.get_ClientCode());
        holder.terminal.setText(ufg.get_TerminalCode());
        holder.branch.setText(ufg.get_BranchCode());
        holder.clientName.setText(ufg.get_CName());
        return view;
    }

    private class ViewHolder {
        TextView clientCode, terminal, branch,
                clientName;
    }
}
