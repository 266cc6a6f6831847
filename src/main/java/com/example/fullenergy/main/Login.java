/*
 * Runs the log-in screen and holds the small helpers that the register and password-reset screens
 * share: trimmed text, a filled-field check, a password comparison, a long toast and the way back
 * to this screen. Logging in posts phone and password on a background thread. Http keeps the
 * session cookie the server sets, and on status 1 this screen finishes, so the screen that opened
 * it is shown again.
 */
package com.example.fullenergy.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fullenergy.R;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONObject;

/** Logs in with phone and password, keeps the session and goes back to where it was called from. */
public class Login extends Activity {

    /**
     * Shown wherever Http.post returns null, which covers a failed connection, a timeout and a
     * body that is not JSON.
     */
    static final String NO_ANSWER = "The server does not answer";
    static final String ENTER_PHONE = "Enter your phone number";

    EditText login_name, login_password;
    Button login_button;
    TextView registered, forget_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        login_name = findViewById(R.id.login_name);
        login_password = findViewById(R.id.login_password);
        login_button = findViewById(R.id.login_button);
        registered = findViewById(R.id.registered);
        forget_password = findViewById(R.id.forget_password);
        login_button.setOnClickListener(view -> login_button());
        registered.setOnClickListener(view -> registered());
        forget_password.setOnClickListener(view -> forget_password());
    }

    void login_button() {
        // The phone is checked first, so when both fields are empty only its message shows.
        if (!filled(login_name, ENTER_PHONE) || !filled(login_password, "Enter your password")) {
            return;
        }
        final String mobile = text(login_name);
        final String password = text(login_password);
        BackgroundExecutor.execute(() -> {
            JSONObject answer = new Http(this).post("login", "mobile", mobile, "password", password);
            runOnUiThread(() -> {
                // The server's msg is shown for success and failure alike; only status 1 closes
                // the screen.
                toast(this, answer == null ? NO_ANSWER : answer.optString("msg"));
                if (answer != null && answer.optInt("status") == 1) {
                    finish();
                }
            });
        });
    }

    void registered() {
        LoginRegistered_.intent(this).start();
    }

    void forget_password() {
        LoginForgetPasswordGetCode_.intent(this).start();
    }

    /** Goes back to the log-in screen from a screen that it led to. */
    static void back(Activity from) {
        // CLEAR_TOP with SINGLE_TOP closes the screens above an existing log-in screen and hands
        // the intent to that screen instead of making a new one; from is then finished too.
        from.startActivity(new Intent(from, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        from.finish();
    }

    static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    static String text(TextView field) {
        // Trims the text, so "  138 " gives "138", and a field that holds only spaces counts as
        // empty.
        return field.getText().toString().trim();
    }

    /** Whether the field holds text; when it is empty, says the message instead. */
    static boolean filled(TextView field, String message) {
        if (text(field).isEmpty()) {
            toast(field.getContext(), message);
            return false;
        }
        return true;
    }

    /** Whether the password and its repeat are the same; when not, says so. */
    static boolean same(TextView password, TextView repeat) {
        // Compares the trimmed texts, so a trailing space in one of them is not a difference.
        if (!text(password).equals(text(repeat))) {
            toast(password.getContext(), "The two passwords are not the same");
            return false;
        }
        return true;
    }
}
