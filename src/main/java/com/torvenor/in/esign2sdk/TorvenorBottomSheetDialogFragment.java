/*
 * Bottom-sheet dialog that shows one ID field, Aadhaar or virtual ID, chosen by the ID_TYPE
 * argument. The field is prefilled from VID and stays locked until the edit text is tapped.
 * Proceed checks the length, 12 characters for Aadhaar and 16 for a virtual ID, passes the text to
 * the BottomSheetListener and dismisses. The generate-VID text clears the virtual ID field,
 * notifies the listener and dismisses, and hiding the sheet by swipe reports a collapse. Arguments
 * come from getInstance, and setListener must be called before the sheet is shown because every
 * one of these paths calls the listener.
 */
package com.torvenor.in.esign2sdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class TorvenorBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private EditText aadhaarET;
    private TextView editButton;
    private TextView generateVidMsg;
    private String idType;
    private BottomSheetListener listener;
    private String msgToSet;
    private Button proceedButton;
    private EditText vidET;
    private TextView vidTitle;
    /**
     * Attached to the sheet's BottomSheetBehavior at the end of setupDialog; onSlide is left
     * empty, so only state changes are acted on.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Swiping the sheet away reports it as collapsed and dismisses the fragment.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                listener.onBottomSheetCollapsed();
                dismiss();
            }
        }
    };

    /**
     * The vid prefills the field and msgToSet is the title. Only the idType "aadhaarId" selects
     * the Aadhaar field; any other value selects the virtual ID field.
     */
    public static TorvenorBottomSheetDialogFragment getInstance(String vid, String msgToSet, String idType) {
        // Values go into the arguments Bundle rather than fields so they survive the fragment
        // being recreated.
        TorvenorBottomSheetDialogFragment fragment = new TorvenorBottomSheetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("VID", vid);
        bundle.putString("MSG_TO_SET", msgToSet);
        bundle.putString("ID_TYPE", idType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * onProceedClick receives the field text only after it passes the length check.
     */
    interface BottomSheetListener {
        void onBottomSheetCollapsed();

        void onGenerateVidClick();

        void onProceedClick(String vid);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getActivity(), R.style.TorvenorBottomSheetDialogTheme);
    }

    public void setVid(String vid) {
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.torvenor_fragment_bottom_sheet, null);
        dialog.setContentView(contentView);
        this.msgToSet = getArguments().getString("MSG_TO_SET");
        this.vidTitle = (TextView) contentView.findViewById(R.id.vid_title);
        this.vidTitle.setText(this.msgToSet);
        this.idType = getArguments().getString("ID_TYPE");
        this.aadhaarET = (EditText) contentView.findViewById(R.id.aadhaar_et);
        this.vidET = (EditText) contentView.findViewById(R.id.vid_et);
        // Exact, case-sensitive match: "aadhaarId" selects the Aadhaar field and anything else,
        // such as "AadhaarId", selects the virtual ID field.
        if (this.idType.equals("aadhaarId")) {
            this.vidET.setVisibility(View.GONE);
            this.aadhaarET.setVisibility(View.VISIBLE);
            // Disabled so a prefilled value is read-only until the edit text below enables it.
            this.aadhaarET.setClickable(false);
            this.aadhaarET.setEnabled(false);
            if (getArguments().containsKey("VID")) {
                this.aadhaarET.setText(getArguments().getString("VID"));
            }
            this.proceedButton = (Button) contentView.findViewById(R.id.proceed_button);
            this.proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the character count is checked, so any 12-character text passes and an
                    // 11-character one shows the toast and keeps the sheet open.
                    if (aadhaarET.getText().toString().length() != 12) {
                        Toast.makeText(getActivity(), "Please enter your 12 digit Aadhaar ID", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The listener is notified before dismiss, while the field text is still
                    // available.
                    listener.onProceedClick(aadhaarET.getText().toString());
                    dismiss();
                }
            });
            this.editButton = (TextView) contentView.findViewById(R.id.vid_edit_button);
            this.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aadhaarET.setClickable(true);
                    aadhaarET.setEnabled(true);
                }
            });
        } else {
            this.aadhaarET.setVisibility(View.GONE);
            this.vidET.setVisibility(View.VISIBLE);
            this.vidET.setClickable(false);
            this.vidET.setEnabled(false);
            if (getArguments().containsKey("VID")) {
                this.vidET.setText(getArguments().getString("VID"));
            }
            this.proceedButton = (Button) contentView.findViewById(R.id.proceed_button);
            this.proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same rule as the Aadhaar branch, but with 16 characters.
                    if (vidET.getText().toString().length() != 16) {
                        Toast.makeText(getActivity(), "Please enter your 16 digit virtual ID", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    listener.onProceedClick(vidET.getText().toString());
                    dismiss();
                }
            });
            this.editButton = (TextView) contentView.findViewById(R.id.vid_edit_button);
            this.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vidET.setClickable(true);
                    vidET.setEnabled(true);
                }
            });
        }
        // Wired in both branches. It clears the virtual ID field even when that field is hidden
        // and the Aadhaar field is showing.
        this.generateVidMsg = (TextView) contentView.findViewById(R.id.torvenor_generate_vid_msg);
        this.generateVidMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vidET.setText("");
                listener.onGenerateVidClick();
                dismiss();
            }
        });
        // After setContentView, the content's parent is the sheet container, whose
        // CoordinatorLayout params carry the BottomSheetBehavior; the casts rely on that layout.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && (behavior instanceof BottomSheetBehavior)) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(this.mBottomSheetBehaviorCallback);
            ((BottomSheetBehavior) behavior).setPeekHeight(1000);
        }
    }

    /**
     * Must be called before the sheet is shown, since the callback and click handlers call
     * listener directly.
     */
    public void setListener(BottomSheetListener listener) {
        this.listener = listener;
    }
}
