package com.melnetro.android.utils.event.bus;

/**
 * 与EventBus相同(register/unregister)
 */
public class EventBusHelper extends EventBus {
}
