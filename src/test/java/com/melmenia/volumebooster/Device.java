/*
 * Fakes the device services the app uses, under Robolectric. A content provider under the "media"
 * authority stands in for the media store, and a media info provider gives every file a fixed
 * length. An equalizer shadow reports a level range and presets. ServiceMusic is driven by hand
 * with deliver(), and a static helper sends touch sequences. Build a Device before the activity,
 * so the songs and media info are in place when the app first queries them.
 */
package com.melmenia.volumebooster;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melmenia.volumebooster.service.ServiceMusic;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's parts that Android supplies to the app: the media store, what the media engine
 * knows of each file, an equalizer with presets, handing started services their intents, touches.
 */
class Device {
    /** Every song plays for this long; a file named "broken" cannot be prepared. */
    static final int SONG_MS = 200000;

    /**
     * Built on the first delivered ServiceMusic intent and then reused, so later intents reach the
     * same service instance and its player.
     */
    private ServiceController<ServiceMusic> music;

    /** Each song is {title, album, duration in ms, is_music}; its file is /music/TITLE.mp3. */
    Device(Object[]... songs) {
        // Creates and registers the provider under the "media" authority; the rows are written
        // straight into its database below.
        MediaStore store = Robolectric.setupContentProvider(MediaStore.class, "media");
        for (Object[] song : songs) {
            ContentValues values = new ContentValues();
            values.put("title", (String) song[0]);
            values.put("album", (String) song[1]);
            values.put("duration", (Integer) song[2]);
            values.put("is_music", (Integer) song[3]);
            // Only the title sets the file path, so two songs with the same title share a file.
            values.put("_data", "/music/" + song[0] + ".mp3");
            store.db.insert("audio", null, values);
        }
        // A file URI for the song titled "broken", built the same way the media player sees it, so
        // the equality check below matches it.
        DataSource broken = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File("/music/broken.mp3")));
        // A null MediaInfo makes Robolectric's player fail to prepare, which is how the broken
        // file behaves.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(broken) ? null : new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        // AsyncTasks run inline on the calling thread, so their results are ready as soon as they
        // are started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Hands each service intent that the app started to ServiceMusic, then runs the main looper. */
    ServiceMusic deliver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Takes every pending started-service intent in order and ignores those for other
        // services.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(ServiceMusic.class.getName())) {
                if (music == null) {
                    music = Robolectric.buildService(ServiceMusic.class, intent).create();
                }
                // Each intent is passed to onStartCommand directly, with start id 1 every time.
                music.get().onStartCommand(intent, 0, 1);
            }
        }
        // Runs whatever the service posted to the main thread, such as UI updates back in the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Call only after the app has started ServiceMusic at least once; until then music is
        // null.
        return music.get();
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Down, move and up all share one timestamp; the views here read only the positions.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    public static class MediaStore extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A database with no path is in memory, so each Device starts with an empty store.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, artist TEXT, album TEXT, title TEXT, _data TEXT,"
                    + " album_id INTEGER, artist_id INTEGER, duration INTEGER, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every URI reads the same table. Selection, arguments and order are passed through,
            // so the app's filters, such as is_music, really apply.
            return db.query("audio", columns, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes through the provider are ignored; rows are added only through db in the
            // Device constructor.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An equalizer whose bands range from -1500 to 1500 mB, with two presets. */
    @Implements(Equalizer.class)
    public static class PresetEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // 32 bytes in native order are enough for any reply below, and match the order the
            // Equalizer code reads in.
            ByteBuffer value = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
            // The first int of the request is the parameter id; for a preset name, the next int
            // (offset 4) is the preset index.
            switch (param.order(ByteOrder.nativeOrder()).getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    // Lowest then highest band level, in millibels, which gives bands a 3000-wide
                    // span.
                    return Optional.of((ByteBuffer) value.putShort((short) -1500).putShort((short) 1500).flip());
                case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                    return Optional.of((ByteBuffer) value.putShort((short) 2).flip());
                case Equalizer.PARAM_GET_PRESET_NAME:
                    // Preset 0 is named "Preset 0", preset 1 "Preset 1", and so on.
                    return Optional.of((ByteBuffer) value.put(("Preset " + param.getInt(4)).getBytes()).flip());
                default:
                    // Other parameters fall back to ShadowEqualizer's own defaults.
                    return super.getDefaultParameter(param);
            }
        }
    }
}
