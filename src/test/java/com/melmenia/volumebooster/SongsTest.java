/*
 * Checks the songs tab and music playback from start to end, using Device for the media store,
 * player info and service delivery. Each check taps a row or a button, and any intent the app
 * starts is handed to ServiceMusic through device.deliver(). The app's state is then read from
 * MyApp's isPlay and pos, the screen, the notification and the player. Simulated time moves on
 * with the main looper for progress updates and song completion.
 */
package com.melmenia.volumebooster;

import android.app.Notification;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmenia.volumebooster.service.ServiceMusic;
import com.melmenia.volumebooster.until.Const;
import com.melmenia.volumebooster.until.MusicController;
import com.melmenia.volumebooster.until.OtherUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    /**
     * 65000 ms reads as 1:05 and 3725000 ms as 1:02:05 once shown as h:mm:ss.
     */
    private static final Object[] ONE = {"Song one", "Album1", 65000, 1};
    private static final Object[] TWO = {"Song two", "Album2", 3725000, 1};

    private Device device;
    private MainActivity activity;
    private MyApp app;

    private void openSongs(Object[]... songs) {
        // The Device must exist before the activity, so the songs tab's first query finds these
        // rows.
        device = new Device(songs);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = (MyApp) activity.getApplication();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        // A zero idle runs only work already due, such as the tab switch and list loading.
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private ServiceMusic tapRow(int position) {
        ListView list = (ListView) activity.findViewById(R.id.lv_song);
        list.performItemClick(list.getChildAt(position), position, position);
        // Hands the play intent to the service and returns the one ServiceMusic instance.
        return device.deliver();
    }

    private ServiceMusic click(View view) {
        view.performClick();
        return device.deliver();
    }

    private static MediaPlayer player(ServiceMusic service) {
        // Reads the live MediaPlayer through two private fields, so a new player after a skip can
        // be told from the old one.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(service, "musicController"), "mMediaPlayer");
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        // Answers with the drawable's resource id, so icons compare as R.drawable values.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsEveryMusicRowWithTitleAlbumAndDuration() {
        // The middle row has is_music 0, so it is left out and "Song two" becomes row 1.
        openSongs(ONE, new Object[]{"Ringtone", "Tones", 2000, 0}, TWO);
        ListView list = (ListView) activity.findViewById(R.id.lv_song);

        assertEquals(2, list.getCount());
        View second = list.getChildAt(1);
        assertEquals("Song two", text(second, R.id.tv_item_name));
        assertEquals("Album2", text(second, R.id.tv_item_album));
        // 3725 s is 1 h 2 min 5 s.
        assertEquals("1:02:05", text(second, R.id.tv_item_dru));
        assertEquals(R.drawable.ic_music, icon(second, R.id.im_item_play));
    }

    @Test
    public void tappingARowPlaysItInTheForeground() {
        openSongs(ONE, TWO);
        ServiceMusic service = tapRow(1);

        assertTrue(app.isPlay);
        assertEquals(1, app.pos);
        // The notification is shown in the foreground with Const.N_ID, and its views carry the
        // playing song.
        assertEquals(Const.N_ID, shadowOf(service).getLastForegroundNotificationId());
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals("Song two", text(notification, R.id.tv_noti_name));
        assertEquals("Album2", text(notification, R.id.tv_noti_album));
        assertEquals("Song two", text(activity.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("Album2", text(activity.getWindow().getDecorView(), R.id.tv_album));
        assertEquals("1:02:05", text(activity.getWindow().getDecorView(), R.id.tv_dru));
        assertEquals(R.drawable.ic_pause, icon(activity.getWindow().getDecorView(), R.id.im_play));
        ListView list = (ListView) activity.findViewById(R.id.lv_song);
        // Only the playing row gets the playing icon; the others keep the plain music icon.
        assertEquals(R.drawable.ic_playing, icon(list.getChildAt(1), R.id.im_item_play));
        assertEquals(R.drawable.ic_music, icon(list.getChildAt(0), R.id.im_item_play));

        // Two simulated seconds: the progress label and seek bar both count in whole seconds.
        idle(Duration.ofSeconds(2));
        assertEquals("00:02", text(activity.getWindow().getDecorView(), R.id.tv_progress));
        assertEquals(2, ((SeekBar) activity.findViewById(R.id.sb_play)).getProgress());

        MediaPlayer player = player(service);
        // Destroying the service releases its player and clears the shared equalizer.
        service.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(MusicController.mEqualizer);
    }

    @Test
    public void panelButtonsSeekBarAndCompletionSteerPlayback() {
        openSongs(ONE, TWO);
        ServiceMusic service = tapRow(0);
        View screen = activity.getWindow().getDecorView();

        click(activity.findViewById(R.id.im_play));
        assertFalse(app.isPlay);
        assertEquals(R.drawable.ic_play_media, icon(screen, R.id.im_play));
        click(activity.findViewById(R.id.im_play));
        assertTrue(app.isPlay);
        assertEquals(R.drawable.ic_pause, icon(screen, R.id.im_play));

        // At position 0, previous leaves the position at 0.
        click(activity.findViewById(R.id.im_pre));
        assertEquals(0, app.pos);
        MediaPlayer first = player(service);
        // Skipping releases the old player; from the last song, next wraps round to 0.
        click(activity.findViewById(R.id.im_next));
        assertEquals(1, app.pos);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        click(activity.findViewById(R.id.im_next));
        assertEquals(0, app.pos);
        assertEquals("Song one", text(screen, R.id.tv_name));

        SeekBar bar = (SeekBar) activity.findViewById(R.id.sb_play);
        // Half the bar width of a 200 s song gives about 100 s, well above 20.
        Device.drag(bar, 1, 1, bar.getWidth() / 2f, 1);
        int second = bar.getProgress();
        assertTrue(second > 20);
        // The seek goes to the service as an intent; one more second lets the label catch up.
        device.deliver();
        idle(Duration.ofSeconds(1));
        assertEquals(OtherUntil.longToString(second), text(screen, R.id.tv_progress));

        // Letting a whole song length pass completes the song, which moves to the next one and
        // keeps playing.
        idle(Duration.ofMillis(Device.SONG_MS));
        assertEquals(1, app.pos);
        assertTrue(app.isPlay);
        assertEquals("Song two", text(screen, R.id.tv_name));
    }

    @Test
    public void aFileThatCannotBePreparedOnlyShowsLoadFail() {
        // Device gives the file titled "broken" no media info, so it cannot be prepared.
        openSongs(new Object[]{"broken", "Album3", 10000, 1});
        ServiceMusic service = tapRow(0);

        assertEquals("Load fail", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isPlay);
        // A failed load must not start the foreground notification and must leave the play icon
        // showing.
        assertNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(R.drawable.ic_play_media, icon(activity.getWindow().getDecorView(), R.id.im_play));
    }

    @Test
    public void notificationButtonsSteerPlaybackAndItsTapOpensTheApp() throws Exception {
        openSongs(ONE, TWO);
        ServiceMusic service = tapRow(0);
        Notification notification = shadowOf(service).getLastForegroundNotification();

        // The notification's views are built again for each tap, so each tap and icon read sees
        // the notification's current views.
        click(notification.contentView.apply(app, null).findViewById(R.id.im_noti_play));
        assertFalse(app.isPlay);
        assertEquals(R.drawable.ic_play_media, icon(notification.contentView.apply(app, null), R.id.im_noti_play));
        click(notification.contentView.apply(app, null).findViewById(R.id.im_noti_next));
        assertEquals(1, app.pos);
        assertTrue(app.isPlay);
        // The expanded layout has its own previous button, which must work the same way.
        click(notification.bigContentView.apply(app, null).findViewById(R.id.im_noti_pre));
        assertEquals(0, app.pos);

        View close = notification.contentView.apply(app, null).findViewById(R.id.im_noti_close);
        // A second tap can reach the service before it goes.
        close.performClick();
        click(close);
        assertFalse(app.isPlay);
        // Closing pauses, stops the service and resets the play button in the activity.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(R.drawable.ic_play_media, icon(activity.getWindow().getDecorView(), R.id.im_play));

        // Tapping the notification body opens MainActivity.
        notification.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondsReadAsClockText() {
        // Seconds become mm:ss with two-digit fields, and an hour part is added only from 3600 s
        // on.
        assertEquals("00:00", OtherUntil.longToString(0));
        assertEquals("01:05", OtherUntil.longToString(65));
        assertEquals("10:10", OtherUntil.longToString(610));
        assertEquals("1:02:05", OtherUntil.longToString(3725));
    }
}
