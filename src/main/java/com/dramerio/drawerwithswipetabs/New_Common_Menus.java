/*
 * Displays the new_common_menus layout; it keeps no state and registers no listeners.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Activity;
import android.os.Bundle;

public class New_Common_Menus extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_common_menus);
    }

}
