/*
 * Shows the fragment_rkycdemat layout with no bindings or behaviour; onCreateView inflates it
 * without attaching it and keeps the root in rootView.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class EKycUploadDocFragment extends Fragment {

	  View rootView;
	  
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_rkycdemat, container, false);
	return rootView;
	}
	
}
