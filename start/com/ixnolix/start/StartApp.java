package com.ixnolix.start;

import android.app.Activity;

import com.ixnolix.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command: the towing server's stand-in, then the app from its launcher activity, as on
 * a freshly installed device in Dubai; prints the screen it settles on and writes its PNG to
 * target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        System.out.println("Towing server stand-in: " + AppRunner.server().getBaseUrl());
        AppRunner.prepareDevice(RuntimeEnvironment.getApplication(), 25.2100, 55.2800);
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        for (Activity next = activity; next != null; next = AppRunner.next(activity)) {
            activity = next;
            AppRunner.settle(3000);
        }
        File png = new File("target/start/screen.png");
        AppRunner.screenshot(activity, png);
        System.out.println("Screen reached: " + activity.getClass().getSimpleName());
        for (String text : AppRunner.texts(activity)) {
            System.out.println("  " + text);
        }
        System.out.println("Picture: " + png.getPath());
    }
}
