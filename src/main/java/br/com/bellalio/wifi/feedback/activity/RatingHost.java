/*
 * Callbacks that fragments use to read, save and navigate the shared feedback.
 */
package br.com.bellalio.wifi.feedback.activity;

import br.com.bellalio.wifi.library.report.model.FeedbackBean;

public interface RatingHost {

	void saveFeedback();

	void showFinishScreen();

	void showOpinionScreen();

	FeedbackBean getFeedback();

}
