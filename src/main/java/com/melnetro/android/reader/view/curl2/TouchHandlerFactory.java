/*
 * Returns a new touch handler for the given mode, bound to the context and host. A mode outside
 * the four cases yields null, and a null mode makes the enum switch throw NullPointerException.
 */
package com.melnetro.android.reader.view.curl2;

import android.content.Context;

import com.melnetro.android.reader.PageTurningMode;

/**
 * 翻页效果工厂
 */
public class TouchHandlerFactory {
  public static BaseTouchHandler createHandler(Context context, TouchHost host, PageTurningMode mode) {
    BaseTouchHandler handler=null;
    switch (mode){
      case SMOOTH:
        handler = new SmoothTouchHandler(context,host);
        break;
      case SIMULATION:
        handler = new SimulateTouchHandler(context,host);
        break;
      case FADEIN:
        handler = new FadeOutTouchHandler(context,host);
        break;
      case NOEFFECT:
        handler = new NoEffectTouchHandler(context,host);
        break;
    }
    return handler;
  }
}
