/*
 * Tests the Login and LoginRegistered screens under Robolectric against the server that the Stub
 * rule starts fresh for each test. logIn and toast are shared with ForgetPasswordTest. logIn
 * drives the Login screen and reports whether it finished. toast waits for the next toast and
 * clears it, so successive calls each see a new message. registration opens the registration
 * screen with its image code already typed in; the tests click through it and check toasts,
 * started intents and the countdown on the code button.
 */
package com.example.fullenergy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12-15: log in, the image code, and registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public Stub stub = new Stub();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs in through the Login screen; whether it went back to its caller. */
    static boolean logIn(String phone, String password) {
        Login login = Robolectric.setupActivity(Login.class);
        login.login_name.setText(phone);
        login.login_password.setText(password);
        // Cleared before the click so that the wait below stops on this attempt's toast, not on an
        // earlier one.
        ShadowToast.reset();
        login.login_button.performClick();
        Stub.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // A successful login finishes the screen; a refusal leaves it open.
        return login.isFinishing();
    }

    static String toast() {
        Stub.until(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Reset so that the next toast() call waits for a new toast instead of returning this one
        // again.
        ShadowToast.reset();
        return text;
    }

    private LoginRegistered registration() {
        LoginRegistered screen = Robolectric.setupActivity(LoginRegistered_.class);
        // The image code can be read only once its panel shows, since only then has the server
        // drawn and printed it.
        Stub.until(() -> screen.imagecode_panel.getVisibility() == View.VISIBLE);
        screen.imagecode_text.setText(stub.imageCode());
        return screen;
    }

    @Test
    public void loginKeepsTheSessionAndGoesBack() {
        assertTrue(logIn("13800000001", "secret1"));
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
        // A call made outside the screens, through a new Http, still counts as logged in. The
        // server answers wallet calls with status 1 only for a logged-in session, and with -1
        // otherwise.
        assertTrue(new Http(app).post("wallet/day").optInt("status") == 1);
    }

    @Test
    public void loginRefusesAWrongPasswordAndSendsNothingForAnEmptyField() {
        // The screen refuses the empty fields itself, with its own messages.
        assertFalse(logIn("", "secret1"));
        assertEquals("Enter your phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(logIn("13800000001", ""));
        assertEquals("Enter your password", ShadowToast.getTextOfLatestToast());
        // No request went out for the empty fields, so no session was ever stored.
        assertNull(Http.session(app));
        // Only this attempt reaches the server, and the server refuses the password.
        assertFalse(logIn("13800000001", "wrong"));
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginLinksOpenRegistrationAndForgottenPassword() {
        Login login = Robolectric.setupActivity(Login.class);
        login.registered.performClick();
        assertEquals(LoginRegistered_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        login.forget_password.performClick();
        assertEquals(LoginForgetPasswordGetCode_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageCodeShowsAndReloadsOnClick() {
        LoginRegistered screen = registration();
        Object first = screen.imagecode_img.getDrawable();
        // The decoded image keeps the 100-pixel width the server draws it at.
        assertEquals(100, ((BitmapDrawable) first).getBitmap().getWidth());
        screen.imagecode_img.performClick();
        // A click loads a new image; the wait ends once the view holds a different drawable
        // object.
        Stub.until(() -> screen.imagecode_img.getDrawable() != first);
    }

    @Test
    public void newPhoneRegistersWithThePrintedCodesThenLogsIn() {
        LoginRegistered screen = registration();
        screen.loginRegisteredPhone.setText("13900000002");
        screen.loginRegisteredGetCode.performClick();
        assertEquals("The SMS code is on its way to 13900000002", toast());
        Stub.until(() -> !screen.loginRegisteredGetCode.isEnabled());
        // Right after the send, s, the seconds left, is still above 55, and the button's label has
        // turned into that count.
        assertTrue(screen.s > 55 && screen.loginRegisteredGetCode.getText().toString().matches("\\d+ s"));

        // This is the SMS code the server printed for this phone.
        screen.loginRegisteredCode.setText(stub.smsCode("13900000002"));
        screen.loginRegisteredPassword.setText("pass2");
        screen.loginRegisteredPasswordSure.setText("pass2");
        screen.loginRegisteredSubmit.performClick();
        assertEquals("Registered: log in now", toast());
        // Registration closes the screen and opens Login, where the new phone and password then
        // work.
        assertTrue(screen.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logIn("13900000002", "pass2"));
    }

    @Test
    public void registrationRefusesBadInput() {
        LoginRegistered screen = registration();
        // With no phone typed, the screen refuses without asking the server.
        screen.loginRegisteredGetCode.performClick();
        assertEquals("Enter your phone number", toast());
        // The server already has an account for this phone.
        screen.loginRegisteredPhone.setText("13800000001");
        screen.loginRegisteredGetCode.performClick();
        assertEquals("This phone is registered already", toast());
        screen.loginRegisteredPhone.setText("13900000003");
        // The server keeps its drawn code after a failed check, so the right code typed below
        // still matches.
        screen.imagecode_text.setText("x");
        screen.loginRegisteredGetCode.performClick();
        assertEquals("Wrong image code", toast());

        screen.imagecode_text.setText(stub.imageCode());
        screen.loginRegisteredGetCode.performClick();
        // Drops the "on its way" toast so that the next toast() sees the answer to the submit.
        toast();
        // A six-digit code that is sure to differ from the one just sent.
        String wrongCode = stub.smsCode("13900000003").equals("000000") ? "111111" : "000000";
        screen.loginRegisteredCode.setText(wrongCode);
        screen.loginRegisteredPassword.setText("pass3");
        screen.loginRegisteredPasswordSure.setText("pass4");
        screen.loginRegisteredSubmit.performClick();
        // The password mismatch is reported before the SMS code is checked.
        assertEquals("The two passwords are not the same", toast());
        screen.loginRegisteredPasswordSure.setText("pass3");
        // Now the passwords match, so the server checks the SMS code and refuses it.
        screen.loginRegisteredSubmit.performClick();
        assertEquals("Wrong SMS code", toast());
        // No step succeeded, so the screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aServerThatDoesNotAnswerIsSaid() {
        LoginRegistered screen = registration();
        screen.loginRegisteredPhone.setText("13900000004");
        // The server stops before the click, so the request gets no answer.
        stub.stop();
        screen.loginRegisteredGetCode.performClick();
        assertEquals(Login.NO_ANSWER, toast());
        // A failed send starts no countdown, so the button stays usable.
        assertTrue(screen.loginRegisteredGetCode.isEnabled());
    }

    @Test
    public void codeButtonCountsDownAndIsEnabledAgainAtZero() throws InterruptedException {
        LoginRegistered screen = registration();
        // Starting from 2 keeps the test short: after one tick the text reads "1 s", and at 0 the
        // button is enabled again with its label back.
        screen.s = 2;
        screen.countDown();
        Stub.until(() -> "1 s".contentEquals(screen.loginRegisteredGetCode.getText()));
        assertFalse(screen.loginRegisteredGetCode.isEnabled());
        Stub.until(screen.loginRegisteredGetCode::isEnabled);
        assertEquals("Get code", screen.loginRegisteredGetCode.getText().toString());

        // Two codes sent before the first answer (a double tap): still one countdown, which ends at 0.
        screen.registeredGetCodeSuccess("sent");
        screen.registeredGetCodeSuccess("sent");
        Stub.until(() -> !screen.loginRegisteredGetCode.isEnabled());
        // Cutting the seconds left to 1 lets the countdown reach 0 within the 1.5 s sleep below.
        screen.s = 1;
        Thread.sleep(1500);
        Stub.until(screen.loginRegisteredGetCode::isEnabled);
        assertEquals("Get code", screen.loginRegisteredGetCode.getText().toString());
    }

    @Test
    public void termsAndReturnLogin() {
        LoginRegistered screen = registration();
        screen.registred_info.performClick();
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // The terms page opens through a view intent, with the current session passed as the
        // PHPSESSID parameter.
        assertEquals("http://localhost:8080/page/terms?PHPSESSID=" + Http.session(app), terms.getDataString());
        screen.returnLogin.performClick();
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
