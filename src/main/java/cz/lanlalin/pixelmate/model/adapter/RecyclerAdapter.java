/*
 * Binds a list of adverts to card views: name, a status dot, price, favourite star, distance, a
 * photo loaded by Picasso and a category icon. Content arrives only through addAll, which replaces
 * the whole list and redraws. The adapter reads and writes shared state in StaticVariables:
 * readAdverts marks opened adverts, and favorites holds starred ones and is written to a file
 * after each star tap. A card tap records the advert as read, stores its index in
 * ListModel.position and opens DetailActivity with the advert id. With the favorites flag set,
 * unstarring removes the card at once.
 */
package cz.lanlalin.pixelmate.model.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.lanlalin.pixelmate.R;
import cz.lanlalin.pixelmate.activity.DetailActivity;
import cz.lanlalin.pixelmate.model.entity.AdvertList;
import cz.lanlalin.pixelmate.model.utility.StaticVariables;
import cz.lanlalin.pixelmate.model.viewmodel.ListModel;
import cz.lanlalin.pixelmate.service.FileService;

import java.util.ArrayList;
import java.util.List;

/** Adapter Recycleru. Generuje karty na hlavni obrazovce.Vse oznacene line
 * adaptuje jednotlive karty a vklada do nich prislusne hodnoty.
 *
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>  {

    /**
     * Created in the constructor and never reassigned; getList hands out this same instance, so
     * outside changes need a notify call.
     */
    List<AdvertList> advertList;
    /**
     * When true, the status dot is hidden and unstarring a card removes it from this list.
     */
    boolean favorites;

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public MyViewHolder(View itemView) {
            super(itemView);
        }

    }

    public RecyclerAdapter(boolean favorites) {
        advertList = new ArrayList<>();
        this.favorites = favorites;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View super_view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler, parent, false);
        return new MyViewHolder(super_view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        if(advertList.size()>0) {

            // Nastaveni jmena

            ((TextView) holder.itemView.findViewById(R.id.recycler_name)).setText(advertList.get(position).getName());

            // Nastaveni novinek
            if (advertList.get(position).is_read()||StaticVariables.readAdverts.contains(advertList.get(position).getId())) {

                // Read means either flagged by the data or opened in this run through a card tap;
                // such cards get a small green dot with no text.
                holder.itemView.findViewById(R.id.recycler_newest).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.recycler_newest).setBackgroundResource(R.drawable.oval_button_one_side_green);
                ((Button) holder.itemView.findViewById(R.id.recycler_newest)).setText("");
                ((ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.recycler_newest)
                        .getLayoutParams())
                        .width = 30;
                ((ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.recycler_newest)
                        .getLayoutParams())
                        .leftMargin = 20;
                ((ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.recycler_newest)
                        .getLayoutParams())
                        .topMargin = 20;
                ((ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.recycler_newest)
                        .getLayoutParams()).height = 30;
                // Width, height and margins are set in pixels on the existing params object, and
                // passing it back through setLayoutParams makes the view lay out again with them.
                holder.itemView.findViewById(R.id.recycler_newest).setLayoutParams(
                        holder.itemView.findViewById(R.id.recycler_newest).getLayoutParams());

            } else if(advertList.get(position).is_new()){

                // New unread adverts only have the button made visible; its background, text and
                // size stay as they already are.
                holder.itemView.findViewById(R.id.recycler_newest).setVisibility(View.VISIBLE);
            }else {

                holder.itemView.findViewById(R.id.recycler_newest).setVisibility(View.VISIBLE);
                // Neither read nor new: a black dot of the same 30 by 30 pixel size and 20 pixel
                // margins.
                holder.itemView.findViewById(R.id.recycler_newest).setBackgroundResource(R.drawable.oval_button_one_side_black);
                ((Button) holder.itemView.findViewById(R.id.recycler_newest)).setText("");
                ((ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.recycler_newest)
                        .getLayoutParams())
                        .width = 30;
                ((ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.recycler_newest)
                        .getLayoutParams())
                        .leftMargin = 20;
                ((ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.recycler_newest)
                        .getLayoutParams())
                        .topMargin = 20;
                ((ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.recycler_newest)
                        .getLayoutParams()).height = 30;
                holder.itemView.findViewById(R.id.recycler_newest).setLayoutParams(
                        holder.itemView.findViewById(R.id.recycler_newest).getLayoutParams());
            }

            if(!advertList.get(position).is_read()&&!advertList.get(position).is_new()&&!StaticVariables.readAdverts.contains(advertList.get(position).getId()))
            {
                // Covers adverts that are neither read nor new and gives them the black dot with
                // the same sizing.
                holder.itemView.findViewById(R.id.recycler_newest).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.recycler_newest).setBackgroundResource(R.drawable.oval_button_one_side_black);
                ((Button) holder.itemView.findViewById(R.id.recycler_newest)).setText("");
                ((ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.recycler_newest)
                        .getLayoutParams())
                        .width = 30;
                ((ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.recycler_newest)
                        .getLayoutParams())
                        .leftMargin = 20;
                ((ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.recycler_newest)
                        .getLayoutParams())
                        .topMargin = 20;
                ((ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.recycler_newest)
                        .getLayoutParams()).height = 30;
                holder.itemView.findViewById(R.id.recycler_newest).setLayoutParams(
                        holder.itemView.findViewById(R.id.recycler_newest).getLayoutParams());
            }

            // INVISIBLE rather than GONE keeps the space the dot takes in the card.
            if(favorites)holder.itemView.findViewById(R.id.recycler_newest).setVisibility(View.INVISIBLE);
            // Nastaveni ceny

            if (advertList.get(position).getPrice() != 0) {
                // Nastaveni Ceny
                String price = String.format("%,d", advertList.get(position).getPrice());

                ((TextView) holder.itemView.findViewById(R.id.recycler_prize)).setText(price + " Kč");

            } else {

                ((TextView) holder.itemView.findViewById(R.id.recycler_prize)).setText("Neuvedeno");
            }

            // Installs the star's click handler with this bind's position; the code below only
            // sets the icon for the current state.
            setupFavoriteButtons(holder,position);


            // Nastaveni oblibenych

            if (StaticVariables.favorites.contains(advertList.get(position))) {

                // contains relies on AdvertList.equals, so an advert counts as starred only when
                // it equals an object stored in favorites.
                holder.itemView.findViewById(R.id.recycler_favorite_star).setBackgroundResource(R.mipmap.favourite_button_2);

            } else {

                holder.itemView.findViewById(R.id.recycler_favorite_star).setBackgroundResource(R.mipmap.favourite_black);
            }

            // The distance is a boxed value that may be null, and then a dash is shown instead.
            if(advertList.get(position).getDistance()!=null){

                // Rounded to one decimal before display, for example 12.345 becomes 12.3.
                double distance = round(advertList.get(position).getDistance(),1);

                ((TextView)holder.itemView.findViewById(R.id.recycler_distance)).setText(distance+" km");
            }else {

                ((TextView)holder.itemView.findViewById(R.id.recycler_distance)).setText("--");
            }

            // Nastaveni fotografie

            if(advertList.get(position).getImage()!=null){


                String url = advertList.get(position).getImage();



                ImageView img = holder.itemView.findViewById(R.id.recycler_image);
                // fit() scales the downloaded picture to the ImageView's measured size.
                Picasso.with(holder.itemView.getContext()).load(url).fit().into(img);
            }else {

                // Without an image URL, a bundled default picture is loaded the same way.
                Picasso.with(holder.itemView.getContext()).load(R.drawable.default_picture).fit().into((ImageView) holder.itemView.findViewById(R.id.recycler_image));
            }

            // Nastaveni typu domu

            ((TextView) holder.itemView.findViewById(R.id.recycler_typehouse)).setText(advertList.get(position).getCategory());

            // Two fixed category texts pick the house and flat icons; any other text gets the
            // commercial-space icon.
            if(advertList.get(position).getCategory().equals("Dům")){

                ((ImageView) holder.itemView.findViewById(R.id.recycler_typehouse_image)).setImageResource(R.mipmap.house);
            }else if(advertList.get(position).getCategory().equals("Byt")){

                ((ImageView) holder.itemView.findViewById(R.id.recycler_typehouse_image)).setImageResource(R.mipmap.flat);
            }else ((ImageView) holder.itemView.findViewById(R.id.recycler_typehouse_image)).setImageResource(R.mipmap.commercial_space);


            // On click oznamuje,ze konkretni advert byl prohlizen a pak vola spravny obrazovku

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                // Marking the id read before leaving means the card shows the green dot the next
                // time it is bound. The position used is the one captured when this card was
                // bound.
                @Override
                public void onClick(View v) {

                    StaticVariables.readAdverts.add(advertList.get(position).getId());
                    Intent intent = new Intent(holder.itemView.getContext(), DetailActivity.class);
                    intent.putExtra("id", advertList.get(position).getId());

                    holder.itemView.getContext().startActivity(intent);


                    // Stores the tapped index in shared static state after the activity start has
                    // been requested.
                    ListModel.position = position;
                }
            });
        }
    }

    /**
     * Scales by ten to the power of places, rounds to the nearest long and scales back: 3.46 with
     * one place gives 34.6, then 35, then 3.5.
     */
    private static double round(double value, int places) {

        double factor = Math.pow(10,places);
        value = value * factor;
        long tmp = Math.round(value);
        return tmp / factor;
    }

    /**
     * Each position is its own view type, so a holder is only rebound at the index it was created
     * for, and the per-row layout changes to the dot stay with that index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {

        return advertList.size();
    }

    /**
     * Replaces rather than appends: the list is cleared and refilled from the argument. A null
     * argument leaves the list as it was, but the redraw still happens.
     */
    public void addAll(List<AdvertList> advertLists){

        if(advertLists!=null&&advertList!=null){

            advertList.clear();
            for(AdvertList advert:advertLists) {
                advertList.add(advert);
            }
        }

        notifyDataSetChanged();
    }

    public List<AdvertList> getList(){

        return advertList;
    }

    /**
     * Each tap toggles the advert in StaticVariables.favorites, switches the star icon and then
     * writes the whole favorites collection to homeapp.home through FileService.
     */
    private void setupFavoriteButtons(final MyViewHolder holder, final int position){
        holder.itemView.findViewById(R.id.recycler_favorite_star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!StaticVariables.favorites.contains(advertList.get(position))) {
                    StaticVariables.favorites.add(advertList.get(position));
                    holder.itemView.findViewById(R.id.recycler_favorite_star).setBackgroundResource(R.mipmap.favourite_button_2);
                } else {

                    StaticVariables.favorites.remove(advertList.get(position));
                    holder.itemView.findViewById(R.id.recycler_favorite_star).setBackgroundResource(R.mipmap.favourite_black);

                    if(favorites) {

                        // In favourites mode the card disappears at once, and the full redraw
                        // rebinds every card so click handlers pick up the shifted positions.
                        advertList.remove(position);
                        notifyDataSetChanged();
                    }
                }
                // Saved on every tap, both after adding and after removing.
                FileService.writeObject(StaticVariables.favorites,"homeapp.home",holder.itemView.getContext());
            }
        });
    }
}
