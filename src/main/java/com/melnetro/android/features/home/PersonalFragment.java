/*
 * Shows a PersonalView as a page with the action bar mode set to NONE, and passes resume, pause
 * and destroy on to that view.
 */
package com.melnetro.android.features.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.BaseActionBarState;
import com.melnetro.android.features.personal.PersonalView;

public class PersonalFragment extends BaseActionBarState {

    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
        View view = super.createView(container, savedInstanceState);
        return view;
    }

    private PersonalView personalView;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        personalView = new PersonalView(getActivity());
        // The view is started as soon as it is built.
        personalView.onCreate();
        return personalView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // personalView is only set in onCreateView, so lifecycle calls before that skip it.
        if (personalView != null) {
            personalView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (personalView != null) {
            personalView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (personalView != null) {
            personalView.onDestroy();
        }
    }
}
