/*
 * Performs one item click on an AdapterLinearLayout when run: it selects the position, plays the
 * click sound, then notifies any item click listener.
 */
package com.melnetro.android.ui;

import android.view.View;

class ItemClickRunnable implements Runnable {
    final AdapterLinearLayout layout;
    final int position;
    final View view;

    ItemClickRunnable(AdapterLinearLayout layout, int position, View view) {
        this.layout = layout;
        this.position = position;
        this.view = view;
    }

    @Override
    public void run() {
        layout.setSelectedPosition(position);
        // Sound effect 0 is SoundEffectConstants.CLICK.
        layout.playSoundEffect(0);
        if (layout.onItemClickListener != null) {
            layout.onItemClickListener.onItemClick(layout, view, position);
        }
    }
}
