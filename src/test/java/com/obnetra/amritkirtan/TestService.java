package com.obnetra.amritkirtan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import example.musicappservice.MusicAppService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test rule: starts the web service's stand-in on test-data.json and points webservice at it,
 * runs AsyncTasks at once (their results still arrive through the main looper), stores user "1"
 * and resets the shared state the screens keep in statics.
 */
public class TestService extends ExternalResource {

    MusicAppService service;

    @Override
    protected void before() throws Throwable {
        InputStream in = TestService.class.getResourceAsStream("/test-data.json");
        service = MusicAppService.start(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), 0);
        System.setProperty("webservice.url", service.url());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Constant.LandingData = "";
        PlayerConstants.IsFromShare = false;
        PlayerConstants.isIABSubscribed = false;
        PlayerConstants.whereGO = "home";
        PlayerConstants.StAtUs = "free";
        PlayerConstants.exoPlayer = null;
        PlayerConstants.SONGS_LIST.clear();
        context().getSharedPreferences("MyPrefsFile", 0).edit().putString("UserId", "1").commit();
    }

    @Override
    protected void after() {
        service.stop();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
