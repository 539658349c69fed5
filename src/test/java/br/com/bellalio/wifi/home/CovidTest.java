/*
 * Checks the home screen's health banner and its limited video against the local server. The play
 * count is kept in Hawk under covidVideoPlayTimes and rises each time home shows the video.
 * Presetting it to 2 makes the first start the third and last play, and the second start one too
 * many.
 */
package br.com.bellalio.wifi.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.util.ConfigWrapper;

import static br.com.bellalio.wifi.home.MainScreen.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CovidTest extends LocalServerTest {

    /**
     * Returns the home fragment's root view, found among the activity's fragments.
     */
    private static View home(BaseDrawerActivity main) {
        return fragment(main, HomeFragment.class).getView();
    }

    @Test
    public void theBannerOpensTheServedLeafletAndTheVideoPlaysUpToItsLimit() throws Exception {
        Hawk.put("covidVideoPlayTimes", 2);
        BaseDrawerActivity main = MainScreen.start();
        View home = home(main);

        assertEquals(View.VISIBLE, home.findViewById(R.id.home_covid_disclaimer).getVisibility());
        assertEquals("Cuide-se", ((TextView) home.findViewById(R.id.home_covid_title)).getText().toString());
        home.findViewById(R.id.home_covid_btn).performClick();
        Intent leaflet = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, leaflet.getAction());
        // The leaflet URL is fetched for real, to prove the server answers it with a PDF.
        HttpURLConnection pdf = (HttpURLConnection) new URL(leaflet.getData().toString()).openConnection();
        assertEquals(200, pdf.getResponseCode());
        assertEquals("application/pdf", pdf.getContentType());
        try (InputStream in = pdf.getInputStream()) {
            // ISO-8859-1 maps each byte to one char, so the binary body decodes without error and
            // its header can be compared.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
        }

        // The third play of a video limited to three: shown, then closed by its button.
        View player = home.findViewById(R.id.net_home_player_container);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Showing the player counted this play, so 2 became 3.
        assertEquals(3, (int) Hawk.get("covidVideoPlayTimes", 0));
        home.findViewById(R.id.net_home_player_close).performClick();
        assertEquals(View.GONE, player.getVisibility());
        HttpURLConnection video = (HttpURLConnection) new URL(ConfigWrapper.getInstance().getCovidVideo().getVideoUrl()).openConnection();
        assertEquals(200, video.getResponseCode());
        assertEquals("video/mp4", video.getContentType());

        // A fourth home screen plays it no more.
        BaseDrawerActivity again = MainScreen.start();
        // With the count at the limit, the player stays hidden and the count is not raised.
        assertEquals(View.GONE, home(again).findViewById(R.id.net_home_player_container).getVisibility());
        assertEquals(3, (int) Hawk.get("covidVideoPlayTimes", 0));
    }
}
