/*
 * Shows a swipeable gallery of the photo strings passed in the intent, opened at the given index,
 * with a TabLayout linked to the pager as page dots.
 */
package cz.lanlalin.pixelmate.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.model.adapter.ImagePager;

import java.util.List;

public class PhotosActivity extends AppCompatActivity {
    int position;
    List<String> photos;
    @BindView(R.id.photos_pager) ViewPager viewPager;
    @BindView(R.id.photos_tabDots) TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        ButterKnife.bind(this);
        // A missing position extra opens the first page.
        position = getIntent().getIntExtra("position", 0);
        photos = getIntent().getStringArrayListExtra("list");
        setupPager();
    }

    private void setupPager() {
        ImagePager adapter = new ImagePager(this, photos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // Linking after the adapter is set lets the tab layout create one tab per page; true keeps
        // the tabs in step when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }
}
