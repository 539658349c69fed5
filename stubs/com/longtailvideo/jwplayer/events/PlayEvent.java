package com.longtailvideo.jwplayer.events;

/** Stand-in for JW Player's PlayEvent (the JW Player SDK is not served here): the stand-in player does not fire it. */
public class PlayEvent {
}
