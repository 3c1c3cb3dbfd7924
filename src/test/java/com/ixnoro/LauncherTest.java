/*
 * Covers the launcher and PIN screens while BackendStandIn answers their requests. submitNumber
 * types a number into MobileVerificationScreen and sends it. confirm goes on to
 * PinVerificationScreen with the PIN that BackendStandIn stored for that number. The isNumSuccess
 * preference carries the progress: "1" once the number is accepted and "2" once the PIN is. That
 * value decides where the launcher goes.
 */
package com.ixnoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    static Activity submitNumber(String number) throws Exception {
        TestSupport.device();
        Activity launcher = Robolectric.buildActivity(MobileVerificationScreen.class).setup().get();
        ((EditText) launcher.findViewById(R.id.mobileNumber)).setText(number);
        launcher.findViewById(R.id.submitNumber).performClick();
        return launcher;
    }

    /** Registers the number, then types on the PIN screen the PIN that the stand-in printed for it, or a wrong one. */
    static Activity confirm(String number, boolean rightPin) throws Exception {
        submitNumber(number);
        // The PIN screen is built from the very intent the launcher started, so whatever that
        // intent carries reaches the screen.
        Activity screen = TestSupport.open(PinVerificationScreen.class, TestSupport.waitForStart());
        String pin = BackendStandIn.pinSentTo(number);
        ((EditText) screen.findViewById(R.id.pinText)).setText(rightPin ? pin : pin + "1");
        screen.findViewById(R.id.submitPin).performClick();
        return screen;
    }

    @Test
    public void aNewNumberRegistersAndOpensThePinScreen() throws Exception {
        Activity launcher = submitNumber("9000000101");
        assertEquals(PinVerificationScreen.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
        assertEquals("9000000101", TestSupport.prefs().getString("number", null));
        // An accepted number is marked "1", meaning a PIN is awaited.
        assertEquals("1", TestSupport.prefs().getString("isNumSuccess", null));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void anEmptyNumberIsRefusedWithTheRetryToast() throws Exception {
        submitNumber("");
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // For an empty number BackendStandIn answers with a prompt rather than SUCCESS. The app
        // then shows its retry toast and starts nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Pleased Try Again"));
        assertNull(TestSupport.started());
    }

    @Test
    public void aNumberAwaitingItsPinGoesStraightToThePinScreen() throws Exception {
        TestSupport.prefs().edit().putString("isNumSuccess", "1").commit();
        // No wait is needed here: with isNumSuccess "1", the launcher starts the PIN screen during
        // setup() itself, before any request.
        Activity launcher = Robolectric.buildActivity(MobileVerificationScreen.class).setup().get();
        assertEquals(PinVerificationScreen.class.getName(), TestSupport.started().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void theSmsPinConfirmsTheNumberAndOpensDashboard() throws Exception {
        Activity screen = confirm("9000000102", true);
        assertEquals(Dashboard.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
        assertEquals("2", TestSupport.prefs().getString("isNumSuccess", null));
        // PINverification.php answers "SUCCESS,RR" plus the number, and the test expects the RR
        // part as inviteId.
        assertEquals("RR9000000102", TestSupport.prefs().getString("inviteId", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongPinIsToldSo() throws Exception {
        confirm("9000000103", false);
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A mismatched PIN gets the answer "wrong" from BackendStandIn.
        assertEquals("Wrong PIN entered! Try again", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.started());
    }
}
