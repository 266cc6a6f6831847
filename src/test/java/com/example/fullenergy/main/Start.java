package com.example.fullenergy.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start as its host here runs it, not a test: GreenMain launched under Robolectric
 * against the stub server that is already running (java stubs/FullEnergyServer.java), with the
 * device at -Dlat and -Dlng. Prints what the panel shows and saves the screen to target/green_main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(System.getProperty("lat", "22.8170")));
        location.setLongitude(Double.parseDouble(System.getProperty("lng", "108.3600")));
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        GreenMain main = Robolectric.setupActivity(GreenMain.class);
        GreenMainPanel panel = main.panel;
        Stub.until(() -> panel.main_image_green.getVisibility() == View.VISIBLE || ShadowToast.getTextOfLatestToast() != null);
        System.out.println("Device at " + location.getLatitude() + ", " + location.getLongitude());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
        }
        for (TextView text : new TextView[]{panel.text1, panel.text2, panel.text3, panel.text4, panel.text5, panel.service_text}) {
            System.out.println(text.getResources().getResourceEntryName(text.getId()) + ": " + text.getText());
        }

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The card slides in: draw once to start its animation, let it run, then draw the screen.
        screen.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/green_main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/green_main.png");
    }
}
