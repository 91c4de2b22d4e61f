/*
 * Builds one level card from a LevelInfo. The card is a vertical layout with three parts. The
 * first is an image button, with a lock overlay when the level is locked. The second is a row with
 * the mission date and, for passed levels, one tank icon per life. The third is a row with the
 * mission name and a localized level label. All sizes come from LevelInfo.height: icons are
 * height/8 wide, text rows are height/10 high, and text is half the row height in pixels.
 */
package pl.com.pellarel.utc.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.com.pellarel.utc.R;
import pl.com.pellarel.utc.TankLayout;
import pl.com.pellarel.utc.activity.GameHelper;
import pl.com.pellarel.utc.service.LevelScore;

public class LevelListUtils {

	/**
	 * Text size in pixels equals the row height times this ratio. For example, a row of 80px gives
	 * 40px text.
	 */
	public static final float TEXT_SIZE_RATIO = 0.5f;

	private Activity activity;

	/**
	 * Filled in by the caller before getLevelView is called. height is in pixels, and levelScore
	 * must not be null because its isLocked, isPassed and lives fields are read.
	 */
	public static class LevelInfo {
		public BitmapDrawable bitmap;
		public int height;
		public LevelScore levelScore;
		public int level;

		public String missionName;
		public String missionDate;

		public View.OnClickListener listener;

	}

	public LevelListUtils(Activity activity) {
		this.activity = activity;
	}

	public View getLevelView(LevelInfo levelInfo) {
		int panelHeight = levelInfo.height;
		// For height 800, each tank icon is 100px square, each text row is 80px high and text is
		// 40px.
		int tankWidth = panelHeight / 8;
		LinearLayout levelLayout = new LinearLayout(activity);
		levelLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		levelLayout.setOrientation(LinearLayout.VERTICAL);

		Log.d("smok", "panelHeight:" + panelHeight);

		RelativeLayout rl = new RelativeLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 lets the image area take the height left over after the two fixed-height text
		// rows.
		layoutParams.weight = 1;
		rl.setLayoutParams(layoutParams);

		ImageButton imageButton = new ImageButton(activity);
		imageButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
		imageButton.setImageDrawable(levelInfo.bitmap);

		rl.addView(imageButton);

		// Overlay goes on top of the button because it is added to the RelativeLayout after the
		// button.
		if (levelInfo.levelScore.isLocked) {
			View imageView = getLockImageView(panelHeight);
			rl.addView(imageView);
		}

		levelLayout.addView(rl);

		// TEKSTY INFORMACYJNE
		int textHeight = levelInfo.height / 10;
		RelativeLayout dateStarInfoLayout = getInfoRelativeLayout(textHeight);

		dateStarInfoLayout.addView(getInfoTextView(textHeight,
				levelInfo.missionDate));

		if (levelInfo.levelScore.isPassed) {
			LinearLayout ll = getLinearLayoutForStars();
			// Every icon in the row uses the same drawable, chosen for the lives count; 0 lives
			// adds no icons.
			int iconId = GameHelper.getIconForLives(levelInfo.levelScore.lives);
			for (int i = 0; i < levelInfo.levelScore.lives; i++) {
				ll.addView(getTankLayout(tankWidth, iconId));
			}

			dateStarInfoLayout.addView(ll);
		}

		levelLayout.addView(dateStarInfoLayout);

		LinearLayout missionInfoLayout = getInfoLinearLayout(textHeight);
		missionInfoLayout.addView(getMissionNameTextView(textHeight,
				levelInfo.missionName));
		// Throws if the "level" string resource is missing. For level 3 the label is the localized
		// word followed by " 3 ".
		ActivityUtils activityUtils = new ActivityUtils(activity);
		TextView textView = getLevelTextView(textHeight, activityUtils
				.getStringResourceByName("level") + " " + levelInfo.level + " ");
		missionInfoLayout.addView(textView);

		levelLayout.addView(missionInfoLayout);

		// Only unlocked levels get the click listener, so a locked card's button does nothing.
		if (!levelInfo.levelScore.isLocked) {
			imageButton.setOnClickListener(levelInfo.listener);
		}

		return levelLayout;
	}

	private RelativeLayout getInfoRelativeLayout(int height) {
		RelativeLayout rl = new RelativeLayout(activity);
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		rl.setLayoutParams(linearLayoutParams);
		return rl;
	}

	private LinearLayout getInfoLinearLayout(int height) {
		LinearLayout rl = new LinearLayout(activity);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		rl.setLayoutParams(linearLayoutParams);
		rl.setOrientation(LinearLayout.HORIZONTAL);
		return rl;
	}

	private TextView getInfoTextView(int textHeight, String text) {
		TextView textView = new TextView(activity);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, textHeight);
		textView.setLayoutParams(textLayoutParams);

		textView.append(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight
				* TEXT_SIZE_RATIO);
		return textView;
	}

	/**
	 * Width 0 with weight 1 gives the mission name whatever width the level label leaves free, and
	 * single-line mode keeps it inside the fixed row height.
	 */
	private TextView getMissionNameTextView(int textHeight, String text) {
		TextView textView = new TextView(activity);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
				0, textHeight);
		textLayoutParams.weight = 1;
		textView.setLayoutParams(textLayoutParams);

		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.append(text);
		textView.setSingleLine(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight
				* TEXT_SIZE_RATIO);
		return textView;
	}

	private TextView getLevelTextView(int textHeight, String text) {
		TextView textView = new TextView(activity);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, textHeight);
		textView.setLayoutParams(textLayoutParams);
		textView.append(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight
				* TEXT_SIZE_RATIO);
		return textView;
	}

	/**
	 * Square of panelHeight on each side, centered in the image area.
	 */
	private View getLockImageView(int panelHeight) {
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
				panelHeight, panelHeight);
		imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(imageLayoutParams);

		imageView.setImageResource(R.drawable.lock);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	/**
	 * Wrap-content row aligned right inside the info row. The date text spans the full width
	 * beneath it, so the icons sit over its right end.
	 */
	private LinearLayout getLinearLayoutForStars() {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		ll.setLayoutParams(linearLayoutParams);
		return ll;
	}

	/**
	 * Square of tankWidth on each side, with the icon as its background.
	 */
	private TankLayout getTankLayout(int tankWidth, int iconId) {
		ViewGroup.LayoutParams tankLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		TankLayout tankLayout = new TankLayout(activity);
		tankLayoutParams.width = tankWidth;
		tankLayoutParams.height = tankWidth;

		tankLayout.setLayoutParams(tankLayoutParams);
		tankLayout.setBackgroundResource(iconId);
		return tankLayout;
	}

}
