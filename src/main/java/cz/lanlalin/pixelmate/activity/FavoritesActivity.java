/*
 * Shows the favorite adverts in a list with pull-to-refresh. After the layout is inflated and
 * bound, init builds a new FavoritesModel and hands it the recycler and the shared favorites list
 * from StaticVariables. init runs again on every resume, so the list reflects changes made
 * elsewhere. A refresh gesture prunes the shared favorites against StaticVariables.allAdverts and
 * asks the model to redraw.
 */
package cz.lanlalin.pixelmate.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Iterator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.model.viewmodel.FavoritesModel;

public class FavoritesActivity extends AppCompatActivity {

    /**
     * Replaced by each init call; the refresh listener reads this field when it fires, so it
     * always uses the newest model.
     */
    FavoritesModel mFavoritesModel;

    @BindView(R.id.favorites_recycler)
    RecyclerView recyclerView;

    @BindView(R.id.favorites_swipe_container)
    SwipeRefreshLayout swipeContainer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorites);
        // bind must follow setContentView, because the view lookups search the inflated window
        // content and throw when an id is missing.
        ButterKnife.bind(this);

        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows onCreate on first start, so init runs twice then; each run
        // replaces the model and the refresh listener.
        init();
    }

    private void init(){
        mFavoritesModel = new FavoritesModel(this);
        mFavoritesModel.setupRecycler(recyclerView, StaticVariables.favorites);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because the pruning below runs synchronously on
                // the main thread.
                swipeContainer.setRefreshing(false);
                if (StaticVariables.favorites != null) {
                    if (StaticVariables.favorites.size() > 0) {
                        // drop favorites that are no longer among all adverts
                        Iterator<AdvertList> iterator = StaticVariables.favorites.iterator();
                        // Removal goes through the iterator because removing from the list inside
                        // the loop would throw ConcurrentModificationException. Example: favorites
                        // [A, B] with allAdverts holding only A leaves [A]; contains compares by
                        // AdvertList.equals.
                        while (iterator.hasNext()) {
                            if (!StaticVariables.allAdverts.contains(iterator.next())) {
                                iterator.remove();
                            }
                        }
                    }
                }
                // Runs even when favorites is null or empty, leaving those cases to the model.
                mFavoritesModel.showFavorites();
            }
        });

    }

    @OnClick(R.id.favorite_back)
    public void favoritesBack(View view) {
        onBackPressed();
    }
}
