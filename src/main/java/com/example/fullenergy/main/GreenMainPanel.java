/*
 * Shows one station as a card that slides in from the bottom, and offers a map route, a call to
 * its phone, a new search and the wallet. GreenMain passes each server answer as a JSON string to
 * show or reShow. fill keeps the parsed station, and the click handlers read its coordinates, name
 * and phone from that kept object.
 */
package com.example.fullenergy.main;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fullenergy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/** The main screen's panel: the station nearest to the device, and the way to the wallet. */
@EFragment(R.layout.green_main_panel)
public class GreenMainPanel extends Fragment {

    @ViewById
    TextView text1, text2, text3, text4, text5, service_text;

    @ViewById
    ImageView setlocal, service;

    @ViewById
    FrameLayout main_image_green;

    @ViewById
    LinearLayout user_info, navigation;

    /** The station on show, as the server gave it. */
    JSONObject station;

    @AfterViews
    void afterViews() {
        // Keeps the card hidden until fill has a station to put in it.
        main_image_green.setVisibility(View.GONE);
    }

    /** Shows the station card for the first time. */
    @UiThread
    public void show(String data) {
        fill(data);
        // Runs after fill has made the card visible, so the slide can be seen; reShow leaves it
        // out and changes the text in place.
        main_image_green.startAnimation(AnimationUtils.loadAnimation(main_image_green.getContext(), R.anim.slide_in_from_bottom));
    }

    /** Refreshes the station card with another station. */
    @UiThread
    public void reShow(String data) {
        fill(data);
    }

    @UiThread
    public void dismiss() {
        main_image_green.setVisibility(View.GONE);
    }

    private void fill(String data) {
        try {
            // Data that is not a JSON object throws IllegalArgumentException carrying the data,
            // and both station and the views keep the previous station.
            station = new JSONObject(data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(data, e);
        }
        text1.setText(station.optString("name"));
        text2.setText(station.optString("address"));
        // A missing field shows as empty text, since optString gives an empty string for it.
        text3.setText(station.optString("distance"));
        text4.setText("Free batteries: " + station.optString("batteries"));
        text5.setText("Open " + station.optString("hours"));
        service_text.setText(station.optString("phone"));
        main_image_green.setVisibility(View.VISIBLE);
    }

    @Click
    void setlocal() {
        ((GreenMain) getActivity()).locate(true);
    }

    @Click
    void navigation() {
        // For example, lat 31.2, lng 121.4 and name "A B" give geo:31.2,121.4?q=31.2,121.4(A%20B),
        // which a map app opens as a marked point; the values come from the station kept by the
        // last fill.
        String at = station.optString("lat") + "," + station.optString("lng");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + at + "?q=" + at + "(" + Uri.encode(station.optString("name")) + ")")));
    }

    @Click
    void service() {
        // ACTION_DIAL only fills in the dialer and the user places the call, so no call permission
        // is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + station.optString("phone"))));
    }

    @Click
    void user_info() {
        GreenUserInfoWallet_2_.intent(this).start();
    }
}
