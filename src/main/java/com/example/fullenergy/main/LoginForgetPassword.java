/*
 * Second step of the password reset. It checks that the new password is filled in and typed twice
 * the same, then posts it with the session and mobile cookie that step 1 got from its
 * verification. On status 1 it returns to the log-in screen; any other answer only shows the
 * server's msg.
 */
package com.example.fullenergy.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.fullenergy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONObject;

/** Forgotten password, step 2: the verified phone sets its new password. */
public class LoginForgetPassword extends Activity {

    /** The extras that step 1 gives: the session and the mobile cookie of the verification. */
    static final String PHPSESSID = "PHPSESSID", MOBILE_COOKIES = "mobileCookies";

    EditText loginForgetPasswordNewPassword, loginForgetPasswordNewPasswordSure;
    Button loginForgetPasswordSubmit;
    TextView returnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_forget_password);
        loginForgetPasswordNewPassword = findViewById(R.id.loginForgetPasswordNewPassword);
        loginForgetPasswordNewPasswordSure = findViewById(R.id.loginForgetPasswordNewPasswordSure);
        loginForgetPasswordSubmit = findViewById(R.id.loginForgetPasswordSubmit);
        returnLogin = findViewById(R.id.returnLogin);
        loginForgetPasswordSubmit.setOnClickListener(view -> loginForgetPasswordSubmit());
        // Leaves the reset without posting anything.
        returnLogin.setOnClickListener(view -> Login.back(this));
    }

    void loginForgetPasswordSubmit() {
        if (!Login.filled(loginForgetPasswordNewPassword, "Enter the new password")
                || !Login.same(loginForgetPasswordNewPassword, loginForgetPasswordNewPasswordSure)) {
            return;
        }
        final String password = Login.text(loginForgetPasswordNewPassword);
        // The helper first loads the kept session, and cookie replaces it under the same name with
        // the session from the verification, so the reset is posted in that session. The extras
        // are read here, on the UI thread, before the post.
        final Http http = new Http(this)
                .cookie(Http.PHPSESSID, getIntent().getStringExtra(PHPSESSID))
                .cookie("mobile", getIntent().getStringExtra(MOBILE_COOKIES));
        BackgroundExecutor.execute(() -> {
            JSONObject answer = http.post("reset/password", "password", password);
            runOnUiThread(() -> {
                Login.toast(this, answer == null ? Login.NO_ANSWER : answer.optString("msg"));
                if (answer != null && answer.optInt("status") == 1) {
                    // Login.back also closes step 1 when the log-in screen sits below it.
                    Login.back(this);
                }
            });
        });
    }
}
