/*
 * A Serializable pair of an int action type and a string action. GenericNotification sends it
 * through Java serialization, and NotificationButton extends it.
 */
package br.com.bellalio.ngt.core.model;

import java.io.Serializable;

public class NotificationAction implements Serializable {
    private int actionType;
    private String action;

    /**
     * NotificationButton relies on this constructor, so its instances built without super
     * arguments start with type 0 and a null action.
     */
    public NotificationAction() {
    }

    public String getAction() {
        return action;
    }

    public int getActionType() {
        return actionType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public NotificationAction(int actionType, String action) {
        this.actionType = actionType;
        this.action = action;
    }
}
