/*
 * Drives an expandable list in which each Holding group header owns a list of child Holding rows,
 * looked up in a map keyed by the header object. filter narrows the header list in place from a
 * snapshot copied at construction, matching on ISIN code or holding detail, and then notifies the
 * list. Child rows format quantity and market value to two decimals except for the first child.
 * Rows whose ISIN code is the literal "ISINCODE" are restyled as a column header. Failed child
 * lookups return a blank Holding or a zero count instead of throwing.
 */
package com.dramerio.CustAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CustAdaCDSLHld extends BaseExpandableListAdapter {
	private Context _context;
	/**
	 * This is the list object the caller passed in; filter clears and refills it, so the caller
	 * sees the filtered contents.
	 */
	private List<Holding> _listDataHeader; // header titles
	// child data in format of header title, child title
    private HashMap<Holding, List<Holding>> _listDataChild;
    /**
     * Snapshot of the headers taken at construction; filter always rebuilds from it, so only
     * headers present then can reappear.
     */
    private ArrayList<Holding> arraylist;
    private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");

 // constructor
	public CustAdaCDSLHld(Context context, List<Holding> listDataHeader,
            HashMap<Holding, List<Holding>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
	
        arraylist = new ArrayList<Holding>();
        arraylist.addAll(_listDataHeader);
    }
    
    public void filter(String charText) {
		// The query and each compared field are lower-cased with the default locale, so matching
		// ignores case.
		charText = charText.toLowerCase(Locale.getDefault());
		_listDataHeader.clear();
		// An empty query restores every header from the snapshot.
		if (charText.length() == 0) {
			_listDataHeader.addAll(arraylist);
		} else {
			for (Holding bs : arraylist) {
				// The detail check runs only when the ISIN code did not match, so a header is
				// added at most once.
				if (bs.getisinCode().toLowerCase(Locale.getDefault()).contains(charText)) {
					_listDataHeader.add(bs);
				}else if (bs.getHldDetail().toLowerCase(Locale.getDefault()).contains(charText)) {
					_listDataHeader.add(bs);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		try
		{
		// The child list is found by looking up the header object itself in the map, so headers
		// and map keys must be the same or equal objects.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
		}
		catch(Exception e)
		{
			// A missing group, a header with no map entry, or an out-of-range child index each
			// yields a blank Holding rather than an exception.
			return new Holding();
		}
		
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		Holding bs = (Holding) getChild(groupPosition, childPosition);      
        if (convertView == null) {
            // No holder is cached on child rows, so the text views are looked up again on every
            // call.
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.cdslholdingchild, null);
            
        }
        
        // The pattern "0.00" always shows two decimals; for example, "1234.5" becomes 1234.50 and
        // "7" becomes 7.00.
        DecimalFormat decim = new DecimalFormat("0.00");
        TextView isinCode = (TextView) convertView.findViewById(R.id.IsinCd);
        TextView quantity = (TextView) convertView.findViewById(R.id.Qty);
        TextView mktrt = (TextView) convertView.findViewById(R.id.MktRt);
        TextView mktVal = (TextView) convertView.findViewById(R.id.MktVal);
        TextView narration = (TextView) convertView.findViewById(R.id.txtnarr);
        
        
        
        isinCode.setText(bs.getisinCode());
       
        mktrt.setText(bs.getMktRt());
        
        
        // the first child row is the column header and is shown unformatted
        try
        {
        	if(childPosition != 0)
            {
            	// A value that does not parse as a double throws out of this block; the catch
            	// ignores it, and the narration and styling below still run.
            	mktVal.setText(decim.format(Double.parseDouble(bs.getMktVal())));
            }
            else
            {
            	mktVal.setText(bs.getMktVal());
            }
            if(childPosition != 0)
            {
            	quantity.setText(decim.format(Double.parseDouble(bs.getQty())));
            }
            else
            {
            	quantity.setText(bs.getQty());
            }
        }catch(Exception e)
        {
        	e.getMessage();
        }
        narration.setText(bs.getHldDetail());
        
   
        // Rows whose ISIN code equals "ISINCODE" get header styling: an orange background, text
        // size 12 and a hidden narration.
        if(bs.getisinCode().equals("ISINCODE"))
        {
        	isinCode.setBackgroundColor(Color.parseColor("#BC4801"));
        	isinCode.setTextSize(12);
        	quantity.setBackgroundColor(Color.parseColor("#BC4801"));
        	quantity.setTextSize(12);
        	mktrt.setBackgroundColor(Color.parseColor("#BC4801"));
        	mktrt.setTextSize(12);
        	mktVal.setBackgroundColor(Color.parseColor("#BC4801"));
        	mktVal.setTextSize(12);
        	narration.setVisibility(View.GONE);
    		
        	
    	}
        else
        {	   
        	
    		// Every property that the header branch changes is reset here, because a recycled row
    		// view may last have shown a header row.
    		narration.setVisibility(View.VISIBLE);				
    		isinCode.setBackgroundColor(Color.parseColor("#000000"));
    		isinCode.setTextSize(11);
    		quantity.setBackgroundColor(Color.parseColor("#000000"));
    		quantity.setTextSize(11);
    		mktrt.setBackgroundColor(Color.parseColor("#000000"));
    		mktrt.setTextSize(11);
    		mktVal.setBackgroundColor(Color.parseColor("#000000"));
    		mktVal.setTextSize(11);
    		narration.setBackgroundColor(Color.parseColor("#000000"));
        }
        
        return convertView;
	}
	

	@Override
	public int getChildrenCount(int groupPosition) {
		try
		{
			// A header with no map entry gives a null list, and the resulting exception is caught
			// so the method reports zero children.
			return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();			
		}
		catch(Exception e)
		{
			return 0;
		}
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
        return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Holding bsN = (Holding) getGroup(groupPosition);
        if (convertView == null) 
        {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.cdslholdingparent, null);
           
        	} 
        
        // Group rows show only the holding text, in bold.
        TextView txnIsin = (TextView) convertView.findViewById(R.id.txnIsin);
        txnIsin.setTypeface(null, Typeface.BOLD);
        txnIsin.setText(bsN.getHolding());
       
        
        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions that shift whenever filter removes or restores headers, so they are
		// not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected, so tapping them produces no selection.
		return false;
	}

	
	public void setSelectedIndex(int ind)
	{
		selectedIndex = ind;
		notifyDataSetChanged();
		
	}
	
}
