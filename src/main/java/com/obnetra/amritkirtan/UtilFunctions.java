/*
 * Static helpers used across the app: one checks whether a named service is running, one turns a
 * JSON song array into MediaItem objects collected in a shared static list, two load bitmaps for
 * album art, and one formats a playback time in milliseconds.
 */
package com.obnetra.amritkirtan;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilFunctions {


    static String LOG_CLASS = "UtilFunctions";
    /**
     * categorywiseSongs appends to this list and nothing here clears it, so repeated calls pile up
     * entries, and every caller gets the same list object back.
     */
    public static ArrayList<MediaItem> listOfSongs = new ArrayList<MediaItem>();



    public static boolean isServiceRunning(String serviceClassName, Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes the limit on how many entries are returned. The match is on
        // the fully qualified class name, so callers must pass that and not the simple name.
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (serviceClassName.equals(runningServiceInfo.service.getClassName())){
                return true;
            }
        }
        return false;
    }



    /**
     * A missing key makes getString throw, and the loop then stops quietly; entries added before
     * that point stay in the list. A null array is caught the same way and returns the list
     * unchanged.
     */
    public static ArrayList<MediaItem> categorywiseSongs(JSONArray jA)
    {
        try {
            for (int i = 0; i < jA.length(); i++) {
                MediaItem mediaItems = new MediaItem();
                JSONObject jsonob = jA.getJSONObject(i);
                String songName = jsonob.getString("songName");
                String songId= jsonob.getString("songId");

                String ringtonePath = jsonob.getString("ringtonePath");
                String songPath = jsonob.getString("songPath");
                String artistName = jsonob.getString("artistName");

                String pictureId=jsonob.getString("picturePath");

                mediaItems.setid(songId);
                mediaItems.setRingtonePath(ringtonePath);
                mediaItems.setDownloadpath(songPath);
                mediaItems.setTitle(songName);
                mediaItems.setAlbum("acmemedia");
                mediaItems.setArtist(artistName);
                // Duration and album id are fixed placeholders and do not come from the JSON.
                mediaItems.setDuration(5666L);
                // Both the play path and the download path are set from songPath.
                mediaItems.setPath(songPath);
                mediaItems.setAlbumId(11L);
                mediaItems.setComposer(artistName);
                mediaItems.setImagpath(pictureId);

                listOfSongs.add(mediaItems);
            }
        }catch (Exception ex)
        {

        }
        return listOfSongs;



    }

    public static Bitmap getAlbumart(Context context, Long album_id) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
                pfd.close();
            }
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }

    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // Falls back to the app icon, and returns null if decoding fails.
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon, options);
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }



    /**
     * For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, written "1:02:05", and
     * 65,000 ms gives "01:05". Minutes and seconds are zero-padded, while hours are neither padded
     * nor capped.
     */
    public static String getDuration(long milliSeconds) {
        long sec = (milliSeconds / 1000) % 60;
        long min = (milliSeconds / (60 * 1000)) % 60;
        long hour = milliSeconds / (60 * 60 * 1000);

        String s = (sec < 10) ? "0" + sec : "" + sec;
        String m = (min < 10) ? "0" + min : "" + min;
        String h = "" + hour;

        String time = "";
        if (hour > 0) {
            time = h + ":" + m + ":" + s;
        } else {
            time = m + ":" + s;
        }

        return time;
    }
}
