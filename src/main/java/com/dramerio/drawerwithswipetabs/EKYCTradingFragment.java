/*
 * Fragment that only inflates the trading_segment_ekyc layout, with no data or listeners of its
 * own.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class EKYCTradingFragment extends Fragment{
View rootView;

    @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // attachToRoot is false because the fragment manager adds the view to the container
         // itself.
         rootView=inflater.inflate(R.layout.trading_segment_ekyc,container,false);
         return rootView;
    }

}
