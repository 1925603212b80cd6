/*
 * Shows a BookStoreLayout as a page with the action bar mode set to NONE, and passes fragment
 * destruction on to that layout so it can release its own resources.
 */
package com.melnetro.android.features.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.BaseActionBarState;
import com.melnetro.android.features.bookstore.BookStoreLayout;

public class BookStoreFragment extends BaseActionBarState {

    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        // The mode is chosen before the base createView runs.
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
        View view = super.createView(container, savedInstanceState);
        return view;
    }

    private BookStoreLayout storeLayout;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        storeLayout = new BookStoreLayout(getActivity());
        return storeLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // storeLayout is only set in onCreateView, so it can still be null here.
        if (storeLayout != null) {
            storeLayout.onDestroy();
        }
    }
}
