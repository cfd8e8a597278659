/*
 * Opens a zoomable full-screen view of one image by loading the "Path" extra with Glide into a
 * GestureImageView. It also reads the saved "UserId" preference into a static field.
 */
package com.obnetra.amritkirtan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.polites.android.GestureImageView;

/**
 * 
 * This class is used to display full  wallpaper view.
 * 
 * 
 * 
 **/

@SuppressLint("NewApi")
public class fullImage extends Activity {

	public GestureImageView iv;
	public static String UserId = "userKey", setFlage, path;
	public static final String MY_PREFS_NAME = "MyPrefsFile";
	private static String url = "http://musicappwebservice.dev05.example/musicappservice.asmx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullimage);

		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME,
				MODE_PRIVATE);
		UserId = prefs.getString("UserId", null);

		iv = (GestureImageView) findViewById(R.id.fullimage);

		Bundle extras = getIntent().getExtras();

		// path is static, so with no extras it keeps the value from an earlier launch, or stays
		// null.
		if (extras != null) {
			path = (String) extras.get("Path");
		}
		Glide.with(this).load(path).into(iv);

            }


}
