/*
 * Runs one level of the single-player quiz and then shows its result screen. startPlay reads the
 * level and the country's star count from StateService, wires a LevelGameController to a
 * SinglePlayerGamePresenter, and flips in a question view. The presenter calls back into next,
 * fail or win, and each of these waits one second on a Handler before acting. Answer taps are
 * accepted only while canClickOption is true: a flip animation ending sets it, and each tap clears
 * it. Four frames (play, fail, win, new rank) share one layout, and clearFrames hides the ones not
 * in use and releases their images.
 */
package pl.com.pellarel.utc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Map;
import java.util.Random;

import pl.com.pellarel.utc.AppManager;
import pl.com.pellarel.utc.QuizApplication;
import pl.com.pellarel.utc.R;
import pl.com.pellarel.utc.bean.Level;
import pl.com.pellarel.utc.bean.Question;
import pl.com.pellarel.utc.bean.Quote;
import pl.com.pellarel.utc.bean.Rank;
import pl.com.pellarel.utc.game.LevelGameController;
import pl.com.pellarel.utc.service.AttributeService;
import pl.com.pellarel.utc.service.CountryService;
import pl.com.pellarel.utc.service.ItemService;
import pl.com.pellarel.utc.service.QuoteService;
import pl.com.pellarel.utc.service.RankService;
import pl.com.pellarel.utc.service.StateService;
import pl.com.pellarel.utc.utils.PlayerGamePresenterBase;
import pl.com.pellarel.utc.utils.QuestionPanel;
import pl.com.pellarel.utc.utils.SinglePlayerGamePresenter;

public class PlayActivity extends AdvertisementActivity {

    /**
     * Runs the one-second delays in next, fail and win; stopPlay removes whatever is still pending
     * on it.
     */
    private Handler handler;
    /**
     * Returned by activityUtils.flip and kept so that stopPlay can cancel a flip that is still
     * pending.
     */
    private Handler flipHandler;

    private ViewFlipper viewFlipper;
    private View failFrame;
    private View playFrame;
    private View winFrame;
    private View newRankFrame;

    private QuestionPanel questionPanel;
    private SinglePlayerGamePresenter gamePresenter;
    private LevelGameController gameController;
    private String currentCountry;

    /**
     * Star count for the country at level start; win compares the rank it earns with the rank
     * after the level ends.
     */
    private int startStarCount;
    private QuestionPanel.PlayerViews playerViews;

    /**
     * Progress through the tap sequence read by clickQuestionCounter and clickLevel; it counts 0
     * to 4 and resets on a wrong tap.
     */
    private int cheatCount = 0;
    /**
     * Set true only when a flip animation ends or by forcePassGame, and cleared on each accepted
     * tap and in next, so one question takes at most one answer.
     */
    private boolean canClickOption = false;
    private AttributeService attributeService;
    private RankService rankService;
    private StateService stateService;
    private int level;
    private Level levelBean;
    private ItemService itemService;
    private CountryService countryService;
    private AppManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_play);

        setupAdv();


        QuizApplication application = (QuizApplication)getApplicationContext();
        appManager = application.getAppManager();
        attributeService = appManager.getAttributeService();
        rankService = appManager.getRankService();
        stateService = appManager.getStateService();
        itemService = appManager.getItemService();
        countryService = appManager.getCountryService();
        currentCountry = stateService.getCurrentCountry();

        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        failFrame = findViewById(R.id.fail);
        playFrame = findViewById(R.id.play);
        winFrame = findViewById(R.id.win);
        newRankFrame = findViewById(R.id.newRank);

        // Posted so it runs after the layout pass, when viewFlipper has the width and height that
        // createQuestionPanel reads.
        findViewById(R.id.main).post(new Runnable() {
            public void run() {
                startPlay();
            }
        });

    }



    /**
     * Sizes the panel to the flipper's current size, so it must run after layout; option taps from
     * the panel go to onClickOption with the orientation argument dropped.
     */
    private QuestionPanel createQuestionPanel() {
        QuestionPanel.QuestionPanelParams optionsPanelParams = new QuestionPanel.QuestionPanelParams();
        optionsPanelParams.optionClickHandler = new QuestionPanel.OptionClickHandler() {
            @Override
            public void onClickOption(int orientation, int optionIndex) {
                PlayActivity.this.onClickOption(optionIndex);
            }
        };
        optionsPanelParams.optionMargin = (int)getResources().getDimension(R.dimen.option_margin_size);
        optionsPanelParams.panelWidth = viewFlipper.getWidth();
        optionsPanelParams.panelHeight = viewFlipper.getHeight();
        optionsPanelParams.questionPanelHeight = (int)getResources().getDimension(R.dimen.option_question_panel_height);
        return new  QuestionPanel(this,optionsPanelParams);
    }




    /**
     * Also used to replay or go on to the next level. The controller must get its services,
     * question map and country before startGame runs. The first question view is added to the
     * flipper before the game starts and flipped in after it.
     */
    public void startPlay() {
        clearFrames(PlayFrame.FAIL, PlayFrame.NEW_RANK, PlayFrame.WIN);
        playFrame.setVisibility(View.VISIBLE);
        // Captured before the level is played so win can tell whether the rank changed.
        startStarCount = stateService.getStarCount(currentCountry);
        level = stateService.getCurrentLevel();
        levelBean = appManager.getLevelService().getLevel(level);
        gamePresenter = new SinglePlayerGamePresenter(this, appManager, new PlayerGamePresenterBase.NavigationHandler() {
            @Override
            public void next() {
                PlayActivity.this.next();
            }

            @Override
            public void fail() {
                PlayActivity.this.fail();
            }

            @Override
            public void win() {
                PlayActivity.this.win();
            }
        });

        gameController = new LevelGameController(level, levelBean);
        gameController.setActivity(this);
        gameController.setGamePresenter(gamePresenter);

        // Questions are built with the level's option count, which must match the option count
        // prepareViewsForFlip uses for its views.
        Map<String, Question> questionMap = attributeService.getQuestionMap(activityUtils, levelBean.optionCount);

        gameController.setQuestionMap(questionMap);
        gameController.setItemService(itemService);

        gameController.setAttributeService(attributeService);
        gameController.setCountry(currentCountry);

        questionPanel = createQuestionPanel();
        prepareViewsForFlip();


        gameController.startGame();
        flip();


    }


    /**
     * Hides each given frame and frees the images it holds; clearing PLAY also empties the flipper
     * and cancels pending delayed actions.
     */
    public void clearFrames(PlayFrame  ...frames) {
        for(PlayFrame frame : frames) {
            switch(frame) {
                case FAIL:
                    failFrame.setVisibility(View.INVISIBLE);
                    stopFail();
                    break;
                case NEW_RANK:
                    newRankFrame.setVisibility(View.INVISIBLE);
                    stopYouHaveNewRank();
                    break;
                case PLAY:
                    playFrame.setVisibility(View.INVISIBLE);
                    stopPlay();
                    break;
                case WIN:
                    winFrame.setVisibility(View.INVISIBLE);
                    stopWin();
                    break;
            }
        }
    }

    private void stopYouHaveNewRank() {
        getRankView().setImageDrawable(null);
    }

    private void stopWin() {
        getPersonView().setBackgroundDrawable(null);

    }

    private void stopFail() {
        failFrame.setBackgroundDrawable(null);
    }

    /**
     * Null checks cover calls made before startPlay or flip has created these objects, for example
     * from onDestroy.
     */
    private void stopPlay() {
        if(viewFlipper != null) {
            viewFlipper.removeAllViews();
        }
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if(flipHandler != null) {
            flipHandler.removeCallbacksAndMessages(null);
        }

    }



    /**
     * The flag is cleared before the controller is told, so a second tap during the answer
     * animation is ignored.
     */
    public void onClickOption(int chosenOption) {
        if (canClickOption) {
            canClickOption = false;
            gameController.chooseOption(chosenOption);
        }
    }

    /**
     * Answers stay blocked until the animation ends, so a tap cannot land on a question that is
     * still sliding in.
     */
    private void flip() {
        Animation.AnimationListener animationListener = new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                canClickOption = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        flipHandler = activityUtils.flip(viewFlipper, animationListener);
    }

    /**
     * Builds a new question view each time, hands it to the presenter and appends it to the
     * flipper, so flip has a fresh page to show.
     */
    private void prepareViewsForFlip() {
        int optionCount = levelBean.optionCount;
        playerViews = questionPanel.createFlipperQuestionView(0, optionCount);
        gamePresenter.setPlayerViews(playerViews);
        viewFlipper.addView(playerViews.mainView);

    }


    @Override
    public void onBackPressed() {
        gotoLevelMenu();
    }

    public void gotoWinScreen(View view) {

        startWin();

    }

    public void gotoNextLevel(View view) {
        startPlay();
    }

    public void gotoLevelMenu(View view) {
        gotoLevelMenu();
    }

    private void gotoLevelMenu() {
        activityUtils.startNewActivityAndFinish(LevelsActivity.class);
    }

    // Alternating taps on the question counter and the level label pass the level.
    public void clickQuestionCounter(View view) {
        if(cheatCount % 2 == 0) {
            if(cheatCount == 4) {
                forcePassGame();
                cheatCount = 0;
            }
            else {
                cheatCount++;
            }
        }
        else {
            cheatCount = 0;
        }
    }

    /**
     * Moves forward only from an odd count, which is reached after a counter tap; any other call
     * resets the sequence.
     */
    public void clickLevel(View view) {
        if(cheatCount % 2 == 1) {
            cheatCount++;

        }
        else {
            cheatCount = 0;
        }
    }

    /**
     * Re-enables taps, because passGame may arrive while a tap is blocked.
     */
    private void forcePassGame() {
        gameController.passGame();
        canClickOption = true;
    }

    /**
     * The one-second delay lets the last answer stay on screen before the fail frame replaces it.
     */
    public void fail() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startFail();
            }
        }, 1000);
    }

    public void startFail() {
        clearFrames(PlayFrame.WIN, PlayFrame.NEW_RANK, PlayFrame.PLAY);
        failFrame.setVisibility(View.VISIBLE);
        appManager.setScaledBitmapBackground(getResources(), R.drawable.failure_cccp_2, failFrame);
    }


    enum PlayFrame {
        FAIL, NEW_RANK, PLAY, WIN
    }


    /**
     * Taps stay blocked through the delay. The next page is added before controller.next fills it.
     * If the game has finished, there is no flip, so taps stay disabled.
     */
    public void next() {

        canClickOption = false;
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareViewsForFlip();
                gameController.next();
                if(!gameController.isFinished()) {
                    flip();
                }

            }
        }, 1000);

    }


    /**
     * The level result is stored first, so the new star count includes it. A new rank means a
     * non-null rank whose code differs from the start rank. A null start rank counts as different,
     * so the first rank earned shows the rank screen. Example: the start rank is null and the new
     * rank code is set, so youHaveNewRank is true.
     */
    public void win() {
        String rankCode = null;
        stateService.levelFinished(level, gameController.getLives());

        int starCount = stateService.getStarCount(currentCountry);
        Rank startRank = rankService.getMaxRankForStars(currentCountry, startStarCount);
        Rank rank = rankService.getMaxRankForStars(currentCountry, starCount);
        String startRankCode = startRank == null?null:startRank.code;
        if(rank != null) {
            rankCode = rank.code;
        }
        Log.d("smok", "Start rank: " + startRankCode);
        Log.d("smok", "Rank: " + rankCode);
        Log.d("smok", "Start Star count: " + startStarCount);
        Log.d("smok", "Star count: " + starCount);
        final boolean youHaveNewRank = rank != null && !rank.code.equals(startRankCode);
        final boolean victoryIsOurs = stateService.isFinalLevel(currentCountry, level);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                 gotoWinScreen(youHaveNewRank, victoryIsOurs);
            }
        }, 1000);

    }

    /**
     * Stops the play frame first. The last level of the country leaves for VictoryActivity.
     * Otherwise the player sees the new-rank frame if the rank changed, and the win frame if it
     * did not.
     */
    private void gotoWinScreen(boolean youHaveNewRank, boolean victoryIsOurs) {
        stopPlay();

       if(victoryIsOurs) {
           activityUtils.startNewActivityAndFinish(VictoryActivity.class);
       }
       else {
           if(youHaveNewRank) {
               startYouHaveNewRank();
           }
           else {
               startWin();
           }
       }
    }






    public void gotoPlay(View view) {
       startPlay();
    }



    @Override
    protected void onDestroy() {

        // Cancels pending delayed actions so none of them touch views after the activity is gone.
        stopPlay();
        super.onDestroy();
    }




    /**
     * Only reached when win() found a non-null rank, so rank.code below is safe to read. The star
     * count is the count after the level, not startStarCount.
     */
    private void startYouHaveNewRank() {
        clearFrames(PlayFrame.WIN, PlayFrame.FAIL, PlayFrame.PLAY);
        newRankFrame.setVisibility(View.VISIBLE);

        int starCount = stateService.getStarCount(currentCountry);
        Rank rank = rankService.getMaxRankForStars(currentCountry, starCount);

        TextView rankView = (TextView)findViewById(R.id.rank_name);
        ImageView imageView = getRankView();
        // One resource name picks both the rank's text and its image.
        String resourceName = rankService.getRankResourceString(rank.code, currentCountry);
        rankView.setText(activityUtils.getStringResourceByName(resourceName));
        appManager.setScaledBitmapSrc(getResources(), activityUtils.getDrawableResourceIdByName(resourceName), imageView);


    }


    private ImageView getRankView() {
        return (ImageView)findViewById(R.id.rank);
    }


    /**
     * Picks a fact or a quote with chance weighted by their counts. Example: 3 quotes and 2 facts
     * give nextInt(5), and the values 0 and 1 choose a fact, so a fact shows 2 times in 5. The two
     * counts must sum above zero, because nextInt rejects a bound of zero.
     */
    private void startWin() {
        clearFrames(PlayFrame.FAIL, PlayFrame.NEW_RANK, PlayFrame.PLAY);
        winFrame.setVisibility(View.VISIBLE);

        TextView quoteView = (TextView)findViewById(R.id.quote);

        QuoteService quoteService = appManager.getQuoteService();
        int quoteCount = quoteService.getQuoteCount(currentCountry);
        int doyouKnowCount = quoteService.getFactCount(currentCountry);

        if(new Random().nextInt(quoteCount + doyouKnowCount) < doyouKnowCount) {
            hidePersonView();

            int factIndexInCountry = new Random().nextInt(doyouKnowCount);
            // Converts the country-local fact position into the global number used in the
            // doyouknow_ resource name.
            int factIndex = quoteService.getFactIndex(currentCountry, factIndexInCountry);
            String doYouKnowText = activityUtils.getStringResourceByName("do_you_know") + " " +  activityUtils.getStringResourceByName("doyouknow_" + factIndex) + "?";
            quoteView.setText(doYouKnowText);

        }
        else {
            showPersonView();
            Quote quote = quoteService.getRandomQuote(currentCountry);
            View imageView = findViewById(R.id.person);

            // The quote text and the portrait both come from resource names built from quote.code
            // and quote.person.
            quoteView.setText("'" + activityUtils.getStringResourceByName(quote.code) + "' - " + activityUtils.getStringResourceByName("person_" + quote.person));

            appManager.setScaledBitmapBackground(getResources(), activityUtils.getDrawableResourceIdByName("person_" + quote.person), imageView);

        }

    }


    private void hidePersonView() {
         getPersonView().setVisibility(View.GONE);
    }



    private void showPersonView() {
        getPersonView().setVisibility(View.VISIBLE);
    }


    private View getPersonView() {
        return findViewById(R.id.person);
    }


}
