/*
 * Binds song entries to list rows and recycles row views through a holder stored in the view's
 * tag, so child lookups by id happen once per inflated row. Each row shows the album, the name and
 * a formatted duration. Its icon marks the currently playing song, using MyApp's shared position
 * and play flag.
 */
package com.melmenia.volumebooster.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.volumebooster.MyApp;
import com.melmenia.volumebooster.R;
import com.melmenia.volumebooster.item.ItemSong;
import com.melmenia.volumebooster.until.OtherUntil;

import java.util.List;

public class AdapterSong extends ArrayAdapter<ItemSong> {
    private MyApp myApp;

    public AdapterSong(Context context, int resource, List<ItemSong> objects, MyApp myApp) {
        super(context, resource, objects);
        this.myApp = myApp;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached in the holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_song, parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
            viewHolder.tvDru = (TextView) convertView.findViewById(R.id.tv_item_dru);
            viewHolder.tvAlbum = (TextView) convertView.findViewById(R.id.tv_item_album);
            viewHolder.imPlay = (ImageView) convertView.findViewById(R.id.im_item_play);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemSong itemSong = getItem(position);
        if (itemSong != null) {
            viewHolder.tvAlbum.setText(itemSong.getAlbum());
            viewHolder.tvName.setText(itemSong.getName());
            viewHolder.tvDru.setText(OtherUntil.longToString(itemSong.getDru()));
            // Only the row whose index equals myApp.pos gets the playing icon, and only while
            // isPlay is set. Every other row gets the music icon, including a reused view that
            // showed the playing icon before.
            if (myApp.pos == position && myApp.isPlay) {
                viewHolder.imPlay.setImageResource(R.drawable.ic_playing);
            } else {
                viewHolder.imPlay.setImageResource(R.drawable.ic_music);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvDru;
        TextView tvAlbum;
        ImageView imPlay;
    }
}
