package com.example.fullenergy.main;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * What the screens that send an SMS code share: the image code (captcha) that the server asks
 * for, the 60 s wait before another SMS code, and the way back to the log-in screen.
 */
public abstract class CodeActivity extends Activity {

    @ViewById
    LinearLayout imagecode_panel;

    @ViewById
    ImageView imagecode_img;

    /** Where the user types the image code. */
    @ViewById
    TextView imagecode_text;

    @ViewById
    TextView returnLogin;

    /** Seconds left before another SMS code may be asked for. */
    volatile int s;

    /** The button that asks for an SMS code. */
    abstract Button codeButton();

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Click
    void imagecode_img() {
        logGetImageCode();
    }

    @Background
    void logGetImageCode() {
        JSONObject answer = new Http(this).post("captcha");
        if (answer != null && answer.optInt("status") == 1) {
            logGetImageCodeSuccess(answer.optString("data"));
        } else {
            logGetImageCodeError(answer == null ? Login.NO_ANSWER : answer.optString("msg"));
        }
    }

    /** Shows the image code, a PNG given as base64. */
    @UiThread
    void logGetImageCodeSuccess(String msg) {
        byte[] png = Base64.decode(msg, Base64.DEFAULT);
        imagecode_img.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        imagecode_panel.setVisibility(View.VISIBLE);
    }

    @UiThread
    void logGetImageCodeError(String msg) {
        Login.toast(this, msg);
    }

    /** The SMS code is on its way: says so and starts the wait before another; one that runs already starts over. */
    void codeSent(String msg) {
        Login.toast(this, msg);
        boolean counting = s > 0;
        s = 60;
        setS();
        if (!counting) {
            countDown();
        }
    }

    @Background
    void countDown() {
        try {
            while (s > 0) {
                Thread.sleep(1000);
                s--;
                setS();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Shows the seconds left on the code button, which stays disabled until they reach 0. */
    @UiThread
    void setS() {
        codeButton().setEnabled(s == 0);
        codeButton().setText(s == 0 ? "Get code" : s + " s");
    }

    @UiThread
    void unknown() {
        Login.toast(this, Login.NO_ANSWER);
    }

    @Click
    void returnLogin() {
        Login.back(this);
    }
}
