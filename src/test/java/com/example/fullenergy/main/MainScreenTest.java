/*
 * Tests the GreenMain start screen and its GreenMainPanel under Robolectric, with the server that
 * the Stub rule starts for each test. locateAt sets the last GPS location that the shadow
 * LocationManager reports. start grants the fine-location permission, places the device, opens
 * GreenMain and waits until the station panel is shown. The tests check the station text the panel
 * fills in and the intents its buttons start. They also check how the screen copes with a missing
 * permission, a missing location, no station in range, recreation, and an answer that arrives
 * after the screen is destroyed.
 */
package com.example.fullenergy.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.example.fullenergy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-6: the app's start and its panel. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public Stub stub = new Stub();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets only the GPS provider's last known location.
     */
    private void locateAt(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private GreenMainPanel start(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locateAt(lat, lng);
        // The panel is a field of the activity; the wait covers the station lookup done in the
        // background.
        GreenMainPanel panel = Robolectric.setupActivity(GreenMain.class).panel;
        Stub.until(() -> panel.main_image_green.getVisibility() == View.VISIBLE);
        return panel;
    }

    @Test
    public void startShowsTheNearestStation() {
        GreenMainPanel panel = start(22.8170, 108.3600);
        assertEquals("Minzu Avenue Swap Station", panel.text1.getText().toString());
        assertEquals("88 Minzu Avenue", panel.text2.getText().toString());
        // The distance to the station, with one decimal.
        assertEquals("0.7 km", panel.text3.getText().toString());
        assertEquals("Free batteries: 8", panel.text4.getText().toString());
        assertEquals("Open 07:00-22:00", panel.text5.getText().toString());
        assertEquals("0771-5550101", panel.service_text.getText().toString());
    }

    @Test
    public void recreatedStartKeepsOnePanelAndAnAnswerAfterLeavingIsHarmless() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locateAt(22.8170, 108.3600);
        // recreate replaces the set-up activity with a new instance, which controller.get then
        // returns.
        ActivityController<GreenMain> controller = Robolectric.buildActivity(GreenMain.class).setup().recreate();
        GreenMain main = controller.get();
        Stub.until(() -> main.panel.main_image_green.getVisibility() == View.VISIBLE);
        // After recreation the panel container still holds a single child, not one per creation.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.panel)).getChildCount());

        // A station's answer that comes after the user has left the screen.
        controller.pause().stop().destroy();
        locateAt(22.8360, 108.4100);
        // A new lookup started on the destroyed activity must still complete and update its panel
        // fields without a crash.
        main.locate(false);
        Stub.until(() -> main.panel.text1.getText().toString().startsWith("Langdong"));
    }

    @Test
    public void startAsksForTheLocationPermissionThenShowsTheStation() {
        // No permission has been granted yet, so opening the screen asks for it.
        locateAt(22.8167, 108.3209);
        GreenMain main = Robolectric.setupActivity(GreenMain.class);
        // Android 12 and later ignore a request for the fine location without the coarse one.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Granting the permission in the shadow and then delivering the result with request code 1
        // plays the user's answer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Stub.until(() -> main.panel.main_image_green.getVisibility() == View.VISIBLE);
        assertEquals("Chaoyang Square Swap Station", main.panel.text1.getText().toString());
    }

    @Test
    public void noLocationOrNoStationDismissesThePanelWithAMessage() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted but no location is set, so there is nothing to look up.
        GreenMain main = Robolectric.setupActivity(GreenMain.class);
        Stub.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The device's location is not known yet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.panel.main_image_green.getVisibility());

        GreenMainPanel panel = start(22.8170, 108.3600);
        // A location far from every station.
        locateAt(39.9, 116.4);
        panel.setlocal.performClick();
        Stub.until(() -> panel.main_image_green.getVisibility() == View.GONE);
        assertEquals("No station within 50 km", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setlocalShowsTheStationNearestToTheNewLocation() {
        GreenMainPanel panel = start(22.8170, 108.3600);
        // setlocal reads the location again and asks for the station nearest to it.
        locateAt(22.8360, 108.4100);
        panel.setlocal.performClick();
        Stub.until(() -> panel.text1.getText().toString().startsWith("Langdong"));
        assertEquals(View.VISIBLE, panel.main_image_green.getVisibility());
    }

    @Test
    public void navigationOpensAMapsAppOnTheStation() {
        GreenMainPanel panel = start(22.8170, 108.3600);
        panel.navigation.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The geo URI points at the station's own coordinates, not the device's, with the
        // URL-encoded name as its label.
        assertEquals("geo:22.8170,108.3665?q=22.8170,108.3665(Minzu%20Avenue%20Swap%20Station)", intent.getDataString());
    }

    @Test
    public void serviceDialsTheStation() {
        GreenMainPanel panel = start(22.8170, 108.3600);
        panel.service.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals("tel:0771-5550101", intent.getDataString());
    }

    @Test
    public void userInfoOpensTheWallet() {
        GreenMainPanel panel = start(22.8170, 108.3600);
        panel.user_info.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(GreenUserInfoWallet_2_.class.getName(), intent.getComponent().getClassName());
    }
}
