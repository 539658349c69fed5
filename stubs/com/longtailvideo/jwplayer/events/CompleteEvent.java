package com.longtailvideo.jwplayer.events;

/** Stand-in for JW Player's CompleteEvent (the JW Player SDK is not served here): the playlist item played to its end. */
public class CompleteEvent {
}
