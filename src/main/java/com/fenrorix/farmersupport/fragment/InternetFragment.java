/*
 * Inflates a layout holding a SwipeRefreshLayout and registers the fragment as its refresh
 * listener; the spinner cycles through four dark holo colours. onRefresh recreates the host
 * activity, so the host's own start-up code decides again what to show. HomeActivityTest checks
 * this by seeing the activity destroyed after a refresh.
 */
package com.fenrorix.farmersupport.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrorix.farmersupport.R;

import java.util.Objects;

/**
 * Says that there is no internet connection. Swiping down reloads the host activity, which checks
 * the network again.
 */
public class InternetFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipe;

    /**
     * The framework rebuilds fragments through a public no-argument constructor, so this one has
     * to stay public and empty.
     */
    public InternetFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_internet, container, false);
        swipe = v.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(this);
        swipe.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_red_dark),
                getResources().getColor(android.R.color.holo_blue_dark),
                getResources().getColor(android.R.color.holo_orange_dark));
        return v;
    }

    @Override
    public void onRefresh() {
        // requireNonNull throws at once if the fragment is no longer attached. Otherwise recreate
        // tears down and rebuilds the host, and setRefreshing(false) stops the spinner on this
        // view.
        Objects.requireNonNull(getActivity()).recreate();
        swipe.setRefreshing(false);
    }
}
