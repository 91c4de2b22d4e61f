/*
 * Runs an endless quiz: onCreate gets the app services and builds a presenter whose navigation
 * callbacks call back into next, fail and win, then posts startGame to run once the root view has
 * been laid out. startGame resets the score labels and builds a Level and a LevelGameController
 * fed with the question map. It also creates a QuestionPanel sized from the flipper. Every answer
 * passes through onClickOption, gated by canClickOption, which is set only when a flip animation
 * ends. next, called through the presenter, adds a fresh question view and flips after a
 * one-second delay, and fail stores a beaten record and shows the result overlay after the same
 * delay.
 */
package pl.com.pellarel.utc.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Map;

import pl.com.pellarel.utc.AppManager;
import pl.com.pellarel.utc.QuizApplication;
import pl.com.pellarel.utc.R;
import pl.com.pellarel.utc.bean.Level;
import pl.com.pellarel.utc.bean.Question;
import pl.com.pellarel.utc.game.LevelGameController;
import pl.com.pellarel.utc.service.AttributeService;
import pl.com.pellarel.utc.service.ItemService;
import pl.com.pellarel.utc.service.StateService;
import pl.com.pellarel.utc.utils.EndlessGamePresenter;
import pl.com.pellarel.utc.utils.PlayerGamePresenterBase;
import pl.com.pellarel.utc.utils.QuestionPanel;

public class EndlessActivity extends AdvertisementActivity {
    /**
     * Guards against double answers: true only from the end of a flip animation until the next
     * accepted click or the next call to next.
     */
    private boolean canClickOption = false;
    private ViewFlipper viewFlipper;
    private LevelGameController gameController;
    private EndlessGamePresenter gamePresenter;
    private AppManager appManager;
    private ItemService itemService;
    private String currentCountry;
    private StateService stateService;
    private Handler handler;
    /**
     * Handler returned by activityUtils.flip, kept only so clearViews can drop its pending
     * callbacks; each flip replaces it.
     */
    private Handler flipHandler;
    /**
     * Options per question; the same value goes to the question map, the Level and the flipper
     * view, so all three agree.
     */
    private int optionCount = 3;
    private QuestionPanel.PlayerViews playerViews;
    private QuestionPanel questionPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_endless);
        QuizApplication app = (QuizApplication) getApplicationContext();
        this.appManager = app.getAppManager();
        this.stateService = appManager.getStateService();
        this.itemService = appManager.getItemService();
        setupAdv();

        gamePresenter = new EndlessGamePresenter(this,
                appManager, new PlayerGamePresenterBase.NavigationHandler() {
            @Override
            public void next() {
                EndlessActivity.this.next();
            }

            @Override
            public void fail() {
                EndlessActivity.this.fail();
            }

            @Override
            public void win() {
                EndlessActivity.this.win();
            }
        }, stateService.getEndlessRecord());

        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);

        View rootView = findViewById(R.id.main);
        // Deferred with post because startGame reads viewFlipper.getWidth and getHeight, which are
        // still 0 before the first layout pass.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                startGame();
            }
        });
    }

    private void startGame() {

        TextView bestScore = (TextView) activityUtils.getViewByStringId("bestScore");
        bestScore.setTextColor(Color.BLACK);
        bestScore.setText(String.valueOf(stateService.getEndlessRecord()));

        TextView score = (TextView) activityUtils.getViewByStringId("score");
        score.setText(String.valueOf(0));

        AttributeService attributeService = appManager.getAttributeService();
        Map<String, Question> questionMap = attributeService.getQuestionMap(activityUtils, optionCount);

        // level
        Level levelBean = new Level();
        levelBean.optionCount = optionCount;
        // 1000 * 1000 gives the endless level a question count of 1,000,000; both popularity
        // minimums are 0.
        levelBean.questionCount = 1000 * 1000;
        levelBean.minItemPopularity = 0;
        levelBean.minQuestionPopularity = 0;

        // The controller is fully wired with presenter, questions and services before
        // gameController.startGame runs below.
        gameController = new LevelGameController(levelBean);
        gameController.setActivity(this);
        gameController.setGamePresenter(gamePresenter);
        gameController.setQuestionMap(questionMap);
        gameController.setItemService(itemService);
        gameController.setAttributeService(attributeService);

        QuestionPanel.QuestionPanelParams questionPanelParams = new QuestionPanel.QuestionPanelParams();
        questionPanelParams.optionClickHandler = new QuestionPanel.OptionClickHandler() {
            @Override
            public void onClickOption(int player, int optionNR) {
                EndlessActivity.this.onClickOption(optionNR);
            }
        };
        // getDimension returns pixels as a float; the cast truncates, e.g. 12.75 becomes 12.
        int questionPanelMargin = (int) getResources().getDimension(R.dimen.option_margin_size);
        questionPanelParams.optionMargin = questionPanelMargin;
        questionPanelParams.panelWidth = viewFlipper.getWidth();
        questionPanelParams.panelHeight = viewFlipper.getHeight();
        questionPanelParams.questionPanelHeight = (int) getResources().getDimension(R.dimen.option_question_panel_height);
        questionPanel = new QuestionPanel(this, questionPanelParams);

        // The question view is created and handed to the presenter first, so it exists when the
        // controller starts; flip then animates to it.
        prepareViewsForFlip();
        gameController.startGame();
        flip();

    }

    /**
     * The flag is cleared before chooseOption, so a second tap arriving before the next flip ends
     * is ignored.
     */
    public void onClickOption(int optionNum) {
        if (canClickOption) {
            canClickOption = false;
            gameController.chooseOption(optionNum);
        }
    }

    private void flip() {
        // prepare animations
        Animation.AnimationListener flipAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Answers are accepted only once the new question has fully animated in.
                EndlessActivity.this.canClickOption = true;
            }

        };
        flipHandler = activityUtils.flip(viewFlipper, flipAnimationListener);
    }


    /**
     * Builds views for player 0 with optionCount options, rebinds the presenter to them and
     * appends them to the flipper; nothing is removed here, so each call adds one child.
     */
    private void prepareViewsForFlip() {
        playerViews = questionPanel.createFlipperQuestionView(0, optionCount);
        gamePresenter.setPlayerViews(playerViews);
        viewFlipper.addView(playerViews.mainView);
    }

    @Override
    public void onBackPressed() {
        gotoMainMenu();
    }

    public void gotoMainMenu(View view) {
        gotoMainMenu();
    }

    /**
     * Hides the overlay and reruns startGame, which builds a new controller and panel and appends
     * another question view.
     */
    public void retryGame(View view) {
        hideGlass();
        startGame();
    }

    private void gotoMainMenu() {
        activityUtils.startNewActivityAndFinish(StartActivity.class);
    }


    public void fail() {
        // Worked example: if getQuestionNumber returns 7 here, the run scores 5, and that is
        // compared with the stored best.
        final int record = gameController.getQuestionNumber() - 2;
        int best = stateService.getEndlessRecord();
        final boolean recordBeaten = (record > best);
        if (recordBeaten) {
            // The record is saved at once, before the delayed overlay, so it is kept even if the
            // screen closes during the delay.
            stateService.setEndlessRecord(record);
        }
        handler = new Handler();
        // The overlay appears after 1000 ms; it is posted on handler so clearViews can cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGlass();
                TextView result = (TextView) findViewById(R.id.status);
                result.setText(recordBeaten ? R.string.new_record : R.string.you_lost);
                if (recordBeaten) {
                    // For a new record the number is appended to the message, e.g. the new-record
                    // text followed by 5.
                    result.setText(result.getText() + String.valueOf(record));
                }
                result.setTextColor(recordBeaten ? Color.GREEN : Color.RED);
                handler = new Handler();
            }
        }, 1000);

    }

    private void showGlass() {
        findViewById(R.id.resultView).setVisibility(View.VISIBLE);
    }

    private void hideGlass() {
        findViewById(R.id.resultView).setVisibility(View.INVISIBLE);
    }

    public void next() {
        // Clicks stay blocked through the delay and until the next flip animation ends.
        canClickOption = false;
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareViewsForFlip();
                gameController.next();
                // When the controller reports finished, no flip runs, so canClickOption stays
                // false.
                if (!gameController.isFinished()) {
                    flip();
                }
            }
        }, 1000);
    }

    /**
     * Reached through the presenter's win callback; it has no body, so winning changes nothing
     * here.
     */
    public void win() {
    }

    @Override
    protected void onDestroy() {
        clearViews();
        super.onDestroy();
    }

    /**
     * Empties the flipper and cancels the queued runnables on the handlers currently held, so
     * delayed steps do not run after destroy.
     */
    private void clearViews() {
        if (viewFlipper != null) {
            viewFlipper.removeAllViews();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (flipHandler != null) {
            flipHandler.removeCallbacksAndMessages(null);
        }
    }


}
