/*
 * First step of the password reset. It loads an image code on opening, asks the server to text an
 * SMS code to the phone, then sends phone, SMS code and image code for verification. The countdown
 * and the image code come from CodeActivity, which works on the button that codeButton returns.
 * When verification passes, the session and mobile cookie set by the server are carried to
 * LoginForgetPassword in intent extras.
 */
package com.example.fullenergy.main;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.fullenergy.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/** Forgotten password, step 1: the phone is verified with an SMS code. */
@EActivity(R.layout.login_forget_password_get_code)
public class LoginForgetPasswordGetCode extends CodeActivity {

    @ViewById
    LinearLayout loginForgetPasswordGetCodeFocus;

    @ViewById
    EditText loginForgetPasswordGetCodePhone, loginForgetPasswordGetCodeInputCode;

    @ViewById
    Button loginForgetPasswordGetCodeGetCode, loginForgetPasswordGetCodeSubmit;

    /**
     * CodeActivity disables and relabels this button during the 60 s wait.
     */
    @Override
    Button codeButton() {
        return loginForgetPasswordGetCodeGetCode;
    }

    @AfterViews
    void afterViews() {
        // Loaded on opening, since the SMS request needs the image code to be typed in.
        logGetImageCode();
    }

    @Click
    void loginForgetPasswordGetCodeGetCode() {
        // Phone, then image code, must hold text; the trimmed texts go to the background request.
        if (Login.filled(loginForgetPasswordGetCodePhone, Login.ENTER_PHONE) && Login.filled(imagecode_text, "Enter the image code")) {
            LoginForgetPasswordGetCodeGetCode(Login.text(loginForgetPasswordGetCodePhone), Login.text(imagecode_text));
        }
    }

    @Background
    void LoginForgetPasswordGetCodeGetCode(String mobile, String image_code) {
        JSONObject answer = new Http(this).post("sms/reset", "mobile", mobile, "image_code", image_code);
        if (answer == null) {
            unknown();
        } else if (answer.optInt("status") == 1) {
            loginForgetPasswordGetCodeGetCodeSuccessHandler(answer.optString("msg"));
        } else {
            loginForgetPasswordGetCodeGetCodeErrorHandler(answer.optString("msg"));
        }
    }

    @UiThread
    void loginForgetPasswordGetCodeGetCodeSuccessHandler(String msg) {
        // codeSent runs on the UI thread because setS changes the button. A second success during
        // the wait restarts it at 60 without starting a second countdown.
        codeSent(msg);
    }

    @UiThread
    void loginForgetPasswordGetCodeGetCodeErrorHandler(String msg) {
        Login.toast(this, msg);
    }

    @Click
    void loginForgetPasswordGetCodeSubmit() {
        // The image code is not checked here; whatever it holds, even nothing, is sent with the
        // verification.
        if (Login.filled(loginForgetPasswordGetCodePhone, Login.ENTER_PHONE)
                && Login.filled(loginForgetPasswordGetCodeInputCode, "Enter the SMS code")) {
            LoginForgetPasswordGetCodeVerify(Login.text(loginForgetPasswordGetCodePhone),
                    Login.text(loginForgetPasswordGetCodeInputCode), Login.text(imagecode_text));
        }
    }

    /** The server answers 1 when verified, 0 for a wrong SMS code, and otherwise with what else is wrong. */
    @Background
    void LoginForgetPasswordGetCodeVerify(String mobile, String mobileVerify, String image_code) {
        // This helper is kept so that after the post its cookie map holds what the server set
        // through Set-Cookie, or the session it sent when nothing was set.
        Http http = new Http(this);
        JSONObject answer = http.post("reset/verify", "mobile", mobile, "code", mobileVerify, "image_code", image_code);
        if (answer == null) {
            unknown();
        } else if (answer.optInt("status") == 1) {
            loginForgetPasswordGetCodeVerifySuccessHandler(answer.optString("msg"), http.cookie(Http.PHPSESSID), http.cookie("mobile"));
        } else if (answer.optInt("status") == 0) {
            loginForgetPasswordGetCodeVerifyErrorHandler(answer.optString("msg"));
        } else {
            // Reached by any status other than 0 or 1.
            unknownHandler(answer.optString("msg"));
        }
    }

    /** Opens step 2 with the session and the mobile cookie that the verification gave. */
    @UiThread
    void loginForgetPasswordGetCodeVerifySuccessHandler(String message, String PHPSESSID, String mobileCookies) {
        Login.toast(this, message);
        // This screen stays open below step 2, and Login.back there closes both.
        startActivity(new Intent(this, LoginForgetPassword.class)
                .putExtra(LoginForgetPassword.PHPSESSID, PHPSESSID)
                .putExtra(LoginForgetPassword.MOBILE_COOKIES, mobileCookies));
    }

    @UiThread
    void loginForgetPasswordGetCodeVerifyErrorHandler(String msg) {
        Login.toast(this, msg);
    }

    @UiThread
    void unknownHandler(String msg) {
        Login.toast(this, msg);
    }
}
