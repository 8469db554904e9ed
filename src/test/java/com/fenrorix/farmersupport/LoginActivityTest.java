/*
 * Robolectric tests for LoginActivity. Setup resets the backend data and opens the activity
 * without a stored login; each test types a number and presses login. They check that a registered
 * number fills the session and opens Home with the customer's name, that empty and unknown numbers
 * are refused, and that an already verified session skips the screen.
 */
package com.fenrorix.farmersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fenrorix.farmersupport.ShopBackend.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fenrorix.farmersupport.utils.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Built on the same application as the activity, so it reads what the activity writes.
     */
    Session session;
    LoginActivity activity;

    @Before
    public void open() throws Exception {
        ShopBackend.reset();
        session = new Session(RuntimeEnvironment.getApplication());
        activity = ShopBackend.open(LoginActivity.class, null);
    }

    private void login(String number) {
        ((EditText) activity.findViewById(R.id.edit_number)).setText(number);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void knownNumberLogsInAndOpensHomeWithTheName() throws Exception {
        ((RadioGroup) activity.findViewById(R.id.language)).check(R.id.lang_english);
        // The backend data ties this number to customer 101, named Murugan, as the assertions
        // check.
        login("9876543210");
        ShopBackend.await(() -> activity.isFinishing());

        assertEquals("101", session.getUserId());
        assertEquals("9876543210", session.getNumber());
        assertTrue(session.getOTP());
        assertEquals("english", session.getLanguage());
        // The stored login date is today in dd/MM/yyyy form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), session.getLoginDate());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Opening Home with the started intent shows that the name saved at login reaches the
        // drawer header.
        HomeActivity home = ShopBackend.open(HomeActivity.class, next);
        NavigationView drawer = home.findViewById(R.id.nav_menu);
        assertEquals("Murugan", text(drawer.getHeaderView(0), R.id.cus_name));
    }

    @Test
    public void emptyNumberIsRefusedAndUnknownNumberGetsTheBackendRefusal() throws Exception {
        // A lone space is refused like an empty field, without contacting the backend.
        login(" ");
        assertEquals(" Enter Your Mobile Number", ShadowToast.getTextOfLatestToast());

        // For an unregistered number the dialog title carries the backend's refusal. The verified
        // flag stays false and nothing is started.
        login("9000000000");
        ShopBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("This number is not registered",
                text(ShadowDialog.getLatestDialog(), R.id.title));
        assertFalse(session.getOTP());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void verifiedCustomerGoesStraightHome() {
        // With the flag set before creation, setup alone finishes the screen and starts Home.
        session.setOTP(true);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
