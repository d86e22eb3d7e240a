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

/**
 * Bottom sheet for entering an Aadhaar ID or a virtual ID. Results go to the listener, so
 * setListener must be called before the sheet is shown or any action will hit a null listener.
 */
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
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View view, float f) {
        }

        @Override
        public void onStateChanged(@NonNull View view, int i) {
            // State 5 is BottomSheetBehavior.STATE_HIDDEN. Swiping the sheet away reports it as
            // collapsed and dismisses the fragment.
            if (i == 5) {
                TorvenorBottomSheetDialogFragment.this.listener.onBottomSheetCollapsed();
                TorvenorBottomSheetDialogFragment.this.dismiss();
            }
        }
    };

    /**
     * The first argument prefills the field, the second is the title and the third picks the mode.
     * Only "aadhaarId" selects the Aadhaar field; any other value selects the virtual ID field.
     */
    public static TorvenorBottomSheetDialogFragment getInstance(String str, String str2, String str3) {
        TorvenorBottomSheetDialogFragment torvenorBottomSheetDialogFragment = new TorvenorBottomSheetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("VID", str);
        bundle.putString("MSG_TO_SET", str2);
        bundle.putString("ID_TYPE", str3);
        torvenorBottomSheetDialogFragment.setArguments(bundle);
        return torvenorBottomSheetDialogFragment;
    }

    interface BottomSheetListener {
        void onBottomSheetCollapsed();

        void onGenerateVidClick();

        void onProceedClick(String str);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return new BottomSheetDialog(getActivity(), R.style.TorvenorBottomSheetDialogTheme);
    }

    public void setVid(String str) {
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void setupDialog(Dialog dialog, int i) {
        super.setupDialog(dialog, i);
        // All views come from this layout; the fields are null until setupDialog has run.
        View inflate = View.inflate(getContext(), R.layout.torvenor_fragment_bottom_sheet, null);
        dialog.setContentView(inflate);
        this.msgToSet = getArguments().getString("MSG_TO_SET");
        this.vidTitle = (TextView) inflate.findViewById(R.id.vid_title);
        this.vidTitle.setText(this.msgToSet);
        this.idType = getArguments().getString("ID_TYPE");
        this.aadhaarET = (EditText) inflate.findViewById(R.id.aadhaar_et);
        this.vidET = (EditText) inflate.findViewById(R.id.vid_et);
        // idType must not be null, or equals throws here.
        if (this.idType.equals("aadhaarId")) {
            this.vidET.setVisibility(View.GONE);
            this.aadhaarET.setVisibility(View.VISIBLE);
            // The prefilled value stays read-only until the edit button enables the field.
            this.aadhaarET.setClickable(false);
            this.aadhaarET.setEnabled(false);
            if (getArguments().containsKey("VID")) {
                this.aadhaarET.setText(getArguments().getString("VID"));
            }
            this.proceedButton = (Button) inflate.findViewById(R.id.proceed_button);
            this.proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the length is checked, so exactly 12 characters of any kind are
                    // accepted.
                    if (TorvenorBottomSheetDialogFragment.this.aadhaarET.getText().toString().length() != 12) {
                        Toast.makeText(TorvenorBottomSheetDialogFragment.this.getActivity(), "Please enter your 12 digit Aadhaar ID", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    TorvenorBottomSheetDialogFragment.this.listener.onProceedClick(TorvenorBottomSheetDialogFragment.this.aadhaarET.getText().toString());
                    TorvenorBottomSheetDialogFragment.this.dismiss();
                }
            });
            this.editButton = (TextView) inflate.findViewById(R.id.vid_edit_button);
            this.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TorvenorBottomSheetDialogFragment.this.aadhaarET.setClickable(true);
                    TorvenorBottomSheetDialogFragment.this.aadhaarET.setEnabled(true);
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
            this.proceedButton = (Button) inflate.findViewById(R.id.proceed_button);
            this.proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The virtual ID must be exactly 16 characters. Content is not checked.
                    if (TorvenorBottomSheetDialogFragment.this.vidET.getText().toString().length() != 16) {
                        Toast.makeText(TorvenorBottomSheetDialogFragment.this.getActivity(), "Please enter your 16 digit virtual ID", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    TorvenorBottomSheetDialogFragment.this.listener.onProceedClick(TorvenorBottomSheetDialogFragment.this.vidET.getText().toString());
                    TorvenorBottomSheetDialogFragment.this.dismiss();
                }
            });
            this.editButton = (TextView) inflate.findViewById(R.id.vid_edit_button);
            this.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TorvenorBottomSheetDialogFragment.this.vidET.setClickable(true);
                    TorvenorBottomSheetDialogFragment.this.vidET.setEnabled(true);
                }
            });
        }
        this.generateVidMsg = (TextView) inflate.findViewById(R.id.torvenor_generate_vid_msg);
        this.generateVidMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the virtual ID field in both modes before asking the listener to generate
                // a new ID.
                TorvenorBottomSheetDialogFragment.this.vidET.setText("");
                TorvenorBottomSheetDialogFragment.this.listener.onGenerateVidClick();
                TorvenorBottomSheetDialogFragment.this.dismiss();
            }
        });
        // The inflated view's parent is the sheet container set up by BottomSheetDialog. Its
        // behavior is fetched to hook hide events and to set a 1000 px peek height.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) inflate.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && (behavior instanceof BottomSheetBehavior)) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(this.mBottomSheetBehaviorCallback);
            ((BottomSheetBehavior) behavior).setPeekHeight(1000);
        }
    }

    public void setListener(BottomSheetListener bottomSheetListener) {
        this.listener = bottomSheetListener;
    }
}
