/*
 * Builds each cell from item_grid and lets the inherited bindItem fill it. It then sets a click
 * listener that starts FullscreenImage at the tapped position with a copy of the whole list and
 * reports the open to GridActivity.
 */
package ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.illustrations.ui.FavoriteToggleAdapter;

import com.pribenix.FashionIllustrations.FullscreenImage;
import com.pribenix.FashionIllustrations.GridActivity;

import core.IdRes;
import core.ImageItem;
import core.LayoutIds;

import java.util.ArrayList;
import java.util.List;

/**
 * GridActivity's cells: a thumbnail with a favorite star, whose tap opens the image full screen
 * and counts the open.
 */
public class ImageAdapter extends FavoriteToggleAdapter {
    private final Context context;
    private final List<ImageItem> images;

    public ImageAdapter(Context context, List<ImageItem> images) {
        super(context, images);
        this.context = context;
        // Also kept here because the click listener puts the full list into the intent.
        this.images = images;
    }

    @Override
    public FavoriteToggleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteToggleViewHolder(
                LayoutInflater.from(context).inflate(LayoutIds.item_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(FavoriteToggleViewHolder holder, int position) {
        bindItem(holder, position);
        holder.itemView.findViewById(IdRes.grid_thumbnail).setOnClickListener(v -> {
            Intent intent = new Intent(context, FullscreenImage.class);
            // putExtra needs a Serializable, which the List type does not guarantee; an ArrayList
            // of ImageItem is one, and the copy fixes what the viewer receives.
            intent.putExtra("imageList", new ArrayList<>(images));
            intent.putExtra("position", position);
            context.startActivity(intent);

            GridActivity.onImageOpened(context);
        });
    }

    /**
     * Calls the inherited unregisterListener; the owning screen calls this on teardown.
     */
    public void release() {
        unregisterListener();
    }
}
