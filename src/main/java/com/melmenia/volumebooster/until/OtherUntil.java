/*
 * Static helpers: a view rotation that never stops, seconds formatted as a clock string, and a
 * MediaStore query that turns each music file into an ItemSong.
 */
package com.melmenia.volumebooster.until;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.melmenia.volumebooster.item.ItemSong;

import java.util.ArrayList;

public class OtherUntil {
    /**
     * One full turn around the view's own centre, at constant speed, repeated without end;
     * timeRotate is the length of one turn in milliseconds.
     */
    public static RotateAnimation animRotate(int timeRotate) {
        RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        // Keeps the angle the animation has reached when it is cancelled, so the view does not
        // jump back to 0.
        animation.setFillAfter(true);
        animation.setDuration(timeRotate);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        return animation;
    }

    /**
     * Hours appear only when nonzero and are not padded; minutes and seconds always take two
     * digits. For 3725: 3725/3600 = 1 gives "1:", 3725/60%60 = 2 gives "02:", 3725%60 = 5 gives
     * "05", so "1:02:05"; 75 gives "01:15".
     */
    public static String longToString(long second) {
        String time = "";
        if (second / 3600 > 0) {
            time += second / 3600 + ":";
        }
        if (second / 60 % 60 > 9) {
            time += second / 60 % 60 + ":";
        } else {
            time += "0" + second / 60 % 60 + ":";
        }

        if (second % 60 > 9) {
            time += second % 60;
        } else {
            time += "0" + second % 60;
        }
        return time;
    }

    /**
     * Returns an empty list when the query yields no cursor. With no sort order given, rows come
     * in the provider's default order.
     */
    public static ArrayList<ItemSong> getAllSong(Context context) {
        ArrayList<ItemSong> arrSong = new ArrayList<>();
        final String[] COL = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DURATION};
        // Keeps only rows that MediaStore flags as music.
        String selection = MediaStore.Audio.Media.IS_MUSIC + "=1";
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COL, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                long artistId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
                long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                // MediaStore gives the duration in milliseconds; it is cut to whole seconds, so
                // 215999 becomes 215.
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))/1000;

                // The constructor takes its arguments in a different order from the columns: id,
                // path, title, artist, album, duration, album id, artist id.
                arrSong.add(new ItemSong(id, data, name, artist, album, duration, albumId, artistId));
            }
            cursor.close();
        }
        return arrSong;
    }
}
