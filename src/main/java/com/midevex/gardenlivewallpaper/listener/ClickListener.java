package com.midevex.gardenlivewallpaper.listener;

import android.view.View;

/**
 * Receives taps and long presses on a RecyclerView's items, with the item's adapter position.
 */
public interface ClickListener {
	void onClick(View view, int position);

	void onLongClick(View view, int position);
}
