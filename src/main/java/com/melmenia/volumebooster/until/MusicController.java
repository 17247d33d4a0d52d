/*
 * Drives one MediaPlayer for ServiceMusic, playing the song at myApp.pos in myApp.arrPlay and
 * keeping myApp.isPlay in step. loadMedia releases any previous player, builds a new one with an
 * equalizer whose levels ShareUntil restores, starts it, and creates the foreground notification
 * on the first successful load. While playing, a Handler runnable broadcasts the position in
 * seconds every second; pause and stop remove it. On completion the next song loads, wrapping to
 * the first, so the list loops. Notification buttons send PRE, PLAY, NEXT and CLOSE actions back
 * to ServiceMusic.
 */
package com.melmenia.volumebooster.until;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.melmenia.volumebooster.MainActivity;
import com.melmenia.volumebooster.MyApp;
import com.melmenia.volumebooster.R;
import com.melmenia.volumebooster.item.ItemSong;
import com.melmenia.volumebooster.service.ServiceMusic;

import java.io.File;

public class MusicController implements MediaPlayer.OnCompletionListener {

    private ServiceMusic context;
    private ChangeSongCallBack changeSongCallBack;
    private MediaPlayer mMediaPlayer;
    private Handler handler;
    private ShareUntil shareUntil;
    private MyApp myApp;
    /**
     * Equalizer of the current player: set in loadMedia, saved and nulled in resetMedia, so it is
     * null whenever no player is loaded.
     */
    public static Equalizer mEqualizer;
    private RemoteViews notiSmall, notiBig;
    private Notification notification;

    public MusicController(ServiceMusic context, MyApp myApp, ChangeSongCallBack changeSongCallBack) {
        this.context = context;
        this.myApp = myApp;
        this.changeSongCallBack = changeSongCallBack;
        handler = new Handler();
        shareUntil = new ShareUntil(context);
    }

    /**
     * myApp.pos must index arrPlay, otherwise the get call throws. If the player cannot be
     * created, only a toast is shown: the player stays null, and neither the notification nor the
     * new-music broadcast is sent.
     */
    public void loadMedia() {
        resetMedia();
        // MediaPlayer.create returns null when the file cannot be opened or prepared, which is the
        // case handled below.
        mMediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(myApp.arrPlay.get(myApp.pos).getData())));
        if (mMediaPlayer == null) {
            Toast.makeText(context, "Load fail", Toast.LENGTH_SHORT).show();
        } else {
            // Priority 0 attaches to this player's audio session; the saved band levels are
            // applied before playback starts.
            mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
            mEqualizer.setEnabled(myApp.enableEqualizer);
            shareUntil.setEqualizer(mEqualizer);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setVolume(1.f, 1.f);
            mMediaPlayer.setOnCompletionListener(this);
            // The notification does not exist yet on the first load, so startMedia skips its icon
            // update; initNoti sets the pause icon itself.
            startMedia();

            if (notification == null) {
                initNoti();
            }
            updateNoti();
            // The broadcast action is the package name followed by "play_new_music".
            context.sendBroadcast(new Intent(context.getPackageName() + Const.PLAY_NEW_MUSIC));
        }
    }


    /**
     * With no player this calls loadMedia, which calls back here only after a successful load. If
     * loading fails, the ticker below still runs and reports 0.
     */
    public void startMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (!myApp.isPlay) {
                myApp.isPlay = true;
            }
            changeSongCallBack.changeCallBack();
        } else {
            loadMedia();
        }
        // The first tick runs at once; the runnable then reschedules itself every 1000 ms.
        handler.post(runnable);
        if (notification != null) {
            pausePlayNoti();
        }
    }


    public void stopMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            if (myApp.isPlay) {
                myApp.isPlay = false;
            }
            // Saves the levels from the live equalizer, then releases the player and the
            // equalizer; both are null afterwards.
            resetMedia();
            handler.removeCallbacks(runnable);
        }
    }


    /**
     * The callback and icon change run only if the song was playing, so a second pause just
     * removes the ticker again.
     */
    public void pauseMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            if (myApp.isPlay) {
                myApp.isPlay = false;
                changeSongCallBack.changeCallBack();
                pausePlayNoti();

            }
        }
        handler.removeCallbacks(runnable);
    }

    /**
     * The levels must be saved before the equalizer is released, because saveEqualizer reads them
     * from the live object. loadMedia sets player and equalizer together, so the equalizer is not
     * null here.
     */
    private void resetMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            shareUntil.saveEqualizer(mEqualizer);
            mEqualizer.release();
            mEqualizer = null;
        }
    }

    /**
     * Wraps after the last song: with 3 songs, pos 2 becomes 3 and is reset to 0.
     */
    public void next() {
        myApp.pos++;
        if (myApp.pos >= myApp.arrPlay.size()) {
            myApp.pos = 0;
        }
        loadMedia();
    }

    /**
     * Clamps instead of wrapping: pos 0 becomes -1 and is set back to 0, which reloads the first
     * song from its start.
     */
    public void pre() {
        myApp.pos--;
        if (myApp.pos < 0) {
            myApp.pos = 0;
        }
        loadMedia();
    }

    // Broadcasts the current playback position in seconds once per second
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Receivers read the position as the int extra "data", in seconds.
            Intent intent = new Intent(Const.DRU_SONG);
            intent.putExtra("data", getCurrent());
            context.sendBroadcast(intent);
            handler.postDelayed(this, 1000);
        }
    };

    private int getCurrent() {
        if (mMediaPlayer != null) {
            // Integer division drops the milliseconds: 2999 ms reports 2.
            return mMediaPlayer.getCurrentPosition() / 1000;
        }
        return 0;
    }

    /**
     * pos is in seconds, the same unit getCurrent broadcasts: 90 seeks to 90000 ms.
     */
    public void setCurrent(int pos) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(pos * 1000);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        next();
    }

    public interface ChangeSongCallBack {
        void changeCallBack();
    }


    /**
     * Must run before updateNoti and pausePlayNoti, which write into these views. The four service
     * PendingIntents share request code 0, but they stay distinct because their intents differ in
     * action.
     */
    private void initNoti() {
        notiSmall = new RemoteViews(context.getPackageName(), R.layout.notifi_small);
        notiBig = new RemoteViews(context.getPackageName(), R.layout.notifi_big);

        Intent notiIntent = new Intent(context, MainActivity.class);
        notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notiIntent, 0);

        Intent previousIntent = new Intent(context, ServiceMusic.class);
        previousIntent.setAction(Const.PRE);
        PendingIntent ppreviousIntent = PendingIntent.getService(context, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(context, ServiceMusic.class);
        playIntent.setAction(Const.PLAY);
        PendingIntent pplayIntent = PendingIntent.getService(context, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(context, ServiceMusic.class);
        nextIntent.setAction(Const.NEXT);
        PendingIntent pnextIntent = PendingIntent.getService(context, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(context, ServiceMusic.class);
        closeIntent.setAction(Const.CLOSE);
        PendingIntent pcloseIntent = PendingIntent.getService(context, 0,
                closeIntent, 0);

        notiSmall.setOnClickPendingIntent(R.id.im_noti_play, pplayIntent);
        notiBig.setOnClickPendingIntent(R.id.im_noti_play, pplayIntent);

        notiSmall.setOnClickPendingIntent(R.id.im_noti_next, pnextIntent);
        notiBig.setOnClickPendingIntent(R.id.im_noti_next, pnextIntent);

        notiSmall.setOnClickPendingIntent(R.id.im_noti_pre, ppreviousIntent);
        notiBig.setOnClickPendingIntent(R.id.im_noti_pre, ppreviousIntent);

        notiSmall.setOnClickPendingIntent(R.id.im_noti_close, pcloseIntent);
        notiBig.setOnClickPendingIntent(R.id.im_noti_close, pcloseIntent);

        notiSmall.setImageViewResource(R.id.im_noti_play, R.drawable.ic_pause);
        notiBig.setImageViewResource(R.id.im_noti_play, R.drawable.ic_pause);

        // The builder gives only an empty notification; the custom views, flags, icon and tap
        // intent are set on its fields directly.
        notification = new NotificationCompat.Builder(context).build();
        notification.contentView = notiSmall;
        // Expanded views exist only from API 16, so older versions get only the small layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = notiBig;
        }
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_noti;
        notification.contentIntent = contentIntent;
        context.startForeground(Const.N_ID, notification);
    }

    /**
     * Shows the name and album of the song at myApp.pos, then reposts under the same id so the
     * change appears.
     */
    private void updateNoti() {
        ItemSong item = myApp.arrPlay.get(myApp.pos);
        notiSmall.setTextViewText(R.id.tv_noti_name, item.getName());
        notiBig.setTextViewText(R.id.tv_noti_name, item.getName());

        notiSmall.setTextViewText(R.id.tv_noti_album, item.getAlbum());
        notiBig.setTextViewText(R.id.tv_noti_album, item.getAlbum());
        context.startForeground(Const.N_ID, notification);
    }

    /**
     * Needs initNoti to have run; the icon follows myApp.isPlay.
     */
    private void pausePlayNoti() {
        if (myApp.isPlay) {
            notiSmall.setImageViewResource(R.id.im_noti_play, R.drawable.ic_pause);
            notiBig.setImageViewResource(R.id.im_noti_play, R.drawable.ic_pause);
        } else {
            notiSmall.setImageViewResource(R.id.im_noti_play, R.drawable.ic_play_media);
            notiBig.setImageViewResource(R.id.im_noti_play, R.drawable.ic_play_media);
        }

        context.startForeground(Const.N_ID, notification);
    }

    public void destroy() {
        // Stops the ticker, then saves the band levels and releases the player and its equalizer.
        handler.removeCallbacks(runnable);
        resetMedia();
    }
}
