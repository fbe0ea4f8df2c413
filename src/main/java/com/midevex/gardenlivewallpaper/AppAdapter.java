/*
 * Adapts a list of AppInfo entries for a RecyclerView, showing each entry's name and an image
 * loaded from its image URL. The screen size is read once in the constructor. onCreateViewHolder
 * inflates the item layout and wraps it in an AppViewHolder. onBindViewHolder sizes the icon from
 * that width, sets the title and starts an asynchronous Glide load into the icon.
 */
package com.midevex.gardenlivewallpaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {

	Context context;
	ArrayList<AppInfo> items;
	int screenWidth,screenHeight;
	
	public AppAdapter(Context c,ArrayList<AppInfo>items) {
		this.context = c;
		this.items = items;
		// The display metrics are read only here, so the icon size stays fixed even if the display
		// changes later.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(AppViewHolder holder, int position) {
		// The icon is a square with a side of a fifth of the screen width; for example, 1080 px
		// gives 216 px.
		holder.icon.getLayoutParams().height = screenWidth/5;
		holder.icon.getLayoutParams().width = screenWidth/5;
		// Marks the title as selected, which a marquee-ellipsized TextView needs before it will
		// scroll long names.
		holder.title.setSelected(true);
		holder.title.setText(items.get(position).getAppName());
		// Loads through the application context, with the stub drawable shown while loading and on
		// failure.
		Glide.with(context.getApplicationContext())
                .load(items.get(position).getImgUrl())
                .placeholder(R.drawable.ic_stub)
                .error(R.drawable.ic_stub)
                .into(holder.icon);
	}

	@Override
	public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View mainGroup = mInflater.inflate(R.layout.item_main_adapter, parent,
				false);
		AppViewHolder holder = new AppViewHolder(mainGroup);
		return holder;
	}

	public class AppViewHolder extends RecyclerView.ViewHolder {

		TextView title;
		ImageView icon;

		public AppViewHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.txt);
		    icon = (ImageView) view.findViewById(R.id.img);
		    
		}
	}
}
