/*
 * Shows a full-screen ViewPager of images from imageList with a row of dot indicators and advances
 * it on a timer. init wires the adapter and a page listener that redraws the dots on each page
 * change. onCreate then draws the first dots and starts a Timer whose background ticks post a
 * page-advance Runnable to the main thread. The shared currentPage counter is moved only by those
 * ticks, and onDestroy cancels the Timer.
 */
package com.dramerio.drawerwithswipetabs;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dramerio.CustAdapter.SliderPagerAdapter;
import com.dramerio.app.MyApplication;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HelpFileImageView extends AppCompatActivity {
    private ViewPager vp_slider;
    private LinearLayout ll_dots;
    private TextView[] dots;
    SliderPagerAdapter sliderAdapter;
    int currentPage = 0;
    ArrayList<String> imageList;
    private Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the no-title feature and the fullscreen flag are applied before setContentView;
        // requestWindowFeature throws if called after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        init();

        try{
            addBottomDots(0);
            // The Handler is created on the main thread, so Update runs there and the Timer thread
            // never touches the ViewPager itself.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // The counter wraps to 0 on the tick after it equals the list size, so with
                    // three images the ticks set 1, 2, 3, 0, 1 and so on. Manual swipes do not
                    // change it, so the next tick continues from the timer's own count.
                    if (currentPage == imageList.size()) {
                        currentPage = 0;
                    } else {
                        currentPage = currentPage + 1;
                    }
                    vp_slider.setCurrentItem(currentPage, true);
                }
            };

            // The Timer is cancelled in onDestroy. The first tick comes 100 ms after start and
            // then one every 5000 ms.
            swipeTimer = new Timer();
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 100, 5000);

        }catch (Exception ex){
            MyApplication.getInstance().trackException(ex);
            ex.getMessage();
        }

    }

    @Override
    protected void onDestroy() {
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer = null;
        }
        super.onDestroy();
    }

    private void init() {

        try{
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            //setting toolbar as the ActionBar with setSupportActionBar() call
            setSupportActionBar(toolbar);
            // The toolbar is made the action bar and then hidden, so no bar shows on the
            // fullscreen slider.
            getSupportActionBar().hide();

            vp_slider = (ViewPager) findViewById(R.id.vp_slider);
            ll_dots = (LinearLayout) findViewById(R.id.ll_dots);

            imageList = new ArrayList<>();
            // The list starts empty, and the adapter is built over this same list instance.
            sliderAdapter = new SliderPagerAdapter(HelpFileImageView.this, imageList);


            vp_slider.setAdapter(sliderAdapter);

            vp_slider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Each selected page, whether reached by swipe or by the timer, rebuilds the
                    // dot row with that page highlighted.
                    addBottomDots(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }catch (Exception ex){
            MyApplication.getInstance().trackException(ex);
            ex.getMessage();
        }

    }

    /**
     * Rebuilds every dot from scratch rather than recoloring: all are drawn black, then the one at
     * the parameter index (not the field) turns white.
     */
    private void addBottomDots(int currentPage) {
        try{
            dots = new TextView[imageList.size()];

            ll_dots.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(this);
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(35);
                dots[i].setTextColor(Color.parseColor("#000000"));
                ll_dots.addView(dots[i]);
            }

            // The length check covers an empty list, which leaves the row cleared with nothing
            // highlighted.
            if (dots.length > 0)
                dots[currentPage].setTextColor(Color.parseColor("#FFFFFF"));
        }catch (Exception ex){
            MyApplication.getInstance().trackException(ex);
            ex.getMessage();
        }
    }
}
