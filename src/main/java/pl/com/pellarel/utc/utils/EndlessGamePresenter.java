/*
 * Presents an endless game in which the answered-question count is the score and the best score is
 * updated live once it is beaten. Lives and time are ignored, and all other behaviour comes from
 * PlayerGamePresenterBase.
 */
package pl.com.pellarel.utc.utils;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import pl.com.pellarel.utc.AppManager;

public class EndlessGamePresenter extends PlayerGamePresenterBase {

	private int bestScore;

	public EndlessGamePresenter(Activity activity, AppManager appManager,
			NavigationHandler navigationHandler, int bestScore) {
		super(activity, appManager, navigationHandler);
		this.bestScore = bestScore;
	}

	@Override
	public void showQuestionCount(int questionNumber, int questionCount) {
		TextView view = (TextView) activityUtils.getViewByStringId("score");
		String strVal = String.valueOf(questionNumber - 1);
		view.setText(strVal);
		if (questionNumber - 1 > bestScore) {
			TextView bestScoreView = (TextView) activityUtils
					.getViewByStringId("bestScore");
			bestScoreView.setTextColor(Color.GREEN);
			bestScoreView.setText(strVal);
		}
	}

	@Override
	public void setLives(int lives) {
		// nothing
	}

	@Override
	public void advanceTime(int progress) {
		// nothing
	}
}
