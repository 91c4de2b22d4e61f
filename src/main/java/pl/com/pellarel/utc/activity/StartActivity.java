/*
 * Main menu. It shows the logo once the layout exists and routes each button to its activity,
 * finishing the menu on each route. It can open an about dialog whose text size scales with the
 * screen. Back asks for confirmation before closing.
 */
package pl.com.pellarel.utc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import pl.com.pellarel.utc.AppManager;
import pl.com.pellarel.utc.QuizApplication;
import pl.com.pellarel.utc.R;

public class StartActivity extends AdvertisementActivity {



    private View mainView;
    private AppManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_start);

        QuizApplication application = (QuizApplication)getApplicationContext();
        appManager = application.getAppManager();

        mainView = findViewById(R.id.main);

        // Posted so the logo is set after mainView has been laid out.
        mainView.post(new Runnable() {
            public void run() {
                appManager.setScaledBitmapBackground(getResources(), R.drawable.logoutc, mainView);
            }
        });

    }



    public void play(View view) {
        activityUtils.startNewActivityAndFinish(LevelsActivity.class);

    }

    /**
     * The message view is looked up after show because the dialog builds its views then; the null
     * check covers a layout without that view.
     */
    public void gotoCredits(View view) {

            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setIcon(R.drawable.icon);
            dlgAlert .setTitle(R.string.about_app_header);
            logDensity();
            dlgAlert .setMessage(Html.fromHtml(getString(R.string.about_app)));
            dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //dismiss the dialog
                }
            });

            AlertDialog aboutDialog = dlgAlert.create();
            aboutDialog.show();

            TextView messageTextView = (TextView)aboutDialog.findViewById(android.R.id.message);
            if(messageTextView != null) {
                // Text size is one twenty-fifth of the menu height in pixels, with integer
                // division. Example: a height of 1000 px gives 40 px.
                messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainView.getHeight() / 25);
            }

    }

    /**
     * Writes the screen's width in dp and its size in dp to the log. Its only effect is the log
     * line.
     */
    private void logDensity() {
        Configuration configuration = getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpHeight = metrics.heightPixels / metrics.density;
        float dpWidth  = metrics.widthPixels / metrics.density;
        Log.i("s", "ScreenWidthDp: " + screenWidthDp + " , smallestScreenWidthDp: " + smallestScreenWidthDp + " ,dpHeight: " + dpHeight + " ,dpWidth:" + dpWidth);
    }


    public void gotoSettings(View view) {
        activityUtils.startNewActivityAndFinish(SettingsActivity.class);
    }

    public void gotoMultiplayer(View view) {
        activityUtils.startNewActivityAndFinish(MultiPlayerSettingsActivity.class);
    }

    public void gotoEndless(View view) {
        activityUtils.startNewActivityAndFinish(EndlessActivity.class);
    }

    @Override
    public void onBackPressed() {

        // The dialog cannot be cancelled, so the player must choose yes or no; only yes finishes
        // the activity.
        new AlertDialog.Builder(this)
                .setMessage(R.string.are_you_sure_exit)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();


    }
}
