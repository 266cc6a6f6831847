/*
 * Drives the forgotten-password flow under Robolectric against the server that the Stub rule
 * starts for each test. codeSent fills in the image code and phone on the get-code screen and
 * waits until the SMS code has gone out. Each test then types codes or passwords, clicks, and
 * checks two things: the toast that LoginTest.toast returns, and the activity started next. The
 * image and SMS codes are read from what the server prints, through Stub.
 */
package com.example.fullenergy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 16-17: the seeded user forgets the password and sets a new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * The server is started fresh for each test, so a password changed here does not carry into
     * other tests; the printed codes are read back through this field.
     */
    @Rule
    public Stub stub = new Stub();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Step 1 up to the SMS code sent to the seeded phone. */
    private LoginForgetPasswordGetCode codeSent() {
        LoginForgetPasswordGetCode screen = Robolectric.setupActivity(LoginForgetPasswordGetCode_.class);
        // The image code panel becomes visible only after a background load. until runs the main
        // looper and polls every 20 ms, failing after 10 s.
        Stub.until(() -> screen.imagecode_panel.getVisibility() == View.VISIBLE);
        // imageCode returns the last code the server printed, so it is read only after the panel
        // shows, once the image has been drawn.
        screen.imagecode_text.setText(stub.imageCode());
        screen.loginForgetPasswordGetCodePhone.setText("13800000001");
        screen.loginForgetPasswordGetCodeGetCode.performClick();
        assertEquals("The SMS code is on its way to 13800000001", LoginTest.toast());
        // The button is disabled once the countdown starts; s, the seconds left, is still above 55
        // this soon after the send.
        Stub.until(() -> !screen.loginForgetPasswordGetCodeGetCode.isEnabled());
        assertTrue(screen.s > 55);
        return screen;
    }

    @Test
    public void seededUserResetsThePasswordAndLogsInWithTheNewOneOnly() {
        LoginForgetPasswordGetCode screen = codeSent();
        // This is the right code, taken from the server's printed SMS; the server uses a good code
        // up, so it works only once.
        screen.loginForgetPasswordGetCodeInputCode.setText(stub.smsCode("13800000001"));
        screen.loginForgetPasswordGetCodeSubmit.performClick();
        assertEquals("Phone verified: set a new password", LoginTest.toast());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginForgetPassword.class.getName(), next.getComponent().getClassName());

        // The screen is built from the started intent, so it gets any extras that the verify step
        // put in it.
        LoginForgetPassword reset = Robolectric.buildActivity(LoginForgetPassword.class, next).setup().get();
        reset.loginForgetPasswordNewPassword.setText("fresh7");
        // A mismatched confirmation is refused before anything is sent; the same screen is then
        // reused with a matching one.
        reset.loginForgetPasswordNewPasswordSure.setText("fresh8");
        reset.loginForgetPasswordSubmit.performClick();
        assertEquals("The two passwords are not the same", LoginTest.toast());
        reset.loginForgetPasswordNewPasswordSure.setText("fresh7");
        reset.loginForgetPasswordSubmit.performClick();
        assertEquals("Password changed: log in with it", LoginTest.toast());
        assertTrue(reset.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The old password now fails and only the new one logs in, which shows the stored password
        // was replaced.
        assertFalse(LoginTest.logIn("13800000001", "secret1"));
        assertTrue(LoginTest.logIn("13800000001", "fresh7"));
    }

    @Test
    public void verifyRefusesAWrongCodeAndAWrongImageCode() {
        LoginForgetPasswordGetCode screen = codeSent();
        String code = stub.smsCode("13800000001");
        // Picks a six-digit code that is sure to differ from the one sent, whatever that is.
        screen.loginForgetPasswordGetCodeInputCode.setText(code.equals("000000") ? "111111" : "000000");
        screen.loginForgetPasswordGetCodeSubmit.performClick();
        assertEquals("Wrong SMS code", LoginTest.toast());
        screen.loginForgetPasswordGetCodeInputCode.setText(code);
        // The SMS code is right but the image code is wrong. The server checks the image code
        // first, so this refusal does not use up the SMS code.
        screen.imagecode_text.setText("x");
        screen.loginForgetPasswordGetCodeSubmit.performClick();
        assertEquals("Wrong image code", LoginTest.toast());
        // Neither refusal opened the reset screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resetWithoutAVerifiedPhoneIsRefused() {
        // The screen is opened directly, with no verify step in this session, so the server has no
        // reset right to check the submit against.
        LoginForgetPassword reset = Robolectric.setupActivity(LoginForgetPassword.class);
        reset.loginForgetPasswordNewPassword.setText("fresh7");
        reset.loginForgetPasswordNewPasswordSure.setText("fresh7");
        reset.loginForgetPasswordSubmit.performClick();
        assertEquals("Verify your phone first", LoginTest.toast());
        reset.returnLogin.performClick();
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
