package com.obnetra.amritkirtan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import billing.BillingClient;

/**
 * Home screen. The toolbar carries the notification bell and badge that TabFragment wires, and
 * container_body holds TabFragment at start and the screens the options menu opens.
 */
public class MainActivity extends BaseActivity {

    /**
     * The trailing space is part of the preferences file name, as in the other screens.
     */
    public static final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Only a status other than "free" counts as a purchase.
        SharedPreferences prfs = getSharedPreferences(MY_PREFS_INAPP, MODE_PRIVATE);
        PlayerConstants.isIABSubscribed = !prfs.getString("status", "free").equals("free");

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body, new TabFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.action_favourites:
                fragment = new Fragment_User_Favourite_Songs();
                break;
            case R.id.action_history:
                fragment = new Fragment_Recent_History();
                break;
            case R.id.action_ringtones:
                fragment = new Home_Ringtone();
                break;
            case R.id.action_settings:
                fragment = new Fragment_Setting();
                break;
            case R.id.action_about:
                fragment = new MainActivity_Slider();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).addToBackStack("back").commit();
        return true;
    }

    /**
     * Asks the store for the full version. Only a purchase reported back stores "paid" and turns
     * the ads off.
     */
    public void purchasefullversion() {
        new BillingClient().launchPurchase(this, getResources().getString(R.string.inapp_id), new BillingClient.PurchaseListener() {
            @Override
            public void onPurchaseFinished(int resultCode, String sku) {
                if (resultCode == BillingClient.RESULT_OK) {
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_INAPP, MODE_PRIVATE).edit();
                    editor.putString("status", "paid");
                    editor.commit();
                    PlayerConstants.isIABSubscribed = true;
                }
            }
        });
    }
}
