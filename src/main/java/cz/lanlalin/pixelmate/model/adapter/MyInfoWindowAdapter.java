/*
 * Builds the content of map marker info windows from the marker title, with a separate layout for
 * markers flagged as flat. getInfoWindow always returns null, so the map keeps its default frame
 * and asks getInfoContents for the inner view. Both methods hide the window when the title is null
 * or empty.
 */
package cz.lanlalin.pixelmate.model.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import cz.lanlalin.pixelmate.R;

/** Adapter pro informativni bubliny na mape. Nastavuje potrebne battony a chovani.
 *
 */
public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private View myContentsView;
        private FragmentActivity act ;

        public MyInfoWindowAdapter(FragmentActivity act){

            this.act = act;
        }

        @Override
        public View getInfoContents(Marker marker) {
            String name = marker.getTitle();
            if(name!=null&&!name.equals("")) {
                // The flat flag selects the variant that also puts a fixed string resource on its
                // extra button.
                if (marker.isFlat()) {

                    // Inflated with a null parent because the map itself places the returned view
                    // inside its frame.
                    myContentsView = act.getLayoutInflater().inflate(R.layout.item_custom_info_window_new, null);
                    Button text = myContentsView.findViewById(R.id.window_new);
                    text.setText(R.string.newest);
                } else {

                    myContentsView = act.getLayoutInflater().inflate(R.layout.item_custom_info_window, null);
                }
                // Both layouts must contain R.id.button, which receives the title.
                Button text = myContentsView.findViewById(R.id.button);
                text.setText(name);
                return myContentsView;
            }else {
                marker.hideInfoWindow();
                return null;
            }
        }

        @Override
        public View getInfoWindow(Marker marker) {

            if (marker.getTitle() == null || marker.getTitle().equals("")) {

                marker.hideInfoWindow();
                return null;
            }
            return null;
        }
    }
