/*
 * Builds, in code, the view tree of one player's question panel: a vertical column with a question
 * title strip on top and a horizontal row of equal-width option cells beneath. All sizes come from
 * the QuestionPanelParams given to the constructor, in pixels. createFlipperQuestionView drives
 * the build and calls the private factory helpers. Each option cell stacks an answer text, a
 * clickable image and a title text, and the returned holders let callers fill in text and images
 * later.
 */
package pl.com.pellarel.utc.utils;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import pl.com.pellarel.utc.AutoResizeTextView;

public class QuestionPanel {

	/**
	 * Holds the views of one option cell so callers can set its texts and image; imageWidth and
	 * imageHeight record the pixel size the image was laid out at.
	 */
	public static class OptionViews {
		public AutoResizeTextView answer;
		public AutoResizeTextView title;
		public ImageView image;

		public View box;
		public View main;
		
		public int imageWidth;
		public int imageHeight;
	}

	public static class PlayerViews {
		public OptionViews[] optionViews;
		public AutoResizeTextView question;
		public View mainView;
	}

	public static interface OptionClickHandler {

		public void onClickOption(int player, int optionIndex);

	}

	/**
	 * Pixel sizes for the whole panel and its parts: questionPanelHeight is taken out of
	 * panelHeight, and optionMargin pads each option square on all four sides.
	 */
	public static class QuestionPanelParams {
		public int panelHeight;
		public int panelWidth;
		public OptionClickHandler optionClickHandler;
		public int questionPanelHeight;
		public int optionMargin;

	}

	private Activity activity;

	private QuestionPanelParams params;

	public QuestionPanel(Activity activity, QuestionPanelParams params) {
		this.activity = activity;
		this.params = params;
	}

	/**
	 * Returns the built tree with handles to its question text and option cells; the caller
	 * attaches mainView to its own hierarchy, and player is only passed through to the click
	 * callbacks.
	 */
	public PlayerViews createFlipperQuestionView(int player, int optionCount) {
		int panelWidth = params.panelWidth;
		int panelHeight = params.panelHeight;
		Log.i("smok", "panelWidth: " + panelWidth);
		Log.i("smok", "panelHeight: " + panelHeight);
		LinearLayout mainView = createVerticalLinearLayoutMatchParent(panelWidth, panelHeight);

		int questionPanelHeight = params.questionPanelHeight;
		Log.i("smok", "titlePanelHeight: " + questionPanelHeight);
		RelativeLayout questionView = createQuestionTitleView(panelWidth, questionPanelHeight);
		AutoResizeTextView questionTextView = createQuestionTextView(panelWidth, questionPanelHeight);

		// The option row takes whatever height the title strip leaves, e.g. 400 - 100 gives 300.
		int optionViewHeight = panelHeight - questionPanelHeight;
		Log.i("smok", "optionViewHeight: " + optionViewHeight);
		LinearLayout optionsView = createOptionsHorizontalLinearLayout(panelWidth, optionViewHeight);

		// optionCount must be positive; each cell gets an equal share rounded down, so 1000 px
		// over 3 options gives 333 px cells and 1 px left unused.
		int maxOptionWidth = panelWidth / optionCount;
		int maxOptionHeight = optionViewHeight;
		Log.i("smok", "maxOptionWidth: " + maxOptionWidth);
		Log.i("smok", "maxOptionHeight: " + maxOptionHeight);

		questionView.addView(questionTextView);
		OptionViews[] optionViews = new OptionViews[optionCount];
		for (int x = 0; x < optionCount; x++) {
			optionViews[x] = createOptionPanel(player, x, maxOptionWidth, maxOptionHeight);
			optionsView.addView(optionViews[x].main);
		}

		mainView.addView(questionView);
		mainView.addView(optionsView);

		PlayerViews res = new PlayerViews();
		res.question = questionTextView;
		res.optionViews = optionViews;
		res.mainView = mainView;
		
		return res;
	}

	/**
	 * Builds one cell: a width by height holder that centres a square of the smaller side, and
	 * that square holds the answer text, the image and the title text.
	 */
	private OptionViews createOptionPanel(final int player, final int option, int width, int height) {
		int optionPanelWidthHeight = width > height ? height : width;
		Log.i("smok", "optionPanelWidthHeight: " + optionPanelWidthHeight);

		RelativeLayout mainOptionView = createOptionMainView(width, height);

		int margin = params.optionMargin;
		// The inner square is sized before the margin is taken off, and its padding of margin on
		// every side leaves exactly the reduced side for its children.
		LinearLayout optionsView = createOptionInnerView(optionPanelWidthHeight, margin);

		// E.g. a 300 by 200 cell with margin 10 gives a 200 square, 180 after padding, text rows
		// of 22 px each and an image of 135 px; integer division leaves 1 px of the square unused.
		optionPanelWidthHeight -= margin * 2;
		int textPanelHeight = optionPanelWidthHeight / 8;
		int optionPanelHeight = optionPanelWidthHeight * 6 / 8;
		Log.i("smok", "optionPanelWidthHeight new: " + optionPanelWidthHeight);
		Log.i("smok", "textPanelHeight: " + textPanelHeight);
		Log.i("smok", "optionPanelHeight: " + optionPanelHeight);

		AutoResizeTextView optionAnswerView = createAnswerTextView(optionPanelWidthHeight, textPanelHeight);
		ImageView optionButtonImage = createOptionButtonImage(player, option, optionPanelWidthHeight, optionPanelHeight);
		AutoResizeTextView optionTitleView = createAnswerTextView(optionPanelWidthHeight, textPanelHeight);

		optionsView.addView(optionAnswerView);
		optionsView.addView(optionButtonImage);
		optionsView.addView(optionTitleView);

		mainOptionView.addView(optionsView);

		OptionViews optionViews = new OptionViews();
		optionViews.answer = optionAnswerView;
		optionViews.title = optionTitleView;
		optionViews.image = optionButtonImage;
		optionViews.box = optionsView;
		optionViews.main = mainOptionView;
		// imageWidth is the full padded side, so the image spans the square's whole width.
		optionViews.imageWidth = optionPanelWidthHeight;
		optionViews.imageHeight = optionPanelHeight;

		return optionViews;
	}

	/**
	 * The listener reads params.optionClickHandler at click time rather than at build time, so the
	 * handler in params can be set or swapped after the panel is made.
	 */
	private ImageView createOptionButtonImage(final int player, final int option, int width, int height) {
		ImageView res = new ImageView(activity);
		LayoutParams layoutParams = new LayoutParams(width, height);
		res.setLayoutParams(layoutParams);
		res.setAdjustViewBounds(true);
		res.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				params.optionClickHandler.onClickOption(player, option);
			}
		});

		return res;
	}

	/**
	 * Used for both the answer row and the title row; the text starts as tall as the row in
	 * pixels, with a floor of 10 sp converted to pixels for the current display.
	 */
	private AutoResizeTextView createAnswerTextView(int width, int height) {
		AutoResizeTextView titleTextView = new AutoResizeTextView(activity);
		LayoutParams layoutParams = new LayoutParams(width, height);
		titleTextView.setLayoutParams(layoutParams);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
		titleTextView.setMinTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, activity.getResources().getDisplayMetrics()));
		// Without font padding the glyphs can use the full row height.
		titleTextView.setIncludeFontPadding(false);
		titleTextView.setTextColor(Color.BLACK);

		return titleTextView;
	}

	/**
	 * Unlike the option texts, no minimum text size is set here.
	 */
	private AutoResizeTextView createQuestionTextView(int width, int height) {
		AutoResizeTextView titleTextView = new AutoResizeTextView(activity);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleTextView.setLayoutParams(layoutParams);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
		titleTextView.setIncludeFontPadding(false);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setGravity(Gravity.CENTER);

		return titleTextView;
	}

	/**
	 * Sized with the fixed pixel width and height passed in.
	 */
	private LinearLayout createVerticalLinearLayoutMatchParent(int panelWidth, int panelHeight) {
		LinearLayout res = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(panelWidth, panelHeight);
		res.setLayoutParams(layoutParams);
		res.setOrientation(LinearLayout.VERTICAL);
		return res;
	}

	private LinearLayout createOptionsHorizontalLinearLayout(int width, int height) {
		LinearLayout res = new LinearLayout(activity);
		LayoutParams layoutParams = new LayoutParams(width, height);
		res.setLayoutParams(layoutParams);
		res.setOrientation(LinearLayout.HORIZONTAL);

		return res;
	}

	/**
	 * Uses LinearLayout params because its parent is the vertical column.
	 */
	private RelativeLayout createQuestionTitleView(int width, int height) {
		RelativeLayout res = new RelativeLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		res.setLayoutParams(layoutParams);
		return res;
	}


	/**
	 * Uses LinearLayout params because its parent is the horizontal option row.
	 */
	private RelativeLayout createOptionMainView(int width, int height) {
		RelativeLayout res = new RelativeLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		res.setLayoutParams(layoutParams);
		return res;
	}

	/**
	 * Uses RelativeLayout params because its parent is the cell; CENTER_IN_PARENT centres the
	 * square when the cell is wider or taller than it.
	 */
	private LinearLayout createOptionInnerView(int optionPanelWidthHeight, int margin) {
		LinearLayout res = new LinearLayout(activity);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(optionPanelWidthHeight, optionPanelWidthHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		res.setPadding(margin, margin, margin, margin);
		res.setOrientation(LinearLayout.VERTICAL);
		res.setLayoutParams(layoutParams);
		return res;
	}

}
