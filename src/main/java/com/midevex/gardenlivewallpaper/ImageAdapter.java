/*
 * Shows a fixed array of drawable resource ids as square thumbnails, with a highlighted border on
 * the item whose index equals Settings.selectedLeafIndex. The caller passes the screen size, and
 * each ImageViewHolder uses it once to size its container and image. onBindViewHolder only loads
 * the image with Glide and chooses the border.
 */
package com.midevex.gardenlivewallpaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    int[] imageIds;
    Context context;
    List<RelativeLayout> itemLayouts;
    int screenWidth;
    int screenHeight;
    /**
     * Overwritten on every bind, so it holds the most recently bound position, not the highlighted
     * one.
     */
    int selectedPosition = 0;


    /**
     * Uses the screen dimensions given by the caller rather than reading display metrics itself.
     */
    ImageAdapter(Context c, int[] resId, int screenWidth, int screenHeight) {
        this.context = c;
        this.imageIds = resId;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        itemLayouts = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // Glide loads the resource id without a fade, showing the stub drawable while loading and
        // the launcher icon on failure.
        Glide.with(context).load(imageIds[position]).dontAnimate().placeholder(R.drawable.ic_stub).error(R.drawable.ic_launcher).into(holder.image);
        selectedPosition = position;
        // Sets the plain border before the check so a recycled holder does not keep a highlight
        // from an earlier position.
        holder.container.setBackgroundResource(R.drawable.border1);
        // The highlight follows Settings.selectedLeafIndex; changing it shows only after the
        // affected items are bound again.
        if(position == Settings.selectedLeafIndex)
        {
            holder.container.setBackgroundResource(R.drawable.border);
        }

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleradapter2, parent, false);

        ImageViewHolder holder = new ImageViewHolder(view);

        return holder;
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.main_rel2);
            image = (ImageView) itemView.findViewById(R.id.image_view2);
            // Example with screenHeight 1200: 300 - 100 = 200 px square container.
            container.getLayoutParams().width = (screenHeight / 4) - (screenHeight / 12);
            container.getLayoutParams().height = (screenHeight / 4) - (screenHeight / 12);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            // Integer division runs before the 3.5 scale: with screenHeight 1200,
            // (300 - 75) / 4 = 56, and 56 * 3.5 = 196 px.
            params.width = (int) (((screenHeight / 4) - (screenHeight / 16)) / 4 * 3.5);
            params.height = (int) (((screenHeight / 4) - (screenHeight / 16)) / 4 * 3.5);

        }


    }
}
