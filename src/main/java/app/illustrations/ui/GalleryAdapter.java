/*
 * Shows every bundled image with its number, sorted by the number in its file name; each row has a
 * favorite star and a share button. Favorite flags on the ImageItems mirror the FavoritesStore:
 * they are set in the constructor, reloaded on any change to the stored favorites key, and flipped
 * directly on a star tap. Tapping a thumbnail opens a full-screen view with a copy of the list and
 * tells the hosting GalleryActivity. Sharing decodes the asset to a Bitmap, writes it as a PNG
 * into a cache subfolder and sends it through the system chooser with a text link to the app's
 * store page.
 */
package app.illustrations.ui;

import core.DrawableRes;
import core.FavoritesStore;
import core.IdRes;
import core.ImageItem;
import core.LayoutIds;
import core.StringIds;

import cache.GlideDefaults;

import com.bumptech.glide.request.target.CustomTarget;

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
import com.pribenix.FashionIllustrations.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private final List<ImageItem> images;
    private final Context context;
    private final FavoritesStore favorites;
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public GalleryAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
        this.favorites = new FavoritesStore(context);
        refreshFavorites();
        // Flags are set before sorting and before the listener is attached; the sort and all later
        // edits act on the caller's own list.
        sortByNumber();

        preferenceListener = (sharedPrefs, key) -> {
            // Any change to the favorites key may flip many items, so every flag is reloaded and
            // every row redrawn.
            if ("favorite_images".equals(key)) {
                refreshFavorites();
                notifyDataSetChanged();
            }
        };
        favorites.registerListener(preferenceListener);
    }

    /**
     * True while a network is connected or connecting; no active network gives false.
     */
    private boolean hasNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Digits of the last path segment as an int: "img/look_12.png" gives 12 and a name without
     * digits gives 0. Any exception while parsing, such as a digit run too long for an int, also
     * gives 0, so sorting does not stop on a bad name.
     */
    private int parseImageNumber(String path) {
        try {
            String name = path.substring(path.lastIndexOf("/") + 1).replaceAll("\\D+", "");
            return name.isEmpty() ? 0 : Integer.parseInt(name);
        } catch (Exception e) {
            return 0;
        }
    }

    private void refreshFavorites() {
        for (ImageItem image : images) {
            image.setFavorite(favorites.isFavorite(image.getPath()));
        }
    }

    /**
     * Loads the asset as a full Bitmap rather than into a view; Glide hands it to the callbacks
     * below, or shows a toast if loading fails.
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

                    // Nothing to release, since the bitmap is used only inside onResourceReady and
                    // never stored.
                    @Override public void onLoadCleared(Drawable drawable) { }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        Toast.makeText(context, StringIds.image_load_failed, Toast.LENGTH_SHORT).show();
                    }

                    public void shareBitmap(Bitmap resource,
                                            Transition<? super Bitmap> transition) {
                        // Without a network, sharing ends with a toast before any file is written.
                        if (!hasNetworkConnection()) {
                            Toast.makeText(context, StringIds.no_internet, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            // Shared copies go to a cache subfolder, which the FileProvider's path
                            // configuration has to cover for getUriForFile to accept the file.
                            File sharedDir = new File(context.getCacheDir(), "shared_images");
                            if (!sharedDir.exists()) {
                                if (!sharedDir.mkdirs()) {
                                    Log.e("ShareImageError", "Failed to create directory for shared images");
                                    Toast.makeText(context, StringIds.share_failed, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // The copy keeps the asset's own file name, so sharing the same image
                            // again overwrites the earlier copy.
                            String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                            File imageFile = new File(sharedDir, fileName);
                            FileOutputStream out = new FileOutputStream(imageFile);
                            // PNG is lossless, so the quality value of 100 does not change the
                            // output.
                            resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();

                            // The authority is the package name plus ".provider" and has to match
                            // the provider the app registers; receivers get a content URI instead
                            // of a file path.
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
                            // Lets the chosen receiving app read the content URI while it handles
                            // the share.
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
        // Orders by image number with Integer.compare; the sort is stable, so equal numbers, such
        // as several names without digits, keep their order.
        Collections.sort(images, (a, b) ->
                Integer.compare(parseImageNumber(a.getPath()), parseImageNumber(b.getPath())));
    }

    public void bindItem(GalleryViewHolder holder, int position) {
        ImageItem item = images.get(position);

        Glide.with(context)
                .load("file:///android_asset/" + item.getPath())
                .diskCacheStrategy(GlideDefaults.DISK_STRATEGY)
                .into(holder.thumbnail);

        String name = item.getPath();
        String digits = name.substring(name.lastIndexOf("/") + 1)
                .replaceAll("\\D+", "");
        // Shows the file name's digits, or "?" when there are none; "img/a3b4.jpg" reads "34".
        holder.label.setText(digits.isEmpty() ? "?" : digits);

        holder.favoriteIcon.setImageResource(item.isFavorite()
                ? DrawableRes.favorite_filled
                : DrawableRes.favorite_outline);

        holder.thumbnail.setOnClickListener(v -> {
            Intent intent = new Intent(context, FullscreenImage.class);
            // Sends a copy of the whole list plus the tapped index so the full-screen view can
            // page through every image.
            intent.putExtra("imageList", new ArrayList<>(images));
            intent.putExtra("position", position);
            context.startActivity(intent);

            if (context instanceof GalleryActivity) {
                ((GalleryActivity) context).onImageOpened();
            }
        });

        // Sets the item flag, writes the store, then redraws the star at once instead of waiting
        // for a rebind.
        holder.favoriteIcon.setOnClickListener(v -> {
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

        // Each tap starts its own asset load and share for this row's image.
        holder.shareButton.setOnClickListener(v -> shareImage(item.getPath()));
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_gallery, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView label;
        ImageView favoriteIcon, shareButton;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(IdRes.thumbnail);
            label = itemView.findViewById(IdRes.number_label);
            favoriteIcon = itemView.findViewById(IdRes.favorite_button);
            shareButton = itemView.findViewById(IdRes.share_button);
        }
    }
}
