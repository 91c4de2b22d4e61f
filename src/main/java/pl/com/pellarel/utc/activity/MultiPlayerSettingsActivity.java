/*
 * Lets the players choose the option count (2 or 3) and the question count (10, 15 or 20) for a
 * multiplayer game. onCreate posts a runnable that checks the radio buttons that match the values
 * stored in StateService. play reads the checked buttons, stores them back and launches
 * MultiPlayerActivity, which reads the same values. Each helper pair converts between a stored
 * value and a button id; unknown input falls back to 2 options and 10 questions.
 */
package pl.com.pellarel.utc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import pl.com.pellarel.utc.AppManager;
import pl.com.pellarel.utc.QuizApplication;
import pl.com.pellarel.utc.R;
import pl.com.pellarel.utc.service.StateService;

public class MultiPlayerSettingsActivity extends AdvertisementActivity {

	private StateService stateService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_multiplayer_settings);
		setupAdv();

		QuizApplication application = (QuizApplication) getApplicationContext();
		AppManager appManager = application.getAppManager();
		this.stateService = appManager.getStateService();

		final View main = findViewById(R.id.main);
		final RadioGroup multiPlayerOptionView = (RadioGroup) findViewById(R.id.multiplayer_options);
		final RadioGroup multiPlayerQuestionView = (RadioGroup) findViewById(R.id.multiplayer_questions);
		main.post(new Runnable() {

			@Override
			public void run() {
				multiPlayerOptionView
						.check(optionToViewId(stateService.getMultiPlayerOptionCount()));
				multiPlayerQuestionView.check(optionQuestionToViewId(stateService
						.getMultiPlayerQuestionCount()));
			}
		});
	}

	private int optionToViewId(int option) {
		// Any stored value other than 3 selects the two-option button.
		return option == 3 ? R.id.multiplayer_options3 : R.id.multiplayer_options2;
	}

	private int viewIdToOption(Integer viewId) {
		// Any id other than the three-option button, including -1 when nothing is checked, gives
		// 2.
		return viewId == R.id.multiplayer_options3 ? 3 : 2;
	}
	
	private int optionQuestionToViewId(int option) {
		int res;
		switch (option) {
			case 15:
				res = R.id.multiplayer_questions15;
				break;
			case 20:
				res = R.id.multiplayer_questions20;
				break;
			// Any stored count other than 15 or 20 selects the 10-question button.
			default:
				res = R.id.multiplayer_questions10;
		}
		return res;
	}

	private int questionViewIdToOption(Integer viewId) {
		int res;
		switch (viewId) {
			case R.id.multiplayer_questions15:
				res = 15;
				break;
			case R.id.multiplayer_questions20:
				res = 20;
				break;
			// Any other id, including -1 when nothing is checked, gives 10.
			default:
				res = 10;
		}
		return res;
	}

	public void play(View view) {
		playMultiPlayer();
	}

	private void playMultiPlayer() {
		final RadioGroup multiPlayerOptionView = (RadioGroup) findViewById(R.id.multiplayer_options);
		final RadioGroup multiPlayerQuestionView = (RadioGroup) findViewById(R.id.multiplayer_questions);
		int selectedOptionCount = viewIdToOption(multiPlayerOptionView.getCheckedRadioButtonId());
		int selectedQuestionCount = questionViewIdToOption(multiPlayerQuestionView.getCheckedRadioButtonId());
		// Saved before the launch, so MultiPlayerActivity.onCreate reads the new values.
		stateService.setMultiPlayerOptionCount(selectedOptionCount);
		stateService.setMultiPlayerQuestionCount(selectedQuestionCount);
		activityUtils.startNewActivityAndFinish(MultiPlayerActivity.class);
	}

	public void gotoMainMenu(View view) {
		activityUtils.startNewActivityAndFinish(StartActivity.class);
	}

	@Override
	public void onBackPressed() {
		// Back leads to the start screen, the same as gotoMainMenu, and finishes this one.
		activityUtils.startNewActivityAndFinish(StartActivity.class);
	}
}
