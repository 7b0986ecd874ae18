/*
 * A single constant that all thumbnail loads share, so they cache alike on disk.
 */
package cache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The disk cache strategy of the thumbnails.
 */
public final class GlideDefaults {
    public static final DiskCacheStrategy DISK_STRATEGY = DiskCacheStrategy.ALL;

    private GlideDefaults() {
    }
}
