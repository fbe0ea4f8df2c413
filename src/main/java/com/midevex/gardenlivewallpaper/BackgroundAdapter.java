/*
 * Shows the bitmaps in WallpaperData.bitmaps as sized thumbnails, with a border marking
 * WallpaperData.selectedPosition and a delete button on user-added images. The item count and all
 * item data come from the static WallpaperData lists, not from the constructor's list. Tapping a
 * thumbnail changes the shared selection. Deleting removes the bitmap, its path and its preference
 * entry, then calls Home_Activity.getAllData() and redraws the list.
 */
package com.midevex.gardenlivewallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

@SuppressLint({"ResourceAsColor", "ClickableViewAccessibility"})
public class BackgroundAdapter extends RecyclerView.Adapter {
    // Static and reassigned by every BackgroundViewHolder constructor, so it points at the layout
    // of whichever holder was built last.
    static RelativeLayout itemLayout;
    public static ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public static int selectedIndex = 0;
    Context context;

    int boundPosition;

    public BackgroundAdapter(Settings activity, ArrayList<Bitmap> images) {
        this.context = activity;
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageButton deleteButton;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.adapterimg);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deleteButton);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.adapterrelative);
        }
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        return Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, false);
    }

    @Override
    public int getItemCount() {
        return WallpaperData.bitmaps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        this.boundPosition = position;

        // a fresh holder on the item view also points itemLayout at this item's layout
        BackgroundViewHolder bgHolder = new BackgroundViewHolder(holder.itemView);

        // Sizes from Settings' screen fields. For example, a screen height of 1600 gives (592.59 -
        // 100) / 4 * 3.2, which is 394 px.
        ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
        params.width = (int) (Settings.screenWidth / 3.5);

        // Only screenHeight / 16 is integer division; the / 2.7 and later steps run in double
        // before the final truncation.
        params.height = (int) ((Settings.screenHeight / 2.7 - Settings.screenHeight / 16) / 4 * 3.2);

        ViewGroup.LayoutParams thumbnailParams = bgHolder.thumbnail.getLayoutParams();
        thumbnailParams.width = (int) (Settings.screenWidth / 3.8);
        // Uses the same base as the layout, times 3 instead of 3.2. With a height of 1600 that
        // gives 369 px, and a width of 900 gives 900 / 3.8, which is 236 px.
        thumbnailParams.height = (int) ((Settings.screenHeight / 2.7 - Settings.screenHeight / 16) / 4 * 3);

        bgHolder.deleteButton.getLayoutParams().height = SplashScreen.screenWidth / 12;
        bgHolder.deleteButton.getLayoutParams().width = SplashScreen.screenWidth / 12;

        Bitmap bmp = WallpaperData.bitmaps.get(position);

        // Each bind rescales from the stored bitmap, for example to 264 by 409 px on a 900 px wide
        // screen. Passing false skips bilinear filtering.
        Bitmap scaledBitmap = scaleBitmap(bmp, (int) (SplashScreen.screenWidth / 3.4), (int) (SplashScreen.screenWidth / 2.2));
        bgHolder.thumbnail.setImageBitmap(scaledBitmap);

        // With 5 built-in backgrounds and 8 bitmaps, positions 0 to 4 and the last position 7 hide
        // the button, so only 5 and 6 show it.
        if ((position == WallpaperData.bitmaps.size() - 1) || (position <= Home_Activity.backgroundImages.length - 1)) {
            bgHolder.deleteButton.setVisibility(View.GONE);
        } else {
            bgHolder.deleteButton.setVisibility(View.VISIBLE);
        }
        // Resets to the plain border first because recycled views keep the highlight from earlier
        // binds.
        itemLayout.setBackgroundResource(R.drawable.border1);
        if (position == WallpaperData.selectedPosition) {
            itemLayout.setBackgroundResource(R.drawable.border);
        }
        bgHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the last position leave the selection unchanged.
                if (position != WallpaperData.bitmaps.size() - 1) {
                    WallpaperData.selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
        bgHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the bitmap first, so later positions shift down by one.
                WallpaperData.bitmaps.remove(position);
                // Removes the preference key named by the path before the path is removed, because
                // after imagePaths.remove this index would point at the next path.
                SplashScreen.appEditor.remove(WallpaperData.imagePaths.get(position));
                SplashScreen.appEditor.commit();
                WallpaperData.imagePaths.remove(position);
                Toast.makeText(context, "Image is Deleted", Toast.LENGTH_LONG).show();
                // A visible delete button only appears above the built-in range, so any deletion
                // resets the selection to 0 and commits it to the check preferences.
                if (position > Home_Activity.backgroundImages.length - 1) {
                    WallpaperData.selectedPosition = 0;
                    SharedPreferences.Editor editor = SplashScreen.checkPrefs.edit();
                    editor.putInt("selectSingleImagePosition", WallpaperData.selectedPosition);
                    editor.commit();
                }
                Home_Activity.getAllData();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bgadapter, parent, false);
        // The item view is a third of the screen width wide and twice that tall, for example 360
        // by 720 px on a 1080 px screen.
        view.getLayoutParams().width = SplashScreen.screenWidth / 3;
        view.getLayoutParams().height = (int) (SplashScreen.screenWidth / 1.5f);
        BackgroundViewHolder viewHolder = new BackgroundViewHolder(view);
        return viewHolder;
    }
}
