/*
 * Settings screen for the app. onCreateView inflates the layout and writes "Paid" under "checked"
 * in the "MyInappPref2" preferences. It keeps the banner ad when the "status" key in
 * MY_PREFS_INAPP is "free" (or absent) and removes it otherwise. It also wires a more-apps row
 * that opens a store search and a checkbox that writes "free" under "checked". onCreate publishes
 * the instance through getInstance. onResume takes over the back key so that it starts
 * MainActivity.
 */
package com.obnetra.amritkirtan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Fragment_Setting extends Fragment {


    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * The trailing space is part of the file name; Fragment_User_Favourite_Songs uses the
     * identical string, so both read the same preferences file.
     */
    public static final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    CheckBox checkBox1;
    /**
     * Static and shared process-wide; Fragment_User_Favourite_Songs copies it as the bitRate sent
     * with its request, and it starts as "0".
     */
    public static String flag = "0";
    public boolean isPause = false;
    protected static final String URL_mareapp = "https://play.google.com/store/search?q=obnetra&c=apps";
    private static Fragment_Setting singleton;
    RelativeLayout rl_moreapp2;
    private String StAtUs;


    /**
     * Returns null until the first onCreate, and afterwards the most recently created instance.
     */
    public static Fragment_Setting getInstance() {
        return singleton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleton = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final Context context = getActivity();
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
        rl_moreapp2 = (RelativeLayout) view.findViewById(R.id.rl_moreapp2);

        // commit writes synchronously, so the read below always sees "Paid". Any "free" that the
        // checkbox stored while an earlier view was shown is overwritten on each view creation.
        SharedPreferences sharedpreferences = context.getApplicationContext().getSharedPreferences("MyInappPref2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("checked", "Paid");
        editor.commit();

        String checked = sharedpreferences.getString("checked", null);
        Log.d("g", checked);
        SharedPreferences sharedpreferences1 = context.getSharedPreferences(MY_PREFS_INAPP, Context.MODE_PRIVATE);
        // A missing key counts as "free", so ads show until something stores another status.
        StAtUs = sharedpreferences1.getString("status", "free");
        if (StAtUs.equals("free")) {
            AdView mAdView = (AdView) view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            // Load ads into Banner Ads
            mAdView.loadAd(adRequest);
        } else {
            LinearLayout lnrLayout= (LinearLayout) view.findViewById(R.id.adsContainer);

            // Removing a view
            lnrLayout.removeView(view.findViewById(R.id.adView));
        }

        // ACTION_VIEW with the store search URL lets the system pick the app that opens it.
        rl_moreapp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(URL_mareapp));
                startActivity(i);
            }
        });


        // Writes "free" on every click, whether the box ends up checked or unchecked.
        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedpreferences = context.getApplicationContext().getSharedPreferences("MyInappPref2", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("checked", "free");
                editor.commit();

            }

        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root must be focusable and focused to receive key events, or the listener below
        // never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on key release; returning true consumes it, while the press itself
                // returns false and passes on. A new MainActivity is started rather than the
                // fragment being popped.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }

        });
    }

}
