/*
 * Drives the home screen's connection-status area and its extra content. Most show* state methods
 * run the base class's version first, then set the status picture in an ImageSwitcher, enable or
 * disable the action button and show or hide the connect hint. The picture is either a static
 * drawable or a started frame animation. The constructor sets up the switcher, then fills a banner
 * and may play a video, both read from the shared ConfigWrapper. A tutorial bottom sheet opens
 * from a button wired in findViews, and video plays are counted in Hawk storage against an
 * optional limit.
 */
package br.com.bellalio.wifi.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.domain.CovidBanner;
import br.com.bellalio.wifi.domain.CovidVideo;
import br.com.bellalio.wifi.util.ConfigWrapper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeConnectionView extends BaseHomeView {

    /**
     * Holds the current status picture; each setImageDrawable swaps to the other child made by the
     * factory, with a fade.
     */
    private ImageSwitcher   statusSwitcher;
    /**
     * The activity from the constructor, used for resources, drawables, inflation and launching
     * the PDF viewer.
     */
    private Context         context;

    /**
     * Both are set in findViews and always toggled together by setHintVisible.
     */
    private LinearLayout    connectHint;
    private LinearLayout    tutorialButton;

    /**
     * Only covidDisclaimer is looked up in every case; the other banner views are looked up only
     * when a banner config exists.
     */
    private ConstraintLayout covidDisclaimer;
    private TextView        covidTitle;
    private TextView        covidSubtitle;
    private TextView        covidText;
    private Button          covidButton;

    /**
     * Looked up only when playCovidVideo passes its checks, so they stay null when no video plays.
     */
    private LinearLayout    playerContainer;
    private ImageView       playerCloseButton;
    private JWPlayerView    jwPlayer;

    /**
     * context must be stored before initStatusSwitcher, because the switcher's factory and
     * animations read it.
     */
    public HomeConnectionView(Activity activity) {
        super(activity);
        context = activity;
        initStatusSwitcher();
        // Banner and video each handle a null config inside their own method, so neither call
        // needs a guard here.
        showCovidBanner(ConfigWrapper.getInstance().getCovidBanner());
        playCovidVideo(ConfigWrapper.getInstance().getCovidVideo());
    }

    private void initStatusSwitcher() {

        statusSwitcher = getView().findViewById(R.id.fragment_home_status_img);
        // ImageSwitcher calls this factory to make its child views; each child fills the frame,
        // centred, and keeps its aspect ratio with FIT_CENTER.
        statusSwitcher.setFactory(() -> {
            ImageView myView = new ImageView(context.getApplicationContext());
            myView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams params;
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            myView.setLayoutParams(params);
            return myView;

        });

        // Set after the factory, so every later image change fades the old picture out and the new
        // one in.
        statusSwitcher.setOutAnimation(context, android.R.anim.fade_out);
        statusSwitcher.setInAnimation(context, android.R.anim.fade_in);
    }

    private void startSearchingAnimation() {
        // The cast needs the searching drawable to be an animation-list; start() is called after
        // it is set, so the frames run inside the switcher.
        AnimationDrawable searchAnim = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.img_home_status_searching);
        statusSwitcher.setImageDrawable(searchAnim);
        searchAnim.start();
    }

    /**
     * Método para a exibição dos tutoriais, com botão da finalização,  ao clicar
     */
    private void showTutorial() {
        // An AtomicInteger acts as a mutable step counter the click lambda can change, since
        // lambdas capture only effectively final locals.
        AtomicInteger step = new AtomicInteger();
        String[] stepList = context.getResources().getStringArray(R.array.home_bottom_sheet_tutorial_step);
        String[] titleList = context.getResources().getStringArray(R.array.home_bottom_sheet_tutorial_title);
        String[] textList = context.getResources().getStringArray(R.array.home_bottom_sheet_tutorial_text);
        // stepList's length sets the number of steps, and this array and the other string arrays
        // are read at the same index, so each needs at least that many entries.
        int[] imageList = {
                R.drawable.ic_tutorial_1,
                R.drawable.ic_tutorial_2,
                R.drawable.ic_tutorial_3
        };
        String[] btnList = context.getResources().getStringArray(R.array.home_bottom_sheet_tutorial_button);

        // Inflated with no parent because the dialog becomes its container in setContentView.
        View tutorialView = LayoutInflater.from(context).inflate(R.layout.comp_bottom_sheet_connection_tutorial, null);

        BottomSheetDialog btmSheetDialog = new BottomSheetDialog(context, R.style.HomeBottomSheetStyle);
        btmSheetDialog.setContentView(tutorialView);

        TextView stepText = tutorialView.findViewById(R.id.comp_home_bottom_sheet_step);
        TextView titleText = tutorialView.findViewById(R.id.comp_home_bottom_sheet_title);
        TextView text = tutorialView.findViewById(R.id.comp_home_bottom_sheet_text);
        ImageView imageView = tutorialView.findViewById(R.id.comp_home_bottom_sheet_image);
        Button button = tutorialView.findViewById(R.id.comp_home_bottom_sheet_ok_btn);

        // Only step 0's texts are set here; the image is changed only on later steps.
        stepText.setText(stepList[step.get()]);
        titleText.setText(titleList[step.get()]);
        text.setText(textList[step.get()]);
        button.setText(btnList[step.get()]);

        // Advances to the next tutorial step, closing the sheet after the last one
        button.setOnClickListener(v -> {
            // With three steps, clicks move the step from 0 to 1 and 1 to 2, updating the views;
            // the third click makes it 3, which is not below 3, so the sheet closes.
            step.getAndIncrement();
            if (step.get() < stepList.length) {
                stepText.setText(stepList[step.get()]);
                titleText.setText(titleList[step.get()]);
                text.setText(textList[step.get()]);
                imageView.setImageResource(imageList[step.get()]);
                button.setText(btnList[step.get()]);
            } else {
                btmSheetDialog.dismiss();
            }
        });
        // On show, forces Material's sheet container to fully expanded instead of its collapsed
        // peek height.
        btmSheetDialog.setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        btmSheetDialog.show();

    }

    @Override
    public void showSearching() {
        super.showSearching();
        startSearchingAnimation();
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showWelrolioError() {
        super.showWelrolioError();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_not_connected));
        enableButton();
        setHintVisible(false);
    }

    /**
     * Unlike the overrides, calls no base method and sets the summary, detail and button texts
     * itself.
     */
    public void showUnauthorized() {
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_not_connected));
        setResumedText(context.getString(R.string.home_resumed_unauthorized));
        setDetailedText(context.getString(R.string.home_detail_unauthorized));
        setButtonText(context.getString(R.string.home_button_unauthorized));
        enableButton();
        setHintVisible(false);
    }

    /**
     * Matches showMobileNetworkWithoutUser except for the button text, which differs by whether a
     * user is present.
     */
    public void showMobileNetwork() {
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_mobile));
        setResumedText(context.getString(R.string.home_resumed_mobile_network));
        setDetailedText(context.getString(R.string.home_detail_mobile_network));
        setButtonText(context.getString(R.string.home_button_mobile_network_with_user));
        enableButton();
        setHintVisible(false);
    }

    public void showMobileNetworkWithoutUser() {
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_mobile));
        setResumedText(context.getString(R.string.home_resumed_mobile_network));
        setDetailedText(context.getString(R.string.home_detail_mobile_network));
        setButtonText(context.getString(R.string.home_button_mobile_network_without_user));
        enableButton();
        setHintVisible(false);
    }

    /**
     * Shows the static searching drawable instead of the animation and also resets the summary
     * icon through setResumedIcon.
     */
    public void showSearchingWithoutInternetStatic() {
        setResumedIcon(0);
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_searching_0));
        setResumedText(context.getString(R.string.home_resumed_searching));
        setDetailedText(context.getString(R.string.home_detail_searching));
        setButtonText(context.getString(R.string.home_button_searching_withuser_without_internet));
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showAuthError() {
        super.showAuthError();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_not_connected));
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showAvailableNetworks() {
        super.showAvailableNetworks();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_available_network));
        enableButton();
        setHintVisible(true);
    }

    @Override
    public void showAvailableNetworksWithoutUser() {
        super.showAvailableNetworksWithoutUser();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_available_network));
        enableButton();
        setHintVisible(false);
    }


    @Override
    public void showConnectError() {
        super.showConnectError();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_not_connected));
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showConnectedNetwork() {
        super.showConnectedNetwork();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_not_connected));
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showConnectedNetworkWithoutUser() {
        super.showConnectedNetworkWithoutUser();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_not_connected));
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showConnectedPrivateNetwork() {
        super.showConnectedPrivateNetwork();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_private_op1));
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showConnected() {
        super.showConnected();
        finderView.setConnectedView();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_connected));
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showConnecting() {
        super.showConnecting();
        startSearchingAnimation();
        disableButton();
        // The button stays disabled while a connection is in progress, so it cannot be pressed
        // again mid-attempt.
        setHintVisible(false);
    }

    @Override
    public void showDisconnecting() {
        super.showDisconnecting();
        startSearchingAnimation();
        disableButton();
        setHintVisible(false);
    }

    @Override
    public void showEapConnected() {
        super.showEapConnected();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_connected));
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showGenericError() {
        super.showGenericError();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_not_connected));
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showInitial() {
        super.showInitial();
        startSearchingAnimation();
        disableButton();
        setHintVisible(false);
    }

    @Override
    public void showNotConnected() {
        super.showNotConnected();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_not_connected));
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showNotPermitted() {
        super.showNotPermitted();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_not_connected));
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showSearchingWithUser() {
        super.showSearchingWithUser();
        startSearchingAnimation();
        enableButton();
        setHintVisible(false);
    }

    @Override
    public void showSearchingWithoutInternet() {
        super.showSearchingWithoutInternet();
        statusSwitcher.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_home_status_not_connected));
        enableButton();
        setHintVisible(false);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        connectHint = view.findViewById(R.id.home_connect_hint);
        tutorialButton = view.findViewById(R.id.net_home_network_available_tutorial_btn);
        // setHintVisible depends on connectHint and tutorialButton, so no show method may run
        // before findViews.
        tutorialButton.setOnClickListener(v -> showTutorial());
    }

    private void showCovidBanner(CovidBanner covidBanner) {

        // Looked up before the null check so the whole disclaimer can be hidden when no banner is
        // configured.
        covidDisclaimer = getView().findViewById(R.id.home_covid_disclaimer);
        if (covidBanner != null) {

            covidTitle = getView().findViewById(R.id.home_covid_title);
            covidSubtitle = getView().findViewById(R.id.home_covid_subtitle);
            covidText = getView().findViewById(R.id.home_covid_text);
            covidButton = getView().findViewById(R.id.home_covid_btn);

            covidDisclaimer.setVisibility(View.VISIBLE);
            covidTitle.setText(covidBanner.getTitle());
            covidSubtitle.setText(covidBanner.getSubtitle());
            covidText.setText(covidBanner.getText());
            covidButton.setText(covidBanner.getBtnText());

            // Opens the configured PDF URL with ACTION_VIEW. Any exception, such as no installed
            // app handling the URI, is caught and shown as a long Snackbar on the button.
            covidButton.setOnClickListener(v -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(covidBanner.getPdfUrl()));
                    context.startActivity(intent);
                } catch (Exception e) {
                    Snackbar.make(covidButton, "Não encontramos nenhum aplicativo para abrir o arquivo. Por favor, baixe um leitor de PDF.", Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            covidDisclaimer.setVisibility(View.GONE);
        }
    }

    private void playCovidVideo(CovidVideo covidVideo) {
        // No config, or an empty URL, leaves the player container untouched.
        if (covidVideo == null || TextUtils.isEmpty(covidVideo.getVideoUrl()))
            return;

        // The count survives restarts in Hawk storage and defaults to 0 when the key is missing.
        int playedTimes = Hawk.get("covidVideoPlayTimes", 0);

        // A null limit means no cap. With limit 3 and a stored count of 2, the video plays and 3
        // is stored; the next time, 3 >= 3 returns early.
        if(covidVideo.getPlayLimit() != null)
            if(playedTimes >= covidVideo.getPlayLimit())
                return;

        playerContainer = getView().findViewById(R.id.net_home_player_container);
        playerCloseButton = getView().findViewById(R.id.net_home_player_close);
        jwPlayer = getView().findViewById(R.id.net_home_jwplayer);

        playerContainer.setVisibility(View.VISIBLE);

        // Builds a single-item playlist from the video URL, then a config that autostarts it with
        // sound on.
        PlaylistItem playlistItem = new PlaylistItem.Builder()//
                .file(covidVideo.getVideoUrl())//
                .build();

        List<PlaylistItem> playlist = new ArrayList<>();
        playlist.add(playlistItem);

        PlayerConfig config = new PlayerConfig.Builder()//
                .playlist(playlist)//
                .autostart(true)//
                .mute(false)//
                .build();

        // The player is configured with the playlist and then loaded with the same list.
        jwPlayer.setup(config);
        jwPlayer.load(playlist);

        // The cast picks the completion-listener overload; when playback ends the whole container
        // is hidden.
        jwPlayer.addOnCompleteListener((VideoPlayerEvents.OnCompleteListener) event -> playerContainer.setVisibility(View.GONE));

        // Closing stops playback before hiding the container, so the video does not keep playing
        // while hidden.
        playerCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jwPlayer.stop();
                playerContainer.setVisibility(View.GONE);
            }
        });

        // The count rises when the player is set up, not when the video finishes, so a play closed
        // early still counts toward the limit.
        Hawk.put("covidVideoPlayTimes", playedTimes+1);
    }

    private void setHintVisible(boolean visible) {
        // The hint shows only when asked for and the device runs Android Q (API 29) or later; for
        // example, showAvailableNetworks on API 28 still hides it. INVISIBLE keeps the layout
        // space, so hiding it does not shift the other views.
        if(!visible || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            connectHint.setVisibility(View.INVISIBLE);
            tutorialButton.setVisibility(View.INVISIBLE);
        } else {
            connectHint.setVisibility(View.VISIBLE);
            tutorialButton.setVisibility(View.VISIBLE);
        }
    }

}
