/*
 * Builds the closed-app screen and resets the stored session while doing so. It reads a handful of
 * values from Session, wipes every preference, then writes those values back, together with an OTP
 * flag of true and today's date as the login date. Cart and order data are dropped, but the user's
 * id, name and language survive. Pulling down on the screen recreates the host activity.
 */
package com.fenrorix.farmersupport.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorix.farmersupport.R;
import com.fenrorix.farmersupport.utils.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class AppCloseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    Session session;
    SwipeRefreshLayout swipe;

    public AppCloseFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_app_closed, container, false);
        // Every read must happen before valueClear, which removes all keys; reads made afterwards
        // would return only the getters' defaults.
        session = new Session(getContext());
        String id = session.getUserId();
        String name = session.getUserName();
        String language = session.getLanguage();
        int adc = session.getADC();
        String todayOrderId = session.getTodayOrderId();
        String cusNumber = session.getCustomerCareNumber();
        session.valueClear();
        session.setUserName(name);
        session.setUserId(id);
        session.setOTP(true);
        session.setLanguage(language);
        // Stores the date this reset ran, in the slash-separated day, month and year form that
        // today() returns.
        session.setLoginDate(today());
        session.setADC(adc);
        session.setTodayOrderId(todayOrderId);
        session.setCustomerCareNumber(cusNumber);

        swipe=v.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(this);
        // The four colors the refresh spinner cycles through while it is visible.
        swipe.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_red_dark),
                getResources().getColor(android.R.color.holo_blue_dark),
                getResources().getColor(android.R.color.holo_orange_dark));
        return v;
    }

    @Override
    public void onRefresh() {
        // recreate rebuilds the activity and its fragments, so this fragment runs onCreateView,
        // and with it the session reset, once more. requireNonNull throws if the fragment is no
        // longer attached.
        Objects.requireNonNull(getActivity()).recreate();
        swipe.setRefreshing(false);
    }
    //fetch today date
    private String today() {
        // Locale.US keeps ASCII digits whatever the device locale is, and the pattern pads day and
        // month to two digits before the four-digit year. On any exception the message is logged
        // and the literal "Processing" is returned in place of a date.
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            return sdf.format(cal.getTime());
        } catch (Exception e) {
            Log.e("exe cal", e.getMessage());
        }
        return "Processing";
    }

}
