package com.melnetro.android.utils.event.bus;

/**
 * 与EventBus相同(post)
 */
public class EventBusUtils extends EventBus {
}
