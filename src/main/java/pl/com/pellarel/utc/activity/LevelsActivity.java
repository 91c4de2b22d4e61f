/*
 * Lets the player pick a country from a flag grid, then browse that country's levels one at a time
 * in a ViewFlipper. onCreate wires services and frames, then posts a choice: the country chooser
 * opens when no current country is stored, the level browser otherwise. The two modes swap
 * visibility of their frames; startChooseCountry tears down the level views, while startLevels
 * clears the flag grid and shows the stored level. prevLevel and nextLevel append the neighbouring
 * level view, animate to it and trim the oldest child. flipInProgress blocks overlapping flips
 * until the out animation's duration has passed. Choosing a level stores it in StateService and
 * starts PlayActivity.
 */
package pl.com.pellarel.utc.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import pl.com.pellarel.utc.AppManager;
import pl.com.pellarel.utc.AutoResizeTextView;
import pl.com.pellarel.utc.QuizApplication;
import pl.com.pellarel.utc.R;
import pl.com.pellarel.utc.bean.Country;
import pl.com.pellarel.utc.service.CountryService;
import pl.com.pellarel.utc.service.LevelService;
import pl.com.pellarel.utc.service.StateService;
import pl.com.pellarel.utc.utils.LevelListUtils;

public class LevelsActivity extends AdvertisementActivity {
    private ViewFlipper viewFlipper;
    /**
     * Set when a flip starts and cleared by createPostHandler's delayed runnable; prevLevel and
     * nextLevel return early while it is true.
     */
    private boolean flipInProgress;
    private Handler handler;
    /**
     * Level number on screen, starting from 1; prevLevel and nextLevel keep it between 1 and the
     * number of levels.
     */
    private int visibleLevelNum;
    private AppManager appManager;
    private String currentCountry;
    private View chooseCountryFrame;
    private View levelsFrame;
    private LinearLayout countriesLayout;
    private CountryService countryService;
    private StateService stateService;
    private LevelService levelService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_levels);
        setupAdv();

        QuizApplication app = (QuizApplication) getApplicationContext();
        this.appManager = app.getAppManager();
        this.countryService = appManager.getCountryService();
        this.stateService = appManager.getStateService();
        this.levelService = appManager.getLevelService();
        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        this.chooseCountryFrame = findViewById(R.id.chooseCountry);
        this.countriesLayout = (LinearLayout) findViewById(R.id.countries_layout);
        this.levelsFrame = findViewById(R.id.levels);

        // The flipper starts empty; startLevels adds the first level view.
        viewFlipper.removeAllViews();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (appManager.getStateService().getCurrentCountry() == null) {
                    startChooseCountry();
                } else {
                    startLevels();
                }
            }
        };

        // Posted so it runs after layout: both branches read view sizes that are 0 before then.
        viewFlipper.post(runnable);
    }

    public void startLevels() {
        stopChooseCountry();
        chooseCountryFrame.setVisibility(View.INVISIBLE);
        levelsFrame.setVisibility(View.VISIBLE);
        flipInProgress = false;
        currentCountry = stateService.getCurrentCountry();
        showCurrentCountry(this.currentCountry);
        // The browser opens at the level stored in state, not necessarily level 1.
        visibleLevelNum = stateService.getCurrentLevel();
        // first image
        View newView = addLevelView(viewFlipper, visibleLevelNum);
        viewFlipper.addView(newView);
    }

    private void stopChooseCountry() {
        countriesLayout.removeAllViews();
    }

    public void stopLevels() {
        if (viewFlipper != null) {
            viewFlipper.removeAllViews();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        stopLevels();
        super.onDestroy();
    }

    /**
     * Returns a view without adding it; callers add it. It gathers the level score, mission name
     * and date strings, a click listener, and a bitmap decoded for a 1.5 × height by height
     * target, e.g. height 400 asks for 600×400.
     */
    private View addLevelView(View viewFlipper, int levelNum) {
        LevelListUtils.LevelInfo levelInfo = new LevelListUtils.LevelInfo();
        levelInfo.levelScore = stateService.getLevelScore(currentCountry, levelNum);
        levelInfo.missionName = activityUtils.getStringResourceByName(levelService.getMissionResourceId(currentCountry, levelNum));
        levelInfo.missionDate = activityUtils.getStringResourceByName(levelService.getMissionDateResourceId(currentCountry, levelNum));
        levelInfo.level = levelNum;
        // Height comes from the view passed in, so this needs layout to have happened; before it
        // the height is 0.
        levelInfo.height = viewFlipper.getHeight();
        int resid = activityUtils.getDrawableResourceIdByName(levelService.getLevelResourceName(currentCountry, levelInfo.level));
        Resources resources = getResources();
        Bitmap bitmap = AppManager.decodeSampledBitmapFromResource(getResources(), resid, (int) (levelInfo.height * 1.5), levelInfo.height);
        levelInfo.bitmap=new BitmapDrawable(resources,bitmap);
        levelInfo.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this view's levelNum, so tapping an older view still
                // selects its own level, not visibleLevelNum.
                LevelsActivity.this.stateService.setCurrentLevel(levelNum);
                LevelsActivity.this.gotoPlay(v);
            }
        };
        return new LevelListUtils(this).getLevelView(levelInfo);
    }

    private View getCountryView() {
        return findViewById(R.id.current_country);
    }

    private void showCurrentCountry(String countryCode) {
        View currentCountry = getCountryView();
        int resid = activityUtils.getDrawableResourceIdByName(countryService.getCountryResourceNameByCode(countryCode));
        currentCountry.setBackgroundResource(resid);
    }

    public void gotoMainMenu(View view) {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }

    public void changeCountry(View view) {
        startChooseCountry();
    }

    public void gotoPlay(View view) {
        activityUtils.startNewActivityAndFinish(PlayActivity.class);
    }

    @Override
    public void onBackPressed() {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }

    /**
     * Both directions append the new view and call showNext; only the in and out animations
     * differ. The release timer starts before the flip, and removeImages trims after it.
     */
    public void prevLevel(View view) {
        if (flipInProgress || visibleLevelNum <= 1) {
            return;
        }
        flipInProgress = true;
        visibleLevelNum--;
        addNextImage(visibleLevelNum, true);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_prev_in));
        // second add out animation
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.go_prev_out);
        viewFlipper.setOutAnimation(outAnimation);
        createPostHandler(outAnimation);
        // flipper call
        viewFlipper.showNext();
        // last image remove
        removeImages();
    }

    public void nextLevel(View view) {
        // The upper bound is the size of levelService.getLevels().
        if (flipInProgress || visibleLevelNum >= levelService.getLevels().size()) {
            return;
        }
        flipInProgress = true;
        visibleLevelNum++;
        addNextImage(visibleLevelNum, false);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.go_next_in));
        // second add out animation
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.go_next_out);
        viewFlipper.setOutAnimation(outAnimation);
        createPostHandler(outAnimation);
        // flipper call
        viewFlipper.showNext();
        // last image remove
        removeImages();
    }

    /**
     * Releases the flip lock after the out animation's duration in milliseconds. handler is
     * replaced on every call, so stopLevels cancels only the latest one.
     */
    private void createPostHandler(Animation outAnimation) {
        // handler to release flip when animation is complete
        handler = new Handler();
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flipInProgress = false;
                                }
                            }
                , outAnimation.getDuration());
    }

    /**
     * Stores the level on screen as the one to play, then opens the play screen.
     */
    public void chooseLevel(View view) {
        stateService.setCurrentLevel(visibleLevelNum);
        gotoPlay(view);
    }


    /**
     * Keeps at most two children. Trace: [A] shown; next adds B and shows it, leaving [A,B]; next
     * adds C, shows it and removes A, leaving [B,C].
     */
    private void removeImages() {
        if (viewFlipper.getChildCount() > 2) {
            viewFlipper.removeViewAt(0);
        }
    }


    /**
     * Appends at the end of the flipper so the following showNext reaches it.
     */
    private void addNextImage(final int levelNum, boolean flipLeft) {
        View newView = addLevelView(viewFlipper, levelNum);
        viewFlipper.addView(newView);

    }

    /**
     * @param row        row number of parsed country
     * @param imageWidth image/flag size
     * @return countries For Row
     */
    private View createHorizontalPanel(int row, int imageWidth, int flagMargin, int rowMargin) {
        // A row holds four flags for country indices 4*row to 4*row+3, e.g. row 1 gives 4..7; the
        // row is imageWidth tall with rowMargin above it.
        LinearLayout res = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageWidth);
        params.setMargins(0, rowMargin, 0, 0);
        res.setLayoutParams(params);
        res.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 4; i++) {
            res.addView(createFlagPanel(4 * row + i, imageWidth, flagMargin));
        }
        return res;
    }


    /**
     * Each cell is width×width: the flag area is 2/3 of width tall and, for open countries, a star
     * strip is 2/9 of width, e.g. width 90 gives 60 and 20.
     */
    private View createFlagPanel(int countryIndex, int width, int flagMargin) {
        LinearLayout res = new LinearLayout(this);
        // width = height
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(flagMargin, 0, 0, 0);
        res.setLayoutParams(params);
        res.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout imageLayout = new RelativeLayout(this);
        int imageLayoutHeight = width * 2 / 3;
        params = new LinearLayout.LayoutParams(width, imageLayoutHeight);
        imageLayout.setLayoutParams(params);
        res.addView(imageLayout);
        Country countryBean = countryService.getCountryByIndex(countryIndex);
        // country view
        ImageView imageView = new ImageView(this);
        params = new LinearLayout.LayoutParams(width, imageLayoutHeight);
        imageView.setLayoutParams(params);
        int resid = activityUtils.getDrawableResourceIdByName(countryService.getCountryResourceNameByCode(countryBean.code));
        appManager.setScaledBitmapBackground(getResources(),resid,imageView,width,imageLayoutHeight);
        // Blocked countries get the stamp first, then the flag on top at 40% alpha, with no click
        // listener and no star strip.
        if (countryBean.blocked) {
            // not enabled country
            // stamp
            ImageView imageStampView = new ImageView(this);
            imageStampView.setLayoutParams(params);
            appManager.setScaledBitmapBackground(getResources(),R.drawable.comingsoon_stamp,imageStampView,width,imageLayoutHeight);
            imageLayout.addView(imageStampView);
            // country view
            imageLayout.addView(imageView);
            imageView.setAlpha(0.4f);
            return res;
        } else {
            // country view
            imageLayout.addView(imageView);
            // action
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseCountry(countryIndex);
                }
            });
            // star info
            int starCount = stateService.getStarCount(countryBean.code);
            LinearLayout starInfoPanel = new LinearLayout(this);
            int infoHeight = (width * 2 / 9);
            params = new LinearLayout.LayoutParams(width, infoHeight);
            starInfoPanel.setLayoutParams(params);
            starInfoPanel.setOrientation(LinearLayout.HORIZONTAL);
            starInfoPanel.setGravity(Gravity.CENTER);
            res.addView(starInfoPanel);
            // Integer math makes this the ceiling of starCount/15: 0 gives 0, 1..15 give 1, 16..30
            // give 2, 31..45 give 3.
            int levelForScore = (starCount + 14) / 15;
            int icon = GameHelper.getIconForLives(levelForScore);
            // 45 stars (3 × 15) shows the victory text in place of the icon and count.
            if (starCount == 45) {
                AutoResizeTextView starCountText = new AutoResizeTextView(this);
                LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                starCountText.setLayoutParams(paramsText);
                starCountText.setGravity(Gravity.CENTER);
                starCountText.setText(R.string.victory);
                // Text size in pixels, width/9 with integer division, e.g. 90 gives 10.
                starCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 9);
                starInfoPanel.addView(starCountText);
            } else {
                ImageView imStar = new ImageView(this);
                LinearLayout.LayoutParams paramsStar = new LinearLayout.LayoutParams(infoHeight, infoHeight);
                imStar.setLayoutParams(paramsStar);
                appManager.setScaledBitmapSrc(getResources(),icon,imStar,infoHeight,infoHeight);
                starInfoPanel.addView(imStar);

                TextView starCountText = new TextView(this);
                LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                starCountText.setLayoutParams(paramsText);
                starCountText.setGravity(Gravity.CENTER);
                // Shows the count out of 45, e.g. " 17/45".
                starCountText.setText(" " + starCount + "/" + 45);
                starCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 9);
                starInfoPanel.addView(starCountText);
            }
        }

        return res;
    }

    /**
     * Clears the flipper and pending release callbacks before showing the chooser frame.
     */
    private void startChooseCountry() {
        stopLevels();
        levelsFrame.setVisibility(View.INVISIBLE);
        chooseCountryFrame.setVisibility(View.VISIBLE);
        // find sizes
        LinearLayout panel = (LinearLayout) findViewById(R.id.countries_layout);
        int panelWidth = panel.getWidth();
        int panelHeight = panel.getHeight();
        // Width is split into 17 units: four flags of 3 units plus four left margins of 1 unit use
        // 16. E.g. width 680 gives unit 40, flag 120, margin 40. Height 400 then gives rowMargin
        // (400 − 240) / 3 = 53.
        double imageSize = panelWidth / 17d;
        int flagMargin = (int) imageSize;
        int flagWidth = (int) (3 * imageSize);
        int rowMargin = (panelHeight - 2 * flagWidth) / 3;
        // On a panel shorter than two flag rows the margin would be negative, so it is clamped to
        // 0.
        if (rowMargin < 0) {
            rowMargin = 0;
        }
        // Two rows of four show countries 0..7.
        for (int row = 0; row < 2; row++) {
            // new row
                    panel.addView(createHorizontalPanel(row, flagWidth,flagMargin,rowMargin));

        }

    }

    /**
     * Blocked countries are ignored. Otherwise the country's code becomes current and the level
     * browser opens at the level stored in state, which is not reset here.
     */
    public void chooseCountry(int countryIndex) {
        Country countryBean = countryService.getCountryByIndex(countryIndex);
        if (countryBean.blocked) {
            // country is blocked yet
            return;
        }
        String code = countryBean.code;
        stateService.setCurrentCountry(code);
        startLevels();
    }
}
