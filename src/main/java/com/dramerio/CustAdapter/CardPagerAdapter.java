/*
 * Supplies a ViewPager with three card pages, each titled by its position and carrying a button
 * that opens CDSLFinStatUI. The constructor fills mData and mViews with three placeholders, which
 * fixes getCount at 3 and lets instantiateItem and destroyItem store or clear a card by index. The
 * first card with a nonzero elevation sets the base that scales every card's maximum elevation.
 */
package com.dramerio.CustAdapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.dramerio.Common.Constants;
import com.dramerio.drawerwithswipetabs.CDSLFinStatUI;
import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private List<CardView> mViews;
    private List<String> mData;
    private float mBaseElevation;

    public CardPagerAdapter() {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();

        // Without these placeholders, mViews.set in instantiateItem would throw for every
        // position, because set cannot grow a list.
        for (int i = 0; i < 3; i++) {
            mData.add("");
            mViews.add(null);
        }

    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Overwritten by each instantiateItem with the latest page's position; the parameter there
     * shadows it, hence this.position.
     */
    int position=0;
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.csdl_lay_adapter, container, false);

        container.addView(view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        TextView titleTextView = (TextView)view.findViewById(R.id.txtMenuName);
        Button btnprocess=(Button)view.findViewById(R.id.btnPrcd);
        this.position=position;

        btnprocess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The branch depends on the shared Constants.pstn, not on this page's position;
                // values 0, 1 and 2 each start the same activity, and any other value starts
                // nothing.
                if(Constants.pstn==0) {
                    Intent i = new Intent(view.getContext(), CDSLFinStatUI.class);
                    view.getContext().startActivity(i);
                }
                else if(Constants.pstn==1) {
                    Intent i2 = new Intent(view.getContext(), CDSLFinStatUI.class);
                    view.getContext().startActivity(i2);
                }
                else if(Constants.pstn==2) {
                    Intent i3 = new Intent(view.getContext(), CDSLFinStatUI.class);
                    view.getContext().startActivity(i3);
                }

            }
        });
        if (position == 0) {
            titleTextView.setText("LD CDSL \n Financial Statement");
        }
        else if(position==1)
        {
            titleTextView.setText("LD CDSL \n Holding Statement");
        }
        else if(position==2)
        {
            titleTextView.setText("LD CDSL \n Transaction Statement");
        }

        // Taken from the first card whose elevation is nonzero; a card at 0 leaves the base unset
        // for the next page. With a base of 4, every card's maximum becomes 4 × 8 = 32.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * CardAdapter.MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root view as its key, so an identity comparison
        // matches a page to its view.
        return view == object;
    }

}
