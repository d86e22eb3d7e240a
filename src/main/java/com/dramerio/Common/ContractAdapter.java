/*
 * Binds contract-note rows, each a map keyed by the LDContractNote column constants, to list items
 * with five text fields and a checkbox. Check state is tracked per position in a boolean array
 * sized once in the constructor, and checked positions are also added to the static selectedlist
 * shared by every adapter instance. getView inflates a fresh row on each call instead of reusing
 * the recycled view.
 */
package com.dramerio.Common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.LDContractNote;
import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ContractAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, String>> rows;
    LayoutInflater inflater;
    HashMap<String, String> currentRow;
    View rowView;
    Integer selectedPosition;
    boolean[] checkedStates;
    /**
     * Static, so selections from every adapter instance collect in one list of Integer row
     * positions until a caller clears it.
     */
    public static ArrayList selectedlist = new ArrayList<>();

    public ContractAdapter(Context context, ArrayList<HashMap<String, String>> rows) {
        super();
        this.currentRow = new HashMap<>();
        this.context = context;
        this.rows = rows;
        // The length is fixed here; if rows grows later, the state lookup in getView throws for
        // new positions and the catch leaves that row without a checkbox listener.
        checkedStates = new boolean[rows.size()];
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.contractlist, viewGroup, false);

            TextView textDate = (TextView) rowView.findViewById(R.id.ConDate);
            TextView textExch = (TextView) rowView.findViewById(R.id.ConExch);
            TextView textSett = (TextView) rowView.findViewById(R.id.ConSetttlement);
            TextView textContract = (TextView) rowView.findViewById(R.id.ConContract);
            TextView textBook = (TextView) rowView.findViewById(R.id.ConBooktype);
            CheckBox chkh = (CheckBox) rowView.findViewById(R.id.Ck);

            currentRow = rows.get(position);
            textDate.setText(currentRow.get(LDContractNote.CONTDATE));
            textExch.setText(currentRow.get(LDContractNote.EXCHANGE));
            textSett.setText(currentRow.get(LDContractNote.Settlement));
            textContract.setText(currentRow.get(LDContractNote.CONTRACT));
            textBook.setText(currentRow.get(LDContractNote.BOOKTYPE));


            // The state is restored before the listener is attached, so this setChecked call does
            // not fire the new listener.
            if (checkedStates[position]) {
                chkh.setChecked(true);
            } else {
                chkh.setChecked(false);
            }
            chkh.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        selectedPosition = position;
                        if (isChecked) {
                            // selectedPosition is an Integer, so add stores the position value and
                            // remove(Object) drops the first equal value rather than the element
                            // at that index.
                            selectedlist.add(selectedPosition);
                            checkedStates[selectedPosition] = true;
                        } else {
                            selectedlist.remove(selectedPosition);
                            checkedStates[selectedPosition] = false;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

            });


        } catch (Exception e) {
            e.getMessage();
        }
        // If an exception occurs before inflation, this returns the row view left over from the
        // previous call.
        return rowView;
    }
}
