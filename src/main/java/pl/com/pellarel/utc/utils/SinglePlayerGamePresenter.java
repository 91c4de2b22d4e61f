/*
 * Single-player presenter that writes game state into views looked up by string id through the
 * inherited activityUtils: three life slots, a question counter and a level label.
 */
package pl.com.pellarel.utc.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import pl.com.pellarel.utc.AppManager;
import pl.com.pellarel.utc.activity.GameHelper;

public class SinglePlayerGamePresenter extends PlayerGamePresenterBase {

	public SinglePlayerGamePresenter(Activity activity, AppManager appManager, NavigationHandler navigationHandler) {
		super(activity, appManager, navigationHandler);
	}


	/**
	 * Fills the slots from life0 upward with the icon for the current count and clears the rest up
	 * to three slots; e.g. lifes 2 sets life0 and life1 and clears life2.
	 */
	@Override
	public void setLives(int lifes) {
		int lifesImage = GameHelper.getIconForLives(lifes);
		for (int x = 0; x < lifes; x++) {
			View resource = getLifeViewByIndex(x);
			resource.setBackgroundResource(lifesImage);
		}

		for (int x = lifes; x < 3; x++) {
			View resource = getLifeViewByIndex(x);
			// Resource 0 removes the background and leaves the slot blank.
			resource.setBackgroundResource(0);
		}
	}

	@Override
	public void showQuestionCount(int currentQuestion, int questionCount) {
		// E.g. 4 and 10 show "4/10".
		String result = currentQuestion + "/" + questionCount;
		TextView view = (TextView) activityUtils.getViewByStringId("questionCounter");
		view.setText(result);
	}

	@Override
	public void advanceTime(int timeValue) {

	}

	private View getLifeViewByIndex(int index) {
		return activityUtils.getViewByStringId("life" + index);
	}


	private TextView getLevelView() {
		return (TextView) activityUtils.getViewByStringId("current_level");
	}

	@Override
	public void showCurrentLevel(int level) {
		TextView levelView = getLevelView();

		// A layout without a current_level view is tolerated, and the level is then not shown.
		if (levelView != null) {
			levelView.setText(activityUtils.getStringResourceByName("level") + " " + level);
		}
	}
}
