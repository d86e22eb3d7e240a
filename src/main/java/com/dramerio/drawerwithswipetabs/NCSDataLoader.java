/*
 * Runnable that shows the activity's progress bar, splits the cached Constants.ConNCSExch response
 * on '~', and passes fields 0 and 1, after AndroidUtils.getXMLStream, to the activity's exchange
 * and product loaders.
 */
package com.dramerio.drawerwithswipetabs;

import android.view.View;

import com.dramerio.Common.AndroidUtils;
import com.dramerio.Common.Constants;

class NCSDataLoader implements Runnable {
    /**
     * Must be assigned before run is called, because every step dereferences it.
     */
    NCSUsrIP activity;
    

	@Override
	public void run() {
		activity.progressBar.setVisibility(View.VISIBLE);
		String listFiles[]=Constants.ConNCSExch.split("\\~", -1);
        String Exch = listFiles[0].toString();
        String Prod=listFiles[1].toString();
        
        
        //Populate Exchange dropdown
        activity.exchXml=AndroidUtils.getXMLStream(Exch);
        activity.loadExchanges(activity.exchXml);
        
        
        //Populate Product dropdown
        activity.prodXml=AndroidUtils.getXMLStream(Prod);
        activity.loadProducts(activity.prodXml);
	}
}
