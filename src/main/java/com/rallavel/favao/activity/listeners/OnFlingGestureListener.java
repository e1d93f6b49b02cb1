/*
 * Turns touch events on a view into four directional swipe callbacks. onTouch passes each event to
 * a GestureDetector, whose inner listener sorts each fling by direction and calls the matching
 * abstract method that subclasses implement. The start and end events of the last handled fling
 * are kept, and get_event1 and get_event2 return them.
 */
package com.rallavel.favao.activity.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnFlingGestureListener implements View.OnTouchListener
{
    private View _view;
    private final GestureDetector gestureDetector;

    protected OnFlingGestureListener(Context context)
    {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        _view = v;
        return gestureDetector.onTouchEvent(event);
    }

    private MotionEvent _event1;
    private MotionEvent _event2;

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * The distance is in pixels and the velocity in pixels per second, as GestureDetector
         * reports them.
         */
        private static final int SWIPE_MIN_DISTANCE = 60;
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;

        // Taking the down event lets the rest of the gesture reach a view that is not clickable.
        @Override
        public boolean onDown(MotionEvent e)
        {
            // This also lets the detector see the later events of the gesture, so flings can be
            // recognised.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // The start event can be null when the detector never saw the down event, so such a
            // fling is left unhandled.
            if (e1 == null || e2 == null)
            {
                return false;
            }

            _event1 = e1;
            _event2 = e2;

            // Horizontal tests run first, so a diagonal fling that passes both a horizontal and a
            // vertical test counts as horizontal. Example: x goes from 300 to 200 at -800 px/s, a
            // move of 100 > 60 with speed 800 > 100, so onRightToLeft runs.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
            {
                onRightToLeft();
            }
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
            {
                onLeftToRight();
            }
            else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
            {
                onBottomToTop();
            }
            else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
            {
                onTopToBottom();
            }
            else
            {
                // Too short or too slow in every direction: false leaves the fling unconsumed.
                return false;
            }

            return true;
        }

    }

    public abstract void onRightToLeft();

    public abstract void onLeftToRight();

    public abstract void onTopToBottom();

    public abstract void onBottomToTop();

    /**
     * Returns null until the first fling that has both events.
     */
    public MotionEvent get_event1()
    {
        return _event1;
    }

    public MotionEvent get_event2()
    {
        return _event2;
    }
}
