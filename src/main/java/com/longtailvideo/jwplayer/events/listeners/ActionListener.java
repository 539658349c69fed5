/*
 * Single-method callback that receives an ActionEvent through onAction.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ActionEvent;

/**
 * Interface for action listener
 */
public interface ActionListener {
    void onAction(ActionEvent event);
}
