/*
 * Turns player events arriving as JSON strings into calls on Java listener objects. Listeners are
 * registered through add methods into one set per event kind. Each on* method builds an event,
 * using EventParser for most and a plain constructor for events that carry no data, then calls
 * every non-null listener in the matching set on the calling thread. Nothing is queued, so a
 * listener added after an event has been dispatched never receives that event. Exceptions cross
 * into the JSON path by id: storeException keeps one and returns an int, and a later onError
 * carrying that id under "exceptionIdentifier" takes it out and attaches it to the ErrorEvent.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import android.webkit.JavascriptInterface;

import c.e.b_2;

import com.longtailvideo.jwplayer.core.CoreEventSink;
import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.AdBreakStartEvent;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompanionsEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdRequestEvent;
import com.longtailvideo.jwplayer.events.AdScheduleEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.AdStartedEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;
import com.longtailvideo.jwplayer.events.AdViewableImpressionEvent;
import com.longtailvideo.jwplayer.events.AudioTrackChangedEvent;
import com.longtailvideo.jwplayer.events.BeforeCompleteEvent;
import com.longtailvideo.jwplayer.events.BeforePlayEvent;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.BufferEvent;
import com.longtailvideo.jwplayer.events.CaptionsChangedEvent;
import com.longtailvideo.jwplayer.events.CaptionsListEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.ContentEvent;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.DisplayClickEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.IdleEvent;
import com.longtailvideo.jwplayer.events.LevelsChangedEvent;
import com.longtailvideo.jwplayer.events.LevelsEvent;
import com.longtailvideo.jwplayer.events.MetaEvent;
import com.longtailvideo.jwplayer.events.MuteEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistCompleteEvent;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.ReadyToPlayEvent;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.events.SeekEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.events.SetupErrorEvent;
import com.longtailvideo.jwplayer.events.SharingClickEvent;
import com.longtailvideo.jwplayer.events.SharingCloseEvent;
import com.longtailvideo.jwplayer.events.SharingOpenEvent;
import com.longtailvideo.jwplayer.events.ViewableEvent;
import com.longtailvideo.jwplayer.events.VisualQualityEvent;
import com.longtailvideo.jwplayer.events.WarningEvent;
import com.longtailvideo.jwplayer.events.listeners.ActionListener;
import com.longtailvideo.jwplayer.events.listeners.AdClickListener;
import com.longtailvideo.jwplayer.events.listeners.AdCompleteListener;
import com.longtailvideo.jwplayer.events.listeners.AdErrorListener;
import com.longtailvideo.jwplayer.events.listeners.AdImpressionListener;
import com.longtailvideo.jwplayer.events.listeners.AdPauseListener;
import com.longtailvideo.jwplayer.events.listeners.AdPlayListener;
import com.longtailvideo.jwplayer.events.listeners.AdSkipListener;
import com.longtailvideo.jwplayer.events.listeners.AdTimeListener;
import com.longtailvideo.jwplayer.events.listeners.AudioTrackListener;
import com.longtailvideo.jwplayer.events.listeners.BufferChangeListener;
import com.longtailvideo.jwplayer.events.listeners.BufferListener;
import com.longtailvideo.jwplayer.events.listeners.CaptionListener;
import com.longtailvideo.jwplayer.events.listeners.ClickListener;
import com.longtailvideo.jwplayer.events.listeners.ComponentListener;
import com.longtailvideo.jwplayer.events.listeners.ContentListener;
import com.longtailvideo.jwplayer.events.listeners.ControlBarListener;
import com.longtailvideo.jwplayer.events.listeners.ControlListener;
import com.longtailvideo.jwplayer.events.listeners.CueListener;
import com.longtailvideo.jwplayer.events.listeners.DisplayListener;
import com.longtailvideo.jwplayer.events.listeners.DurationListener;
import com.longtailvideo.jwplayer.events.listeners.ErrorListener;
import com.longtailvideo.jwplayer.events.listeners.FloatListener;
import com.longtailvideo.jwplayer.events.listeners.FullscreenListener;
import com.longtailvideo.jwplayer.events.listeners.ItemChangeListener;
import com.longtailvideo.jwplayer.events.listeners.LevelListener;
import com.longtailvideo.jwplayer.events.listeners.LoadListener;
import com.longtailvideo.jwplayer.events.listeners.ManifestListener;
import com.longtailvideo.jwplayer.events.listeners.MetaListener;
import com.longtailvideo.jwplayer.events.listeners.MuteListener;
import com.longtailvideo.jwplayer.events.listeners.PauseListener;
import com.longtailvideo.jwplayer.events.listeners.PlaybackRateListener;
import com.longtailvideo.jwplayer.events.listeners.PlayListener;
import com.longtailvideo.jwplayer.events.listeners.PlaylistItemListener;
import com.longtailvideo.jwplayer.events.listeners.PlaylistListener;
import com.longtailvideo.jwplayer.events.listeners.ProgressListener;
import com.longtailvideo.jwplayer.events.listeners.QualityListener;
import com.longtailvideo.jwplayer.events.listeners.ReadyListener;
import com.longtailvideo.jwplayer.events.listeners.ReadyStateListener;
import com.longtailvideo.jwplayer.events.listeners.ReadyToPlayListener;
import com.longtailvideo.jwplayer.events.listeners.ResizeListener;
import com.longtailvideo.jwplayer.events.listeners.ScrubListener;
import com.longtailvideo.jwplayer.events.listeners.SeekEndListener;
import com.longtailvideo.jwplayer.events.listeners.SeekListener;
import com.longtailvideo.jwplayer.events.listeners.SetupErrorListener;
import com.longtailvideo.jwplayer.events.listeners.SizeListener;
import com.longtailvideo.jwplayer.events.listeners.StateListener;
import com.longtailvideo.jwplayer.events.listeners.TimeListener;
import com.longtailvideo.jwplayer.events.listeners.TrackListener;
import com.longtailvideo.jwplayer.events.listeners.UpdateListener;
import com.longtailvideo.jwplayer.events.listeners.ViewListener;
import com.longtailvideo.jwplayer.events.listeners.ViewableListener;
import com.longtailvideo.jwplayer.events.listeners.ViewportListener;
import com.longtailvideo.jwplayer.events.listeners.VisualQualityListener;
import com.longtailvideo.jwplayer.events.listeners.VolumeListener;
import com.longtailvideo.jwplayer.events.parser.EventParser;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.utils.MediaUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both registry and sink, so the sets filled by the add methods are the same sets its own
 * on* methods read. A set's field name follows the event it serves, while its element type and
 * callback follow the listener interface. For example, readyListeners holds ControlBarListener
 * objects and onReady calls onControlBar on them, so changes must keep each add method and its
 * dispatch method pointed at the same field.
 */
public final class EventDispatcher implements EventRegistry, CoreEventSink {
	/**
	 * Every set starts empty and belongs to this instance alone, so listeners added to one
	 * dispatcher never see another dispatcher's events.
	 */
	public EventDispatcher() {
		warningListeners = new b_2<>();
		readyListeners = new b_2<>();
		setupErrorListeners = new b_2<>();
		playlistListeners = new b_2<>();
		playlistItemListeners = new b_2<>();
		playListeners = new b_2<>();
		pauseListeners = new b_2<>();
		bufferListeners = new b_2<>();
		idleListeners = new b_2<>();
		errorListeners = new b_2<>();
		seekListeners = new b_2<>();
		timeListeners = new b_2<>();
		fullscreenListeners = new b_2<>();
		levelsListeners = new b_2<>();
		levelsChangedListeners = new b_2<>();
		visualQualityListeners = new b_2<>();
		audioTracksListeners = new b_2<>();
		audioTrackChangedListeners = new b_2<>();
		muteListeners = new b_2<>();
		captionsListListeners = new b_2<>();
		captionsChangedListeners = new b_2<>();
		adClickListeners = new b_2<>();
		adCompleteListeners = new b_2<>();
		adSkippedListeners = new b_2<>();
		adErrorListeners = new b_2<>();
		adImpressionListeners = new b_2<>();
		adViewableImpressionListeners = new b_2<>();
		adTimeListeners = new b_2<>();
		adBreakStartListeners = new b_2<>();
		adBreakEndListeners = new b_2<>();
		adPauseListeners = new b_2<>();
		adPlayListeners = new b_2<>();
		exceptionListeners = new b_2<>();
		playlistCompleteListeners = new b_2<>();
		completeListeners = new b_2<>();
		beforePlayListeners = new b_2<>();
		beforeCompleteListeners = new b_2<>();
		firstFrameListeners = new b_2<>();
		viewableListeners = new b_2<>();
		seekedListeners = new b_2<>();
		displayClickListeners = new b_2<>();
		adRequestListeners = new b_2<>();
		adStartedListeners = new b_2<>();
		relatedOpenListeners = new b_2<>();
		relatedCloseListeners = new b_2<>();
		relatedPlayListeners = new b_2<>();
		adScheduleListeners = new b_2<>();
		controlsListeners = new b_2<>();
		controlBarVisibilityListeners = new b_2<>();
		bufferChangeListeners = new b_2<>();
		adCompanionsListeners = new b_2<>();
		sharingOpenListeners = new b_2<>();
		sharingCloseListeners = new b_2<>();
		sharingClickListeners = new b_2<>();
		playbackRateListeners = new b_2<>();
		// Holds exceptions between storeException and the onError that claims them; it starts
		// empty, so an onError id that was never stored yields null.
		exceptionsById = new HashMap<>();

		// Starting at 0 means the first storeException call returns 0 and ids stay non-negative
		// for the first Integer.MAX_VALUE + 1 stores, apart from the -1 that means no exception.
		nextExceptionId = 0;
	
	}

	/**
	 * Each of these sets is read by exactly one dispatch method in this class; this one is read by
	 * onWarning.
	 */
	private final Set<ControlListener> warningListeners;
	private final Set<ControlBarListener> readyListeners;
	private final Set<SetupErrorListener> setupErrorListeners;
	private final Set<PlaylistListener> playlistListeners;
	/**
	 * Filled by addPlaybackRateListener and read by onPlaylistItem, which calls onPlaybackRate
	 * with a PlaylistItemEvent.
	 */
	private final Set<PlaybackRateListener> playlistItemListeners;
	private final Set<TrackListener> playListeners;
	private final Set<ScrubListener> pauseListeners;
	private final Set<UpdateListener> bufferListeners;
	private final Set<VolumeListener> idleListeners;
	private final Set<ErrorListener> errorListeners;
	private final Set<ViewportListener> seekListeners;
	private final Set<ContentListener> timeListeners;
	private final Set<StateListener> fullscreenListeners;
	/**
	 * Filled by addPlaylistItemListener and read by onLevels, which calls onPlaylistItem with a
	 * LevelsEvent.
	 */
	private final Set<PlaylistItemListener> levelsListeners;
	private final Set<MuteListener> levelsChangedListeners;
	private final Set<VisualQualityListener> visualQualityListeners;
	private final Set<ReadyToPlayListener> audioTracksListeners;
	private final Set<LoadListener> audioTrackChangedListeners;
	private final Set<ResizeListener> muteListeners;
	private final Set<CaptionListener> captionsListListeners;
	private final Set<ViewListener> captionsChangedListeners;
	private final Set<AdClickListener> adClickListeners;
	private final Set<AdCompleteListener> adCompleteListeners;
	private final Set<AdSkipListener> adSkippedListeners;
	private final Set<AdErrorListener> adErrorListeners;
	private final Set<AdImpressionListener> adImpressionListeners;
	private final Set<ReadyListener> adViewableImpressionListeners;
	private final Set<AdTimeListener> adTimeListeners;
	private final Set<BufferListener> adBreakStartListeners;
	private final Set<ActionListener> adBreakEndListeners;
	private final Set<AdPauseListener> adPauseListeners;
	private final Set<AdPlayListener> adPlayListeners;
	/**
	 * Read only by dispatchSetupEvent, which onMeta calls, so parsed meta data ends up at these
	 * listeners' onTime callbacks.
	 */
	private final Set<TimeListener> exceptionListeners;
	private final Set<CueListener> playlistCompleteListeners;
	private final Set<DisplayListener> completeListeners;
	private final Set<BufferChangeListener> beforePlayListeners;
	private final Set<ReadyStateListener> beforeCompleteListeners;
	private final Set<SeekListener> firstFrameListeners;
	private final Set<ItemChangeListener> viewableListeners;
	private final Set<ClickListener> seekedListeners;
	private final Set<MetaListener> displayClickListeners;
	private final Set<PlayListener> adRequestListeners;
	private final Set<SeekEndListener> adStartedListeners;
	private final Set<QualityListener> relatedOpenListeners;
	private final Set<ProgressListener> relatedCloseListeners;
	private final Set<SizeListener> relatedPlayListeners;
	private final Set<PauseListener> adScheduleListeners;
	private final Set<LevelListener> controlsListeners;
	private final Set<FullscreenListener> controlBarVisibilityListeners;
	private final Set<ManifestListener> bufferChangeListeners;
	private final Set<DurationListener> adCompanionsListeners;
	private final Set<ComponentListener> sharingOpenListeners;
	private final Set<AudioTrackListener> sharingCloseListeners;
	private final Set<ViewableListener> sharingClickListeners;
	private final Set<FloatListener> playbackRateListeners;
	/**
	 * Next id that storeException hands out; it advances only on a non-null store and is never
	 * reset, so ids are not reused until the int wraps.
	 */
	private int nextExceptionId;
	/**
	 * An entry leaves this map only when onError receives its id, so an id that never comes back
	 * keeps its exception here for the dispatcher's lifetime.
	 */
	private final Map<Integer, Exception> exceptionsById;

	/**
	 * Hands the same MetaEvent to every non-null TimeListener in exceptionListeners. It is public,
	 * so Java code can deliver a meta event directly, while onMeta reaches it after parsing JSON.
	 */
	public final void dispatchSetupEvent(MetaEvent event) {
		for (TimeListener timeListener : this.exceptionListeners) {
			if (timeListener != null) {
				timeListener.onTime(event);
			}
		}

	}

	@Override
	public final void dispatchError(String message, Exception exception) {
		// One ErrorEvent is shared by every listener. The exception may be null, which is what
		// onError passes when no stored exception matches the id.
		ErrorEvent event = new ErrorEvent(message, exception);
		for (ErrorListener errorListener : this.errorListeners) {
			if (errorListener != null) {
				errorListener.onError(event);
			}
		}

	}

	/**
	 * Because the field is a Set, adding a listener that is already present keeps a single entry,
	 * so it is still called once per event; the same holds for every add method below.
	 */
	@Override
	public final void addSetupErrorListener(SetupErrorListener setupErrorListener) {
		this.setupErrorListeners.add(setupErrorListener);
	}

	@Override
	public final void addPlaylistListener(PlaylistListener playlistListener) {
		// Reached by onPlaylist, which prepares every item before calling these listeners.
		this.playlistListeners.add(playlistListener);
	}

	@Override
	public final void addPlaybackRateListener(PlaybackRateListener playbackRateListener) {
		// Goes into playlistItemListeners, so the listener's onPlaybackRate fires from
		// onPlaylistItem with a PlaylistItemEvent, not from onPlaybackRateChanged.
		this.playlistItemListeners.add(playbackRateListener);

	}

	@Override
	public final void addTrackListener(TrackListener trackListener) {
		// Stored in playListeners; onPlay calls onTrack with a PlayEvent.
		this.playListeners.add(trackListener);
	}

	@Override
	public final void addScrubListener(ScrubListener scrubListener) {
		// Stored in pauseListeners; onPause calls onScrub with a PauseEvent.
		this.pauseListeners.add(scrubListener);
	}

	@Override
	public final void addUpdateListener(UpdateListener updateListener) {
		// Stored in bufferListeners; onBuffer calls onUpdate with a BufferEvent.
		this.bufferListeners.add(updateListener);
	}

	@Override
	public final void addVolumeListener(VolumeListener volumeListener) {
		// Stored in idleListeners; onIdle calls onVolume with an IdleEvent.
		this.idleListeners.add(volumeListener);
	}

	@Override
	public final void addErrorListener(ErrorListener errorListener) {
		// Reached through dispatchError, and so also through onError.
		this.errorListeners.add(errorListener);
	}

	@Override
	public final void addContentListener(ContentListener contentListener) {
		// Stored in timeListeners; onTime calls onContent with a ContentEvent.
		this.timeListeners.add(contentListener);
	}

	@Override
	public final void addStateListener(StateListener stateListener) {
		// Stored in fullscreenListeners; onFullscreen calls onState with a FullscreenEvent.
		this.fullscreenListeners.add(stateListener);
	}

	@Override
	public final void addPlaylistItemListener(PlaylistItemListener playlistItemListener) {
		// Stored in levelsListeners; onLevels calls onPlaylistItem with a LevelsEvent.
		this.levelsListeners.add(playlistItemListener);
	}

	@Override
	public final void addMuteListener(MuteListener muteListener) {
		// Stored in levelsChangedListeners; onLevelsChanged calls onMute with a
		// LevelsChangedEvent, while mute events go to ResizeListener instead.
		this.levelsChangedListeners.add(muteListener);
	}

	@Override
	public final void addVisualQualityListener(VisualQualityListener visualQualityListener) {
		// Reached by onVisualQuality.
		this.visualQualityListeners.add(visualQualityListener);
	}

	@Override
	public final void addReadyToPlayListener(ReadyToPlayListener readyToPlayListener) {
		// Stored in audioTracksListeners; onAudioTracks calls onReadyToPlay.
		this.audioTracksListeners.add(readyToPlayListener);
	}

	@Override
	public final void addLoadListener(LoadListener loadListener) {
		// Stored in audioTrackChangedListeners; onAudioTrackChanged calls onLoad with an
		// AudioTrackChangedEvent.
		this.audioTrackChangedListeners.add(loadListener);
	}

	@Override
	public final void addResizeListener(ResizeListener resizeListener) {
		// Stored in muteListeners; onMute calls onResize with a MuteEvent.
		this.muteListeners.add(resizeListener);
	}

	@Override
	public final void addCaptionListener(CaptionListener captionListener) {
		// Stored in captionsListListeners; onCaptionsList calls onCaption after preparing the
		// captions.
		this.captionsListListeners.add(captionListener);
	}

	@Override
	public final void addViewListener(ViewListener viewListener) {
		// Stored in captionsChangedListeners; onCaptionsChanged calls onView.
		this.captionsChangedListeners.add(viewListener);
	}

	@Override
	public final void addAdClickListener(AdClickListener adClickListener) {
		// Reached by onAdClick.
		this.adClickListeners.add(adClickListener);
	}

	@Override
	public final void addAdCompleteListener(AdCompleteListener adCompleteListener) {
		// Reached by onAdComplete.
		this.adCompleteListeners.add(adCompleteListener);
	}

	@Override
	public final void addAdSkipListener(AdSkipListener adSkipListener) {
		// Stored in adSkippedListeners; onAdSkipped delivers here.
		this.adSkippedListeners.add(adSkipListener);
	}

	@Override
	public final void addAdErrorListener(AdErrorListener adErrorListener) {
		// Reached by onAdError, which is separate from the general error path through
		// dispatchError.
		this.adErrorListeners.add(adErrorListener);
	}

	@Override
	public final void addAdImpressionListener(AdImpressionListener adImpressionListener) {
		// Reached by onAdImpression; viewable impressions go to ReadyListener objects instead.
		this.adImpressionListeners.add(adImpressionListener);
	}

	@Override
	public final void addAdTimeListener(AdTimeListener adTimeListener) {
		// Reached by onAdTime.
		this.adTimeListeners.add(adTimeListener);
	}

	@Override
	public final void addActionListener(ActionListener actionListener) {
		// Stored in adBreakEndListeners; onAdBreakEnd calls onAction with an AdBreakEndEvent.
		this.adBreakEndListeners.add(actionListener);
	}

	@Override
	public final void addAdPauseListener(AdPauseListener adPauseListener) {
		// Reached by onAdPause.
		this.adPauseListeners.add(adPauseListener);
	}

	@Override
	public final void addAdPlayListener(AdPlayListener adPlayListener) {
		// Reached by onAdPlay.
		this.adPlayListeners.add(adPlayListener);
	}

	@Override
	public final void addDisplayListener(DisplayListener displayListener) {
		// Stored in completeListeners; onComplete calls onDisplay with a CompleteEvent.
		this.completeListeners.add(displayListener);
	}

	@Override
	public final void addBufferChangeListener(BufferChangeListener bufferChangeListener) {
		// Stored in beforePlayListeners; onBeforePlay calls onBufferChange with a BeforePlayEvent,
		// while buffer-change events go to ManifestListener.
		this.beforePlayListeners.add(bufferChangeListener);
	}

	@Override
	@JavascriptInterface
	public final void onSeek(String s) {
		// Parsing happens once per call before the loop, even when no listener is registered, and
		// the one SeekEvent is shared by every listener. Null entries are skipped, a pattern that
		// every loop below except onWarning's repeats.
		SeekEvent event = EventParser.parseSeek(s);
		for (ViewportListener viewportListener : this.seekListeners) {
			if (viewportListener != null) {
				viewportListener.onViewport(event);
			}
		}

	}

	@Override
	@JavascriptInterface
	public final void onAudioTrackChanged(String s) {
		// Parsed into an AudioTrackChangedEvent and delivered through onLoad.
		AudioTrackChangedEvent event = EventParser.parseAudioTrackChanged(s);
		for (LoadListener loadListener : this.audioTrackChangedListeners) {
			if (loadListener != null) {
				loadListener.onLoad(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onRelatedOpen(String s) {
		// Parsed into a RelatedOpenEvent and delivered through onQuality.
		RelatedOpenEvent event = EventParser.parseRelatedOpen(s);
		for (QualityListener qualityListener : this.relatedOpenListeners) {
			if (qualityListener != null) {
				qualityListener.onQuality(event);
			}
		}
	}

	/**
	 * Stored in displayClickListeners, so onMeta callbacks fire from onDisplayClick, while meta
	 * events go through dispatchSetupEvent to exceptionListeners.
	 */
	public final void addMetaListener(MetaListener metaListener) {
		this.displayClickListeners.add(metaListener);
	}

	@Override
	public final void addControlBarVisibilityListener(FullscreenListener controlBarVisibilityListener) {
		// Reached by onControlBarVisibilityChanged, which passes a boolean instead of JSON.
		this.controlBarVisibilityListeners.add(controlBarVisibilityListener);
	}

	@Override
	public final boolean removeControlBarVisibilityListener(FullscreenListener controlBarVisibilityListener) {
		// Returns true only if the listener was present, per the Set contract; removing an absent
		// listener changes nothing.
		return this.controlBarVisibilityListeners.remove(controlBarVisibilityListener);
	}

	@Override
	public final void addManifestListener(ManifestListener manifestListener) {
		// Stored in bufferChangeListeners; onBufferChange calls onManifest with a
		// BufferChangeEvent.
		this.bufferChangeListeners.add(manifestListener);
	}

	@Override
	public final void addFloatListener(FloatListener f) {
		// Reached by onPlaybackRateChanged, which hands these listeners a bare float instead of an
		// event object.
		this.playbackRateListeners.add(f);
	}

	// Keeps the exception under a new id so that a later onError can hand it on; -1 stands for none.
	@Override
	public final int storeException(Exception e) {
		// A null exception uses no id and returns the same -1 that onError treats as no exception,
		// so the JavaScript side can pass the result on unchanged.
		if (e == null) {
			return -1;
		} else {
			Map<Integer, Exception> exceptions = this.exceptionsById;
			int exceptionId = this.nextExceptionId;
			exceptions.put(exceptionId, e);
			// Post-increment returns the id just used and then advances the counter. For example,
			// the first call stores under key 0, returns 0 and leaves nextExceptionId at 1, and
			// the next call uses 1.
			return this.nextExceptionId++;
		}
	}

	@Override
	@JavascriptInterface
	public final void onSeeked(String s) {
		// Parsed into a SeekedEvent and delivered through onClick.
		SeekedEvent event = EventParser.parseSeeked(s);
		for (ClickListener clickListener : this.seekedListeners) {
			if (clickListener != null) {
				clickListener.onClick(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onViewable(String s) {
		// Parsed into a ViewableEvent and delivered through onItemChange.
		ViewableEvent event = EventParser.parseViewable(s);
		for (ItemChangeListener itemChangeListener : this.viewableListeners) {
			if (itemChangeListener != null) {
				itemChangeListener.onItemChange(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onCaptionsChanged(String s) {
		// Parsed into a CaptionsChangedEvent and delivered through onView.
		CaptionsChangedEvent event = EventParser.parseCaptionsChanged(s);
		for (ViewListener viewListener : this.captionsChangedListeners) {
			if (viewListener != null) {
				viewListener.onView(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onReady(String s) {
		// Parsed into a ReadyEvent and delivered through onControlBar on readyListeners.
		ReadyEvent event = EventParser.parseReady(s);
		for (ControlBarListener controlBarListener : this.readyListeners) {
			if (controlBarListener != null) {
				controlBarListener.onControlBar(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onRelatedClose(String s) {
		// Parsed into a RelatedCloseEvent and delivered through onProgress.
		RelatedCloseEvent event = EventParser.parseRelatedClose(s);
		for (ProgressListener progressListener : this.relatedCloseListeners) {
			if (progressListener != null) {
				progressListener.onProgress(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onRelatedPlay(String s) {
		// Parsed into a RelatedPlayEvent and delivered through onSize.
		RelatedPlayEvent event = EventParser.parseRelatedPlay(s);
		for (SizeListener sizeListener : this.relatedPlayListeners) {
			if (sizeListener != null) {
				sizeListener.onSize(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdPlay(String s) {
		// Parsed into an AdPlayEvent for adPlayListeners.
		AdPlayEvent event = EventParser.parseAdPlay(s);
		for (AdPlayListener adPlayListener : this.adPlayListeners) {
			if (adPlayListener != null) {
				adPlayListener.onAdPlay(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdPause(String s) {
		// Parsed into an AdPauseEvent for adPauseListeners.
		AdPauseEvent event = EventParser.parseAdPause(s);
		for (AdPauseListener adPauseListener : this.adPauseListeners) {
			if (adPauseListener != null) {
				adPauseListener.onAdPause(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdTime(String s) {
		// Parsed into an AdTimeEvent for adTimeListeners.
		AdTimeEvent event = EventParser.parseAdTime(s);
		for (AdTimeListener adTimeListener : this.adTimeListeners) {
			if (adTimeListener != null) {
				adTimeListener.onAdTime(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdSkipped(String s) {
		// Parsed into an AdSkippedEvent for adSkippedListeners.
		AdSkippedEvent event = EventParser.parseAdSkipped(s);
		for (AdSkipListener adSkipListener : this.adSkippedListeners) {
			if (adSkipListener != null) {
				adSkipListener.onAdSkipped(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdBreakStart(String s) {
		// Parsed into an AdBreakStartEvent and delivered through onBuffer on
		// adBreakStartListeners.
		AdBreakStartEvent event = EventParser.parseAdBreakStart(s);
		for (BufferListener bufferListener : this.adBreakStartListeners) {
			if (bufferListener != null) {
				bufferListener.onBuffer(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdBreakEnd(String s) {
		// Parsed into an AdBreakEndEvent and delivered through onAction.
		AdBreakEndEvent event = EventParser.parseAdBreakEnd(s);
		for (ActionListener actionListener : this.adBreakEndListeners) {
			if (actionListener != null) {
				actionListener.onAction(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdError(String s) {
		// Parsed into an AdErrorEvent; no stored exception is looked up here, unlike onError.
		AdErrorEvent event = EventParser.parseAdError(s);
		for (AdErrorListener adErrorListener : this.adErrorListeners) {
			if (adErrorListener != null) {
				adErrorListener.onAdError(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdViewableImpression(String s) {
		// Parsed into an AdViewableImpressionEvent and delivered through onReady.
		AdViewableImpressionEvent event = EventParser.parseAdViewableImpression(s);
		for (ReadyListener readyListener : this.adViewableImpressionListeners) {
			if (readyListener != null) {
				readyListener.onReady(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdImpression(String s) {
		// Parsed into an AdImpressionEvent for adImpressionListeners.
		AdImpressionEvent event = EventParser.parseAdImpression(s);
		for (AdImpressionListener adImpressionListener : this.adImpressionListeners) {
			if (adImpressionListener != null) {
				adImpressionListener.onAdImpression(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdClick(String s) {
		// Parsed into an AdClickEvent for adClickListeners.
		AdClickEvent event = EventParser.parseAdClick(s);
		for (AdClickListener adClickListener : this.adClickListeners) {
			if (adClickListener != null) {
				adClickListener.onAdClick(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdComplete(String s) {
		// Parsed into an AdCompleteEvent for adCompleteListeners.
		AdCompleteEvent event = EventParser.parseAdComplete(s);
		for (AdCompleteListener adCompleteListener : this.adCompleteListeners) {
			if (adCompleteListener != null) {
				adCompleteListener.onAdComplete(event);
			}
		}
	}

	@Override
	public final void onWarning(String s) {
		try {
			// Only the "message" field is read, defaulting to an empty string when it is absent.
			// Malformed JSON throws before the event is built, so nothing is dispatched and the
			// exception is only printed.
			WarningEvent event = new WarningEvent(new JSONObject(s).optString("message", ""));
			for (ControlListener controlListener : this.warningListeners) {
				controlListener.onControl(event);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	@JavascriptInterface
	public final void onMeta(String s) {
		// Parses the JSON into a MetaEvent and hands it to dispatchSetupEvent, so meta data
		// reaches exceptionListeners through onTime.
		this.dispatchSetupEvent(EventParser.parseMeta(s));
	}

	@Override
	@JavascriptInterface
	public final void onAdCompanions(String s) {
		// Parsed into an AdCompanionsEvent and delivered through onDuration.
		AdCompanionsEvent event = EventParser.parseAdCompanions(s);
		for (DurationListener durationListener : this.adCompanionsListeners) {
			if (durationListener != null) {
				durationListener.onDuration(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onMute(String s) {
		// Parsed into a MuteEvent and delivered through onResize on muteListeners.
		MuteEvent event = EventParser.parseMute(s);
		for (ResizeListener resizeListener : this.muteListeners) {
			if (resizeListener != null) {
				resizeListener.onResize(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdSchedule(String s) {
		// Parsed into an AdScheduleEvent and delivered through onPause on adScheduleListeners.
		AdScheduleEvent event = EventParser.parseAdSchedule(s);
		for (PauseListener pauseListener : this.adScheduleListeners) {
			if (pauseListener != null) {
				pauseListener.onPause(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdStarted(String s) {
		// Parsed into an AdStartedEvent and delivered through onSeekEnd.
		AdStartedEvent event = EventParser.parseAdStarted(s);
		for (SeekEndListener seekEndListener : this.adStartedListeners) {
			if (seekEndListener != null) {
				seekEndListener.onSeekEnd(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onTime(String s) {
		// Parsed by parseTime into a ContentEvent and delivered through onContent on
		// timeListeners.
		ContentEvent event = EventParser.parseTime(s);
		for (ContentListener contentListener : this.timeListeners) {
			if (contentListener != null) {
				contentListener.onContent(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onPlay(String s) {
		// Parsed into a PlayEvent and delivered through onTrack.
		PlayEvent event = EventParser.parsePlay(s);
		for (TrackListener trackListener : this.playListeners) {
			if (trackListener != null) {
				trackListener.onTrack(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onBufferChange(String s) {
		// Parsed into a BufferChangeEvent and delivered through onManifest.
		BufferChangeEvent event = EventParser.parseBufferChange(s);
		for (ManifestListener manifestListener : this.bufferChangeListeners) {
			if (manifestListener != null) {
				manifestListener.onManifest(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onBuffer(String s) {
		// Parsed into a BufferEvent and delivered through onUpdate.
		BufferEvent event = EventParser.parseBuffer(s);
		for (UpdateListener updateListener : this.bufferListeners) {
			if (updateListener != null) {
				updateListener.onUpdate(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onError(String s) {
		// Pairs an error from the JSON side with an exception kept earlier by storeException. For
		// example, if storeException(e) returned 3, then {"message":"x","exceptionIdentifier":3}
		// passes "x" and e, and a second call with id 3 passes null. Malformed JSON is printed and
		// dispatches nothing.
		try {
			JSONObject data = new JSONObject(s);
			String message = data.optString("message", "");
			// A missing id defaults to -1, which selects null without touching the map.
			int exceptionId = data.optInt("exceptionIdentifier", -1);
			// Removing the entry instead of reading it delivers each stored exception at most once
			// and frees the map slot; an unknown id yields null.
			dispatchError(message, exceptionId == -1 ? null : exceptionsById.remove(Integer.valueOf(exceptionId)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	@JavascriptInterface
	public final void onIdle(String s) {
		// Parsed into an IdleEvent and delivered through onVolume.
		IdleEvent event = EventParser.parseIdle(s);
		for (VolumeListener volumeListener : this.idleListeners) {
			if (volumeListener != null) {
				volumeListener.onVolume(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onLevelsChanged(String s) {
		// Parsed into a LevelsChangedEvent and delivered through onMute.
		LevelsChangedEvent event = EventParser.parseLevelsChanged(s);
		for (MuteListener muteListener : this.levelsChangedListeners) {
			if (muteListener != null) {
				muteListener.onMute(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onPlaylistComplete(String s) {
		// The event carries no data, so the string argument is ignored; listeners get a fresh
		// PlaylistCompleteEvent through onCue.
		PlaylistCompleteEvent event = new PlaylistCompleteEvent();
		for (CueListener cueListener : this.playlistCompleteListeners) {
			if (cueListener != null) {
				cueListener.onCue(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onSharingClose(String s) {
		// The string is ignored; a fresh SharingCloseEvent goes out through onAudioTrack.
		SharingCloseEvent event = new SharingCloseEvent();
		for (AudioTrackListener audioTrackListener : this.sharingCloseListeners) {
			if (audioTrackListener != null) {
				audioTrackListener.onAudioTrack(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onComplete(String s) {
		// The string is ignored; a fresh CompleteEvent goes out through onDisplay on
		// completeListeners.
		CompleteEvent event = new CompleteEvent();
		for (DisplayListener displayListener : this.completeListeners) {
			if (displayListener != null) {
				displayListener.onDisplay(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onControlBarVisibilityChanged(boolean controlBarVisible) {
		// The flag is wrapped directly with no JSON parsing and delivered through onFullscreen.
		ControlBarVisibilityEvent event = new ControlBarVisibilityEvent(controlBarVisible);
		for (FullscreenListener fullscreenListener : this.controlBarVisibilityListeners) {
			if (fullscreenListener != null) {
				fullscreenListener.onFullscreen(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onSharingOpen(String s) {
		// The string is ignored; a fresh SharingOpenEvent goes out through onComponent.
		SharingOpenEvent event = new SharingOpenEvent();
		for (ComponentListener componentListener : this.sharingOpenListeners) {
			if (componentListener != null) {
				componentListener.onComponent(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onSharingClick(String s) {
		// Unlike the other sharing events, this one parses its payload before delivering it
		// through onViewable.
		SharingClickEvent event = EventParser.parseSharingClick(s);
		for (ViewableListener viewableListener : this.sharingClickListeners) {
			if (viewableListener != null) {
				viewableListener.onViewable(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onSetupError(String s) {
		// Parsed into a SetupErrorEvent; this path is separate from onError and dispatchError.
		SetupErrorEvent event = EventParser.parseSetupError(s);
		for (SetupErrorListener setupErrorListener : this.setupErrorListeners) {
			if (setupErrorListener != null) {
				setupErrorListener.onSetupError(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onVisualQuality(String s) {
		// Parsed into a VisualQualityEvent for visualQualityListeners.
		VisualQualityEvent event = EventParser.parseVisualQuality(s);
		for (VisualQualityListener visualQualityListener : this.visualQualityListeners) {
			if (visualQualityListener != null) {
				visualQualityListener.onVisualQuality(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onPlaybackRateChanged(String s) {
		// The parser yields a primitive float, so listeners get the rate value itself with no
		// event wrapper.
		float playbackRateChangedEvent = EventParser.parsePlaybackRate(s);
		for (FloatListener listener : playbackRateListeners) {
			if (listener != null) {
				listener.onFloat(playbackRateChangedEvent);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAudioTracks(String s) {
		// parseAudioTracks yields a ReadyToPlayEvent, which is delivered through onReadyToPlay.
		ReadyToPlayEvent event = EventParser.parseAudioTracks(s);
		for (ReadyToPlayListener readyToPlayListener : this.audioTracksListeners) {
			if (readyToPlayListener != null) {
				readyToPlayListener.onReadyToPlay(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onFirstFrame(String s) {
		// Parsed into a FirstFrameEvent and delivered through onSeek on firstFrameListeners.
		FirstFrameEvent event = EventParser.parseFirstFrame(s);
		for (SeekListener seekListener : this.firstFrameListeners) {
			if (seekListener != null) {
				seekListener.onSeek(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onControls(String s) {
		// Parsed into a ControlsEvent and delivered through onLevel.
		ControlsEvent event = EventParser.parseControls(s);
		for (LevelListener levelListener : this.controlsListeners) {
			if (levelListener != null) {
				levelListener.onLevel(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onLevels(String s) {
		// Parsed into a LevelsEvent and delivered through onPlaylistItem.
		LevelsEvent event = EventParser.parseLevels(s);
		for (PlaylistItemListener playlistItemListener : this.levelsListeners) {
			if (playlistItemListener != null) {
				playlistItemListener.onPlaylistItem(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onFullscreen(String s) {
		// Parsed into a FullscreenEvent and delivered through onState.
		FullscreenEvent event = EventParser.parseFullscreen(s);
		for (StateListener stateListener : this.fullscreenListeners) {
			if (stateListener != null) {
				stateListener.onState(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onPlaylist(String s) {
		List<PlaylistItem> playlist = PlaylistItem.listFromJson(s);
		PlaylistEvent event = new PlaylistEvent(playlist);
		// Every item in the list the event returns is prepared before any listener runs, so no
		// listener sees an unprepared item.
		for (PlaylistItem item : event.getPlaylist()) {
			MediaUtils.prepare(item);
		}

		for (PlaylistListener playlistListener : this.playlistListeners) {
			if (playlistListener != null) {
				playlistListener.onPlaylist(event);
			}
		}

	}

	@Override
	@JavascriptInterface
	public final void onPause(String s) {
		// Parsed into a PauseEvent and delivered through onScrub.
		PauseEvent event = EventParser.parsePause(s);
		for (ScrubListener scrubListener : this.pauseListeners) {
			if (scrubListener != null) {
				scrubListener.onScrub(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onCaptionsList(String s) {
		List<Caption> captionsList = Caption.listFromJson(s);
		CaptionsListEvent event = new CaptionsListEvent(captionsList);
		// When the event holds no caption list, preparation is skipped but listeners are still
		// called, receiving the event with null captions.
		if (event.getCaptions() != null) {
			MediaUtils.prepare(event.getCaptions());
		}

		for (CaptionListener captionListener : this.captionsListListeners) {
			if (captionListener != null) {
				captionListener.onCaption(event);
			}
		}

	}

	@Override
	@JavascriptInterface
	public final void onDisplayClick(String s) {
		// The string is ignored; a fresh DisplayClickEvent goes out through onMeta on
		// displayClickListeners.
		DisplayClickEvent event = new DisplayClickEvent();
		for (MetaListener metaListener : this.displayClickListeners) {
			if (metaListener != null) {
				metaListener.onMeta(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onAdRequest(String s) {
		// Parsed into an AdRequestEvent and delivered through onPlay.
		AdRequestEvent event = EventParser.parseAdRequest(s);
		for (PlayListener playListener : this.adRequestListeners) {
			if (playListener != null) {
				playListener.onPlay(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onPlaylistItem(String s) {
		PlaylistItemEvent event = EventParser.parsePlaylistItem(s);
		// The single item is prepared before the loop, so listeners receive it already prepared.
		MediaUtils.prepare(event.getPlaylistItem());
		for (PlaybackRateListener playbackRateListener : this.playlistItemListeners) {
			if (playbackRateListener != null) {
				playbackRateListener.onPlaybackRate(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onBeforeComplete(String s) {
		// The string is ignored; a fresh BeforeCompleteEvent goes out through onReadyState.
		BeforeCompleteEvent event = new BeforeCompleteEvent();
		for (ReadyStateListener readyStateListener : this.beforeCompleteListeners) {
			if (readyStateListener != null) {
				readyStateListener.onReadyState(event);
			}
		}
	}

	@Override
	@JavascriptInterface
	public final void onBeforePlay(String s) {
		// The string is ignored; a fresh BeforePlayEvent goes out through onBufferChange on
		// beforePlayListeners.
		BeforePlayEvent event = new BeforePlayEvent();
		for (BufferChangeListener bufferChangeListener : this.beforePlayListeners) {
			if (bufferChangeListener != null) {
				bufferChangeListener.onBufferChange(event);
			}
		}

	}
}
