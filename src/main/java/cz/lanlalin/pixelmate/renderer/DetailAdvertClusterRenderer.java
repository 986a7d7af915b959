/*
 * Shows adverts as map markers through the android-maps-utils clustering renderer, and every
 * advert gets its own pin because shouldRenderAsCluster returns false. For each advert,
 * onBeforeClusterItemRendered picks one of three mipmap pins by read and new state. It shrinks
 * that pin with scaleBitmap and fills in title, snippet and flatness on the MarkerOptions before
 * handing off to the library. The constructor prepares an IconGenerator whose bold, centred label
 * over the pin_you background is what onBeforeClusterRendered uses to print a cluster's item
 * count. Read state comes from the item itself and from the shared StaticVariables.readAdverts
 * collection.
 */
package cz.lanlalin.pixelmate.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.model.entity.MyCluster;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;

import java.io.ByteArrayOutputStream;

public class DetailAdvertClusterRenderer extends DefaultClusterRenderer<MyCluster> {
    /**
     * Built once in the constructor and reused for every cluster icon; setupIconGen must give it a
     * content view before makeIcon is called.
     */
    private IconGenerator mClusterIconGenerator;
    private Context mContext;
    private GoogleMap map;

    public DetailAdvertClusterRenderer(Context context, GoogleMap map, ClusterManager<MyCluster> clusterManager) {
        super(context, map, clusterManager);

        mContext = context;
        mClusterIconGenerator = new IconGenerator(context);
        this.map = map;

        // pin_you serves here as the background and size reference for the count label, and it is
        // also the pin for unread adverts that are not new.
        setupIconGen(mClusterIconGenerator, mContext.getResources().getDrawable(R.mipmap.pin_you), context);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<MyCluster> cluster, MarkerOptions markerOptions) {
        // Draw the cluster pin with its item count.
        super.onBeforeClusterRendered(cluster, markerOptions);
        // makeIcon writes the count string, e.g. "7" for seven items, into the amu_text view and
        // draws it over the background.
        final Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    private void setupIconGen(IconGenerator iconGen, Drawable background, Context context) {
        TextView textView = new TextView(context);
        // IconGenerator looks up the amu_text child of its content view to put text into, so
        // without this id makeIcon would have no label to fill.
        textView.setId(R.id.amu_text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 0, 0, 5);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTextSize(10);
        textView.setTypeface(null, Typeface.BOLD);
        // The label box takes the background's intrinsic size so the gravity-centred count sits
        // over the pin, and the 28 px bottom margin lifts it off the bottom edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (background.getIntrinsicWidth(), background.getIntrinsicHeight());
        layoutParams.setMargins(0, 0, 0, 28);
        textView.setLayoutParams(layoutParams);
        iconGen.setContentView(textView);
        iconGen.setBackground(background);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<MyCluster> cluster) {
        // Never render clusters; every item gets its own pin.
        return false;
    }

    @Override
    protected void onBeforeClusterItemRendered(MyCluster item, MarkerOptions markerOptions){
        // Draw a single advert.
        // Pick the pin by read and new state; the title shows the advert name.
        if(item.isRead() || StaticVariables.readAdverts.contains(item.getId())) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    scaleBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.pin_ad))));
        } else {
            if(item.isNew()) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        scaleBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.pin_red))));
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                        scaleBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.pin_you))));
            }
        }

        markerOptions.title(item.getName());
        markerOptions.snippet(String.valueOf(item.getId()));
        // Flatness follows isNew alone, so a new advert that is already read still shows pin_ad
        // but lies flat against the map.
        markerOptions.flat(item.isNew());

        super.onBeforeClusterItemRendered(item, markerOptions);
    }


    private Bitmap scaleBitmap(Bitmap b) {
        // Scale to two thirds of the original height keeping the aspect ratio, then round-trip through PNG
        int size = (int) (b.getHeight() / 1.5f);
        int bWidth = b.getWidth();
        int bHeight = b.getHeight();
        int nbWidth = 0;
        int nbHeight = 0;


        if (bHeight > bWidth) {
            // Portrait
            nbHeight = size;
            nbWidth = (int) ((float) nbHeight * ((float) bWidth / (float) bHeight));
        } else if (bWidth > bHeight) {
            // Landscape
            nbWidth = size;
            // size comes from the height but becomes the width here: a 120 by 90 image gives size
            // 60, width 60 and height (int)(60 * 0.75) = 45. The casts truncate, so sizes round
            // down.
            nbHeight = (int) ((float) nbWidth * ((float) bHeight / (float) bWidth));
        } else if (bHeight == bWidth) {
            // Square
            nbWidth = size;
            nbHeight = nbWidth;
        } else {
            nbWidth = 300;
            nbHeight = 300;
        }

        // Passing false scales without bilinear filtering.
        b = Bitmap.createScaledBitmap(b, nbWidth, nbHeight, false);
        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so decoding these bytes gives a new
        // bitmap of the scaled size, which the caller wraps with BitmapDescriptorFactory.
        b.compress(Bitmap.CompressFormat.PNG, 100, bitmapStream);
        byte[] bitmapdata = bitmapStream.toByteArray();
        b = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);

        return b;
    }
}
