/*
 * Fills the wallet screen from the server and runs its two dialogs: the deposit refund and the
 * renewal terms. Each request runs on a background thread through a new Http helper that carries
 * the kept session. Its answer goes to a UI-thread method that sets text, shows a toast or opens a
 * dialog. A missing answer or a negative status goes through failed, where status -1 opens the
 * log-in screen. The shop, record and reward buttons open server pages in the browser, with the
 * session in the address.
 */
package com.example.fullenergy.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fullenergy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * The user's wallet: days of service left, battery deposit and its refund, renewal, rewards and
 * invited users, and the server's shop, exchange-record and reward pages.
 */
@EActivity(R.layout.green_userinfo_wallet_2)
public class GreenUserInfoWallet_2 extends Activity {

    @ViewById
    LinearLayout shop, record_ele, page_return, reward, xuefei;

    @ViewById
    TextView text1, text2, countView, yajin_panel, yajin, jianlicishu, days;

    @ViewById
    ImageView image;

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @AfterViews
    void afterView() {
        // The two requests run on background threads and fill different views, so they may finish
        // in any order.
        HttpCountDay();
        HttpCountReward();
    }

    @Background
    void HttpCountDay() {
        JSONObject answer = new Http(this).post("wallet/day");
        if (answer != null && answer.optInt("status") == 1) {
            returnHttpCountDay(answer.optString("days"), answer.optString("deposit"));
        } else {
            failed(answer);
        }
    }

    /** The server answers 1 with reward times, 2 while there are none, and 0 with why there can be none. */
    @Background
    void HttpCountReward() {
        JSONObject answer = new Http(this).post("wallet/reward");
        // A missing status is read as -1 here, so it is not taken for 0. failed reads the field
        // again with a default of 0, so in that case it shows msg and does not open the log-in
        // screen.
        int status = answer == null ? -1 : answer.optInt("status", -1);
        if (status == 1) {
            HttpCountRewardMessage(answer.optString("times"), answer.optString("count"));
        } else if (status == 2) {
            HttpCountRewardMessage_2(answer.optString("msg"), answer.optString("count"));
        } else if (status == 0) {
            HttpCountRewardMessage_3(answer.optString("msg"));
        } else {
            failed(answer);
        }
    }

    /** type "yajin": the refund notice, or that there is nothing to refund; "xuefei": the renewal terms. */
    @Background
    void HttpMsg(String type) {
        JSONObject answer = new Http(this).post("wallet/msg", "type", type);
        // Any negative status goes to failed. Only status 1 with type yajin offers the refund.
        // Every other answer, such as xuefei with status 1 or yajin with status 0, is shown in a
        // plain OK dialog.
        if (answer == null || answer.optInt("status") < 0) {
            failed(answer);
        } else if (answer.optInt("status") == 1 && "yajin".equals(type)) {
            panelReturnMessage(answer.optString("msg"));
        } else {
            panelReturnMessage_2(answer.optString("msg"));
        }
    }

    @Background
    void HttpReturnCash(String type) {
        JSONObject answer = new Http(this).post("wallet/refund", "type", type);
        // On status 1 the shown deposit is replaced by the one returned; status 0 or any other
        // non-negative status only shows msg in a dialog.
        if (answer == null || answer.optInt("status") < 0) {
            failed(answer);
        } else if (answer.optInt("status") == 1) {
            panelReturnCashSuccess(answer.optString("msg"), answer.optString("deposit"));
        } else {
            panelReturnMessage_2(answer.optString("msg"));
        }
    }

    /** No session or an expired one (status -1) goes to log in; any other failure is shown. */
    private void failed(JSONObject answer) {
        // Runs on the request's background thread, so each branch goes through a UI-thread method.
        if (answer == null) {
            panelServiceIndexError(Login.NO_ANSWER);
        } else if (answer.optInt("status") == -1) {
            turnToLogin();
        } else {
            panelServiceIndexError(answer.optString("msg"));
        }
    }

    @UiThread
    void returnHttpCountDay(String daysLeft, String deposit) {
        days.setText(daysLeft);
        yajin.setText(deposit);
    }

    @UiThread
    void HttpCountRewardMessage(String times, String count) {
        jianlicishu.setText(times);
        countView.setText(count);
    }

    @UiThread
    void HttpCountRewardMessage_2(String message, String count) {
        jianlicishu.setText(message);
        countView.setText(count);
    }

    @UiThread
    void HttpCountRewardMessage_3(String message) {
        jianlicishu.setText(message);
    }

    /** Asks to confirm the refund; an answer that comes after the screen is gone shows nothing. */
    @UiThread
    void panelReturnMessage(String message) {
        if (isDestroyed()) {
            return;
        }
        // Refund sends the deposit refund request on a background thread; Cancel only closes the
        // dialog.
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("Refund", (dialog, which) -> HttpReturnCash("yajin"))
                .setNegativeButton("Cancel", null)
                .show();
    }

    @UiThread
    void panelReturnMessage_2(String message) {
        if (isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
    }

    @UiThread
    void panelReturnCashSuccess(String message, String deposit) {
        yajin.setText(deposit);
        Login.toast(this, message);
    }

    @UiThread
    void panelServiceIndexError(String message) {
        Login.toast(this, message);
    }

    @UiThread
    void turnToLogin() {
        // Both requests started in afterView can fail with -1. After the first one calls finish,
        // isFinishing is true, so the log-in screen is opened only once.
        if (!isFinishing()) {
            startActivity(new Intent(this, Login.class));
            finish();
        }
    }

    @Click
    void yajin_panel() {
        HttpMsg("yajin");
    }

    @Click
    void xuefei() {
        HttpMsg("xuefei");
    }

    @Click
    void shop() {
        open("page/shop");
    }

    @Click
    void record_ele() {
        open("page/records");
    }

    @Click
    void reward() {
        open("page/rewards");
    }

    @Click
    void page_return() {
        // Closes the wallet and returns to the screen below it.
        finish();
    }

    private void open(String page) {
        // Http.page adds the session to the address: page/shop becomes the server address followed
        // by page/shop?PHPSESSID= and the kept session, so the browser's request carries the
        // session.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Http.page(this, page))));
    }
}
