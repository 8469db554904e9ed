package com.fenrorix.farmersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrorix.farmersupport.fragment.AppCloseFragment;
import com.fenrorix.farmersupport.fragment.HomeFragment;
import com.fenrorix.farmersupport.utils.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    Session session;

    @Before
    public void loggedIn() throws Exception {
        ShopBackend.reset();
        session = new Session(RuntimeEnvironment.getApplication());
        session.setUserId("101");
        session.setUserName("Murugan");
        session.setOTP(true);
        session.setLanguage("english");
        session.setLoginDate(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
        session.setADC(4);
    }

    private Fragment frame(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void activeShopShowsTheProductList() throws Exception {
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopBackend.await(() -> frame(activity) instanceof HomeFragment
                && ((RecyclerView) activity.findViewById(R.id.recycle)).getAdapter() != null);
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recycle)).getAdapter().getItemCount());
        assertEquals("9000012345", ((TextView) activity.findViewById(R.id.cus_care)).getText().toString());
    }

    @Test
    public void blockedShopShowsAppClosed() throws Exception {
        ShopBackend.save(ShopBackend.data().put("block", "inactive"));
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopBackend.await(() -> frame(activity) != null);
        assertTrue(frame(activity) instanceof AppCloseFragment);
    }
}
