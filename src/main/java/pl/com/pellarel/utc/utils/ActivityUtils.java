/*
 * Wraps one Activity to look up resources by name, fill AutoResizeTextView text, animate
 * ViewFlipper pages, convert dp to pixels, switch activities and strip drawables from view trees.
 * Every name lookup goes through Resources.getIdentifier in the activity's own package, which
 * returns 0 for an unknown name. The class keeps no state beyond the activity and its package
 * name.
 */
package pl.com.pellarel.utc.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import pl.com.pellarel.utc.AutoResizeTextView;
import pl.com.pellarel.utc.R;

public class ActivityUtils {

	/**
	 * Cached once in the constructor and passed as the package to every getIdentifier call, so
	 * only resources of this application are found.
	 */
	private final String packageName;
	private final Activity activity;

	public ActivityUtils(Activity activity) {
		this.activity = activity;
		this.packageName = activity.getPackageName();
	}

	/**
	 * Sends the view's current text back through setTextAutoResize so that the API 12-15 padding
	 * is applied to text that was set some other way.
	 */
	public void applyWorkaroundForStretchTexts(AutoResizeTextView view) {
		CharSequence text = view.getText();
		setTextAutoResize(view, text.toString());
	}

	/**
	 * Unlike getStringResourceByName, this does not check for a 0 id before calling findViewById.
	 */
	public View getViewByStringId(String fieldName) {
		int id = getResourceIdByName(fieldName);
		return activity.findViewById(id);
	}

	/**
	 * getIdentifier returns 0 for an unknown name, so a missing string fails fast with a
	 * RuntimeException that names the field.
	 */
	public String getStringResourceByName(String fieldName) {
		int resId = getStringResourceId(fieldName);
		if (resId == 0) {
			throw new RuntimeException("Brak string dla [" + fieldName + "]");
		}
		return activity.getString(resId);
	}

	public int getStringResourceId(String fieldName) {
		Resources res = activity.getResources();
		return res.getIdentifier(fieldName, "string", packageName);
	}

	private int getResourceIdByName(String fieldName) {
		Resources res = activity.getResources();
		return res.getIdentifier(fieldName, "id", packageName);
	}

	public int getDrawableResourceIdByName(String fieldName) {
		return getResourceIdByName(fieldName, "drawable");
	}

	private int getResourceIdByName(String fieldName, String defType) {
		return activity.getResources().getIdentifier(fieldName, defType, packageName);
	}

	/**
	 * A null text leaves the view unchanged. On API 12-15 "Go" is shown as four characters, with
	 * one padding character on each side; on other levels the text is set as given.
	 */
	public void setTextAutoResize(AutoResizeTextView textView, String text) {
		if (text != null) {
			String fixString = "";
			// pad with ideographic spaces to avoid stretched text on API 12-15
			if (Build.VERSION.SDK_INT >= 12 && Build.VERSION.SDK_INT <= 15) {
				fixString = "\u3000";
			}
			textView.setText(fixString + text + fixString);
		}

	}

	/**
	 * Sets both animations, then schedules the listener's onAnimationEnd with the out animation
	 * after its duration on a Handler bound to the calling thread's Looper, so this must run on a
	 * thread that has one. The handler is returned so the caller can cancel the pending callback.
	 * animationListener must not be null.
	 */
	public Handler flip(ViewFlipper vf, final Animation.AnimationListener animationListener) {
		vf.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.go_next_in));
		final Animation animationOut = AnimationUtils.loadAnimation(activity, R.anim.go_next_out);
		vf.setOutAnimation(animationOut);

		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				animationListener.onAnimationEnd(animationOut);
			}

		}, animationOut.getDuration());

		vf.showNext();
		// Keeps at most two pages, the outgoing and the incoming one. With children [A,B,C],
		// showNext moves to C and A is removed.
		if (vf.getChildCount() > 2) {
			vf.removeViewAt(0);
		}
		return handler;
	}

	/**
	 * The float result is truncated by the cast: at density 1.5, 10dp gives 15px and 3dp gives
	 * 4px, not 4.5.
	 */
	public int dpToPixel(int dpmeasure) {
		Resources r = activity.getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpmeasure, r.getDisplayMetrics());
		return px;
	}

	public int getRawResourceIdByName(String fieldName) {
		return getResourceIdByName(fieldName, "raw");
	}

	/**
	 * finish runs after startActivity, so the current activity leaves the back stack once the new
	 * one is launched.
	 */
	public void startNewActivityAndFinish(Class<? extends Activity> activityClass) {
		Intent intent = new Intent(activity, activityClass);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * The background's callback is cleared first, so the drawable no longer points at the view
	 * before the background and any ImageView drawable are set to null.
	 */
	public void clearImagesFromView(View v) {
		if (v != null) {
			if (v.getBackground() != null) {
				v.getBackground().setCallback(null);
			}
			Drawable d = v.getBackground();
			if (d != null) {
				v.setBackgroundDrawable(null);
			}
			if (v instanceof ImageView) {
				ImageView imageView = (ImageView) v;
				Drawable img = imageView.getDrawable();
				if (img != null) {
					imageView.setImageDrawable(null);
				}
			}
		}
	}

	/**
	 * Recurses depth-first, clearing each child's drawables before the group removes its children.
	 * AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
	 */
	public void unbindDrawables(View view) {
		if (view != null) {
			clearImagesFromView(view);
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}

}
