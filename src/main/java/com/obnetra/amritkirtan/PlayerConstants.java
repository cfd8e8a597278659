/*
 * Global mutable state held in static fields and shared by the app's screens and services: the
 * current screen and tab, selected category and song, the playlist with its index, play and pause
 * flags, UI handlers and a single ExoPlayer. Nothing here synchronizes access, and values persist
 * only for the life of the process.
 */
package com.obnetra.amritkirtan;

import android.os.Handler;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

public class PlayerConstants {
    public static String currentclass;
    public static String tabName;
    public static int tabposition;
    public static int subtabposition;
    public static String subCatID;
    public static String catID;
    public static String userId;
    public static String StAtUs;
    public static String videosubtype;

    public static String webservice;
    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<>();
    public static int SONG_NUMBER = 0;
    /**
     * Starts true, so MainActivity_Slider.changeButton shows the play button until another part of
     * the app sets this to false.
     */
    public static boolean SONG_PAUSED = true;
    public static boolean SONG_CHANGED = false;
    public static ArrayList<String> statpictureList = new ArrayList<>();
    /**
     * A string flag rather than a boolean; MainActivity_Slider resets it to "no" each time its
     * view is created.
     */
    public static String offline = "no";
    public static int counterpause = 0;
    public static boolean IsFromShare = false;
    public static boolean isIABSubscribed = false;
    public static String className;
    public static String imagePath;
    public static Handler SONG_CHANGE_HANDLER;
    public static Handler PLAY_PAUSE_HANDLER;
    public static Handler PROGRESSBAR_HANDLER;
    public static String categoryId;
    public static String songSelectedID;
    public static String whereGO;
    public static String SongURL;
    public static int recentCOunt = 0;
    public static String imgName;
    public static String songName;
    public static String looping;

    public static SimpleExoPlayer exoPlayer;

    public static String ringtoneclass;
}
