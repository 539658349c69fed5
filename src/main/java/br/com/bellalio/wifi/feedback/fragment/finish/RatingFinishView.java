/*
 * Renders the finish screen from fragment_rating_finish and turns its clicks into ListenerTypes
 * events. The presenter calls showPositiveView or showNegativeView to fill the headline, body and
 * primary button. For positive ratings, showFbShare may follow, replacing the body text and
 * revealing the share button. Every exit action finishes the whole host activity, not only the
 * fragment.
 */
package br.com.bellalio.wifi.feedback.fragment.finish;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.domain.LocaleEntity;
import br.com.bellalio.wifi.library.report.util.Utils;
import br.com.bellalio.wifi.util.StringUtil;

import lib.core.framework.mvp.core.component.base.BaseDrawerView;

public class RatingFinishView extends BaseDrawerView {

	public enum ListenerTypes {
		ACTION_BUTTON_CLICKED, SHARE_BUTTON_CLICKED, LEFT_CONTEXT_LINK_CLICKED, RIGHT_CONTEXT_LINK_CLICKED
	}

	private TextView headlineText;
	private TextView bodyText;
	private Button primaryButton;
	private Button shareButton;
	private ViewGroup linksLayout;
	private TextView leftLink;
	private TextView rightLink;
	/**
	 * context supplies the strings; fragment is used to reach the activity at the moment a click
	 * arrives.
	 */
	Context context;
	RatingFinishFragment fragment;

	public RatingFinishView(Context context, RatingFinishFragment fragment) {
		super(context);
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	protected void bindListeners() {
		// The share button is not wired here; showFbShare attaches its listener only when sharing
		// is enabled.
		primaryButton.setOnClickListener(view -> {
			notifyListener(ListenerTypes.ACTION_BUTTON_CLICKED);
		});
		leftLink.setOnClickListener(view -> {
			notifyListener(ListenerTypes.LEFT_CONTEXT_LINK_CLICKED);
		});
		rightLink.setOnClickListener(view -> {
			notifyListener(ListenerTypes.RIGHT_CONTEXT_LINK_CLICKED);
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_rating_finish;
	}

	@Override
	protected void findViews(View root) {
		this.headlineText = (TextView) root.findViewById(R.id.rating_finish_headline);
		this.bodyText = (TextView) root.findViewById(R.id.rating_finish_text);
		this.primaryButton = (Button) root.findViewById(R.id.rating_finish_button);
		this.shareButton = (Button) root.findViewById(R.id.rating_finish_button_share);
		this.linksLayout = (ViewGroup) root.findViewById(R.id.rating_finish_links_layout);
		this.leftLink = (TextView) root.findViewById(R.id.rating_finish_link_left);
		this.rightLink = (TextView) root.findViewById(R.id.rating_finish_link_right);
	}

	public void openPlayStore() {
		// Leaves the rating flow right after handing off to the store.
		StringUtil.openPlayStore(fragment.getActivity());
		closeFragment();
	}

	public void showNegativeView() {
		// The negative layout hides the links and the share button, leaving only the primary
		// button, which then reads as a finish button.
		linksLayout.setVisibility(View.GONE);

		headlineText.setText(context.getString(R.string.rating_finish_negative_rating_headline));
		bodyText.setText(context.getString(R.string.rating_finish_negative_rating_text));

		primaryButton.setText(context.getString(R.string.rating_finish_finish_button));
		shareButton.setVisibility(View.GONE);
	}

	public void showPositiveView() {
		linksLayout.setVisibility(View.VISIBLE);

		headlineText.setText(context.getString(R.string.rating_finish_positive_rating_headline));
		bodyText.setText(context.getString(R.string.rating_finish_positive_rating_text));

		primaryButton.setText(context.getString(R.string.rating_finish_rate_app_button));
		leftLink.setText(context.getString(R.string.rating_finish_not_rate));
		// OR-ing the flag keeps the link's existing paint flags and adds the underline.
		leftLink.setPaintFlags(leftLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// The share button starts hidden even in the positive layout; RatingFinishModel calls
		// showFbShare after this when the config allows.
		shareButton.setVisibility(View.GONE);
	}

	public void showReminderDialog() {
	}

	public void closeFragment() {
		// Finishes the host activity, which ends the whole rating flow rather than removing just
		// this fragment.
		fragment.getActivity().finish();
	}

	public void showFbShare(ConfigFbShareScreen fbShareConfig) {
		// shareOptions is non-null here because RatingFinishModel only sends configs that have it.
		// A null or empty screenText keeps the positive body text.
		String screenText = fbShareConfig.shareOptions.screenText;
		if (!Utils.isNullOrEmpty(screenText)) {
			bodyText.setText(screenText);
		}
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setText(R.string.rating_finish_share_button);
		shareButton.setOnClickListener(view -> {
			// The listener captures fbShareConfig, so a click reports the share options from the
			// config passed to this call.
			notifyListener(ListenerTypes.SHARE_BUTTON_CLICKED, fbShareConfig.shareOptions);
		});
	}

	public void applyShareLocale(LocaleEntity.FbShareLocale locale) {
	}

}
