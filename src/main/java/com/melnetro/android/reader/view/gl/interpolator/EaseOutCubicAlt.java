/*
 * Eases progress t as 1 - (1 - t)^3, the same curve as EaseOutCubic, fast at first and reaching 1
 * at t = 1.
 */
package com.melnetro.android.reader.view.gl.interpolator;

import android.view.animation.Interpolator;

public class EaseOutCubicAlt implements Interpolator {
	@Override
	public float getInterpolation(final float t) {
		return (float) (1 - Math.pow((1 - t), 3));
	}
}
