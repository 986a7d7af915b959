/*
 * Wires the main screen's two-page ViewPager to the pair of buttons that switch it. setupPager
 * puts ListFragment at page 0 and MapFragment at page 1 and opens the page remembered in
 * positionPager. It then keeps that field and the button highlight in step with page changes.
 * setupButtons makes each button set the StaticVariables view flags, restyle both buttons and jump
 * to a page.
 */
package cz.lanlalin.pixelmate.model.viewmodel;

import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.fragment.ListFragment;
import cz.lanlalin.pixelmate.fragment.MapFragment;
import cz.lanlalin.pixelmate.model.adapter.ViewPagerAdapter;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;

import java.util.ArrayList;
import java.util.List;

public class MainModel {

    private AppCompatActivity act;
    /**
     * Static, so the selected page outlives both the activity and this instance; it starts at 1
     * and only onPageSelected changes it.
     */
    private static int positionPager = 1;

    public MainModel(AppCompatActivity act) {
        this.act = act;
    }

    public void setupButtons(final Button list, final Button maps, final ViewPager pager) {
        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button turns inListView off and asks for a list refresh, then selects page
                // 1.
                StaticVariables.inListView = false;
                StaticVariables.refreshListView = true;
                activeList(list, maps);
                pager.setCurrentItem(1);
            }
        });
        maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other button turns inListView on and selects page 0 without asking for a
                // refresh.
                StaticVariables.inListView = true;
                activeMaps(list, maps);
                pager.setCurrentItem(0);
            }
        });
    }

    public void setupPager(final ViewPager pager, final Button list, final Button maps) {

        final List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new ListFragment());
        fragmentList.add(new MapFragment());

        final ViewPagerAdapter adapter = new ViewPagerAdapter(act.getSupportFragmentManager());
        adapter.add(fragmentList.get(0), act.getString(R.string.list));
        adapter.add(fragmentList.get(1), act.getString(R.string.maps));
        pager.setAdapter(adapter);
        // The restored page decides which button starts highlighted: 0 uses activeList, and any
        // other value uses activeMaps.
        pager.setCurrentItem(positionPager);
        if (positionPager == 0) {
            activeList(list, maps);
        } else {
            activeMaps(list, maps);
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only pages 0 and 1 update the stored page; any other index is ignored.
                switch (position) {
                    case 0:
                        activeList(list, maps);
                        positionPager = 0;
                        break;
                    case 1:
                        positionPager = 1;
                        activeMaps(list, maps);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * One button is highlighted at a time: this one gets primary-colored text over a white-tinted
     * background, while the other gets white text and its untinted background back.
     */
    private void activeList(Button list, Button maps) {
        list.setTextColor(act.getResources().getColor(R.color.colorPrimary));
        maps.setTextColor(act.getResources().getColor(R.color.white));
        maps.getBackground().clearColorFilter();
        // SRC_ATOP paints white only where the background drawable is opaque, so its shape is
        // kept.
        list.getBackground().setColorFilter(act.getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Mirror of activeList, with the roles of the two buttons swapped.
     */
    private void activeMaps(Button list, Button maps) {
        list.setTextColor(act.getResources().getColor(R.color.white));
        maps.setTextColor(act.getResources().getColor(R.color.colorPrimary));
        list.getBackground().clearColorFilter();
        maps.getBackground().setColorFilter(act.getResources().getColor(R.color.white),
                PorterDuff.Mode.SRC_ATOP);
    }
}
