/*
 * Hosts a child fragment container. Each time its view is created, it uses the child
 * FragmentManager to put a new PortOpenUtil into containerViewRak, so the nested fragment's
 * lifecycle follows this one.
 */
package com.dramerio.drawerwithswipetabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class PoOpeningStatonaryMain extends Fragment {
    View rootView;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;

    public PoOpeningStatonaryMain() {
        // empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflator.inflate(R.layout.fragment_po_opening_statonary, container, false);
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        PortOpenUtil firstFragment = new PortOpenUtil();
        // replace rather than add means that recreating the view swaps out any restored
        // PortOpenUtil instead of stacking a second one.
        transaction.replace(R.id.containerViewRak, firstFragment).commit();

        return rootView;
    }
}
