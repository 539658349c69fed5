/*
 * Binds an array of gallery items to rows that each show a stored bitmap and a caption, with
 * caption colour set by whether the owning inbox item is unread. Images are looked up by a key
 * built from a fixed prefix, the notification id and the gallery item id, so they must already be
 * stored under that key. A tap on a row first notifies the optional click listener. It then passes
 * the item's URL through MDMWebViewActivity.resolveRedirect and appendAdvertisingId and opens the
 * result in a Custom Tab.
 */
package app.inbox;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.messaging.LayoutIds;
import app.resource.ids.ResourceIds;

import br.com.quadevo.mdm.libs.android.notification.activities.MDMWebViewActivity;
import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;

import notification.image.NotificationImages;

/**
 * RecyclerView adapter for rendering a gallery with support for Custom Tabs.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    /**
     * Kept as given, not copied; getItemCount reads its length directly, so it must not be null.
     */
    private MDMGallery[] galleryItems;
    private String notificationId;
    /**
     * Unboxed on every bind, so it must not be null.
     */
    private Boolean unread;
    /**
     * May be null; the row click checks it before calling.
     */
    private OnGalleryItemClickListener clickListener;
    private Context context;

    public interface OnGalleryItemClickListener {
        void onGalleryItemClick();
    }

    /**
     * Initializes a new instance of the <see cref="GalleryAdapter"/> class.
     * @param galleryItems Items to include in the gallery.
     * @param notificationId Uses as image identifier.
     * @param unread A value indicating whether the containing user inbox item is unread.
     * @param context App context.
     */
    public GalleryAdapter(MDMGallery[] galleryItems, String notificationId, Boolean unread, OnGalleryItemClickListener clickListener, Context context) {
        this.galleryItems = galleryItems;
        this.notificationId = notificationId;
        this.unread = unread;
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.galleryItems.length;
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        // The key has no separators, e.g. notification id "42" and gallery item id "7" give
        // "CarouselImage427".
        holder.getImageView().setImageBitmap(NotificationImages.loadBitmap(context, "CarouselImage" + notificationId + galleryItems[position].getId()));
        holder.getCaptionView().setText(galleryItems[position].getCaption());

        // Unread items get opaque black captions; read items get black with alpha 0x96, matching
        // the inbox row text colours.
        if(unread) {
            holder.getCaptionView().setTextColor(Color.parseColor("#000000"));
        } else {
            holder.getCaptionView().setTextColor(Color.parseColor("#96000000"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onGalleryItemClick();
                }
                // Read at click time rather than captured from position, because the row may have
                // moved since it was bound.
                int adapterPosition = holder.getAdapterPosition();

                String gotoUrl = MDMWebViewActivity.resolveRedirect(galleryItems[adapterPosition].getUrl());
                gotoUrl = MDMWebViewActivity.appendAdvertisingId(context.getApplicationContext(), gotoUrl);

                // Launched with the adapter's context, not the application context used for
                // appendAdvertisingId above.
                new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(gotoUrl));
            }
        });
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(LayoutIds.view_inbox_gallery_item, parent, false);

        return new GalleryViewHolder(itemView);
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView captionView;

        GalleryViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(ResourceIds.image);
            captionView = itemView.findViewById(ResourceIds.caption);
        }

        public TextView getCaptionView() {
            return captionView;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
