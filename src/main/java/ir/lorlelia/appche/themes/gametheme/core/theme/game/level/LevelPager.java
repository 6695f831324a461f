/*
 * Supplies a fixed number of empty RelativeLayout pages to a ViewPager, and each page hands every
 * touch to the activity's mainLevelView.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.level;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import ir.lorlelia.appche.themes.gametheme.core.theme.game.splash.TotalBaseActivity;

public class LevelPager extends PagerAdapter {

    TotalBaseActivity menu2Activity;
    int count;
    ViewPager pager;

    public LevelPager(TotalBaseActivity menu2Activity , ViewPager pager , int count) {
        this.menu2Activity = menu2Activity;
        this.count = count;
        this.pager = pager;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new empty page is created on each call. It is inserted at index 0 of the pager, and
        // the same view is returned as the page key.
        final View view = new RelativeLayout(menu2Activity);

        ((ViewPager) collection).addView(view, 0);

        // forward page touches to the level view
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // mainLevelView is read when the touch happens, so it must be set on the activity
                // before any page is touched.
                menu2Activity.mainLevelView.onMyTouchEvent(event);
                // Returning true consumes every event, so the page's own touch handling never sees
                // it.
                return true;
            }
        });

        return view;
    }

    @Override
    public int getCount() {
        // The count is fixed when the adapter is constructed and never updated.
        return count;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own view, so the check is a plain reference comparison.
        return view == (View) object;
    }
}
