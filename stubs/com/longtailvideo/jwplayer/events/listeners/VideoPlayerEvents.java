package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.CompleteEvent;

/**
 * Stand-in for JW Player's VideoPlayerEvents (the JW Player SDK is not served here): the player
 * listener the tree has no named interface for.
 */
public interface VideoPlayerEvents {

    interface OnCompleteListener {
        void onComplete(CompleteEvent event);
    }
}
