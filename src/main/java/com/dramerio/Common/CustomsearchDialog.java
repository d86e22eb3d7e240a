/*
 * Builds its whole layout in code on each showSpinerDialog call: a search box, a list that takes
 * the leftover height, and a close label. The list adapter filters a copy of items, so the
 * caller's list keeps the full positions while the shown list shrinks. A tap looks the picked text
 * up in the full list to report its position, then dismisses the dialog. The listener and the
 * cancellable and keyboard flags are read only inside showSpinerDialog, so they must be set before
 * it is called.
 */
package com.dramerio.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list dialog with a search box: typing filters the items, tapping one hands it and its
 * position in the full list to the bound OnSpinerItemClick and closes the dialog.
 */
public class CustomsearchDialog {

    Activity context;
    ArrayList<String> items;
    String dTitle;
    String closeTitle;
    OnSpinerItemClick onSpinerItemClick;
    boolean cancellable = false;
    boolean showKeyboard = false;

    public CustomsearchDialog(Activity activity, ArrayList<String> items, String dialogTitle, String closeTitle) {
        this.context = activity;
        this.items = items;
        this.dTitle = dialogTitle;
        this.closeTitle = closeTitle;
    }

    public void bindOnSpinerListener(OnSpinerItemClick onSpinerItemClick) {
        this.onSpinerItemClick = onSpinerItemClick;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public void showSpinerDialog() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText searchBox = new EditText(context);
        searchBox.setHint("Search");
        ListView listView = new ListView(context);
        TextView close = new TextView(context);
        close.setText(closeTitle);
        close.setPadding(24, 24, 24, 24);
        root.addView(searchBox);
        // Height 0 with weight 1 lets the list fill the space between the search box and the close
        // label.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(close);

        // A copy, so filtering and the adapter never touch the caller's list, which indexOf below
        // still needs whole.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>(items));
        listView.setAdapter(adapter);

        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(dTitle).setView(root).create();
        dialog.setCancelable(cancellable);
        // The hidden state keeps the keyboard from covering the list when the dialog opens, unless
        // setShowKeyboard(true) was called.
        if (!showKeyboard) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = adapter.getItem(position);
                // The position comes from the unfiltered list, so after typing, adapter position 0
                // may map to item 7. With duplicate strings it is the index of the first equal
                // item. bindOnSpinerListener must have been called before any tap.
                onSpinerItemClick.onClick(selected, items.indexOf(selected));
                dialog.dismiss();
            }
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke; clearing the box shows all items again.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
