/*
 * Implements GamePresenter by drawing onto the views held in QuestionPanel.PlayerViews and by
 * forwarding next, fail and win to a NavigationHandler. Views are shown through the question text
 * and, for each option index, an item image, a name, an answer text and a box whose background
 * marks a good or wrong answer. setPlayerViews must be called before any view method, because
 * playerViews stays null until then and it also fixes the bitmap decode size. The lives, time,
 * count and level hooks do nothing here, so subclasses can override only the ones they need.
 */
package pl.com.pellarel.utc.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.com.pellarel.utc.AppManager;
import pl.com.pellarel.utc.AutoResizeTextView;
import pl.com.pellarel.utc.R;
import pl.com.pellarel.utc.game.GamePresenter;
import pl.com.pellarel.utc.service.ItemService;

public class PlayerGamePresenterBase implements GamePresenter {

	protected final Activity activity;
	protected final ActivityUtils activityUtils;
	/**
	 * Null until setPlayerViews is called; every getter below reads through it.
	 */
	private QuestionPanel.PlayerViews playerViews;
	private final NavigationHandler navigationHandler;
	private final AppManager appManager;
	private final ItemService itemService;
	/**
	 * Copied from option 0 in setPlayerViews, so every option image is decoded to the same target
	 * size.
	 */
	private int optionWidth;
	private int optionHeight;

	public PlayerGamePresenterBase(Activity activity, AppManager appManager,
			NavigationHandler navigationHandler) {
		super();
		this.activity = activity;
		this.navigationHandler = navigationHandler;
		this.activityUtils = new ActivityUtils(activity);
		this.appManager = appManager;

		this.itemService = appManager.getItemService();
	}

	public void showCurrentLevel(int level) {
		// nothing to do
	}

	@Override
	public void showItem(int placeNumber, String optionName, String itemCode) {
		final ImageView itemView = getItemView(placeNumber);
		int resourceId = activityUtils.getDrawableResourceIdByName(itemService
				.getItemResourceNameByCode(itemCode));

		Resources resources = activity.getResources();
		Bitmap bitmap = AppManager.decodeSampledBitmapFromResource(activity
				.getResources(), resourceId, optionWidth, optionHeight);

		final BitmapDrawable image = new BitmapDrawable(resources, bitmap);

		itemView.setBackgroundDrawable(image);
		showItemName(placeNumber, optionName);
	}

	@Override
	public void showItemName(int placeNumber, String optionName) {
		AutoResizeTextView optionNameView = getOptionNameTextView(placeNumber);
		activityUtils.setTextAutoResize(optionNameView, optionName);
	}

	@Override
	public void clearBox(int option) {
		final View boxView = getBoxView(option);
		final TextView answerView = getAnswerTextView(option);

		// Resource 0 removes the box background, undoing goodAnswer or wrongAnswer, and the answer
		// text is emptied.
		boxView.setBackgroundResource(0);
		answerView.setText("");

	}

	@Override
	public void showAnswer(int option, String answer) {
		final AutoResizeTextView textView = getAnswerTextView(option);
		activityUtils.setTextAutoResize(textView, answer);
	}

	@Override
	public void goodAnswer(int chosenOption) {
		View boxView = getBoxView(chosenOption);
		// Marks the correct box with the back drawable; wrongAnswer uses backred instead.
		boxView.setBackgroundResource(R.drawable.back);
	}

	@Override
	public void fail() {
		navigationHandler.fail();
	}

	@Override
	public void setLives(int lives) {
		// do nothing
	}

	@Override
	public void win() {
		navigationHandler.win();
	}

	@Override
	public void showQuestionCount(int questionNumber, int questionCount) {
		// nothing to do
	}

	@Override
	public void advanceTime(int progress) {
		// nothing to do
	}

	@Override
	public void next() {
		navigationHandler.next();
	}

	@Override
	public void wrongAnswer(int chosenOption) {
		final View boxView = getBoxView(chosenOption);
		boxView.setBackgroundResource(R.drawable.backred);
	}

	@Override
	public void showQuestion(String question) {
		AutoResizeTextView questionView = getQuestionView();
		activityUtils.setTextAutoResize(questionView, question);
	}

	private AutoResizeTextView getQuestionView() {
		return playerViews.question;
	}

	private ImageView getItemView(int option) {
		return playerViews.optionViews[option].image;
	}

	private AutoResizeTextView getOptionNameTextView(int option) {
		return playerViews.optionViews[option].title;
	}

	private AutoResizeTextView getAnswerTextView(int option) {
		return playerViews.optionViews[option].answer;
	}

	private View getBoxView(int option) {
		return playerViews.optionViews[option].box;
	}

	/**
	 * Game-flow callbacks to which next, fail and win are forwarded unchanged.
	 */
	public interface NavigationHandler {
		public void next();

		public void fail();

		public void win();
	}

	/**
	 * optionViews must hold at least one entry, because option 0's image size becomes the decode
	 * size for all items.
	 */
	public void setPlayerViews(QuestionPanel.PlayerViews playerViews) {
		this.playerViews = playerViews;
		optionWidth = playerViews.optionViews[0].imageWidth;
		optionHeight = playerViews.optionViews[0].imageHeight;
	}
}
