/*
 * Callbacks SegmentationTransport calls after a send: audiences first, then the user, then the
 * no-argument call.
 */
package br.com.quadevo.mdm.libs.android.http;

import br.com.quadevo.mdm.libs.android.models.MDMAudience;
import br.com.quadevo.mdm.libs.android.models.MDMUser;

import java.util.List;

public interface Transportable {
    void onFinished(List<MDMAudience> audiences);

    void onFinished();

    MDMUser onFinished(MDMUser user);
}
