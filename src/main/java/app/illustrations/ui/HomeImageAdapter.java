/*
 * Shows the home grid of bundled images, numbered and sorted by the number in their file names,
 * each row with a favorite star and a share button. Every ImageItem's favorite flag tracks the
 * FavoritesStore: it is loaded at construction, reloaded whenever the stored favorites key
 * changes, and set directly when a star is tapped. A thumbnail tap opens a full-screen view over a
 * copy of the list and informs the hosting HomeActivityPRIBENIX. Sharing first loads the asset as
 * a Bitmap, then saves it as a PNG in a cache subfolder and offers it through the system chooser
 * together with a link to the app's store page.
 */
package app.illustrations.ui;

import core.DrawableRes;
import core.FavoritesStore;
import core.IdRes;
import core.ImageItem;
import core.LayoutIds;
import core.StringIds;

import cache.GlideDefaults;

import com.bumptech.glide.request.transition.Transition;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribenix.FashionIllustrations.FullscreenImage;
import com.pribenix.FashionIllustrations.HomeActivityPRIBENIX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.bumptech.glide.request.target.CustomTarget;

public class HomeImageAdapter extends RecyclerView.Adapter<HomeImageAdapter.HomeViewHolder> {

    private final List<ImageItem> images;
    private final Context context;
    private final FavoritesStore favorites;
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public HomeImageAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
        this.favorites = new FavoritesStore(context);
        refreshFavorites();
        // The flags are loaded before the list is sorted and before the listener is attached, so
        // the first bind already matches the store; the sort reorders the caller's list itself.
        sortByNumber();

        preferenceListener = (sharedPrefs, key) -> {
            // Other preference keys are ignored; a favorites change reloads every flag and redraws
            // all rows.
            if ("favorite_images".equals(key)) {
                refreshFavorites();
                notifyDataSetChanged();
            }
        };
        favorites.registerListener(preferenceListener);
    }

    /**
     * Reports whether an active network exists and is connected or connecting; a null active
     * network means false.
     */
    private boolean hasNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Strips everything but the digits from the last path segment: "home/look_12.png" gives 12 and
     * "cover.png" gives 0. With no slash in the path, lastIndexOf gives -1, so the whole string is
     * used.
     */
    private int parseImageNumber(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1).replaceAll("\\D+", "");
        return name.isEmpty() ? 0 : Integer.parseInt(name);
    }

    private void refreshFavorites() {
        for (ImageItem image : images) {
            image.setFavorite(favorites.isFavorite(image.getPath()));
        }
    }

    /**
     * Glide decodes the asset into a Bitmap and passes it to the target below instead of into a
     * view; a failed load ends in a toast.
     */
    private void shareImage(String imagePath) {
        Glide.with(context)
                .asBitmap()
                .load("file:///android_asset/" + imagePath)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        shareBitmap(resource, transition);
                    }

                    // The bitmap is consumed within onResourceReady and not kept, so there is
                    // nothing to clear.
                    @Override public void onLoadCleared(Drawable drawable) { }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        Toast.makeText(context, StringIds.image_load_failed, Toast.LENGTH_SHORT).show();
                    }

                    public void shareBitmap(Bitmap resource,
                                            Transition<? super Bitmap> transition) {
                        // The network check comes before any work, so with no network nothing is
                        // written to the cache.
                        if (!hasNetworkConnection()) {
                            Toast.makeText(context, StringIds.no_internet, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            // The cache subfolder must lie within the FileProvider's configured
                            // paths, or getUriForFile will not map the file.
                            File sharedDir = new File(context.getCacheDir(), "shared_images");
                            if (!sharedDir.exists()) {
                                if (!sharedDir.mkdirs()) {
                                    Log.e("ShareImageError", "Failed to create directory for shared images");
                                    Toast.makeText(context, StringIds.share_failed, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // Named after the asset file, so repeat shares of one image reuse and
                            // overwrite a single cached copy.
                            String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                            File imageFile = new File(sharedDir, fileName);
                            FileOutputStream out = new FileOutputStream(imageFile);
                            // PNG compression is lossless, so the quality value of 100 has no
                            // effect.
                            resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();

                            // The authority string, package name plus ".provider", has to equal
                            // the one the app's provider declares; the result is a content URI
                            // that other apps can open.
                            Uri uri = FileProvider.getUriForFile(
                                    context,
                                    context.getPackageName() + ".provider",
                                    imageFile);

                            String message = "Download it now on Google Play:\n"
                                    + "https://play.google.com/store/apps/details?id="
                                    + context.getPackageName();

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/png");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                            // Gives the receiving app read access to the shared content URI.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            context.startActivity(Intent.createChooser(shareIntent,
                                    context.getString(StringIds.share_chooser_title)));
                        } catch (IOException e) {
                            Log.e("ShareImageError", "Failed to share image", e);
                            Toast.makeText(context, StringIds.share_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void sortByNumber() {
        // compare hands off to compareItems, which returns the difference of the two image
        // numbers: 3 against 10 gives -7, so 3 comes first. The sort is stable, so names with
        // equal numbers stay in their current order.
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

    public void bindItem(HomeViewHolder holder, int position) {
        ImageItem item = images.get(position);

        Glide.with(context)
                .load("file:///android_asset/" + item.getPath())
                .diskCacheStrategy(GlideDefaults.DISK_STRATEGY)
                .into(holder.thumbnail);

        String name = item.getPath();
        String digits = name.substring(name.lastIndexOf("/") + 1)
                .replaceAll("\\D+", "");
        // Label text is the file name's digits, or "?" if there are none; "home/a3b4.jpg" shows
        // "34".
        holder.label.setText(digits.isEmpty() ? "?" : digits);

        holder.favoriteIcon.setImageResource(item.isFavorite()
                ? DrawableRes.favorite_filled
                : DrawableRes.favorite_outline);

        holder.thumbnail.setOnClickListener(v -> {
            Intent intent = new Intent(context, FullscreenImage.class);
            // The full-screen view receives a copy of the entire list and the tapped index, so it
            // can move between images from that point.
            intent.putExtra("imageList", new ArrayList<>(images));
            intent.putExtra("position", position);
            context.startActivity(intent);

            if (context instanceof HomeActivityPRIBENIX) {
                ((HomeActivityPRIBENIX) context).onImageOpened();
            }
        });

        holder.favoriteIcon.setOnClickListener(v -> {
            // Flips the flag on the item, saves it to the store, then repaints the star at once
            // without a rebind.
            boolean isNowFavorite = !item.isFavorite();
            item.setFavorite(isNowFavorite);
            if (isNowFavorite) {
                favorites.addFavorite(item.getPath());
            } else {
                favorites.removeFavorite(item.getPath());
            }
            holder.favoriteIcon.setImageResource(isNowFavorite
                    ? DrawableRes.favorite_filled
                    : DrawableRes.favorite_outline);
        });

        // Each tap starts a new asset load and share for this row's image.
        holder.shareButton.setOnClickListener(v -> shareImage(item.getPath()));
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_home, parent, false);
        return new HomeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView label;
        ImageView favoriteIcon, shareButton;

        public HomeViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(IdRes.thumbnail);
            label = itemView.findViewById(IdRes.number_label);
            favoriteIcon = itemView.findViewById(IdRes.favorite_button);
            shareButton = itemView.findViewById(IdRes.share_button);
        }
    }
}
