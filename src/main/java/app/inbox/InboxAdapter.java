/*
 * Wraps inbox items in entries that carry a selection flag, sorts highlighted items to the front,
 * and binds each one to a highlight or normal row layout. When the list is empty, a single
 * empty-state row is shown instead. While at least one item is selected, taps, long presses and
 * category icon taps all toggle selection and report the selected count to the listener. Otherwise
 * a tap marks an unread item read, saving and reporting it through InboxManager, and forwards it
 * to the click listener. Each row also loads its large icon on a background thread and shows its
 * gallery in one of three layouts, depending on how many images it has.
 */
package app.inbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.messaging.InboxManager;
import app.notification.messaging.LayoutIds;
import app.resource.ids.ResourceIds;

import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;
import br.com.quadevo.mdm.libs.android.notification.models.MDMHighlight;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import notification.image.NotificationImages;

/**
 * RecyclerView adapter for rendering an inbox, with support for selection, click and empty state.
 */
public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> {
    /**
     * Rebuilt by setItems; list order is adapter position order, since the empty-state row only
     * exists when the list is empty.
     */
    private List<InboxEntry> items;
    private OnSelectionChangedListener selectionListener;
    private OnInboxItemClickListener clickListener;
    private Context context;

    // <InboxEntry>
    class InboxEntry {
        private MDMInboxItem item;
        private Boolean selected;

        public InboxEntry(MDMInboxItem item) {
            this.item = item;
            this.selected = false;
        }

        /**
         * Gets the underlying item.
         * @return The item.
         */
        public MDMInboxItem getItem() {
            return item;
        }

        /**
         * Indicates whether the item is selected.
         * @return True if the item is selected; False otherwise.
         */
        public Boolean isSelected() {
            return selected;
        }

        /**
         * Sets whether the item is selected.
         * @param selected A value indicating whether the item is selected.
         */
        public void setSelected(Boolean selected) {
            this.selected = selected;
        }
    }
    // </InboxEntry>

    /*
     * Interfaces
     */
    // <SelectionChangedListener>
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectionCount);
    }
    // </SelectionChangedListener>

    // <InboxItemClickListener>
    public interface OnInboxItemClickListener {
        void onItemClick(MDMInboxItem item);
    }
    // </InboxItemClickListener>

    /**
     * Initializes a new instance of the <see cref="InboxAdapter"/> class.
     * @param items Items to include in the inbox.
     * @param selectionListener Listener to receive selection changed events.
     * @param clickListener listener to receive click events.
     * @param context App context.
     */
    public InboxAdapter(MDMInboxItem[] items, OnSelectionChangedListener selectionListener, OnInboxItemClickListener clickListener, Context context) {
        this.selectionListener = selectionListener;
        this.clickListener = clickListener;
        this.context = context;

        setItems(items);
    }

    /**
     * Flips the flag, rebinds that row, then rescans the whole list to report the new selected
     * count.
     */
    private void toggleSelection(int position) {
        InboxEntry inboxEntry = items.get(position);

        inboxEntry.setSelected(!inboxEntry.isSelected());
        notifyItemChanged(position);

        if (selectionListener != null) {
            MDMInboxItem[] selectedItems = getSelectedItems();

            selectionListener.onSelectionChanged(selectedItems.length);
        }
    }

    @Override
    public int getItemCount() {
        // If there are no items, represent the empty state as an item
        return items.size() == 0 ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Handle empty state and act as if it's an item
        if (items.size() == 0)
            return -1;

        // A missing highlight means a normal row; getInbox is unboxed, so when a highlight exists
        // its flag must be set.
        MDMHighlight highlight = items.get(position).getItem().getData().getContent().getHighlight();
        return highlight != null && highlight.getInbox() ? 0 : 1;
    }

    /**
     * Gets the selected items.
     * @return A list of messages representing the selected items.
     */
    public MDMInboxItem[] getSelectedItems() {
        // Result follows the sorted display order, not the order passed to setItems.
        List<MDMInboxItem> selectedItems = new ArrayList<>();

        for (InboxEntry item : items) {
            if (item.isSelected()) {
                selectedItems.add(item.getItem());
            }
        }

        return selectedItems.toArray(new MDMInboxItem[0]);
    }

    @Override
    public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        if (viewType == -1)
            view = inflater.inflate(LayoutIds.view_inbox_empty_state, parent, false);
        else if (viewType == 0)
            view = inflater.inflate(LayoutIds.view_inbox_highlight_row, parent, false);
        else
            view = inflater.inflate(LayoutIds.view_inbox_row, parent, false);

        return new InboxViewHolder(view);
    }

    /**
     * Sets the items to show in the inbox.
     * @param items Items to show in the inbox.
     */
    public void setItems(MDMInboxItem[] items) {
        // Replaces the previous list, so earlier selections are dropped.
        this.items = new ArrayList<>();

        for (MDMInboxItem item : items) {
            this.items.add(new InboxEntry(item));
        }

        // Put highlight items first
        Collections.sort(this.items, new Comparator<InboxEntry>() {
            @Override
            public int compare(InboxEntry lhs, InboxEntry rhs) {
                int compare = 0;
                MDMHighlight lhsHighlight = lhs.getItem().getData().getContent().getHighlight();
                if(lhsHighlight != null && lhsHighlight.getInbox())
                    compare--;
                MDMHighlight rhsHighlight = rhs.getItem().getData().getContent().getHighlight();
                if(rhsHighlight != null && rhsHighlight.getInbox())
                    compare++;
                return compare;
            }
        });

        // The whole list is replaced, so no finer-grained notification applies.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(InboxViewHolder holder, int position) {
        // The empty-state row shows no item data, so nothing is bound for it.
        if (items.size() == 0)
            return;

        // The selected icon takes the category icon's place, so exactly one of the two is visible.
        if (items.get(position).isSelected()) {
            holder.getSelectedIcon().setVisibility(View.VISIBLE);
            holder.getCategoryIcon().setVisibility(View.GONE);
        } else {
            holder.getSelectedIcon().setVisibility(View.GONE);
            holder.getCategoryIcon().setVisibility(View.VISIBLE);
        }

        final MDMInboxItem item = items.get(position).getItem();

        holder.getTitleView().setText(item.getData().getTitle());
        holder.getMessageView().setText(item.getData().getBody());

        // Hidden and tagged before any download starts, so a recycled holder never shows the
        // previous item's logo. The tag is checked again when the download finishes.
        holder.getLogoView().setVisibility(View.GONE);
        holder.getLogoView().setTag(item);
        if(item.getData().getIconLarge() != null) {
            // Created on the binding thread, so the posted runnable runs on that thread's looper.
            final Handler handler = new Handler();
            final Context ctx = this.context;
            new Thread() {
                @Override
                public void run() {
                    final Bitmap bitmap = NotificationImages.downloadBitmap(ctx, item.getData().getIconLarge(), item.getData().getId());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Identity check: if the holder has been rebound to another item while
                            // downloading, this result is dropped.
                            if (holder.getLogoView().getTag() != item)
                                return;
                            holder.getLogoView().setImageBitmap(bitmap);
                            holder.getLogoView().setVisibility(View.VISIBLE);
                        }
                    });
                }
            }.start();
        }

        // Reused below for the gallery captions, so they match the title and message styling.
        String color;

        if (item.isUnread()) {
            holder.getTitleView().setTypeface(null, Typeface.BOLD);
            holder.getMessageView().setTypeface(null, Typeface.BOLD);
            color = "#000000";
        } else {
            holder.getTitleView().setTypeface(null, Typeface.NORMAL);
            holder.getMessageView().setTypeface(null, Typeface.NORMAL);
            color = "#96000000";
        }

        holder.getTitleView().setTextColor(Color.parseColor(color));
        holder.getMessageView().setTextColor(Color.parseColor(color));

        // These listeners are replaced on every bind and read the position at click time, because
        // recycled holders are reused for other items.
        holder.getCategoryIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder.getAdapterPosition());
            }
        });

        holder.getInboxItemLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleSelection(holder.getAdapterPosition());
                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                return true;
            }
        });

        holder.getInboxItemLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection mode means at least one item is selected; the list is rescanned on
                // each tap.
                MDMInboxItem[] selectedItems = getSelectedItems();

                if (selectedItems.length > 0) {
                    // While any item is selected, a tap toggles the tapped item's selection instead
                    toggleSelection(holder.getAdapterPosition());
                } else {
                    if(item.isUnread()) {
                        // Runs before the click listener, so the listener receives the item with
                        // unread already false.
                        markAsRead(item, holder.getAdapterPosition());
                    }

                    if (clickListener != null)
                        clickListener.onItemClick(item);
                }
            }
        });

        // All three gallery views are hidden first, because a recycled holder may still show one
        // from its previous item.
        holder.getGalleryView().setVisibility(View.GONE);
        holder.getSingleImageLayout().setVisibility(View.GONE);
        holder.getDoubleImageLayout().setVisibility(View.GONE);
        MDMGallery[] gallery = item.getData().getContent().getGallery();

        // Three or more images use a nested horizontal list, two fill left and right, one fills
        // the single layout, and null or empty shows none. A new layout manager and adapter are
        // set on each bind.
        if(gallery != null && gallery.length > 2) {
            holder.getGalleryView().setVisibility(View.VISIBLE);
            holder.getGalleryView().setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
            // Any gallery tap marks the parent item read, whether or not it is still unread.
            holder.getGalleryView().setAdapter(new GalleryAdapter(gallery, item.getData().getId(), item.isUnread(), new GalleryAdapter.OnGalleryItemClickListener() {
                @Override
                public void onGalleryItemClick() {
                    markAsRead(item, holder.getAdapterPosition());
                }
            }, context));
        } else if(gallery != null && gallery.length == 2) {
            holder.getDoubleImageLayout().setVisibility(View.VISIBLE);

            // Same key format as GalleryAdapter, so both look up the same stored images.
            holder.getLeftImageView().setImageBitmap(NotificationImages.loadBitmap(context, "CarouselImage" + item.getData().getId() + gallery[0].getId()));
            holder.getLeftCaptionView().setText(gallery[0].getCaption());
            holder.getLeftCaptionView().setTextColor(Color.parseColor(color));

            holder.getRightImageView().setImageBitmap(NotificationImages.loadBitmap(context, "CarouselImage" + item.getData().getId() + gallery[1].getId()));
            holder.getRightCaptionView().setText(gallery[1].getCaption());
            holder.getRightCaptionView().setTextColor(Color.parseColor(color));
        } else if(gallery != null && gallery.length == 1) {
            holder.getSingleImageLayout().setVisibility(View.VISIBLE);
            holder.getImageView().setImageBitmap(NotificationImages.loadBitmap(context, "CarouselImage" + item.getData().getId() + gallery[0].getId()));
            holder.getCaptionView().setText(gallery[0].getCaption());
            holder.getCaptionView().setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Order: clear the flag in memory, replace the stored copy, report the status asynchronously,
     * then rebind the row so it redraws with read styling.
     */
    private void markAsRead(MDMInboxItem item, int adapterPosition) {
        item.setUnread(false);
        InboxManager.replaceItem(item, context);
        InboxManager.reportStatusAsync(item.getData(), item.getStatus(), true, context);
        notifyItemChanged(adapterPosition);
    }

    /**
     * Looks up every row view once at creation; getters just return the cached references.
     */
    class InboxViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout inboxItemLayout;

        private ImageView selectedIcon;
        private ImageView categoryIcon;
        private TextView titleView;
        private TextView messageView;
        private ImageView logoView;
        private LinearLayout singleImageLayout;
        private ImageView imageView;
        private TextView captionView;
        private LinearLayout doubleImageLayout;
        private ImageView leftImageView;
        private TextView leftCaptionView;
        private ImageView rightImageView;
        private TextView rightCaptionView;
        private RecyclerView galleryView;

        InboxViewHolder(View view) {
            super(view);
            inboxItemLayout = view.findViewById(ResourceIds.inbox_item_layout);

            selectedIcon = view.findViewById(ResourceIds.inbox_item_selected);
            categoryIcon = view.findViewById(ResourceIds.inbox_item_category);
            titleView = view.findViewById(ResourceIds.inbox_item_title);
            messageView = view.findViewById(ResourceIds.inbox_item_message);
            logoView = view.findViewById(ResourceIds.inbox_item_logo);
            singleImageLayout = view.findViewById(ResourceIds.inbox_item_image_single);
            imageView = view.findViewById(ResourceIds.inbox_item_image);
            captionView = view.findViewById(ResourceIds.inbox_item_caption);
            doubleImageLayout = view.findViewById(ResourceIds.inbox_item_image_double);
            leftImageView = view.findViewById(ResourceIds.inbox_item_image_left);
            leftCaptionView = view.findViewById(ResourceIds.inbox_item_caption_left);
            rightImageView = view.findViewById(ResourceIds.inbox_item_image_right);
            rightCaptionView = view.findViewById(ResourceIds.inbox_item_caption_right);
            galleryView = view.findViewById(ResourceIds.inbox_item_gallery);
        }

        public TextView getCaptionView() {
            return captionView;
        }

        public TextView getLeftCaptionView() {
            return leftCaptionView;
        }

        public TextView getRightCaptionView() {
            return rightCaptionView;
        }

        public RecyclerView getGalleryView() { return galleryView; }

        public ImageView getCategoryIcon() {
            return categoryIcon;
        }

        public ImageView getLogoView() { return logoView; }

        public ImageView getSelectedIcon() {
            return selectedIcon;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public LinearLayout getDoubleImageLayout() {
            return doubleImageLayout;
        }

        public ImageView getLeftImageView() {
            return leftImageView;
        }

        public ImageView getRightImageView() {
            return rightImageView;
        }

        public LinearLayout getSingleImageLayout() {
            return singleImageLayout;
        }

        public LinearLayout getInboxItemLayout() {
            return inboxItemLayout;
        }

        public TextView getMessageView() {
            return messageView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
