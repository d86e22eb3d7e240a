/*
 * Inflates the others_details_ekyc layout and binds its nine text fields, four spinners, button
 * and progress bar to fields. No listeners or values are set, so the views show only what the
 * layout defines.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

public class EKycOtherDetFragment extends Fragment {

	  /**
	   * Keeps the inflated layout so the view fields stay reachable after onCreateView returns.
	   */
	  View rootView;
	  EditText edtDocSubProof, edtGstNumber, edtEducation, edtAuthDate, edtDeclarationDt, edtDeclPlace, edtPriorExp, edtYearComm, edtOtherInvestment;
	  Spinner spPolitical, spAuthType, spCorrType, spPerType;
	  Button btnOpenAccount;
	  ProgressBar pbNSDLFinStat;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself. Passing true would make inflate return the container instead of the new layout.
		rootView = inflater.inflate(R.layout.others_details_ekyc, container, false);
		edtDocSubProof = (EditText) rootView.findViewById(R.id.edtDocSubProof);
		edtGstNumber = (EditText) rootView.findViewById(R.id.edtGstNumber);
		edtEducation = (EditText) rootView.findViewById(R.id.edtEducation);
		edtAuthDate = (EditText) rootView.findViewById(R.id.edtAuthDate);
		edtDeclarationDt = (EditText) rootView.findViewById(R.id.edtDeclarationDt);
		edtDeclPlace = (EditText) rootView.findViewById(R.id.edtDeclPlace);
		edtPriorExp = (EditText) rootView.findViewById(R.id.edtPriorExp);
		edtYearComm = (EditText) rootView.findViewById(R.id.edtYearComm);
		edtOtherInvestment = (EditText) rootView.findViewById(R.id.edtOtherInvestment);
		spPolitical = (Spinner) rootView.findViewById(R.id.spPolitical);
		spAuthType = (Spinner) rootView.findViewById(R.id.spAuthType);
		spCorrType = (Spinner) rootView.findViewById(R.id.spCorrType);
		spPerType = (Spinner) rootView.findViewById(R.id.spPerType);
		btnOpenAccount = (Button) rootView.findViewById(R.id.btnOpenAccount);
		pbNSDLFinStat = (ProgressBar) rootView.findViewById(R.id.pbNSDLFinStat);
	return rootView;
	}
	
}
