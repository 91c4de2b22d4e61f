/*
 * Runs a two-player quiz on one screen, with a separate panel for each player in flipper1 and
 * flipper2, and both panels show the same question and options. onCreate builds a Level from the
 * stored multiplayer settings and posts startGame. startGame wires a MultiPlayerGameController to
 * the inner presenter and runs a countdown, then builds the question panel, adds one question view
 * per player and flips both flippers. From then on the controller updates the screen through
 * presenter callbacks. A player's tap reaches the controller only while canClickOption is true: a
 * finished flip animation sets it, and a chosen option, the next question or a result clears it.
 */
package pl.com.pellarel.utc.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Map;

import pl.com.pellarel.utc.AppManager;
import pl.com.pellarel.utc.AutoResizeTextView;
import pl.com.pellarel.utc.QuizApplication;
import pl.com.pellarel.utc.R;
import pl.com.pellarel.utc.bean.Level;
import pl.com.pellarel.utc.bean.Question;
import pl.com.pellarel.utc.game.MultiPlayerGameController;
import pl.com.pellarel.utc.game.MultiPlayerGamePresenter;
import pl.com.pellarel.utc.service.AttributeService;
import pl.com.pellarel.utc.service.ItemService;
import pl.com.pellarel.utc.service.StateService;
import pl.com.pellarel.utc.utils.QuestionPanel;

/**
 * activityUtils, used throughout, is not declared here and comes from the superclass chain.
 */
public class MultiPlayerActivity extends AdvertisementActivity {

	/**
	 * Outcome for one player, turned into a status string and colour by getGameResultText and
	 * getGameResultColor.
	 */
	private static enum GameResult {
		WIN, LOST, DRAW
	}

	/**
	 * Target size for decoding item bitmaps; 0 means it is not captured yet, and
	 * prepareViewsForFlip fills it once from the first option view it builds.
	 */
	private int optionWidth;
	private int optionHeight;

	private AppManager appManager;
	private MultiPlayerGameController gameController;
	private CountDownTimer countDownTimer;
	/**
	 * Handlers returned by activityUtils.flip, kept so onDestroy can drop their pending callbacks.
	 */
	private Handler flipHandler1;
	private Handler flipHandler2;
	/**
	 * Holds the most recent delay handler, replaced on every next() and setWinTexts call.
	 */
	private Handler handler;

	private ItemService itemService;
	private StateService stateService;

	private ViewFlipper viewFlipper;
	private ViewFlipper viewFlipper2;
	private QuestionPanel questionPanel;

	private Level levelBean;

	/**
	 * Shared by both players, so once either player picks an option, no further tap counts until
	 * the next flip animation ends.
	 */
	private boolean canClickOption = false;

	/**
	 * Index 0 is player 1's view in viewFlipper and index 1 is player 2's in viewFlipper2; both
	 * are replaced with fresh views for each question, and the presenter's getters read them.
	 */
	private QuestionPanel.PlayerViews[] playerViews = new QuestionPanel.PlayerViews[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_multiplayer);

		// The cast only works if the application class is QuizApplication.
		QuizApplication application = (QuizApplication) getApplicationContext();
		this.appManager = application.getAppManager();
		this.itemService = appManager.getItemService();
		this.stateService = appManager.getStateService();

		// Question and option counts come from what the settings screen stored; both popularity
		// minimums are fixed at 1.
		this.levelBean = new Level();
		levelBean.optionCount = stateService.getMultiPlayerOptionCount();
		levelBean.minItemPopularity = 1;
		levelBean.minQuestionPopularity = 1;
		levelBean.questionCount = stateService.getMultiPlayerQuestionCount();

		this.viewFlipper = (ViewFlipper) findViewById(R.id.flipper1);
		this.viewFlipper2 = (ViewFlipper) findViewById(R.id.flipper2);

		View main = findViewById(R.id.main);
		// Posting defers startGame until the layout is attached; the flipper width and height read
		// later are 0 before layout.
		main.post(new Runnable() {

			@Override
			public void run() {
				startGame();
			}
		});
	}

	private void startGame() {
		MultiPlayerGamePresenter optionGamePresenter = new MultiPlayerPresenter();
		AttributeService attributeService = appManager.getAttributeService();
		Map<String, Question> questionMap = attributeService.getQuestionMap(activityUtils,
				levelBean.optionCount);

		// All setters must run before gameController.startGame() is called in the timer's
		// onFinish.
		gameController = new MultiPlayerGameController(levelBean);
		gameController.setActivity(this);
		gameController.setGamePresenter(optionGamePresenter);
		gameController.setQuestionMap(questionMap);
		gameController.setItemService(itemService);
		gameController.setAttributeService(attributeService);

		// Shows the first position before any question, e.g. "1/10" for a 10-question game.
		optionGamePresenter.showQuestionCount("1/" + levelBean.questionCount);

		final TextView countdown1 = (TextView) findViewById(R.id.countdown1);
		final TextView countdown2 = (TextView) findViewById(R.id.countdown2);
		// Ticks at 1000 ms inside 4500 ms give four ticks showing 3, 2, 1 and then the "fire"
		// text. The spare 500 ms lets the fourth tick run before onFinish; where the platform also
		// ticks within that last 500 ms, the "fire" text stays.
		countDownTimer = new CountDownTimer(4500, 1000) {
			// Counts 3, 2, 1 across the ticks; at 0 or below the tick shows the "fire" string
			// instead.
			int count = 3;

			@Override
			public void onTick(long millisUntilFinished) {
				String countValue;
				if (count > 0) {
					countValue = String.valueOf(count);
				} else {
					countValue = activityUtils.getStringResourceByName("fire");
				}
				countdown1.setText(countValue);
				countdown2.setText(countValue);

				count--;
			}

			@Override
			public void onFinish() {
				// The panel is built here, after layout, so it gets the flipper's real size;
				// questionPanel must exist before prepareViewsForFlip uses it.
				QuestionPanel.QuestionPanelParams panelParams = new QuestionPanel.QuestionPanelParams();
				panelParams.optionClickHandler = new QuestionPanel.OptionClickHandler() {
					@Override
					public void onClickOption(int player, int option) {
						MultiPlayerActivity.this.onClickOption(player, option);
					}
				};
				panelParams.optionMargin = (int) getResources().getDimension(
						R.dimen.option_margin_size);
				panelParams.panelWidth = viewFlipper.getWidth();
				panelParams.panelHeight = viewFlipper.getHeight();
				panelParams.questionPanelHeight = (int) getResources().getDimension(
						R.dimen.option_question_panel_height);
				questionPanel = new QuestionPanel(MultiPlayerActivity.this, panelParams);
				// Views are created and added before the controller starts, so any presenter call
				// it makes finds them; flip then animates both flippers.
				prepareViewsForFlip();
				gameController.startGame();
				flip();
			}
		};
		countDownTimer.start();
	}

	private void flip() {
		// One listener serves both flippers, so whichever animation ends first enables clicks for
		// both players.
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				canClickOption = true;
			}
		};
		this.flipHandler1 = activityUtils.flip(viewFlipper, animationListener);
		this.flipHandler2 = activityUtils.flip(viewFlipper2, animationListener);
	}

	/**
	 * Builds a new question view for each player on every call and appends it to that player's
	 * flipper; this method never removes a view.
	 */
	private void prepareViewsForFlip() {
		int optionCount = levelBean.optionCount;
		this.playerViews[0] = questionPanel.createFlipperQuestionView(0, optionCount);
		this.playerViews[1] = questionPanel.createFlipperQuestionView(1, optionCount);

		// Only the first call captures the size; later questions use the same option count and
		// reuse it.
		if (optionWidth == 0) {
			optionWidth = this.playerViews[0].optionViews[0].imageWidth;
			optionHeight = this.playerViews[0].optionViews[0].imageHeight;
		}

		viewFlipper.addView(this.playerViews[0].mainView);
		viewFlipper2.addView(this.playerViews[1].mainView);
	}

	/**
	 * @param chosenOption
	 *            , position 0...levelBean.optionCount-1
	 */
	public void onClickOption(int player, int chosenOption) {
		// The flag is cleared before the controller call, so a second tap by either player is
		// ignored until the next flip ends.
		if (canClickOption) {
			canClickOption = false;
			gameController.chooseOption(player, chosenOption);
		}
	}

	private void showView(int id) {
		findViewById(id).setVisibility(View.VISIBLE);
	}

	private int getGameResultText(GameResult result) {
		int res;
		switch (result) {
		case WIN:
			res = R.string.you_win;
			break;
		case LOST:
			res = R.string.you_lost;
			break;
		case DRAW:
			res = R.string.draw;
			break;
		// Not reachable with the three enum values; it falls back to the draw text.
		default:
			res = R.string.draw;
		}
		return res;
	}

	private int getGameResultColor(GameResult result) {
		int res;
		switch (result) {
		case WIN:
			res = Color.GREEN;
			break;
		case LOST:
			res = Color.RED;
			break;
		case DRAW:
			res = Color.GRAY;
			break;
		// Not reachable with the three enum values; it falls back to grey.
		default:
			res = Color.GRAY;
		}
		return res;
	}

	@Override
	public void onBackPressed() {
		// Back returns to the settings screen and finishes this game.
		activityUtils.startNewActivityAndFinish(MultiPlayerSettingsActivity.class);
	}

	public void retryGame(View view) {
		// Restarts by launching a new instance of this activity, so all state is rebuilt from the
		// stored settings.
		activityUtils.startNewActivityAndFinish(MultiPlayerActivity.class);
	}

	public void goToMenu(View view) {
		activityUtils.startNewActivityAndFinish(MultiPlayerSettingsActivity.class);
	}

	@Override
	protected void onDestroy() {
		// Stops the controller, timer and pending handler callbacks so that no delayed runnable
		// touches views after destruction.
		if (gameController != null) {
			gameController.destroy();
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (flipHandler1 != null) {
			flipHandler1.removeCallbacksAndMessages(null);
		}
		if (flipHandler2 != null) {
			flipHandler2.removeCallbacksAndMessages(null);
		}
		if (viewFlipper != null) {
			viewFlipper.removeAllViews();
		}
		super.onDestroy();
	}

	// -------------------------------------------------------- Inner classes

	public class MultiPlayerPresenter implements MultiPlayerGamePresenter {

		@Override
		public void next() {
			// The one-second delay keeps the coloured answer visible; if the controller reports
			// the game finished, no new views are built.
			canClickOption = false;
			handler = new Handler();
			Runnable next = new Runnable() {
				@Override
				public void run() {
					canClickOption = false;
					if (!gameController.isFinished()) {
						prepareViewsForFlip();
						gameController.next();
						flip();
					}
				}
			};
			handler.postDelayed(next, 1000);
		}

		@Override
		public void showItem(int option, String optionName, String item) {
			ImageView itemView1 = getItemView(0, option);
			ImageView itemView2 = getItemView(1, option);

			int resourceId = activityUtils.getDrawableResourceIdByName(itemService
					.getItemResourceNameByCode(item));
			Resources resources = getResources();
			// Decoded to the option size captured in prepareViewsForFlip; the same drawable is
			// then set on both players' image views.
			Bitmap bitmap = AppManager.decodeSampledBitmapFromResource(getResources(), resourceId, optionWidth,
					optionHeight);

			BitmapDrawable image = new BitmapDrawable(resources, bitmap);
			itemView1.setBackgroundDrawable(image);
			itemView2.setBackgroundDrawable(image);
			showItemName(option, optionName);
		}

		@Override
		public void showItemName(final int option, final String optionName) {
			AutoResizeTextView nameOfTheOption1 = getOptionNameTextView(0, option);
			AutoResizeTextView nameOfTheOption2 = getOptionNameTextView(1, option);
			activityUtils.setTextAutoResize(nameOfTheOption1, optionName);
			activityUtils.setTextAutoResize(nameOfTheOption2, optionName);
		}

		@Override
		public void clearBox(int player, int option) {
			View box = getBoxView(player, option);
			TextView answer = getAnswerTextView(player, option);

			// Resource id 0 removes the background that goodAnswer or wrongAnswer set.
			box.setBackgroundResource(0);
			answer.setText("");
		}

		@Override
		public void showAnswer(int option, String answer) {
			AutoResizeTextView answerView1 = getAnswerTextView(0, option);
			AutoResizeTextView answerView2 = getAnswerTextView(1, option);
			activityUtils.setTextAutoResize(answerView1, answer);
			activityUtils.setTextAutoResize(answerView2, answer);
		}

		@Override
		public void goodAnswer(int player, int chosenOption) {
			View box = getBoxView(player, chosenOption);
			box.setBackgroundResource(R.drawable.back);
		}

		@Override
		public void setLives(int player, int lives) {
			// Slots below lives get the icon and the rest up to three are cleared, e.g. lives 1
			// fills life0 and clears life1 and life2.
			int lifeImageResource = GameHelper.getIconForLives(lives);

			View lifeView;
			for (int i = 0; i < lives; i++) {
				lifeView = getLifeViewByIndex(player, i);
				lifeView.setBackgroundResource(lifeImageResource);
			}
			for (int i = lives; i < 3; i++) {
				lifeView = getLifeViewByIndex(player, i);
				lifeView.setBackgroundResource(0);
			}
		}

		@Override
		public void showScore(int scorePlayer1, int scorePlayer2) {
			// Each player sees their own score first: scores 4 and 2 give "4:2" for player 1 and
			// "2:4" for player 2.
			String score1 = scorePlayer1 + ":" + scorePlayer2;
			String score2 = scorePlayer2 + ":" + scorePlayer1;

			TextView p1score = (TextView) findViewById(R.id.p1_score);
			TextView p2score = (TextView) findViewById(R.id.p2_score);

			p1score.setText(score1);
			p2score.setText(score2);
		}

		/**
		 * The result overlay appears at once; the retry and menu buttons appear one second later.
		 */
		private void setWinTexts(GameResult player1result, GameResult player2result) {
			View resultView = findViewById(R.id.resultView);
			TextView status1 = (TextView) findViewById(R.id.p1_status);
			TextView status2 = (TextView) findViewById(R.id.p2_status);

			status1.setText(getGameResultText(player1result));
			status1.setTextColor(getGameResultColor(player1result));

			status2.setText(getGameResultText(player2result));
			status2.setTextColor(getGameResultColor(player2result));

			resultView.setVisibility(View.VISIBLE);

			handler = new Handler();
			Runnable next = new Runnable() {
				@Override
				public void run() {
					showView(R.id.retry1);
					showView(R.id.retry2);
					showView(R.id.menu1);
					showView(R.id.menu2);
				}
			};
			handler.postDelayed(next, 1000);
		}

		@Override
		public void win(int player) {
			canClickOption = false;
			// player is 0 or 1: win(0) gives player 1 WIN and player 2 LOST.
			GameResult result1 = player == 0 ? GameResult.WIN : GameResult.LOST;
			GameResult result2 = player == 1 ? GameResult.WIN : GameResult.LOST;

			setWinTexts(result1, result2);
		}

		@Override
		public void draw() {
			canClickOption = false;
			setWinTexts(GameResult.DRAW, GameResult.DRAW);
		}

		@Override
		public void fail(int player) {
			// The failing player loses, so fail(0) becomes win(1).
			if (player == 0) {
				win(1);
			} else {
				win(0);
			}
		}

		@Override
		public void showQuestionCount(String questionWithNumber) {
			TextView questionCounterTextView = (TextView) findViewById(R.id.p1_questionCounter);
			TextView questionCounterTextView2 = (TextView) findViewById(R.id.p2_questionCounter);
			questionCounterTextView.setText(questionWithNumber);
			questionCounterTextView2.setText(questionWithNumber);
		}

		@Override
		public void advanceTime(int percent) {
			View progressLayout = findViewById(R.id.progressLayout);

			final View progress = findViewById(R.id.progress);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) progress.getLayoutParams();

			int progressLayoutWidth = progressLayout.getWidth();
			int marginSize = percent * progressLayoutWidth / 100;
			Log.i("smok", "height progress: " + progressLayoutWidth);
			Log.i("smok", "height margin: " + marginSize);
			mlp.width = progressLayoutWidth - marginSize;
			progress.setLayoutParams(mlp);
		}

		@Override
		public void wrongAnswer(int player, int chosenOption) {
			// Clicks are blocked right away, so the other player cannot answer after a wrong
			// choice until the next flip.
			canClickOption = false;
			View box = getBoxView(player, chosenOption);
			box.setBackgroundResource(R.drawable.backred);
		}

		@Override
		public void showQuestion(String question) {
			AutoResizeTextView questionView1 = getQuestionView(0);
			AutoResizeTextView questionView2 = getQuestionView(1);
			activityUtils.setTextAutoResize(questionView1, question);
			activityUtils.setTextAutoResize(questionView2, question);
		}

		// ------------------------------------------- Private methods

		private View getLifeViewByIndex(int player, int lifeIndex) {
			// Looks views up by string id, e.g. player 1, index 2 gives "p2_life2".
			return activityUtils.getViewByStringId(getPlayerPrefix(player) + "life"
					+ lifeIndex);
		}

		private AutoResizeTextView getQuestionView(int player) {
			return playerViews[player].question;
		}

		private ImageView getItemView(int player, int option) {
			return playerViews[player].optionViews[option].image;
		}

		private AutoResizeTextView getOptionNameTextView(int player, int option) {
			return playerViews[player].optionViews[option].title;
		}

		private AutoResizeTextView getAnswerTextView(int player, int option) {
			return playerViews[player].optionViews[option].answer;
		}

		private View getBoxView(int player, int option) {
			return playerViews[player].optionViews[option].box;
		}

		private String getPlayerPrefix(int player) {
			// Player index 0 gives "p1_" and index 1 gives "p2_".
			return "p" + (player + 1) + "_";
		}
	}

}
