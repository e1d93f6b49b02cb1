/*
 * Wraps a listener so that scale events from this platform detector are reported as coming from
 * another, given detector.
 */
package com.rallavel.favao.api.graphing.compatibility;

import android.content.Context;
import android.view.ScaleGestureDetector;

public class RealScaleGestureDetector extends ScaleGestureDetector {
	
	public RealScaleGestureDetector(Context context, final ScaleGestureDetector fakeScaleGestureDetector,
			final ScaleGestureDetector.SimpleOnScaleGestureListener fakeListener)
	{
		// forward scale events to the given listener, reporting the given detector
		super(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Only onScale is forwarded; the other callbacks keep their default behaviour.
				return fakeListener.onScale(fakeScaleGestureDetector);
			}
		});
	}
}
