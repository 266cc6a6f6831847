/*
 * Registers a phone number in two requests. The first asks for an SMS code and sends the image
 * code that is loaded on opening. The second sends phone, SMS code, password and image code.
 * CodeActivity supplies the image code and the 60 s wait on the button that codeButton returns.
 * Success returns to the log-in screen; a failure shows the server's msg, and no answer shows the
 * shared no-answer text.
 */
package com.example.fullenergy.main;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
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

/** Registers a new phone: image code, SMS code, password and its repeat. */
@EActivity(R.layout.login_registered)
public class LoginRegistered extends CodeActivity {

    @ViewById
    TextView registred_info;

    @ViewById
    LinearLayout loginRegisteredFocus;

    @ViewById
    EditText loginRegisteredPhone, loginRegisteredCode, loginRegisteredPassword, loginRegisteredPasswordSure;

    @ViewById
    Button loginRegisteredGetCode, loginRegisteredSubmit;

    @Override
    Button codeButton() {
        // The button CodeActivity disables and counts down on.
        return loginRegisteredGetCode;
    }

    @AfterViews
    void initView() {
        logGetImageCode();
    }

    @Click
    void loginRegisteredGetCode() {
        // Phone first, then image code; the SMS request is posted only when both hold text.
        if (Login.filled(loginRegisteredPhone, Login.ENTER_PHONE) && Login.filled(imagecode_text, "Enter the image code")) {
            loginRegisteredGetCode(Login.text(loginRegisteredPhone), Login.text(imagecode_text));
        }
    }

    @Background
    void loginRegisteredGetCode(String phone, String image_code) {
        JSONObject answer = new Http(this).post("sms/register", "mobile", phone, "image_code", image_code);
        if (answer == null) {
            unknown();
        } else if (answer.optInt("status") == 1) {
            // codeSent restarts the 60 s wait on the UI thread and starts a countdown only when
            // none is running.
            registeredGetCodeSuccess(answer.optString("msg"));
        } else {
            registeredGetCodeError(answer.optString("msg"));
        }
    }

    @UiThread
    void registeredGetCodeSuccess(String msg) {
        codeSent(msg);
    }

    @UiThread
    void registeredGetCodeError(String msg) {
        Login.toast(this, msg);
    }

    @Click
    void loginRegisteredSubmit() {
        // The checks run in order and stop at the first failure, each showing its own message; the
        // image code is not checked.
        if (Login.filled(loginRegisteredPhone, Login.ENTER_PHONE)
                && Login.filled(loginRegisteredCode, "Enter the SMS code")
                && Login.filled(loginRegisteredPassword, "Enter a password")
                && Login.same(loginRegisteredPassword, loginRegisteredPasswordSure)) {
            // The invitation is always sent as an empty string, and the image code goes out under
            // the name icode.
            loginRegisteredSubmit(Login.text(loginRegisteredPhone), Login.text(loginRegisteredCode),
                    Login.text(loginRegisteredPassword), "", Login.text(imagecode_text));
        }
    }

    @Background
    void loginRegisteredSubmit(String mobile, String vcode, String password, String invitation, String icode) {
        JSONObject answer = new Http(this).post("register", "mobile", mobile, "vcode", vcode, "password", password,
                "invitation", invitation, "icode", icode);
        if (answer == null) {
            unknown();
        } else if (answer.optInt("status") == 1) {
            registeredSubmitSuccess(answer.optString("msg"));
        } else {
            registeredSubmitError(answer.optString("msg"));
        }
    }

    @UiThread
    void registeredSubmitSuccess(String msg) {
        Login.toast(this, msg);
        // Login.back brings back the log-in screen and closes this one, so the new user logs in
        // there.
        Login.back(this);
    }

    @UiThread
    void registeredSubmitError(String msg) {
        Login.toast(this, msg);
    }

    @Click
    void registred_info() {
        // Opens the terms page in the browser, with the kept session added to its address by
        // Http.page.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Http.page(this, "page/terms"))));
    }
}
