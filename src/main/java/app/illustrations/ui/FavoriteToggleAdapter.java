/*
 * Shows a grid of bundled image thumbnails, each with a star that switches that image in or out of
 * the favorites. Each ImageItem's favorite flag mirrors the FavoritesStore: it is loaded in the
 * constructor, reloaded whenever the stored favorites key changes, and flipped locally on a star
 * tap before the store is written. The owner calls unregisterListener when the adapter is done so
 * the store stops calling back into it.
 */
package app.illustrations.ui;

import core.DrawableRes;
import core.FavoritesStore;
import core.IdRes;
import core.ImageItem;
import core.LayoutIds;

import cache.GlideDefaults;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class FavoriteToggleAdapter extends RecyclerView.Adapter<FavoriteToggleAdapter.FavoriteToggleViewHolder> {

    private final List<ImageItem> images;
    private final Context context;
    private final FavoritesStore favorites;
    /**
     * Kept in a field so the exact instance registered in the constructor can be handed back to
     * the store in unregisterListener.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public FavoriteToggleAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
        this.favorites = new FavoritesStore(context);
        // Flags are synced before the listener is attached, so the first bind already shows the
        // stored state.
        refreshFavorites();

        // Only the favorites key matters here. A change rewrites every item's flag and redraws all
        // rows, since any number of items may have flipped.
        preferenceListener = (sharedPrefs, key) -> {
            if ("favorite_images".equals(key)) {
                refreshFavorites();
                notifyDataSetChanged();
            }
        };
        favorites.registerListener(preferenceListener);
    }

    private void refreshFavorites() {
        for (ImageItem image : images) {
            image.setFavorite(favorites.isFavorite(image.getPath()));
        }
    }

    private void setFavoriteIcon(ImageView starIcon, boolean filled) {
        starIcon.setImageResource(
                filled ? DrawableRes.favorite_filled
                        : DrawableRes.favorite_outline);
    }

    public void unregisterListener() {
        favorites.unregisterListener(preferenceListener);
    }

    public void bindItem(FavoriteToggleViewHolder holder, int position) {
        ImageItem item = images.get(position);
        String imagePath = item.getPath();

        Glide.with(context)
                .load("file:///android_asset/" + imagePath)
                .diskCacheStrategy(GlideDefaults.DISK_STRATEGY)
                .into(holder.thumbnail);

        setFavoriteIcon(holder.favoriteIcon, item.isFavorite());

        // The tap sets the item flag, then writes the store, then redraws the star directly, so
        // the icon changes without waiting for a rebind.
        holder.favoriteIcon.setOnClickListener(v -> {
            boolean isNowFavorite = !item.isFavorite();
            item.setFavorite(isNowFavorite);
            if (isNowFavorite) {
                favorites.addFavorite(imagePath);
            } else {
                favorites.removeFavorite(imagePath);
            }
            setFavoriteIcon(holder.favoriteIcon, isNowFavorite);
        });
    }

    @Override
    public FavoriteToggleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_favorite_toggle, parent, false);
        return new FavoriteToggleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(FavoriteToggleViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static class FavoriteToggleViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView favoriteIcon;

        public FavoriteToggleViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(IdRes.grid_thumbnail);
            favoriteIcon = itemView.findViewById(IdRes.favorite_button);
        }
    }
}
