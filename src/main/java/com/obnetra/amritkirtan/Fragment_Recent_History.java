/*
 * Shows the current user's recently played songs, fetched from a web service, with per-row actions
 * to play, share, set a ringtone or download. onCreateView reads the user id from shared
 * preferences and the bit-rate flag from Fragment_Setting. RecentHistory then calls the service on
 * a background thread, parses the JSON Result array into string maps and hands them to
 * RecentHistoryAdapter. Row clicks start the audio or video player with the full list of song ids.
 * The ringtone action calls SetdownloadRingtone, which downloads the file if needed and then lets
 * setringtone register it and make it the default.
 */
package com.obnetra.amritkirtan;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Recent_History extends Fragment {
    /**
     * Log tag used by onActivityResult.
     */
    static final String TAG = "INAPPTESTING";
    /**
     * Remote ringtone URL chosen in a row's dialog; SetdownloadRingtone uses it as the download
     * source.
     */
    public Uri RingtonePath;
    public boolean isPause = false;
    Context context1;
    Context mcontext;
    RelativeLayout rl_moreapp2;
    String value;

    /**
     * Id of the song last opened by a row click. It is static, so it outlives this fragment
     * instance, and getView uses it to draw the pause icon on the matching row.
     */
    public static String selectsongID = "";
    Context context;
    ListView lv;
    ArrayList<HashMap<String, String>> itemList;
    /**
     * Preference file the user id is read from; it must match the name used wherever that id is
     * stored.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    protected static final String URL_mareapp = "https://play.google.com/store/search?q=obnetra&c=apps";
    private DownloadManager downloadManager;
    private Uri Download_Uri;
    private String SONGNAME;
    private String SONGPATH;
    /**
     * Copied from Fragment_Setting.flag when the view is created and sent as bitRate in the
     * history request.
     */
    public static String setFlage;
    static String SKU_INAPPITEM_ID;
    private String UserId;
    private ProgressBar pg1;

    private String SongID = "";
    /**
     * Name of the ringtone being set. SetdownloadRingtone and setringtone both rebuild the same
     * Downloads/<name>.wav path from it.
     */
    private String ringtoneName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_recent_history, container, false);
        rl_moreapp2 = (RelativeLayout) view.findViewById(R.id.rl_moreapp2);
        pg1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        lv = (ListView) view.findViewById(R.id.list_recommendation_songs);

        context = getActivity();

        /*InAPP*/
        SKU_INAPPITEM_ID = getResources().getString(R.string.inapp_id);
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        String test = prefs.getString("status", "free");

        context1 = getActivity();

        mcontext = getActivity();

        SharedPreferences shared = context1.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // With no saved id this is null, and string concatenation then sends the text null as the
        // userId.
        UserId = (shared.getString("UserId", null));
        // From here on, context is the application context, used by toasts, the adapter and the
        // download receiver. context1 keeps the activity, which the AlertDialog builders need.
        context = getActivity().getApplicationContext();
        setFlage = Fragment_Setting.flag;

        rl_moreapp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse(URL_mareapp));
                startActivity(in);
            }
        });

        // The argument is not used by the request; the list loads once each time the view is
        // created.
        RecentHistory("");
        return view;
    }

    private void RecentHistory(final String Thumbnailpath) {

        // The request and parsing run on a background thread. onPreExecute and onPostExecute run
        // on the UI thread, so only they touch the progress bar and list.
        new AsyncTask<String, Void, Bitmap>() {

            private HashMap<String, String> hashMap;
            private String serachresult;
            private ArrayList<HashMap<String, String>> rows;

            @Override
            protected void onPreExecute() {
                pg1.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... paths) {
                // itemList and rows point to one new list, so maps added to itemList reach the
                // adapter built in onPostExecute.
                itemList = rows = new ArrayList<>();
                try {
                    String SongItemInfo = "wsUserRecentHistory";
                    String RequestType = "json";
                    // The body is a JSON-like string with unquoted keys; for example, user id 42
                    // with flag 128 gives {userId:42,bitRate:128}. Any exception leaves
                    // serachresult null.
                    serachresult = webservice.invokeHelloWorldWS("{userId:" + UserId + "," +
                            "bitRate:" + setFlage + "}", SongItemInfo, RequestType);
                } catch (Exception e) {

                }

                // A null response or malformed JSON throws into the empty catch, leaving the list
                // empty. A missing field in item i stops parsing there, so items before i are
                // kept.
                try {
                    JSONObject jsonObject;
                    hashMap = new HashMap<>();
                    jsonObject = new JSONObject(serachresult.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("Result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        String SongID = jsonObject.getString("songId");
                        String thumbnail = jsonObject.getString("picturePath");
                        String SongName = jsonObject.getString("songName");
                        String singer = jsonObject.getString("artistName");
                        String Rating_str = jsonObject.getString("rating");
                        String songpath = jsonObject.getString("songPath");
                        String ringtonePath = jsonObject.getString("ringtonePath");
                        HashMap<String, String> map = new HashMap<>();
                        // Keys mix TAG_ and Tag_ prefixes, and the adapter must read each one with
                        // exactly this spelling.
                        map.put("TAG_songId", SongID);
                        map.put("TAG_picturePath", thumbnail);
                        map.put("TAG_artistName", singer);
                        map.put("Tag_Rating", Rating_str);
                        map.put("Tag_songPath", songpath);
                        map.put("TAG_ringtone", ringtonePath);
                        map.put("TAG_songName", SongName);
                        itemList.add(map);
                    }
                } catch (Exception error) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                pg1.setVisibility(View.INVISIBLE);
                // The adapter is set even on failure, so an empty list replaces any earlier one.
                lv.setAdapter(new RecentHistoryAdapter(context, rows));
                // The toast appears when the call threw or when the service returned text
                // containing "Error occurred".
                if (serachresult == null || serachresult.contains("Error occurred"))
                    Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
            }
        }.execute(null, null, null);
    }

    /**
     * Binds each map to a row and wires its controls. data is the same list the background task
     * filled; updateList swaps in a new one and redraws.
     */
    class RecentHistoryAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<HashMap<String, String>> data;

        public RecentHistoryAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.data = items;
        }

        public void updateList(ArrayList<HashMap<String, String>> newlist) {
            data = newlist;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are only stable while the list is unchanged.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;

            // The holder is created and tagged only when a new row view is inflated; recycled
            // views get it back through getTag.
            if (convertView == null) {
                mViewHolder = new RecentHistoryAdapter.ViewHolder();
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(R.layout.row_of_listview, null);
                mViewHolder.songName = (TextView) convertView.findViewById(R.id.tv_songtitle);
                mViewHolder.singerName = (TextView) convertView.findViewById(R.id.tv_singer);
                mViewHolder.mainImage = (ImageView) convertView.findViewById(R.id.iv_image);
                mViewHolder.pause = (ImageView) convertView.findViewById(R.id.btn_listplay);
                mViewHolder.share = (ImageView) convertView.findViewById(R.id.share);
                mViewHolder.setRingtone = (ImageView) convertView.findViewById(R.id.ringtone);
                mViewHolder.download = (ImageView) convertView.findViewById(R.id.download);

                mViewHolder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
                mViewHolder.tv_setRingtone = (TextView) convertView.findViewById(R.id.tv_ringtone);
                mViewHolder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
                mViewHolder.rating_bar = (RatingBar) convertView.findViewById(R.id.ratingBar);

                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (RecentHistoryAdapter.ViewHolder) convertView.getTag();
            }
            mViewHolder.songName.setText(data.get(position).get("TAG_songName").toString());
            // The rating must be a numeric string, because Float.parseFloat throws otherwise; for
            // example, "4.5" draws four and a half stars.
            mViewHolder.rating_bar.setRating(Float.parseFloat(data.get(position).get("Tag_Rating").toString()));

            // Long artist names are cut to 29 characters
            final String artistName = data.get(position).get("TAG_artistName").toString();
            // A 35-character name becomes 29 characters plus "...", 32 in all. A name of exactly
            // 30 characters is shown in full.
            if (artistName.length() > 30) {
                String substr = artistName.substring(0, 29) + "...";
                mViewHolder.singerName.setText(substr);
            } else {
                mViewHolder.singerName.setText(artistName);
            }
            // The picture path is trimmed before loading, and the placeholder shows until the
            // image arrives.
            Glide.with(Fragment_Recent_History.this.context)
                    .load(data.get(position).get("TAG_picturePath").toString().trim())
                    .placeholder(R.drawable.placeholders)
                    .into(mViewHolder.mainImage);

            // Holds every song id in list order and is rebuilt on each bind. A player started from
            // row n therefore gets SongPosition n as an index into the whole list.
            final ArrayList tempsplit = new ArrayList();
            for (int i = 0; i < data.size(); i++) {
                tempsplit.add(data.get(i).get("TAG_songId").toString());
            }
            // Only the row whose id equals selectsongID shows the pause icon. Because a row click
            // updates selectsongID and calls notifyDataSetChanged, the icon moves to the clicked
            // row.
            if (selectsongID.equals(data.get(position).get("TAG_songId").toString())) {
                mViewHolder.pause.setImageResource(R.drawable.hspause);
            } else {
                mViewHolder.pause.setImageResource(R.drawable.list_play);
            }

            // A row click opens the audio player with this song's id and path, all ids and this
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectsongID = data.get(position).get("TAG_songId").toString();
                    Intent in = new Intent(context, ExoAudioPlayer.class);
                    in.putExtra("SongId", data.get(position).get("TAG_songId").toString());
                    in.putExtra("SongPath", data.get(position).get("Tag_songPath").toString());
                    in.putStringArrayListExtra("SongUrl", tempsplit);
                    in.putExtra("SongPosition", position);
                    notifyDataSetChanged();
                    startActivity(in);
                }
            });

            // The play icon opens the video player instead, without a SongPath and without
            // changing selectsongID.
            mViewHolder.pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, ExoVideoPlayer.class);
                    in.putExtra("SongId", data.get(position).get("TAG_songId").toString());
                    in.putStringArrayListExtra("SongUrl", tempsplit);
                    in.putExtra("SongPosition", position);
                    notifyDataSetChanged();
                    startActivity(in);
                }
            });
            /*SHARE CODE*/
            mViewHolder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both share controls send the general app link text, not anything from this
                    // row.
                    shareAppLink();
                }
            });
            /*Set Ringtone*/
            mViewHolder.setRingtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                    builder.setTitle("Set Ringtone");
                    // Yes stores this row's ringtone URL and song name in fragment fields before
                    // SetdownloadRingtone reads them. Because the dialog is not cancelable, only a
                    // button closes it.
                    builder.setMessage("Would you like to set this song as a ringtone ?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    String ringtonePath = data.get(position).get("TAG_ringtone").toString();
                                    RingtonePath = Uri.parse(ringtonePath);
                                    ringtoneName = data.get(position).get("TAG_songName").toString();
                                    SetdownloadRingtone("");
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            /*Download */
            mViewHolder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the path is recorded here; the text download button below also records
                    // the song name.
                    SONGPATH = data.get(position).get("Tag_songPath").toString();

                    AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                    builder.setTitle("Download Song");
                    builder.setMessage("Are you sure you want to Purchase this App Full Version?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            mViewHolder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareAppLink();
                }
            });
            // Same flow as the ringtone icon, except the chosen URL is also logged.
            mViewHolder.tv_setRingtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                    builder.setTitle("Set Ringtone");
                    builder.setMessage("Would you like to set this song as a ringtone ?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    String ringtonePath = data.get(position).get("TAG_ringtone").toString();
                                    RingtonePath = Uri.parse(ringtonePath);
                                    ringtoneName = data.get(position).get("TAG_songName").toString();
                                    Log.d("Ring Name", "" + RingtonePath);
                                    SetdownloadRingtone("");
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            mViewHolder.tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SONGPATH = data.get(position).get("Tag_songPath").toString();
                    SONGNAME = data.get(position).get("TAG_songName").toString();

                    AlertDialog.Builder builder = new AlertDialog.Builder(context1);
                    builder.setTitle("Download Song");
                    builder.setMessage("Are you sure you want to Purchase this App Full Version?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            return convertView;
        }

        /**
         * Caches one row's views, so findViewById runs only for newly inflated rows.
         */
        class ViewHolder {
            TextView songName;
            TextView singerName;
            ImageView mainImage;
            ImageView pause;
            ImageView share;
            ImageView setRingtone;
            ImageView download;
            TextView tv_share;
            TextView tv_setRingtone;
            TextView tv_download;
            RatingBar rating_bar;
            int pauseIconResId = R.drawable.hspause;
        }

    }

    //set Ringtone
    private void SetdownloadRingtone(String SongPath) {
        // The ringtone downloads to Downloads/<ringtoneName>.wav; for example, the name "Song"
        // gives Downloads/Song.wav. If a file with that name already exists, the download is
        // skipped and that file is set at once; otherwise it is set when the download completes.
        downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // The download source is always the RingtonePath chosen in the row dialog.
        Download_Uri = RingtonePath;

        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        final File file = new File(dir + "/" + ringtoneName + ".wav");
        if (file.exists()) {
            Toast.makeText(context.getApplicationContext(), " This Ringtone is Already Downloaded....", Toast.LENGTH_LONG).show();
            setringtone();
        } else {

            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
            // Wi-Fi and mobile data are allowed but roaming is not, so the download waits while
            // roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle("Ringtone Download");
            request.setDescription("Android Data download using DownloadManager.");
            Log.d("Main Ring Name", ringtoneName + "");
            // This destination must match the path checked above and the one rebuilt in
            // setringtone, or the finished file would not be found.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, ringtoneName + ".wav");
            final long downloadId = downloadManager.enqueue(request);
            // Captures the name at enqueue time and restores it on completion, because another
            // row's dialog may change ringtoneName in the meantime.
            final String name = ringtoneName;
            // The receiver is registered on the application context and hears every download
            // completion. It acts only on this download's id, then unregisters itself so it runs
            // once.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                        context.unregisterReceiver(this);
                        ringtoneName = name;
                        // If the file is absent when the download finishes, for example after a
                        // failed download, no ringtone is set.
                        if (file.exists())
                            setringtone();
                    }
                }
            }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Inserts the downloaded file into the media store, flagged as ringtone, notification, alarm
     * and music, then makes the new entry the default phone ringtone. That last step needs
     * permission to write system settings. The toast says download complete even when the file was
     * already present.
     */
    private void setringtone() {
        Toast.makeText(context.getApplicationContext(), "Download complete...", Toast.LENGTH_LONG).show();
        File k = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(k, ringtoneName + ".wav");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringtoneName);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
        values.put(MediaStore.Audio.Media.ARTIST, "Madonna");
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // The media store table is chosen from the file path, so it follows whichever storage
        // volume holds the file.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        Uri newUri = context.getContentResolver().insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged; nothing here reacts to them.
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    /**
     * Sends the short_dec text immediately followed by APP_LINK, with no space added, as plain
     * text without a chooser.
     */
    public void shareAppLink() {
        final String appLink = getResources().getString(R.string.APP_LINK);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.short_dec) + appLink);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    public void onItemClick(int mPosition) {
    }// End of onItemClick
}
