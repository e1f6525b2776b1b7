/*
 * Binds each tvChannel to a row that is either handed back for reuse or newly inflated, with
 * Picasso loading the logo into it and the DBConnect table supplying its favourite state. The star
 * checkbox writes straight to that table, adding or deleting the channel's row by id, so
 * favourites outlast the adapter and show in every list built from the same database.
 */
package com.cybenor.tipshulu.Controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cybenor.tipshulu.Model.tvChannel;
import com.cybenor.tipshulu.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/** One tv_channel_item row a channel: its logo, its title and the favourite star. */
public class ChannelsAdapter extends ArrayAdapter<tvChannel> {
    private final int resource;
    private final ListView listView;
    private final DBConnect db;

    public ChannelsAdapter(Context context, int resource, List<tvChannel> channels, ListView listView) {
        super(context, resource, channels);
        this.resource = resource;
        this.listView = listView;
        this.db = new DBConnect(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is; otherwise the row is inflated with the ListView as
        // parent only for its layout parameters, because attaching it directly would throw, as an
        // AdapterView does not take addView.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, listView, false);
        tvChannel channel = getItem(position);
        ((TextView) row.findViewById(R.id.txt_title)).setText(channel.getTvTitle());
        Picasso.get().load(channel.getLogoUrl()).into((ImageView) row.findViewById(R.id.img_logo));
        CheckBox star = row.findViewById(R.id.chk_fav);
        // The flag is read from the database on every bind, so a reused row, or a channel starred
        // in another screen, shows the stored state and not a stale one.
        channel.setFav(db.isFav(channel.getId()));
        star.setChecked(channel.isFav());
        star.setOnClickListener(v -> {
            // The current flag decides the action: a starred channel's row is deleted by id, an
            // unstarred one is inserted whole, and only then do the flag and the box flip to
            // match.
            if (channel.isFav()) {
                db.removeFav(channel.getId());
            } else {
                db.addFav(channel);
            }
            channel.setFav(!channel.isFav());
            star.setChecked(channel.isFav());
        });
        return row;
    }
}
