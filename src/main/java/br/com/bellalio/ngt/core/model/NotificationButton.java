/*
 * A notification button holding label text, an int image value and the inherited action type and
 * action. It is Serializable through its parent and also Parcelable, and GenericNotification
 * carries a list of them through the Parcelable path.
 */
package br.com.bellalio.ngt.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationButton extends NotificationAction implements Parcelable {
	/**
	 * readList finds this field through the class loader that GenericNotification passes in, so it
	 * must stay public, static and named CREATOR.
	 */
	public static final Creator<NotificationButton> CREATOR = new Creator<NotificationButton>() {
		@Override
		public NotificationButton createFromParcel(Parcel source) {
			return new NotificationButton(source);
		}

		@Override
		public NotificationButton[] newArray(int size) {
			return new NotificationButton[size];
		}
	};

	private String text;
	private int buttonImage;

	public NotificationButton() {
		super();
	}

	public int getButtonImage() {
		return buttonImage;
	}

	public String getText() {
		return text;
	}

	public void setButtonImage(int buttonImage) {
		this.buttonImage = buttonImage;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The text is written first, then buttonImage, then the inherited action type and action.
		// The Parcel constructor reads them back in that order, so change both together.
		dest.writeString(this.text);
		dest.writeInt(this.buttonImage);
		dest.writeInt(getActionType());
		dest.writeString(getAction());
	}

	public NotificationButton(int actionType, String action, String text, int buttonImage) {
		super(actionType, action);
		this.text = text;
		this.buttonImage = buttonImage;
	}

	/**
	 * The implicit super() leaves the inherited fields at 0 and null. The setters then fill them
	 * from the parcel, because those fields are private to the parent.
	 */
	protected NotificationButton(Parcel in) {
		this.text = in.readString();
		this.buttonImage = in.readInt();
		setActionType(in.readInt());
		setAction(in.readString());
	}
}
