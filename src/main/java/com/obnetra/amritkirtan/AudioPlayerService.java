/*
 * Runs the shared ExoPlayer from PlayerConstants as a foreground service with a media notification
 * and audio focus handling. onCreate takes the player, builds a PlayerNotificationManager whose
 * adapter fills the title, text and icon from PlayerConstants.SONGS_LIST, and attaches the player.
 * Posting the notification promotes the service to the foreground, and cancelling it stops the
 * service. onStartCommand requests audio focus, and onAudioFocusChange then mutes or restores the
 * player. onDestroy detaches and releases the same player object, so PlayerConstants.exoPlayer
 * must be set before the service starts and cannot play again after it stops.
 */
package com.obnetra.amritkirtan;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public class AudioPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Set from the Player extra in onStartCommand; it starts empty and keeps its last value when a
     * start intent carries no extras.
     */
    String PlayerFor="";
    private SimpleExoPlayer player;
    private PlayerNotificationManager playernotifactionmanager;
    /**
     * Volume captured once in onCreate, before any focus change can mute the player;
     * onAudioFocusChange brings it back when focus is regained.
     */
    float currentvolume = 0;
    @Override
    public void onCreate() {
        super.onCreate();
        // The field points at the same object as PlayerConstants.exoPlayer, so that must be
        // non-null here or getVolume throws, and the release in onDestroy affects every holder of
        // it.
        player=PlayerConstants.exoPlayer;
        currentvolume = player.getVolume();
        // exoplayer 2.14 takes the listener when the manager is created.
        PlayerNotificationManager.NotificationListener notificationListener = new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Called for each post or update of the notification; repeat calls with the same
                // id refresh the foreground notification.
                startForeground(notificationId, notification);
            }
            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // Cancelling the notification ends the service, which then runs onDestroy.
                stopSelf();
            }
        };
        final AudioPlayerService context = this;
        // The notification id 124 is the one passed to startForeground in onNotificationPosted.
        playernotifactionmanager = PlayerNotificationManager.createWithNotificationChannel(this, "Obnetra", R.string.channelid, 124,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        // The title is the song at the player's current window index, so
                        // SONGS_LIST must follow the player's playlist order; with no list or an
                        // empty one the app name is shown instead.
                        if(PlayerConstants.SONGS_LIST == null ){
                            return getResources().getString(R.string.app_name);
                        }else{
                            if(PlayerConstants.SONGS_LIST.size() == 0){
                                return getResources().getString(R.string.app_name);
                            }else{
                                return PlayerConstants.SONGS_LIST.get(player.getCurrentWindowIndex()).getTitle();
                            }
                        }

                    }

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        final Intent intent = new Intent(context, MainActivity.class);
                        // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT reuses
                        // the one pending intent with request code 0 and updates it.
                        return PendingIntent.getActivity(context, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Nullable
                    @Override
                    public String getCurrentContentText(Player player) {
                        // Same lookup as the title, so the song title appears on both notification
                        // lines.
                        if(PlayerConstants.SONGS_LIST == null ){
                            return getResources().getString(R.string.app_name);
                        }else{
                            if(PlayerConstants.SONGS_LIST.size() == 0){
                                return getResources().getString(R.string.app_name);
                            }else{
                                return PlayerConstants.SONGS_LIST.get(player.getCurrentWindowIndex()).getTitle();
                            }
                        }
                    }
                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        Bitmap bitmap = null;
                        try {
                            // The bundled app icon is decoded again on every call; any Error or
                            // Exception is swallowed and null is returned, which gives a
                            // notification without a large icon.
                            bitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon, o);
                        } catch (Error e) {
                        }catch (Exception e){

                        }
                        return bitmap;
                    }
                }, notificationListener);
        // Without songs there is nothing to step through, so the chronometer and previous/next
        // actions are turned off; with songs only the chronometer is turned on and navigation
        // keeps the manager's default.
        if(PlayerConstants.SONGS_LIST == null ){
            playernotifactionmanager.setUseChronometer(false);
            playernotifactionmanager.setUseNavigationActions(false);
        }else{
            if(PlayerConstants.SONGS_LIST.size() == 0){
                playernotifactionmanager.setUseChronometer(false);
                playernotifactionmanager.setUseNavigationActions(false);
            }else{
                playernotifactionmanager.setUseChronometer(true);
            }
        }
        playernotifactionmanager.setPlayer(player);
        // An increment of 0 leaves the rewind and fast-forward actions out of the notification.
        playernotifactionmanager.setRewindIncrementMs(0);
        playernotifactionmanager.setFastForwardIncrementMs(0);
        playernotifactionmanager.setSmallIcon(R.drawable.app_icon);
    }
    @Override
    public void onDestroy() {
        // The manager is detached first so it stops observing the player before release;
        // abandoning focus then ends further onAudioFocusChange calls.
        playernotifactionmanager.setPlayer(null);
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
        player.release();
        player = null;
        super.onDestroy();
    }
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so any bind attempt fails with this exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When extras exist, PlayerFor takes the Player value, which is null if that key is
        // absent; a value that is not a String fails the cast.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            PlayerFor =(String)extras.get("Player");}
        AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        // Each start command asks for AUDIOFOCUS_GAIN on the music stream with this service as
        // listener, which routes later focus changes to onAudioFocusChange.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        // The player lives in the app's process, so a service killed with it is not recreated
        // without it.
        return START_NOT_STICKY;
    }
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every kind of focus loss, the duckable one included, sets volume 0 instead of pausing,
        // so playback keeps advancing silently. Regained focus restores currentvolume, or 1.0 when
        // it was 0: a player created at 0.6 comes back at 0.6, one created at 0 comes back at 1.0.
        if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
            // Mute while focus is lost
            if(player !=null) {
                player.setVolume(0);
            }
        } else if(focusChange == AudioManager.AUDIOFOCUS_GAIN){
            // Restore the volume
            if(player !=null) {
                if(currentvolume !=0){
                    player.setVolume(currentvolume);
                }else{
                    player.setVolume(1.0f);
                }
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if(player !=null) {
                player.setVolume(0);
            }
        } else if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK){
            // Mute instead of ducking
            if(player !=null) {
                player.setVolume(0);
            }
        }
    }
}
