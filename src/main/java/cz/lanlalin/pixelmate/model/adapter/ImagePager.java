/*
 * Supplies ViewPager pages, each an inflated image item whose picture Picasso loads from a URL
 * string. The constructor used picks one of two modes. With a separate resource list, pages show
 * those URLs, and a tap opens PhotosActivity with the other list and the tapped index. With one
 * list, pages only show it. instantiateItem adds the view to the container and returns it as the
 * page key, which isViewFromObject and destroyItem rely on.
 */
package cz.lanlalin.pixelmate.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.activity.PhotosActivity;

import java.util.ArrayList;
import java.util.List;

/** Adapter ViewPageru, pro jednotlive obrazky a slouzi k prelistovanym mezi nimi.
 *
 */
public class ImagePager extends PagerAdapter {


    AppCompatActivity act;
    LayoutInflater mLayoutInflater;


    List<String>mOriginal;
    /**
     * Null in the single-list mode; getCount and instantiateItem switch on that null.
     */
    List<String>mResources;


    /**
     * The two lists are expected to line up by index, because a tap sends the shown position into
     * mOriginal.
     */
    public ImagePager(AppCompatActivity act,List<String>mResources,List<String> mOriginal) {
        this.act = act;
        this.mResources = mResources;
        this.mOriginal = mOriginal;
        mLayoutInflater = (LayoutInflater) this.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Leaves mResources null, so pages show mOriginal and get no click handler.
     */
    public ImagePager(AppCompatActivity act,List<String>mResources) {
        this.act = act;
        this.mOriginal = mResources;
        mLayoutInflater = (LayoutInflater) this.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        if(mResources!=null)return mResources.size();
        else return mOriginal.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because the page key is the view itself; the cast needs the
        // layout root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_image, container, false);

        ImageView imageView = itemView.findViewById(R.id.imageView);
        
        if(mResources!=null){
            Picasso.with(act).load(mResources.get(position)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(act, PhotosActivity.class);
                    // The cast needs mOriginal to be an ArrayList, otherwise the tap throws
                    // ClassCastException.
                    intent.putStringArrayListExtra("list",(ArrayList<String>)mOriginal);
                    intent.putExtra("position",position);
                    act.startActivity(intent);

                }
            });
        }else{
            Picasso.with(act).load(mOriginal.get(position)).into(imageView);
        }
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
