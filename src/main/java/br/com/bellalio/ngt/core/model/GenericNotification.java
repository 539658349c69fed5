/*
 * Carries everything needed to show one notification (title and text, icons, a timestamp, style
 * fields and optional buttons) and moves it between Android components as a Parcelable. Callers
 * fill it through the no-argument constructor and setters. writeToParcel flattens it, and CREATOR
 * rebuilds it through the private Parcel constructor, which reads the fields back in exactly the
 * order they were written. The type field holds one of the four style constants declared at the
 * top.
 */
package br.com.bellalio.ngt.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GenericNotification implements Parcelable {
    /**
     * Values for type. An unset type is 0, which equals DEFAULT_TYPE.
     */
    public static final int	DEFAULT_TYPE = 0;
    public static final int	BIG_TEXT_TYPE = 1;
    public static final int	BIG_IMAGE_TYPE = 2;
    public static final int	MESSAGING_TYPE = 3;

    /**
     * Android looks up this static field by name when unparcelling, including from inside a
     * parcelled list or Intent extra. It delegates to the private Parcel constructor.
     */
    public static final Creator<GenericNotification> CREATOR = new Creator<GenericNotification>() {
        @Override
        public GenericNotification createFromParcel(Parcel in) {
            return new GenericNotification(in);
        }

        @Override
        public GenericNotification[] newArray(int size) {
            return new GenericNotification[size];
        }
    };

    private int type;
    private String contentTitle;
    private String contentText;
    private String largeIcon;
    private boolean autoCancel;
    private NotificationAction notificationAction;
    private long when;

    private String sender;
    private String bigImage;
    private String bigText;
    private boolean colorized;

    private String displayName;

    private int smallIcon;
    private int smallIconColor;

    /**
     * This can be null when set directly, but after unparcelling it is always a fresh ArrayList,
     * so code handling a received instance can iterate it without a null check.
     */
    private List<NotificationButton> notificationButtons;

    public GenericNotification() {
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getBigText() {
        return bigText;
    }

    public String getContentText() {
        return contentText;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public NotificationAction getNotificationAction() {
        return notificationAction;
    }

    public List<NotificationButton> getNotificationButtons() {
        return notificationButtons;
    }

    public String getSender() {
        return sender;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getSmallIconColor() {
        return smallIconColor;
    }

    public int getType() {
        return type;
    }

    public long getWhen() {
        return when;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public boolean isColorized() {
        return colorized;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public void setBigText(String bigText) {
        this.bigText = bigText;
    }

    public void setColorized(boolean colorized) {
        this.colorized = colorized;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLargeIcon(String largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setNotificationAction(NotificationAction notificationAction) {
        this.notificationAction = notificationAction;
    }

    public void setNotificationButtons(List<NotificationButton> notificationButtons) {
        this.notificationButtons = notificationButtons;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setSmallIconColor(int smallIconColor) {
        this.smallIconColor = smallIconColor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    @Override
    public int describeContents() {
        // Zero signals that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: three ints, two booleans, the long, seven strings,
        // the serialized action, then the button list. The Parcel constructor must read the same
        // sequence, so any new field goes into both methods at the same position.
        dest.writeInt(this.type);
        dest.writeInt(this.smallIcon);
        dest.writeInt(this.smallIconColor);
        // Each flag is stored as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.colorized ? 1 : 0));
        dest.writeByte((byte) (this.autoCancel ? 1 : 0));
        dest.writeLong(this.when);
        dest.writeString(this.largeIcon);
        dest.writeString(this.contentTitle);
        dest.writeString(this.contentText);
        dest.writeString(this.sender);
        dest.writeString(this.displayName);
        dest.writeString(this.bigImage);
        dest.writeString(this.bigText);
        // NotificationAction is Serializable rather than Parcelable, so it goes through Java
        // serialization. A null action is written and read back as null.
        dest.writeSerializable(this.notificationAction);
        // Each NotificationButton is Parcelable, so writeList stores it with its class name
        // followed by the data from its own writeToParcel.
        dest.writeList(this.notificationButtons);
    }

    private GenericNotification(Parcel in) {
        this.type = in.readInt();
        this.smallIcon = in.readInt();
        this.smallIconColor = in.readInt();
        this.colorized = in.readByte() != 0;
        this.autoCancel = in.readByte() != 0;
        this.when = in.readLong();
        this.largeIcon = in.readString();
        this.contentTitle = in.readString();
        this.contentText = in.readString();
        this.sender = in.readString();
        this.displayName = in.readString();
        this.bigImage = in.readString();
        this.bigText = in.readString();
        // The cast holds because the matching write put a NotificationAction or null at this
        // position.
        this.notificationAction = (NotificationAction) in.readSerializable();
        // Starting from a new list means the field is non-null even if a null list was written.
        // readList appends into it and uses the button class loader to find the CREATOR.
        this.notificationButtons = new ArrayList<NotificationButton>();
        in.readList(this.notificationButtons, NotificationButton.class.getClassLoader());
    }
}
