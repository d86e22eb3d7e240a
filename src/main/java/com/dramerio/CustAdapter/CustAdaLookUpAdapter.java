/*
 * Shows LookupGetSet names as suggestions and narrows them with a custom Filter that keeps names
 * starting with the typed text. The constructor passes items to ArrayAdapter and keeps a full copy
 * in tempItems, which every filter pass searches. publishResults empties and refills the adapter's
 * list through clear and add, and getCount and getItem read that same items list. As with
 * android.widget.Filter, matching runs on a worker thread and results are published on the UI
 * thread.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.List;

public class CustAdaLookUpAdapter extends ArrayAdapter<LookupGetSet> {

    @Nullable
    @Override
    public LookupGetSet getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private List<LookupGetSet> items, tempItems, suggestions;
    private Context context;
    private int resourceId;
   public CustAdaLookUpAdapter(@NonNull Context context, int resourceId, List<LookupGetSet> items) {
        super(context, resourceId, items);
        this.items = items;
        this.context = context;
        this.resourceId = resourceId;
        // This full copy survives clear(), so later passes can still match records hidden by an
        // earlier one.
        tempItems=new ArrayList<LookupGetSet>(items);
        suggestions=new ArrayList<LookupGetSet>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        try{

            if (convertView==null) {
                // The context must be an Activity for this cast. Any exception in this block is
                // printed, and the view is returned as far as it was bound.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(resourceId, parent, false);
            }
            LookupGetSet lookup = getItem(position);
            TextView item = (TextView) view.findViewById(R.id.item);

            {
                item.setText(lookup.getName());
            }
       }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
       return view;

    }

    @NonNull
    @Override
    public Filter getFilter() {
        return lookupFilter;
    }

    private Filter lookupFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((LookupGetSet)(resultValue)).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
             // A null constraint returns empty results, which publishResults turns into an empty
             // list. Matching is a lowercased prefix test, so "ra" keeps "Rate" and "Range" but
             // not "Grade".
             if(constraint != null) {
                // Each pass builds a new suggestions list, so results already handed to the UI
                // thread are never changed by a later pass.
                suggestions = new ArrayList<LookupGetSet>();

                for (LookupGetSet lookup : tempItems) {
                    if(lookup.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())){
                        suggestions.add(lookup);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
             }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<LookupGetSet> filterList = (ArrayList<LookupGetSet>) results.values;
            // With no matches the list is emptied rather than left as before. Each notify makes
            // the widget redraw from the new contents.
            if(results != null && results.count > 0) {
                clear();
                for (LookupGetSet lookup : filterList) {
                    add(lookup);
                }
                notifyDataSetChanged();
            } else{
                clear();
               notifyDataSetChanged();
            }
        }
    };
}
