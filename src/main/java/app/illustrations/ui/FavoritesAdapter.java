/*
 * Lists only favorited images, sorted by the number in each file name, and removes one after a
 * confirmation dialog when its filled star is tapped. The list passed in is the adapter's own
 * storage and is sorted and shrunk in place. Removals come by two paths. A confirmed tap deletes
 * the row and the stored favorite itself. A change to the stored favorites key made elsewhere
 * prunes every item the store no longer holds. Both paths call onFavoritesChanged on the hosting
 * FavoritesActivity when that is the context.
 */
package app.illustrations.ui;

import core.DrawableRes;
import core.FavoritesStore;
import core.IdRes;
import core.ImageItem;
import core.LayoutIds;
import core.StringIds;

import cache.GlideDefaults;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribenix.FashionIllustrations.FavoritesActivity;
import com.pribenix.FashionIllustrations.FullscreenImage;
import com.pribenix.FashionIllustrations.GridActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoritesViewHolder> {

    private final List<ImageItem> images;
    private final Context context;
    private final FavoritesStore favorites;
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private boolean removing = false; // flag to prevent feedback loop

    public FavoritesAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
        this.favorites = new FavoritesStore(context);
        // Sorts the caller's list in place before any row is bound.
        sortByNumber();

        preferenceListener = (sharedPrefs, key) -> {
            // While a confirmed removal is running this does nothing; otherwise it drops items the
            // store no longer holds and redraws everything.
            if ("favorite_images".equals(key) && !removing) {
                removeUnfavorited();
                notifyDataSetChanged();
                if (context instanceof FavoritesActivity) {
                    ((FavoritesActivity) context).onFavoritesChanged();
                }
            }
        };
        favorites.registerListener(preferenceListener);
    }

    /**
     * Keeps only the digits after the last slash, so "set/look_12.png" gives 12 and "cover.png"
     * gives 0; with no slash, lastIndexOf returns -1 and the whole path is read.
     */
    private int parseImageNumber(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1).replaceAll("\\D+", "");
        return name.isEmpty() ? 0 : Integer.parseInt(name);
    }

    /**
     * The star arrives disabled, and every outcome turns it back on: confirm, the cancel button,
     * or cancelling with back or an outside tap.
     */
    private void confirmRemove(String imagePath, int position, ImageView starIcon) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(StringIds.remove_favorite_title);
        dialogBuilder.setMessage(StringIds.remove_favorite_message);
        dialogBuilder.setPositiveButton(StringIds.remove_favorite_confirm, (dialog, which) -> {
            removing = true;
            try {
                // The list may have changed while the dialog was open, so removal happens only if
                // the same path still sits at that position.
                if (!images.isEmpty() && position >= 0 && position < images.size()
                        && images.get(position).getPath().equals(imagePath)) {

                    images.remove(position);
                    notifyItemRemoved(position);
                    // Rows after the removed one shift up, and rebinding them replaces click
                    // listeners that captured their old positions.
                    notifyItemRangeChanged(position, images.size());

                    // Remove from storage so the stored favorites stay in sync with the list.
                    favorites.removeFavorite(imagePath);
                    sortByNumber();

                    if (context instanceof FavoritesActivity) {
                        ((FavoritesActivity) context).onFavoritesChanged();
                    }
                }
            } finally {
                // Cleared in finally so that a failure inside the block cannot leave the listener
                // muted.
                removing = false;
                starIcon.setEnabled(true);
            }
        });
        dialogBuilder.setNegativeButton(StringIds.remove_favorite_cancel, (dialog, which) -> {
            starIcon.setEnabled(true);
            dialog.dismiss();
        });
        dialogBuilder.setOnCancelListener(dialog -> starIcon.setEnabled(true));
        AlertDialog dialog = dialogBuilder.create();
        // The dialog's buttons are only available once it is shown, so their colours are set from
        // the show listener.
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.GREEN);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
        });
        dialog.show();
    }

    private void sortByNumber() {
        // The sort is stable, so items with equal numbers, such as several names without digits
        // that all map to 0, keep their current order.
        images.sort(new Comparator<ImageItem>() {
            public int compareItems(ImageItem first, ImageItem second) {
                return parseImageNumber(first.getPath()) - parseImageNumber(second.getPath());
            }

            @Override
            public int compare(ImageItem first, ImageItem second) {
                return compareItems(first, second);
            }
        });
    }

    private void removeUnfavorited() {
        // Asks the store about each item, so one pass handles any number of dropped favorites.
        images.removeIf(item -> !favorites.isFavorite(item.getPath()));
        sortByNumber();
    }

    public void unregisterListener() {
        favorites.unregisterListener(preferenceListener);
    }

    public void bindItem(FavoritesViewHolder holder, int position) {
        ImageItem item = images.get(position);
        Glide.with(context)
                .load("file:///android_asset/" + item.getPath())
                .diskCacheStrategy(GlideDefaults.DISK_STRATEGY)
                .into(holder.thumbnail);

        String name = item.getPath();
        // The label shows the file name's digits, or "?" when there are none; "set/a3b4.jpg" reads
        // "34".
        String digits = name.substring(name.lastIndexOf("/") + 1)
                .replaceAll("\\D+", "");
        holder.label.setText(digits.isEmpty() ? "?" : digits);

        holder.favoriteIcon.setImageResource(DrawableRes.favorite_filled);

        holder.thumbnail.setOnClickListener(v -> {
            Intent intent = new Intent(context, FullscreenImage.class);
            // Hands over a copy of the whole list plus the tapped index so the full-screen view
            // can page through all favorites.
            intent.putExtra("imageList", new ArrayList<>(images));
            intent.putExtra("position", position);
            context.startActivity(intent);

            GridActivity.onImageOpened(context);
        });

        holder.favoriteIcon.setOnClickListener(v -> {
            // Disabled at once so a quick second tap cannot open a second dialog; it is re-enabled
            // on the failed check below or when the dialog ends.
            holder.favoriteIcon.setEnabled(false);
            // The position was captured at bind time, so the item now at that index is compared
            // before asking.
            if (position < images.size() && images.get(position).equals(item)) {
                confirmRemove(item.getPath(), position, holder.favoriteIcon);
            } else {
                holder.favoriteIcon.setEnabled(true);
            }
        });
    }

    @Override
    public FavoritesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_favorite, parent, false);
        return new FavoritesViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(FavoritesViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static class FavoritesViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView label;
        ImageView favoriteIcon;

        public FavoritesViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(IdRes.thumbnail);
            label = itemView.findViewById(IdRes.number_label);
            favoriteIcon = itemView.findViewById(IdRes.favorite_button);
        }
    }
}
