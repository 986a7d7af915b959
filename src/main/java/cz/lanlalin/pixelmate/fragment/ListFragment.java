/*
 * Shows a pull-to-refresh list. The view is inflated from fragment_list, ButterKnife fills the two
 * view fields, and init then wires them to a ListModel built around this fragment. The model sets
 * up the RecyclerView and handles each refresh gesture through send; the fragment keeps no list
 * data of its own.
 */
package cz.lanlalin.pixelmate.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.model.viewmodel.ListModel;

public class ListFragment extends Fragment {

    @BindView(R.id.list_recycler)
    RecyclerView list;

    @BindView(R.id.list_swipe_container)
    SwipeRefreshLayout swipeContainer;

    ListModel mListModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        // Must run before init, which uses the bound list and swipeContainer fields straight away.
        ButterKnife.bind(this, v);
        init(v);
        return v;
    }

    private void init(View v) {
        mListModel = new ListModel(this);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs on every pull-down gesture and hands the container over with 0; nothing in
                // this fragment calls setRefreshing(false) itself.
                mListModel.send(0, swipeContainer);
            }
        });
        mListModel.setupRecycler(list, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
