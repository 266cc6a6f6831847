/*
 * Hosts the station panel and asks the server for the station nearest to the device's last known
 * location. onCreate adds the panel fragment unless the fragment manager already holds one, then
 * starts the search. The panel's relocate button runs the search again as a refresh. The request
 * runs on a background thread, and each outcome either shows the station in the panel or hides the
 * panel and shows a long toast.
 */
package com.example.fullenergy.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.example.fullenergy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONObject;

/** The app's start: hosts the main panel and finds the station nearest to the device. */
public class GreenMain extends Activity {

    /**
     * Request code passed with the location permission prompt.
     */
    private static final int LOCATION_PERMISSION = 1;

    GreenMainPanel panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.green_main);
        // When the activity is recreated, the panel added earlier is looked up here, so a new one
        // is built only when none is found.
        panel = (GreenMainPanel) getFragmentManager().findFragmentById(R.id.panel);
        if (panel == null) {
            panel = GreenMainPanel_.builder().build();
            getFragmentManager().beginTransaction().add(R.id.panel, panel).commit();
        }
        locate(false);
    }

    /**
     * Asks the server for the station nearest to the device's last known location and shows it in
     * the panel, or refreshes the panel with it when again is set.
     */
    public void locate(final boolean again) {
        // Without fine location the system prompt is shown and the search stops;
        // onRequestPermissionsResult starts it again with again false, whatever this call was
        // given.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is tried first, and the network provider only when GPS has no fix; neither call asks
        // for a new fix, so both can be null on a device that has not located itself yet.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            notFound("The device's location is not known yet");
            return;
        }
        final String lat = String.valueOf(location.getLatitude());
        final String lng = String.valueOf(location.getLongitude());
        // The coordinates are turned into final strings on the UI thread, and the post runs on a
        // background thread; show, reShow and dismiss are run by the panel on the UI thread.
        BackgroundExecutor.execute(() -> {
            JSONObject answer = new Http(this).post("station/nearest", "lat", lat, "lng", lng);
            if (answer == null) {
                notFound(Login.NO_ANSWER);
            } else if (answer.optInt("status") != 1) {
                notFound(answer.optString("msg"));
            } else if (again) {
                panel.reShow(answer.optJSONObject("data").toString());
            } else {
                panel.show(answer.optJSONObject("data").toString());
            }
        });
    }

    /**
     * Can be called from any thread: dismiss posts itself to the UI thread, and the toast goes
     * through runOnUiThread.
     */
    private void notFound(String message) {
        panel.dismiss();
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, for fine location, decides; an empty result, as when the prompt
        // is cancelled, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locate(false);
        } else {
            notFound("Without the location no station can be found");
        }
    }
}
