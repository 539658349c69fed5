package br.com.quadevo.mdm.libs.android.http;

import br.com.quadevo.mdm.libs.android.models.MDMAudience;

import java.util.List;

/**
 * Used to confirm the track record.
 */
public interface RunOnTrackFinishes {
    /**
     * Receives the audience list of the tracked user; the list may be empty.
     */
    void onFinished(List<MDMAudience> audiences);
}
