/*
 * End screen for a finished country. It shows a background chosen by the current country and loops
 * one piece of music while in the foreground. The player is created in onResume and stopped and
 * released in onPause, onStop and onDestroy. Back or the menu button returns to LevelsActivity.
 */
package pl.com.pellarel.utc.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import pl.com.pellarel.utc.AppManager;
import pl.com.pellarel.utc.QuizApplication;
import pl.com.pellarel.utc.R;

public class VictoryActivity extends AdvertisementActivity {

    /**
     * Non-null only between startPlaying and stopPlaying; a fresh player is created on each
     * resume.
     */
    private MediaPlayer mediaPlayer;
    private int mediaPlayerResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_victory);

        QuizApplication application = (QuizApplication)getApplicationContext();
        AppManager appManager = application.getAppManager();
        String currentCountry = appManager.getStateService().getCurrentCountry();
        // The music resource is the same for every country, while the image name includes the
        // current country.
        mediaPlayerResId =  activityUtils.getRawResourceIdByName("victory_cccp");
        int imageResId =  activityUtils.getDrawableResourceIdByName("victory_" + currentCountry);

        View mainView = findViewById(R.id.main);
        mainView.setBackgroundResource(imageResId);


    }


    @Override
    public void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }



    @Override
    public void onStop() {
        stopPlaying();
        super.onStop();
    }

    @Override
    public void onPause() {
        stopPlaying();
        super.onPause();
    }

    @Override
    public void onResume() {

        startPlaying();
        super.onResume();
    }

    /**
     * Setting the field to null makes the later calls from onStop and onDestroy do nothing after
     * onPause has released the player.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Uses the application-level base context, and turns looping on after start so the track
     * repeats until stopPlaying.
     */
    private void startPlaying() {
        mediaPlayer = MediaPlayer.create(getBaseContext(), mediaPlayerResId);
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    @Override
    public void onBackPressed() {
        gotoLevelMenu();
    }

    public void gotoLevelMenu(View view) {
        gotoLevelMenu();
    }

    private void gotoLevelMenu() {
        activityUtils.startNewActivityAndFinish(LevelsActivity.class);
    }
}
