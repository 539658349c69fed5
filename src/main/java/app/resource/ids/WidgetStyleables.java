package app.resource.ids;

import br.com.bellalio.net.wifi.R;

/**
 * Attribute arrays of the app's own widgets, read by index.
 */
public final class WidgetStyleables {

    /**
     * FinderView reads index 1 animateFinder, 2 showWaves and 3 waveScale.
     */
    public static final int[] FinderView = R.styleable.FinderView;
}
