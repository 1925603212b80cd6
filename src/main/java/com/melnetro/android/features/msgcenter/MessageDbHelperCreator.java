/*
 * Supplies the lazily created MessageDbHelper bound to the table "has_read_msg".
 */
package com.melnetro.android.features.msgcenter;

import com.melnetro.android.utils.LazyHolder;

final class MessageDbHelperCreator extends LazyHolder<MessageDbHelper> {

    @Override
    protected MessageDbHelper create(Object... params) {
        return new MessageDbHelper("has_read_msg");
    }
}
