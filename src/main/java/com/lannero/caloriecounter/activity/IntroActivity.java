/*
 * Runs a four-page intro in a swipeable pager. The pager's adapter gets a shared CalorieViewModel,
 * tab dots are bound to the pager, and back and next buttons sit below it. A page change listener
 * sets, for each page, whether swiping is allowed, whether the buttons and dots show, and what the
 * next button does. On the last page the next button becomes an apply button that records the
 * intro as shown and closes the activity. The firstPageShowing flag makes page 0's setup run once
 * and is saved across recreation, and every view lookup goes through findCachedView, which keeps
 * found views in a map.
 */
package com.lannero.caloriecounter.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.lannero.caloriecounter.util.ExtendedViewPager;
import com.google.android.material.tabs.TabLayout;

import app.chart.AppPreferences;
import app.calendar.CalorieViewModel;
import app.ui.ids.ViewIds;
import app.food.adapter.IntroPagerAdapter;

import java.util.HashMap;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

public final class IntroActivity extends AppCompatActivity {
    /**
     * Bound used by goToNextPage; valid page indexes run from 0 to 3.
     */
    public static final int pageCount = 4;
    /**
     * True until onPageScrolled has run page 0's setup once; onCreate restores it from the saved
     * state.
     */
    public boolean firstPageShowing = true;
    /**
     * Maps a boxed view id to the view findCachedView found for it; it is created on first use.
     */
    public HashMap viewCache;
    /**
     * Built in onCreate; NextButtonListener writes the intro flag through it.
     */
    public AppPreferences preferencesHelper;

    @Override
    public void onCreate(Bundle bundle, PersistableBundle persistentState) {
        // Writes the current flag into the incoming bundle before handing that bundle to the
        // superclass.
        if (bundle != null) {
            bundle.putBoolean("firstPageShowing", this.firstPageShowing);
        }

        super.onCreate(bundle, persistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate, so page 0's setup runs again only if it was still pending
        outState.putBoolean("firstPageShowing", this.firstPageShowing);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Calls the back-press dispatcher's onBackPressed, not this activity's superclass, then
        // closes every activity in the task, so back leaves the app instead of returning to a
        // previous screen.
        this.getOnBackPressedDispatcher().onBackPressed();
        this.finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar colour is set only on API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Window window = this.getWindow();
            window.setNavigationBarColor(this.getResources().getColor(R.color.introBackground));
        }

        // Must run before any findCachedView call, since findViewById finds nothing until the
        // layout is set.
        this.setContentView(R.layout.activity_intro);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            // Lays the content out behind the status bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Cleared so that the transparent status bar colour set next takes effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        this.preferencesHelper = new AppPreferences(this);
        ExtendedViewPager viewPager = (ExtendedViewPager)this.findCachedView(ViewIds.viewPager);
        CalorieViewModel calorieViewModel = new ViewModelProvider(this).get(CalorieViewModel.class);
        // The adapter gets both the view model, scoped to this activity by ViewModelProvider, and
        // the pager itself.
        viewPager.setAdapter(new IntroPagerAdapter(calorieViewModel, viewPager));

        viewPager.addOnPageChangeListener(new PageChangeListener());
        TabLayout tabDots = (TabLayout)this.findCachedView(ViewIds.tabDots);
        // Passing true makes the dots refresh when the adapter's data changes.
        tabDots.setupWithViewPager(viewPager, true);
        // Only on recreation: the restored flag decides the dots, so true shows them and false
        // hides them until the next onPageSelected sets them again.
        if (savedInstanceState != null) {
            this.firstPageShowing = savedInstanceState.getBoolean("firstPageShowing");
            tabDots = (TabLayout)this.findCachedView(ViewIds.tabDots);
            tabDots.setVisibility(this.firstPageShowing ? View.VISIBLE : View.GONE);
            LinearLayout tabDotsParent = (LinearLayout)this.findCachedView(ViewIds.tabDotsParent);
            tabDotsParent.setVisibility(this.firstPageShowing ? View.VISIBLE : View.GONE);
        }

        ((Button)this.findCachedView(ViewIds.btnBack)).setOnClickListener(new PagerButtonListener(0, this));
        ((Button)this.findCachedView(ViewIds.btnNext)).setOnClickListener(new PagerButtonListener(1, this));
    }

    /**
     * Static, so it takes the activity to act on. Example: on item 0, previousItem becomes -1 and
     * the pager stays where it is.
     */
    public static final void goToPreviousPage(IntroActivity activity) {
        ExtendedViewPager viewPager = (ExtendedViewPager)activity.findCachedView(ViewIds.viewPager);
        int previousItem = viewPager.getCurrentItem();
        --previousItem;
        if (previousItem >= 0) {
            viewPager.setCurrentItem(previousItem);
        }

    }

    /**
     * Example: on item 3, nextItem is 4, which is not below pageCount, so nothing changes; on item
     * 1 the pager moves to 2.
     */
    public final void goToNextPage() {
        ExtendedViewPager viewPager = (ExtendedViewPager)this.findCachedView(ViewIds.viewPager);
        int nextItem = viewPager.getCurrentItem() + 1;
        if (nextItem < pageCount) {
            viewPager.setCurrentItem(nextItem);
        }

    }

    /**
     * On a miss it calls findViewById and stores the result. A null result is stored too, but the
     * next get also returns null, so the lookup is retried each time until the view exists.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Inner class, so it reads and clears the activity's firstPageShowing flag directly.
     */
    public final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        // Applies the first page's state once the pager has settled on it
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The first scroll callback with zero offset means page 0 is fully shown. The listener
            // calls onPageSelected(0) once, because a selection event does not fire for the initial
            // page.
            if (IntroActivity.this.firstPageShowing && positionOffset == 0.0F && positionOffsetPixels == 0) {
                // Runs the setup before clearing the flag; clearing it stops later zero-offset
                // scroll callbacks from repeating that setup.
                onPageSelected(0);
                firstPageShowing = false;
            }

        }

        // Updates paging, buttons and tab dots for the selected page
        @Override
        public void onPageSelected(int position) {
            // Page 0 turns off swiping and hides both buttons and the dots, so neither a swipe nor
            // these buttons can leave it.
            if (position == 0) {
                ((ExtendedViewPager)IntroActivity.this.findCachedView(ViewIds.viewPager)).setPagingEnabled(false);
                Button button = (Button)IntroActivity.this.findCachedView(ViewIds.btnBack);
                button.setVisibility(View.GONE);
                button = (Button)IntroActivity.this.findCachedView(ViewIds.btnNext);
                button.setVisibility(View.GONE);
                TabLayout tabDots = (TabLayout)IntroActivity.this.findCachedView(ViewIds.tabDots);
                tabDots.setVisibility(View.GONE);
                LinearLayout tabDotsParent = (LinearLayout)IntroActivity.this.findCachedView(ViewIds.tabDotsParent);
                tabDotsParent.setVisibility(View.GONE);
            } else {
                ExtendedViewPager viewPager = ((ExtendedViewPager)IntroActivity.this.findCachedView(ViewIds.viewPager));
                // Page 1 also turns off swiping but shows the buttons; pages 2 and 3 allow
                // swiping.
                if (position == 1) {
                    viewPager.setPagingEnabled(false);
                } else {
                    viewPager.setPagingEnabled(true);
                }

                Button button = (Button)IntroActivity.this.findCachedView(ViewIds.btnBack);
                button.setVisibility(View.VISIBLE);
                button = (Button)IntroActivity.this.findCachedView(ViewIds.btnNext);
                button.setVisibility(View.VISIBLE);
                TabLayout tabDots = (TabLayout)IntroActivity.this.findCachedView(ViewIds.tabDots);
                tabDots.setVisibility(View.VISIBLE);
                LinearLayout tabDotsParent = (LinearLayout)IntroActivity.this.findCachedView(ViewIds.tabDotsParent);
                tabDotsParent.setVisibility(View.VISIBLE);
                // Page 3 is the last page, index pageCount - 1.
                if (position == 3) {
                    // The seek bar may be absent from the view tree, so its progress is set only
                    // when the lookup finds it.
                    if (IntroActivity.this.findCachedView(ViewIds.progressSpeedSeekBar) != null) {
                        SeekBar seekBar = (SeekBar)IntroActivity.this.findCachedView(ViewIds.progressSpeedSeekBar);
                        seekBar.setProgress(9);
                    }

                    button = (Button)IntroActivity.this.findCachedView(ViewIds.btnNext);
                    button.setText(IntroActivity.this.getResources().getString(R.string.intro_apply_text));
                    // Replaces the PagerButtonListener set in onCreate; action 0 saves the intro
                    // flag and finishes.
                    NextButtonListener applyListener = new NextButtonListener(0, IntroActivity.this);
                    button.setOnClickListener(applyListener);
                } else {
                    // Other pages set a plain advance listener again, so going back from page 3 to
                    // page 2 removes the apply behaviour.
                    button = (Button)IntroActivity.this.findCachedView(ViewIds.btnNext);
                    button.setText(IntroActivity.this.getResources().getString(R.string.intro_next_text));
                    NextButtonListener nextListener = new NextButtonListener(1, IntroActivity.this);
                    button.setOnClickListener(nextListener);
                }

            }
        }
    }
}
