/*
 * Inflates the settings layout and registers a checked-change listener on its switch; toggling
 * changes only the switch's own checked state, since the listener takes no action.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsPage extends AppCompatActivity {

    Switch settingsSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_page);
        settingsSwitch = (Switch) findViewById(R.id.mySwitch);
        settingsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }


}
