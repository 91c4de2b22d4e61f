/*
 * Language picker screen. Each language button stores a language code through StateService and
 * then restarts StartActivity. The country images are set after the first layout pass.
 */
package pl.com.pellarel.utc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import pl.com.pellarel.utc.AppManager;
import pl.com.pellarel.utc.QuizApplication;
import pl.com.pellarel.utc.R;
import pl.com.pellarel.utc.service.StateService;

public class SettingsActivity extends AdvertisementActivity {

    private StateService stateService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_settings);

        QuizApplication application = (QuizApplication)getApplicationContext();
        final AppManager appManager = application.getAppManager();
        stateService = appManager.getStateService();


        final View mainView = findViewById(R.id.main);
        // Posted so the images are set after mainView has been laid out.
        mainView.post(new Runnable() {
            public void run() {

                appManager.setScaledBitmapBackground(getResources(), R.drawable.country_poland , findViewById(R.id.country_0));
                appManager.setScaledBitmapBackground(getResources(), R.drawable.country_england, findViewById(R.id.country_1));
                appManager.setScaledBitmapBackground(getResources(), R.drawable.country_russia, findViewById(R.id.country_3));
                appManager.setScaledBitmapBackground(getResources(), R.drawable.germany_flag, findViewById(R.id.country_2));
                appManager.setScaledBitmapBackground(getResources(), R.drawable.comingsoon_stamp , findViewById(R.id.country_blocked_0));

            }
        });


    }

    /**
     * The new language is saved before StartActivity starts, so the menu it opens can read it.
     */
    public void changeLanguage(String code) {
        stateService.setLanguage(code);
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }


    public void changeLanguageGER(View view) {
        changeLanguage("de");
    }

    public void changeLanguageEN(View view) {
        changeLanguage("en");
    }

    public void changeLanguagePL(View view) {
        changeLanguage("pl");
    }

    public void gotoMainMenu(View view) {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }

    public void changeLanguageRU(View view) {
        changeLanguage("ru");
    }

    @Override
    public void onBackPressed() {

        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }


}
