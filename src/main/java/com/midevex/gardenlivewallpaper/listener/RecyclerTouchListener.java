/*
 * Feeds each intercepted touch over a child view into a GestureDetector and reports the child with
 * its adapter position. Taps are detected from the detector's return value inside
 * onInterceptTouchEvent, while long presses arrive through the detector's onLongPress callback.
 */
package com.midevex.gardenlivewallpaper.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on an item into onClick and a long press into onLongClick. It never consumes the
 * touch, so scrolling still works.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

	private ClickListener clickListener;
	private GestureDetector gestureDetector;

	public RecyclerTouchListener(Context context, final RecyclerView recyclerView,
			final ClickListener clickListener) {
		this.clickListener = clickListener;
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					// Returning true makes gestureDetector.onTouchEvent return true for the up
					// event of a tap, and that return value is what triggers onClick below.
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
						if (child != null && clickListener != null) {
							clickListener.onLongClick(child,
									recyclerView.getChildAdapterPosition(child));
						}
					}
				});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		// Because of the short-circuit, the detector sees an event only when a child is under it
		// and a listener exists; touches over empty space never reach it.
		if (child != null && clickListener != null
				&& gestureDetector.onTouchEvent(e)) {
			clickListener.onClick(child, rv.getChildAdapterPosition(child));
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
