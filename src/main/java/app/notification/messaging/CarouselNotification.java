/*
 * Shows an expandable notification with a gallery of items and reacts to taps on it. show starts a
 * background thread that downloads the large icon and the gallery images. loadSlots then picks the
 * items for the left, center and right slots, bindSlots reads their bitmaps back from storage, and
 * showNotification builds or updates the custom view and posts it. Each clickable part gets a
 * broadcast PendingIntent that carries an action code and the serialized carousel, and
 * handleAction takes such a code and carousel back to slide the window or open an item. One or two
 * items use a plain layout whose items open directly, while three or more use the carousel layout
 * with arrows; opening anything broadcasts a web view request and then clear cancels the
 * notification.
 */
package app.notification.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.resource.ids.ResourceIds;

import br.com.quadevo.mdm.libs.android.notification.models.MDMCarousel;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;
import br.com.quadevo.mdm.libs.android.notification.receivers.MDMCarouselReceiver;
import br.com.quadevo.mdm.libs.android.notification.receivers.MDMNotificationReceiver;

import notification.image.NotificationImages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class CarouselNotification {

    /**
     * Replaced by handleAction on each call, so an instance driven from a click uses the context
     * it receives there.
     */
    private Context context;
    /**
     * Slot bitmaps are filled by bindSlots from storage and only written to the view when
     * non-null.
     */
    private Bitmap largeIcon, leftImage, centerImage, rightImage;
    private String leftTitle, centerTitle, rightTitle;
    private int badgeNumber;
    /**
     * Created once per instance and reused, so the layout choice and header stay fixed for later
     * updates.
     */
    private RemoteViews remoteViews;
    /**
     * Hold the items last shown in each slot; the open methods overwrite them from the list before
     * opening.
     */
    private MDMGallery leftGallery, centerGallery, rightGallery;
    /**
     * Shared by every step: the payload, the start index that sliding moves, and the notification
     * id used by notify and cancel. It is also what every click intent carries.
     */
    private MDMCarousel carousel;

    private void bindItemImagesAndTitles(RemoteViews rv) {
        // A slot whose image is null is left untouched, which is how the center slot stays empty
        // for one or two items.
        if (leftImage != null) {
            rv.setImageViewBitmap(ResourceIds.ivImageLeft, leftImage);
            rv.setTextViewText(ResourceIds.tvLeftTitleText, leftTitle);
        }

        if (centerImage != null) {
            rv.setImageViewBitmap(ResourceIds.ivImageCenter, centerImage);
            rv.setTextViewText(ResourceIds.tvCenterTitleText, centerTitle);
        }
        if (rightImage != null) {
            rv.setImageViewBitmap(ResourceIds.ivImageRight, rightImage);
            rv.setTextViewText(ResourceIds.tvRightTitleText, rightTitle);
        }
    }

    private void updateItemVisibility(RemoteViews rv) {
        // One item shows only the left slot and two show left and right; for three or more the
        // carousel layout's own visibility is kept.
        ArrayList<MDMGallery> galleries = new ArrayList<MDMGallery>(Arrays.asList(carousel.getData().getContent().getGallery()));
        if (galleries.size() == 1) {
            rv.setViewVisibility(ResourceIds.llLeftItemLayout, View.VISIBLE);
            rv.setViewVisibility(ResourceIds.llRightItemLayout, View.GONE);
        } else if (galleries.size() == 2) {
            rv.setViewVisibility(ResourceIds.llLeftItemLayout, View.VISIBLE);
            rv.setViewVisibility(ResourceIds.llRightItemLayout, View.VISIBLE);
        }
    }

    private void openLeftItem() {
        ArrayList<MDMGallery> galleries = new ArrayList<MDMGallery>(Arrays.asList(carousel.getData().getContent().getGallery()));
        // Action 3 is only wired for one or two items, where sliding is not offered and the start
        // index stays 0, so this opens the first item.
        leftGallery = galleries.get(carousel.getCurrentStartIndex());
        openGallery(leftGallery);
    }

    private void openWebView() {
        // A null gallery id marks the notification as opened as a whole rather than through one
        // item.
        NotificationHelper.markOpened(carousel.getData(), null, context);
        Intent intent = new Intent(context, MDMNotificationReceiver.class);
        Bundle bundle = new Bundle();
        // Sends the payload's own web view, unlike openGallery, which builds one from the item.
        bundle.putSerializable("webview_intent_key", carousel.getData().getContent().getWebView());
        bundle.putBoolean("is_inbox_intent_key", carousel.getData().hasFeature(MDMData.Feature.INBOX));
        intent.putExtras(bundle);
        context.getApplicationContext().sendBroadcast(intent);
        clear();
    }

    private void slideNext() {
        ArrayList<MDMGallery> galleries = new ArrayList<MDMGallery>(Arrays.asList(carousel.getData().getContent().getGallery()));
        // Leaves everything unchanged if the start index is past the end of the list.
        if (galleries.size() <= carousel.getCurrentStartIndex()) {
            return;
        }
        // Counts items from the center to the end, which decides how the window wraps. With five
        // items, start 2 gives 3 and the window becomes g2, g3, g4; start 3 gives 2 and it becomes
        // g3, g4, g0; start 4 gives 1, so the index returns to 0 with g4, g0, g1.
        int galleriesSize = galleries.size() - carousel.getCurrentStartIndex();

        switch (galleriesSize) {
            case 1:
                carousel.setCurrentStartIndex(0);
                bindSlots(galleries.get(galleries.size() - 1), galleries.get(0), galleries.get(1));
                break;
            case 2:
                carousel.setCurrentStartIndex(carousel.getCurrentStartIndex() + 1);
                bindSlots(galleries.get(carousel.getCurrentStartIndex() - 1), galleries.get(carousel.getCurrentStartIndex()), galleries.get(0));
                break;
            default:
                carousel.setCurrentStartIndex(carousel.getCurrentStartIndex() + 1);
                bindSlots(galleries.get(carousel.getCurrentStartIndex() - 1), galleries.get(carousel.getCurrentStartIndex()), galleries.get(carousel.getCurrentStartIndex() + 1));
                break;
        }

        // Reads the index after it changed, so the item now in the center is reported.
        NotificationHelper.reportInteraction(carousel.getData(), galleries.get(carousel.getCurrentStartIndex()).getId(), context);
    }

    private void openRightItem() {
        ArrayList<MDMGallery> galleries = new ArrayList<MDMGallery>(Arrays.asList(carousel.getData().getContent().getGallery()));
        // Action 5 is only wired for two items, and with the start index at 0 this opens the
        // second one.
        rightGallery = galleries.get(carousel.getCurrentStartIndex() + 1);
        openGallery(rightGallery);
    }

    private void showNotification() {
        ArrayList<MDMGallery> galleries = new ArrayList<MDMGallery>(Arrays.asList(carousel.getData().getContent().getGallery()));
        if (galleries.size() > 0) {
            // Layout and header are chosen only when the view is first built; later calls just
            // rebind visibility, images and intents.
            if (remoteViews == null) {
                if (galleries.size() < 3) {
                    remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), LayoutIds.notification_item);
                } else {
                    remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), LayoutIds.carousel_notification_item);
                }
                bindCarouselHeader(remoteViews);
            }
            updateItemVisibility(remoteViews);
            bindItemImagesAndTitles(remoteViews);
            bindClickIntents(remoteViews);

            final String CHANNEL_ID = "handsMDM";     // The id of the channel.
            NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID);

            b.setSmallIcon(DrawableIds.ic_notification_small);

            // The large icon is only set when the payload names one.
            if (carousel.getData().getIconLarge() != null) {
                b.setLargeIcon(largeIcon); // Icone
            }

            b.setContentTitle(carousel.getData().getTitle()); //Titulo da notificação
            b.setContentText(carousel.getData().getBody());  // Corpo da notificação

            b.setNumber(badgeNumber);
            // Each slide re-posts under the same id, and alerting once keeps those updates silent;
            // auto-cancel removes the notification when its body (action 6) is tapped.
            b.setOnlyAlertOnce(true);
            b.setAutoCancel(true);
            b.setContentIntent(createActionIntent(6));

            Notification p = b.build();
            // The custom view becomes the expanded layout, while the collapsed one keeps the
            // standard title and text.
            p.bigContentView = remoteViews;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O, and re-creating an existing channel id does not
            // replace the user's settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Hands MDM"; // The user-visible name of the channel.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);   // Create the channel for the notification

                // Create the notification channel.
                mNotificationManager.createNotificationChannel(mChannel);
            }

            // Posting under the carousel's id replaces the shown notification in place instead of
            // adding a new one.
            mNotificationManager.notify(carousel.getNotificationId(), p);
        }
    }

    private void loadSlots() {
        // bind notification
        ArrayList<MDMGallery> galleries = new ArrayList<MDMGallery>(Arrays.asList(carousel.getData().getContent().getGallery()));
        if (galleries.size() > 0) {
            if (galleries.size() == 1) {
                bindSlots(galleries.get(0), null, null);
            } else if (galleries.size() == 2) {
                bindSlots(galleries.get(0), null, galleries.get(1));
            } else {
                // For three or more items the center is the start index and the right is the next
                // one; the left is size - (start + 1), which with the start index 0 set by show is
                // the last item, e.g. five items give g4, g0, g1.
                bindSlots(galleries.get(galleries.size() - (carousel.getCurrentStartIndex() + 1)), galleries.get(carousel.getCurrentStartIndex()), galleries.get(carousel.getCurrentStartIndex() + 1));
            }
        }
    }

    public void show(final MDMData data, Context context) {
        this.context = context;
        // Starts at index 0 with a fresh id, so each call to show posts its own notification.
        carousel = new MDMCarousel(data, 0, NotificationIdGenerator.nextId());

        badgeNumber = 0;

        final ArrayList<MDMGallery> galleries = new ArrayList<MDMGallery>(Arrays.asList(data.getContent().getGallery()));
        // With an empty gallery nothing is downloaded or posted.
        if (galleries.size() > 0) {
            // Downloads run off the calling thread, and loadSlots waits for both, because
            // bindSlots reads the saved images back from storage.
            new Thread() {
                public void run() {
                    largeIcon = NotificationImages.downloadBitmap(CarouselNotification.this.context, data.getIconLarge(), data.getId());
                    NotificationImages.downloadGallery(CarouselNotification.this.context, galleries, data.getId());
                    loadSlots();
                }
            }.start();
        }
    }

    private void slidePrevious() {
        ArrayList<MDMGallery> galleries = new ArrayList<MDMGallery>(Arrays.asList(carousel.getData().getContent().getGallery()));
        if (galleries.size() <= carousel.getCurrentStartIndex()) {
            return;
        }
        // From 0 the window wraps to the end: with five items start becomes 4 and shows g3, g4,
        // g0. From 1 it becomes 0 with the last item on the left (g4, g0, g1); otherwise every
        // slot moves back by one, e.g. start 3 becomes 2 with g1, g2, g3.
        switch (carousel.getCurrentStartIndex()) {
            case 0:
                carousel.setCurrentStartIndex(galleries.size() - 1);
                bindSlots(galleries.get(carousel.getCurrentStartIndex() - 1), galleries.get(carousel.getCurrentStartIndex()), galleries.get(0));
                break;
            case 1:
                carousel.setCurrentStartIndex(0);
                bindSlots(galleries.get(galleries.size() - 1), galleries.get(carousel.getCurrentStartIndex()), galleries.get(carousel.getCurrentStartIndex() + 1));
                break;
            default:
                carousel.setCurrentStartIndex(carousel.getCurrentStartIndex() - 1);
                bindSlots(galleries.get(carousel.getCurrentStartIndex() - 1), galleries.get(carousel.getCurrentStartIndex()), galleries.get(carousel.getCurrentStartIndex() + 1));
                break;
        }

        // The interaction is reported for the new center, read after the index changed.
        NotificationHelper.reportInteraction(carousel.getData(), galleries.get(carousel.getCurrentStartIndex()).getId(), context);
    }

    private void bindSlots(MDMGallery leftItem, MDMGallery centerItem, MDMGallery rightItem) {
        // Placeholders keep the slot fields non-null even when a slot receives no item.
        if (leftGallery == null) {
            leftGallery = new MDMGallery();
        }

        if (centerGallery == null) {
            centerGallery = new MDMGallery();
        }

        if (rightGallery == null) {
            rightGallery = new MDMGallery();
        }

        if (leftItem != null) {
            leftGallery = leftItem;
            leftTitle = leftItem.getCaption();
            // Images are looked up by "CarouselImage" + payload id + item id; a slot passed null
            // keeps its earlier item, title and image.
            leftImage = NotificationImages.loadBitmap(context, "CarouselImage" + carousel.getData().getId() + leftItem.getId());
        }

        if (centerItem != null) {
            centerGallery = centerItem;
            centerTitle = centerItem.getCaption();
            centerImage = NotificationImages.loadBitmap(context, "CarouselImage" + carousel.getData().getId() + centerItem.getId());
        }

        if (rightItem != null) {
            rightGallery = rightItem;
            rightTitle = rightItem.getCaption();
            rightImage = NotificationImages.loadBitmap(context, "CarouselImage" + carousel.getData().getId() + rightItem.getId());
        }

        // Every slot change re-posts the notification, so sliding updates what is shown.
        showNotification();
    }

    private void openCenterItem() {
        ArrayList<MDMGallery> galleries = new ArrayList<MDMGallery>(Arrays.asList(carousel.getData().getContent().getGallery()));
        // Action 4 is only wired in the carousel layout, where the start index is the center slot.
        centerGallery = galleries.get(carousel.getCurrentStartIndex());
        openGallery(centerGallery);
    }

    private void bindCarouselHeader(RemoteViews rv) {
        // Without a large icon in the payload the header icon is hidden instead of shown empty.
        if (carousel.getData().getIconLarge() != null) {
            rv.setImageViewBitmap(ResourceIds.ivCarouselAppIcon, largeIcon);
        } else {
            rv.setViewVisibility(ResourceIds.ivCarouselAppIcon, View.GONE);
        }

        rv.setTextViewText(ResourceIds.tvCarouselTitle, carousel.getData().getTitle());
        rv.setTextViewText(ResourceIds.tvCarouselContent, carousel.getData().getBody());
    }

    private void bindClickIntents(RemoteViews rv) {
        ArrayList<MDMGallery> galleries = new ArrayList<MDMGallery>(Arrays.asList(carousel.getData().getContent().getGallery()));

        if (galleries.size() == 1) {
            // Action codes match handleAction: 3 opens the left item, 5 the right one.
            PendingIntent click_left_item_pending_intent = createActionIntent(3);
            rv.setOnClickPendingIntent(ResourceIds.llLeftItemLayout, click_left_item_pending_intent);
        } else if (galleries.size() == 2) {
            PendingIntent click_left_item_pending_intent = createActionIntent(3);
            rv.setOnClickPendingIntent(ResourceIds.llLeftItemLayout, click_left_item_pending_intent);

            PendingIntent click_right_item_pending_intent = createActionIntent(5);
            rv.setOnClickPendingIntent(ResourceIds.llRightItemLayout, click_right_item_pending_intent);
        } else {
            PendingIntent slide_previous_pending_intent = createActionIntent(1);
            rv.setOnClickPendingIntent(ResourceIds.ivArrowLeft, slide_previous_pending_intent);

            PendingIntent slide_next_pending_intent = createActionIntent(2);
            rv.setOnClickPendingIntent(ResourceIds.ivArrowRight, slide_next_pending_intent);

            // In the carousel layout the side items slide instead of opening
            PendingIntent left_item_slide_previous_pending_intent = createActionIntent(1);
            rv.setOnClickPendingIntent(ResourceIds.llLeftItemLayout, left_item_slide_previous_pending_intent);

            PendingIntent right_item_slide_next_pending_intent = createActionIntent(2);
            rv.setOnClickPendingIntent(ResourceIds.llRightItemLayout, right_item_slide_next_pending_intent);

            // Only the center item opens a page in the carousel layout.
            PendingIntent click_center_item_pending_intent = createActionIntent(4);
            rv.setOnClickPendingIntent(ResourceIds.llCenterItemLayout, click_center_item_pending_intent);
        }
    }

    private PendingIntent createActionIntent(int type) {
        Intent intent = new Intent(context, MDMCarouselReceiver.class);
        // PendingIntent matching ignores extras, so a random action makes each intent distinct;
        // otherwise intents sharing a request code, such as the arrow and side item using action
        // 1, would share one PendingIntent and FLAG_UPDATE_CURRENT would overwrite its extras.
        intent.setAction(Integer.toString(new Random().nextInt(Integer.MAX_VALUE)));
        Bundle b = new Bundle();
        b.putInt("CarouselItemClicked", type);
        // The carousel is serialized into the intent, so a tap delivers the data and start index
        // as they were when this view was bound.
        b.putSerializable("CAROUSEL_SET_UP_KEY", carousel);
        intent.putExtras(b);
        return PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void clear() {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancel must run before the carousel is nulled, because it needs the notification id.
        mNotificationManager.cancel(carousel.getNotificationId());

        // Afterwards the instance holds no carousel, so show or handleAction must supply one
        // before any further action.
        carousel = null;
        leftGallery = null;
        leftTitle = null;
        leftImage = null;
        centerGallery = null;
        centerTitle = null;
        centerImage = null;
        rightGallery = null;
        rightTitle = null;
        rightImage = null;
        remoteViews = null;
        largeIcon = null;
        badgeNumber = -1;
    }

    public void handleAction(int type, MDMCarousel carousel, Context context) {
        this.context = context;
        this.carousel = carousel;

        // A click-driven instance has not run show's download, so the large icon is read back from
        // storage for the header and the notification's icon.
        largeIcon = NotificationImages.loadBitmap(this.context, "CarouselImage" + this.carousel.getData().getId() + "LargeIcon");

        // Action codes: 1 previous, 2 next, 3 left item, 4 center item, 5 right item, 6 notification body
        switch (type) {
            case 1:
                slidePrevious();
                break;
            case 2:
                slideNext();
                break;
            case 3:
                openLeftItem();
                break;
            case 4:
                openCenterItem();
                break;
            case 5:
                openRightItem();
                break;
            case 6:
                openWebView();
                break;
        }
    }

    private void openGallery(MDMGallery gallery) {
        // Marks the notification opened for this specific item before sending the page request.
        NotificationHelper.markOpened(carousel.getData(), gallery.getId(), context);
        // The page shown is built from the item's caption and URL rather than from the payload's
        // web view.
        MDMWebView webview = new MDMWebView(gallery.getCaption(), gallery.getUrl());
        Intent intent = new Intent(context, MDMNotificationReceiver.class);
        Bundle parameters = new Bundle();
        parameters.putSerializable("webview_intent_key", webview);
        parameters.putBoolean("is_inbox_intent_key", carousel.getData().hasFeature(MDMData.Feature.INBOX));
        intent.putExtras(parameters);
        context.getApplicationContext().sendBroadcast(intent);
        clear();
    }
}
