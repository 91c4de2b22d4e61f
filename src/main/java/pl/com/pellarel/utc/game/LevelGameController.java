/*
 * Runs one single-player game as a sequence of drawn questions. startGame shows the status and
 * draws a question. The presenter reports the pick to chooseOption, which judges it and reveals
 * every value. It then either ends the game or asks the presenter for next, which starts another
 * round. Lives, the question counter and the finished flag persist across rounds, while each round
 * replaces the inherited drawResult. The services, question map, country and presenter must all be
 * set before startGame, because draw reads them.
 */
package pl.com.pellarel.utc.game;

import android.os.CountDownTimer;
import android.util.Log;

import java.util.List;

import pl.com.pellarel.utc.bean.Attribute;
import pl.com.pellarel.utc.bean.Item;
import pl.com.pellarel.utc.bean.Level;
import pl.com.pellarel.utc.bean.Question;

public class LevelGameController
        extends BaseGameControler
{
    /**
     * Shared Level passed to itemService.draw; in progressive mode its minItemPopularity is
     * overwritten for each draw and reset to 0 afterwards.
     */
    private final Level levelBean;
    private GamePresenter gamePresenter;
    private int lives = 3;
    private int questionNumber = 1;
    private CountDownTimer mCountDownTimer;
    private boolean useCounter = false;
    private final int level;
    private boolean finished = false;
    private boolean progresivePopularity;

    /**
     * Numbered-level game with three lives, using levelBean's popularity threshold unchanged.
     */
    public LevelGameController(int level, Level levelBean)
    {
        this.levelBean = levelBean;
        this.level = level;
    }

    /**
     * Single-life game shown as level 0; a levelBean whose minItemPopularity is 0 enables the
     * progressive threshold applied in draw.
     */
    public LevelGameController(Level levelBean)
    {
        this.lives = 1;
        this.levelBean = levelBean;
        this.level = 0;
        this.progresivePopularity = levelBean.minItemPopularity == 0;
    }

    public void setGamePresenter(GamePresenter gamePresenter)
    {
        this.gamePresenter = gamePresenter;
    }

    /**
     * Runs for every round, including through next. draw must come before the clearing loop,
     * because optionCount comes from the new drawResult.
     */
    public void startGame()
    {
        gamePresenter.setLives(lives);
        gamePresenter.showQuestion("");
        gamePresenter.showCurrentLevel(level);
        draw();
        for (int i=0; i<drawResult.optionCount; i++)
        {
            gamePresenter.clearBox(i);
        }
        if (useCounter)
        {
            startCounter();
        }
    }

    private void draw()
    {
        if (progresivePopularity)
        {
            // Example: questions 1-3 need 6, 4-6 need 5, and 13-15 need 2. After 15 the value
            // stays 2. The shared Level gets its 0 back after the draw, so a later game on it is
            // still progressive.
            levelBean.minItemPopularity = Math.max(2, 6 - ((questionNumber - 1) / 3));
        }
        // Sets the drawResult that isProperAnswer, showValues and chooseOption read until the next
        // draw.
        drawResult = itemService.draw(levelBean, country);
        if (progresivePopularity)
        {
            levelBean.minItemPopularity = 0;
        }
        Attribute question = attributeService.getAttributeByCode(drawResult.questionCode);

        String questionText;
        // A special question names its first answer item in the text and leaves the item names
        // blank until showValues reveals them.
        if (drawResult.isSpecialQuestion)
        {
            questionText = questionMap.get("special_question").text
                    + " " + getTankName(drawResult.answerCodes.get(0)) + "?";
        }
        else
        {
            questionText = questionMap.get(question.code).text;
        }
        gamePresenter.showQuestion(questionText);
        gamePresenter.showQuestionCount(questionNumber, drawResult.questionCount);

        List<String> items = drawResult.itemCodes;
        for (int i = 0; i < items.size(); i++)
        {
            String itemCode = items.get(i);
            Item item = itemService.getItemByCode(itemCode);
            String s = drawResult.isSpecialQuestion? "" : getTankName(item.code);
            gamePresenter.showItem(i, s, itemCode);
        }
    }

    public void next()
    {
        startGame();
    }

    /**
     * questionNumber is increased before the end check. With questionCount 10, the tenth answer
     * makes it 11 and ends the game. Losing the last life is checked first, so it fails even on
     * the final question.
     */
    public void chooseOption(int chosenOption)
    {
        stopCounter();
        questionNumber++;

        if (isProperAnswer(chosenOption))
        {
            gamePresenter.goodAnswer(chosenOption);
        }
        else
        {
            wrongAnswer(chosenOption);
        }
        // Every option's value is revealed after either outcome, before the end check.
        showValues();

        if (lives == 0)
        {
            finished = true;
            gamePresenter.fail();
        }
        else if (questionNumber > drawResult.questionCount)
        {
            finished = true;
            passGame();
        }
        else
        {
            gamePresenter.next();
        }
    }

    public void passGame()
    {
        gamePresenter.win();
    }

    /**
     * Countdown-expiry path: -1 marks no option as wrong, but it still costs a life and shows the
     * correct options.
     */
    private void wrongAnswer()
    {
        wrongAnswer(-1);
    }

    private void wrongAnswer(int chosenOption)
    {
        lives--;
        gamePresenter.setLives(lives);
        if (chosenOption != -1)
        {
            gamePresenter.wrongAnswer(chosenOption);
        }
        showProperAnswers();
    }

    private void showProperAnswers()
    {
        for (int i = 0; i < drawResult.optionCount; i++)
        {
            if (isProperAnswer(i))
            {
                gamePresenter.goodAnswer(i);
            }
        }
    }

    /**
     * For a special question this reveals the hidden names. Otherwise it shows each item's value
     * for the asked attribute, formatted by type with the unit appended; for example, a REAL value
     * 42.0 with unit "kg" shows "42 kg".
     */
    private void showValues()
    {
        for (int index = 0;
             index < drawResult.optionCount;
             index++)
        {
            String itemCode = drawResult.itemCodes.get(index);
            if (drawResult.isSpecialQuestion)
            {
                gamePresenter.showItemName(index, getTankName(itemCode));
            }
            else
            {
                Double value = itemService.getItemValue(itemCode, drawResult.questionCode);
                Question question = questionMap.get(drawResult.questionCode);
                String valueAtt = formatAttValue(value, question.attributeType);
                gamePresenter.showAnswer(index, valueAtt + " " + question.unit);
            }
        }
    }

    /**
     * Cancels only when the counter is enabled, since mCountDownTimer is created only by
     * startCounter.
     */
    private void stopCounter()
    {
        if (useCounter)
            mCountDownTimer.cancel();
    }

    /**
     * An 18-second countdown ticking every 50 ms. The percent is elapsed time, so 9000 ms
     * remaining gives 50.
     */
    private void startCounter()
    {
        mCountDownTimer = new CountDownTimer(18000, 50)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                Log.v("smok", "Tick of Progress: " + millisUntilFinished);
                double percent = ((18000 - millisUntilFinished) / 18000.0) * 100;
                Log.v("smok", "Percent: " + percent);
                gamePresenter.advanceTime((int) percent);
            }

            @Override
            public void onFinish()
            {
                gamePresenter.advanceTime(100);
                wrongAnswer();
            }
        };
        mCountDownTimer.start();
    }

    public boolean isFinished()
    {
        return finished;
    }

    public int getQuestionNumber()
    {
        return questionNumber;
    }

    public int getLives()
    {
        return lives;
    }

}
