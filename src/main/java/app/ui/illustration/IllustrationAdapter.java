/*
 * Binds a list of Illustration records to RecyclerView rows. Each row loads a drawable looked up
 * by name, shows text fields, toggles a bookmark in BookmarkStore keyed by title, and shares the
 * image asset through a FileProvider URI. Row clicks go to an optional listener and are counted in
 * SharedPreferences, so every fifth click tries to show an interstitial ad held in a shared field
 * that is reloaded after use. items is the displayed list. getFilter snapshots it once into
 * filteredItems and later refills it from that snapshot, and both removal paths keep the two lists
 * in step.
 */
package app.ui.illustration;

import core.AdStringRes;
import core.DrawableRes;
import core.IdRes;
import core.LayoutIds;
import core.StringIds;

import cache.GlideDefaults;

import bookmark.BookmarkStore;

import ads.AdRequestFactory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribenix.FashionIllustrations.guide.BookmarkActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.Illustration;

public class IllustrationAdapter extends RecyclerView.Adapter implements Filterable {

    private final Context context;
    /**
     * Backs getItemCount and binding. The constructor keeps the caller's reference, and filtering
     * and removal change it in place, so the caller sees those changes.
     */
    private final List<Illustration> items;
    /**
     * Null until the first filtering pass, then the base for every later filter. This is why both
     * removal paths check for null before removing from it.
     */
    private List<Illustration> filteredItems;
    /**
     * Holds a ready-to-show ad, or null while none is loaded. The load callback sets it, and it is
     * cleared after each show, dismissal or failed show.
     */
    private InterstitialAd interstitialAd;
    private final BookmarkStore bookmarkStore;

    public interface OnItemClickListener {
        void onItemClick(Illustration item);
    }

    private OnItemClickListener itemClickListener;

    public IllustrationAdapter(Context context, List<Illustration> items) {
        this.context = context;
        this.items = items;
        this.bookmarkStore = new BookmarkStore(context);

        // تحميل الخطوط (النتيجة غير مستخدمة)
        Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");

        // Starts loading an ad at construction so one may be ready by the fifth click.
        loadInterstitialAd();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_illustration, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Builds the share text from the title, description and a store link for this package. It
     * copies the image asset into the cache folder "images" so FileProvider can expose it, then
     * opens a chooser. Any IOException during lookup, copying or URI creation is logged and shown
     * as a short toast.
     */
    private void shareItem(String title, String description, String imageName) {
        String playStoreLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        String shareText = title + "\n\n" + description + "\n\nDownload now and read more in our app!\n" + playStoreLink;

        try {
            File cacheDir = new File(context.getCacheDir(), "images");
            cacheDir.mkdirs();

            String imageNameWithExtension = imageName;
            // A name without a dot is tried with each extension in order, and the first asset that
            // opens wins. For example, "rose" becomes "rose.png" when only "rose.png" exists.
            if (!imageName.contains(".")) {
                String[] extensions = {".jpg", ".png", ".gif", ".webp"};
                for (String ext : extensions) {
                    String testName = imageName + ext;
                    try {
                        context.getAssets().open(testName).close();
                        imageNameWithExtension = testName;
                        break;
                    } catch (IOException ignored) {}
                }

                // If no extension matched, the name falls back to ".jpg". If that asset is also
                // missing, the open below throws and control goes to the catch.
                if (imageNameWithExtension.equals(imageName)) {
                    imageNameWithExtension = imageName + ".jpg";
                }
            }

            File imageFile = new File(cacheDir, imageNameWithExtension);

            java.io.InputStream is = context.getAssets().open(imageNameWithExtension);
            java.io.FileOutputStream fos = new java.io.FileOutputStream(imageFile);
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.close();
            is.close();

            // موفر الملفات
            Uri imageUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    imageFile);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(StringIds.share_subject));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // Lets the receiving app read the content URI from the stream extra.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(shareIntent, context.getString(StringIds.share_chooser_title)));

        } catch (IOException e) {
            Log.e("ShareError", "Failed to share image", e);
            Toast.makeText(context, StringIds.share_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog can't be closed by tapping outside. Confirming removes the store entry and resets
     * the icon. The row is dropped from items and filteredItems only when the context is a
     * BookmarkActivity.
     */
    private void showRemoveBookmarkDialog(ItemViewHolder holder, Illustration item, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringIds.remove_bookmark_title);
        builder.setMessage(StringIds.remove_bookmark_message);

        builder.setPositiveButton(StringIds.remove, (dialog, which) -> {
            bookmarkStore.removeBookmark(item.getTitle());
            holder.bookmarkButton.setImageResource(DrawableRes.ic_bookmark_border);

            if (context instanceof BookmarkActivity) {
                if (filteredItems != null) filteredItems.remove(item);
                items.remove(position);
                notifyItemRemoved(position);
                // Rebinds the rows from this position onward so their click lambdas capture the
                // shifted positions.
                notifyItemRangeChanged(position, items.size());
            }
            Toast.makeText(context, StringIds.bookmark_removed, Toast.LENGTH_SHORT).show();
        });

        builder.setNegativeButton(StringIds.cancel, (dialog, which) -> {
            dialog.dismiss();
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the buttons only after show(), so their colours are set after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.GREEN);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * With an ad loaded, shows it (the context must be an Activity for the cast), clears the field
     * and requests the next one. Without one, it only requests a load.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show((Activity) context);
            interstitialAd = null;
            loadInterstitialAd();
        } else {
            Log.d("ContentValues", "Interstitial ad is not ready yet.");
            loadInterstitialAd();
        }
    }

    // تحميل الإعلان
    public void loadInterstitialAd() {
        // Loads asynchronously. On success the callback stores the ad and attaches a full-screen
        // callback. That callback clears the field on dismissal or on a failed show, and after
        // dismissal it schedules a new load 2000 ms later.
        InterstitialAd.load(context, AdStringRes.interstitial_ad_unit_id, AdRequestFactory.create(context), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("ContentValues", "Failed to load interstitial ad: " + loadAdError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                Log.i("ContentValues", "Interstitial ad loaded successfully.");
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("ContentValues", "Interstitial ad dismissed.");
                        interstitialAd = null;
                        new android.os.Handler().postDelayed(() -> loadInterstitialAd(), 2000);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("ContentValues", "Interstitial ad failed to show: " + adError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("ContentValues", "Interstitial ad is being shown.");
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    /**
     * Public entry point that delegates to bindItemView.
     */
    public void bindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    private void bindItemView(@NonNull ItemViewHolder holder, int position) {
        //   تحميل الصورة
        Illustration item = items.get(position);

        String imageName = item.getImageName();
        // getIdentifier returns 0 when no drawable has that name, so default_image is used.
        // Glide's error image covers a load that fails after that.
        int resId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = DrawableRes.default_image; //   احتياطي
        }

        Glide.with(holder.itemView.getContext())
                .load(resId)
                .diskCacheStrategy(GlideDefaults.DISK_STRATEGY)
                .placeholder(DrawableRes.placeholder_image)
                .error(DrawableRes.error_image)
                .into(holder.thumbnailView);

        //   تكرار القيم Trim
        holder.titleText.setText(item.getTitle().trim());
        holder.descriptionText.setText(item.getDescription().trim());

        String subtitle = item.getSubtitle().trim();
        holder.subtitleText.setText(subtitle);

        holder.fileNameText.setText(item.getImageName().trim()); //   عرض الاسم الأصلي بدون تحويل

        // Subtitles longer than 25 characters scroll once as a marquee, which runs only while the
        // view is selected. Shorter ones clear the ellipsize and selection, so a recycled row
        // stops scrolling.
        if (subtitle.length() > 25) {
            holder.subtitleText.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
            holder.subtitleText.setSingleLine(true);
            holder.subtitleText.setMarqueeRepeatLimit(1);
            holder.subtitleText.setSelected(true);
        } else {
            holder.subtitleText.setEllipsize(null);
            holder.subtitleText.setSingleLine(true);
            holder.subtitleText.setSelected(false);
        }

        // Bookmarks are looked up by title, so two items with the same title share one bookmark
        // state.
        boolean isBookmarked = bookmarkStore.isBookmarked(item.getTitle());
        holder.bookmarkButton.setImageResource(isBookmarked ? DrawableRes.ic_bookmark_filled : DrawableRes.ic_bookmark_border);

        //   النقر العادي
        holder.itemView.setOnClickListener(v -> {
            // The listener is optional. When none is set, a click still counts toward the ad.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
            // عرض إعلان بيني كل 5 نقرات
            SharedPreferences prefs = context.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE);
            // The count persists across launches. For example, a stored 4 becomes 5, an ad is
            // attempted and 0 is saved, so the next attempt comes five clicks later even if no ad
            // was ready.
            int clickCount = prefs.getInt("ad_count", 0);
            clickCount++;
            if (clickCount >= 5) {
                showInterstitialAd();
                clickCount = 0;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("ad_count", clickCount);
            editor.apply();
        });

        holder.bookmarkButton.setOnClickListener(v -> {
            // Checks the store again at click time rather than using the bind-time flag, because
            // the state may have changed since binding.
            if (bookmarkStore.isBookmarked(item.getTitle())) {
                // Passes the position captured at bind time, which the removal in the dialog
                // relies on.
                showRemoveBookmarkDialog(holder, item, position);
            } else {
                bookmarkStore.addBookmark(item);
                holder.bookmarkButton.setImageResource(DrawableRes.ic_bookmark_filled);
            }
        });

        //   مشاركة
        holder.shareButton.setOnClickListener(v -> shareItem(item.getTitle(), item.getDescription(), item.getImageName()));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Removes only the first item whose title matches exactly, then stops. If none matches,
     * nothing changes.
     */
    public void removeItemByTitle(String title) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTitle().equals(title)) {
                if (filteredItems != null) filteredItems.remove(items.get(i));
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        TextView titleText;
        TextView descriptionText;
        TextView subtitleText;
        ImageView bookmarkButton;
        ImageView shareButton;
        TextView fileNameText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(IdRes.item_image);
            titleText = itemView.findViewById(IdRes.item_title);
            descriptionText = itemView.findViewById(IdRes.item_description);
            subtitleText = itemView.findViewById(IdRes.item_subtitle);
            bookmarkButton = itemView.findViewById(IdRes.bookmark_button);
            shareButton = itemView.findViewById(IdRes.share_button);
            fileNameText = itemView.findViewById(IdRes.item_image_name);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Illustration> filtered = new ArrayList<>();

                //   حدد العناصر الابتدائية (الأصلية) مرة واحدة
                if (filteredItems == null) {
                    // Taken only once, so every later query filters the list as it was at the
                    // first search, not the already narrowed items.
                    filteredItems = new ArrayList<>(items); //   copy of the original list
                }

                // An empty or null query restores the whole snapshot.
                if (constraint == null || constraint.length() == 0) {
                    //   إذا كان البحث فارغًا، أرجع النسخة المبدئية
                    filtered.addAll(filteredItems);
                } else {
                    // Case-insensitive substring match on the title. For example, " Rose " becomes
                    // "rose" and matches "Red Rose Gown".
                    String filterPattern = constraint.toString().toLowerCase().trim();

                    for (Illustration item : filteredItems) {
                        if (item.getTitle().toLowerCase().contains(filterPattern)) {
                            filtered.add(item);
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the contents of items in place, so getItemCount and binding see the
                // filtered result.
                items.clear();
                items.addAll((List<Illustration>) results.values);

                notifyDataSetChanged();
            }
        };
    }
}
