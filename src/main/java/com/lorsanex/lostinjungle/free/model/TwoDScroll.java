/*
 * Lets a child larger than the view be panned in both directions. measureChild lets the child take
 * its full size. onInterceptTouchEvent watches each gesture from its down event and claims it once
 * the finger passes the touch slop, and onTouchEvent then scrolls by each move's difference.
 * scrollTo clamps every offset, and since scrollBy goes through it, drags are clamped too. The two
 * touch handlers share the last finger position, which must be refreshed on every move for the
 * deltas to stay per-event.
 */
package com.lorsanex.lostinjungle.free.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one child that may be larger than itself and scrolls it both ways by dragging. A touch
 * goes to the child until it moves past the touch slop; from then on the drag scrolls.
 */
public class TwoDScroll extends FrameLayout {

	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public TwoDScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The child is measured at its own size, not cut to this view's bounds. */
	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// UNSPECIFIED lets the child report its natural size; a spec bounded by the parent could
		// shrink it to the screen and leave nothing to scroll.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(unspecified, unspecified);
	}

	/**
	 * FrameLayout measures its children through this method, so routing it to measureChild makes
	 * margins and used space count for nothing as well.
	 */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			// Each gesture starts unclaimed, so a tap that never moves past the slop still reaches
			// the child.
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, not the last point, so slow movement adds up. Example:
			// with slop 16, a finger 10 then 20 pixels from the down point is intercepted on the
			// second move.
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			break;
		}
		// Once true, the rest of the gesture goes to onTouchEvent. lastX and lastY still hold the
		// down point, so the first scroll includes the distance already moved.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the down event, so onTouchEvent sees the gesture from its
			// start.
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The finger delta is reversed: dragging from 200 to 170 scrolls 30 pixels right, so
			// the content follows the finger. The int cast drops the fraction of each move.
			scrollBy((int) (lastX - event.getX()), (int) (lastY - event.getY()));
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Always consuming keeps the following moves of the gesture coming to this view.
		return true;
	}

	/** Keeps the visible window inside the child. */
	@Override
	public void scrollTo(int x, int y) {
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			// Example: a child 2048 wide in a 1024 view allows x from 0 to 1024, so 1500 becomes
			// 1024 and -20 becomes 0. A child narrower than the view gives a negative bound, and
			// max pins x to 0.
			x = Math.max(0, Math.min(x, child.getWidth() - getWidth()));
			y = Math.max(0, Math.min(y, child.getHeight() - getHeight()));
		}
		super.scrollTo(x, y);
	}
}
