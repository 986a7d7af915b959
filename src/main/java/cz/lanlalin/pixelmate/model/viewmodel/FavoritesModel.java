/*
 * Shows favourite adverts in a RecyclerView. setupRecycler removes, in place, every advert not
 * found in StaticVariables.favorites, from both the given list and StaticVariables.allAdverts. It
 * then attaches a new RecyclerAdapter and fills it from the given list. showFavorites can later
 * hand the favourites themselves to that adapter.
 */
package cz.lanlalin.pixelmate.model.viewmodel;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cz.lanlalin.pixelmate.model.adapter.RecyclerAdapter;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;

import java.util.Iterator;
import java.util.List;

public class FavoritesModel {
    RecyclerView recyclerView;
    AppCompatActivity act;
    RecyclerAdapter mAdapter;

    public FavoritesModel(AppCompatActivity act) {
        this.act = act;
    }

    /**
     * The items are removed through the iterators, which avoids ConcurrentModificationException.
     * For example, adverts [A, B, C] with favourites {B} leave [B] in both lists. If the caller
     * passes StaticVariables.allAdverts itself, the second loop finds nothing left to remove.
     */
    public void setupRecycler(RecyclerView recyclerView, List<AdvertList> allAdverts) {
        this.recyclerView = recyclerView;
        this.recyclerView.setHasFixedSize(true);

        // When this guard fails, for example because the given list is empty or null, nothing is
        // pruned. A null list then reaches the adapter unchanged.
        if(StaticVariables.allAdverts!= null && allAdverts != null && allAdverts.size()>0
                && StaticVariables.favorites != null){
            for(Iterator<AdvertList> iterator = allAdverts.iterator(); iterator.hasNext();){
                AdvertList advert = iterator.next();
                if(!StaticVariables.favorites.contains(advert)){
                    iterator.remove();
                }
            }
            for(Iterator<AdvertList> iterator = StaticVariables.allAdverts.iterator(); iterator.hasNext();){
                AdvertList advert = iterator.next();
                if(!StaticVariables.favorites.contains(advert)){
                    iterator.remove();
                }
            }
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(act.getApplicationContext());
        this.recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerAdapter(true);
        this.recyclerView.setAdapter(mAdapter);

        mAdapter.addAll(allAdverts);
    }

    /**
     * Hands the current favourites to the adapter. Must be called only after setupRecycler, because
     * mAdapter is null until then.
     */
    public void showFavorites() {
        mAdapter.addAll(StaticVariables.favorites);
    }
}
