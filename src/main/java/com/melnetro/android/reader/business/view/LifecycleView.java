/*
 * A view provider that builds its view from a Context and is told when it resumes and pauses.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.view.View;

public interface LifecycleView {

    View createView(Context context);

    void onResume();

    void onPause();
}
