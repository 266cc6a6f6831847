/*
 * Tests the wallet screen, GreenUserInfoWallet_2_, under Robolectric against a server started
 * fresh for each test. wallet logs the seeded user in through Http, outside any screen, so the
 * screen opened next shares that session, and waits until its figures load. dialogMessage waits
 * for an alert dialog and returns its text. The tests cover the loaded figures, the redirect to
 * Login without a session, the deposit refund, the renewal message, late answers on a destroyed
 * screen, and the pages opened with the session.
 */
package com.example.fullenergy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 7-11: the wallet of the seeded user. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public Stub stub = new Stub();

    private final Application app = RuntimeEnvironment.getApplication();

    private GreenUserInfoWallet_2 wallet() {
        // The login goes straight to the server; the activity opened after it uses the same stored
        // session.
        new Http(app).post("login", "mobile", "13800000001", "password", "secret1");
        GreenUserInfoWallet_2 wallet = Robolectric.setupActivity(GreenUserInfoWallet_2_.class);
        // Both figures must be filled in before any check runs.
        Stub.until(() -> wallet.days.length() > 0 && wallet.countView.length() > 0);
        return wallet;
    }

    private static String dialogMessage() {
        Stub.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void walletShowsDaysDepositRewardsAndInvited() {
        GreenUserInfoWallet_2 wallet = wallet();
        assertEquals("25", wallet.days.getText().toString());
        // The deposit is shown with two decimals.
        assertEquals("300.00", wallet.yajin.getText().toString());
        assertEquals("2", wallet.jianlicishu.getText().toString());
        assertEquals("2", wallet.countView.getText().toString());
    }

    @Test
    public void loggedOutWalletOpensLogin() {
        GreenUserInfoWallet_2 wallet = Robolectric.setupActivity(GreenUserInfoWallet_2_.class);
        // Without a session the screen closes itself.
        Stub.until(wallet::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Login is the only activity started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refundZeroesTheDepositOnceThenThereIsNothingToRefundNorRewards() {
        GreenUserInfoWallet_2 wallet = wallet();
        wallet.yajin_panel.performClick();
        assertEquals("Refund the battery deposit of 300.00 yuan? Battery swaps stop with it.", dialogMessage());
        // Confirms the refund; the wait ends once the deposit field reads 0.00.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.until(() -> wallet.yajin.getText().toString().equals("0.00"));

        // Cleared so that dialogMessage waits for the next dialog, not the one just confirmed.
        ShadowAlertDialog.reset();
        wallet.yajin_panel.performClick();
        assertEquals("There is no deposit to refund", dialogMessage());
        // With nothing to refund, the dialog hides its negative button.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        GreenUserInfoWallet_2 reopened = Robolectric.setupActivity(GreenUserInfoWallet_2_.class);
        // With no deposit, the rewards field shows the server's refusal message in place of a
        // count.
        Stub.until(() -> reopened.jianlicishu.getText().toString().equals("Pay the battery deposit to earn rewards"));
    }

    @Test
    public void renewalShowsTheTermsFromTheDaysLeft() {
        // The server builds this message from the days left: 25 plus the 30 that a renewal adds
        // makes 55.
        wallet().xuefei.performClick();
        assertEquals("25 days of service left. A renewal adds 30 days for 99.00 yuan, to 55 days.", dialogMessage());

        // An answer that comes after the screen is gone shows no dialog on it.
        GreenUserInfoWallet_2 gone = Robolectric.buildActivity(GreenUserInfoWallet_2_.class).setup().pause().stop().destroy().get();
        // Cleared so that only a dialog raised by the late answers below could show.
        ShadowAlertDialog.reset();
        gone.panelReturnMessage("late");
        gone.panelReturnMessage_2("late");
        // Runs any work that the late answers posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pagesOpenWithTheSessionAndReturnGoesBack() {
        GreenUserInfoWallet_2 wallet = wallet();
        String session = Http.session(app);
        wallet.shop.performClick();
        wallet.record_ele.performClick();
        wallet.reward.performClick();
        // getNextStartedActivity hands back the latest intent first, so the pages come out in
        // reverse click order.
        for (String page : new String[]{"page/rewards", "page/records", "page/shop"}) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("http://localhost:8080/" + page + "?PHPSESSID=" + session, intent.getDataString());
        }
        wallet.page_return.performClick();
        // The return button closes the wallet screen.
        assertTrue(wallet.isFinishing());
    }
}
