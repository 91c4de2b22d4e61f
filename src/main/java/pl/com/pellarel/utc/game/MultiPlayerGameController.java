/*
 * Runs a two-player game on one device. Each round draws a question, shows it and starts a
 * five-second countdown. The round then advances through updateGameState, either from a pick in
 * chooseOption or when the countdown ends. Lives and scores are two-element arrays indexed by
 * player 0 or 1. A wrong pick costs that player a life and gives the opponent a point. The game
 * ends when a player runs out of lives or the last question is passed, and then the higher score
 * wins.
 */
package pl.com.pellarel.utc.game;

import android.os.CountDownTimer;
import android.util.Log;

import java.util.List;

import pl.com.pellarel.utc.bean.Attribute;
import pl.com.pellarel.utc.bean.Item;
import pl.com.pellarel.utc.bean.Level;
import pl.com.pellarel.utc.bean.Question;

public class MultiPlayerGameController
        extends BaseGameControler
{
    private MultiPlayerGamePresenter gamePresenter;
    /**
     * Indexed by player number; only 0 and 1 are used, each starting with three lives.
     */
    private int[] lives = {3, 3};
    private int[] score = {0, 0};
    private int questionNumber = 1;
    private Level levelBean;
    private CountDownTimer countDownTimer;
    boolean finished = false;

    public MultiPlayerGameController(Level levelBean)
    {
        this.levelBean = levelBean;
    }

    public void setGamePresenter(MultiPlayerGamePresenter gamePresenter)
    {
        this.gamePresenter = gamePresenter;
    }

    /**
     * drawNewGame must run first, because clearBox loops over the new optionCount; the countdown
     * is restarted every round.
     */
    public void startGame()
    {
        drawNewGame();
        for (int player = 0; player <= 1; player++)
        {
            gamePresenter.setLives(player, lives[player]);
            for (int i = 0; i < drawResult.optionCount; i++)
            {
                gamePresenter.clearBox(player, i);
            }
        }
        startCounter();
    }

    private void drawNewGame()
    {
        // Unlike the single-player draw, no country is passed here.
        drawResult = itemService.draw(levelBean);
        Attribute question = attributeService.getAttributeByCode(drawResult.questionCode);

        String questionText;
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
        // The count is sent as text, for example "3/10".
        gamePresenter.showQuestionCount(questionNumber + "/"
                + drawResult.questionCount);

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
     * Cancelling first keeps onFinish from advancing the same round a second time. A correct pick
     * gives the chooser a point and a wrong pick gives the opponent one, so each answered round
     * awards exactly one point.
     */
    public void chooseOption(int player, int chosenOption)
    {
        stopCounter();
        if (isProperAnswer(chosenOption))
        {
            score[player] += 1;
            gamePresenter.goodAnswer(player, chosenOption);
        }
        else
        {
            wrongAnswer(player, chosenOption);
        }
        gamePresenter.showScore(score[0], score[1]);
        updateGameState();
    }

    /**
     * Shared by answers and timeouts, so a timeout reveals the values and moves on without costing
     * lives or points.
     */
    private void updateGameState()
    {
        questionNumber++;
        showValues();
        checkForGameFinished();
        if(!finished)
            gamePresenter.next();
    }

    private void win(int player)
    {
        finished = true;
        gamePresenter.win(player);
    }

    private void fail(int player)
    {
        finished = true;
        gamePresenter.fail(player);
    }

    /**
     * Ends the game as a tie; it is unrelated to drawing questions.
     */
    private void draw()
    {
        finished = true;
        gamePresenter.draw();
    }

    /**
     * Player 0's lives are checked before player 1's, and lives before the question count. After
     * question 10 of 10, questionNumber is 11: a score of 6 to 4 gives win(0) and 5 to 5 gives
     * draw().
     */
    private void checkForGameFinished()
    {
        if (lives[0] == 0)
        {
            fail(0);
        }
        else if (lives[1] == 0)
        {
            fail(1);
        }
        else if (questionNumber > drawResult.questionCount)
        {
            if (score[0] > score[1])
            {
                win(0);
            }
            else if (score[0] < score[1])
            {
                win(1);
            }
            else
            {
                draw();
            }
        }
    }

    private void wrongAnswer(int player, int chosenOption)
    {
        lives[player]--;
        gamePresenter.setLives(player, lives[player]);
        gamePresenter.wrongAnswer(player, chosenOption);
        showProperAnswers();
        if (player == 0)
        {
            score[1] += 1;
        }
        else
        {
            score[0] += 1;
        }
    }

    /**
     * Marks the correct options in both players' boxes.
     */
    private void showProperAnswers()
    {
        for (int player = 0; player <= 1; player++)
        {
            for (int i = 0; i < drawResult.optionCount; i++)
            {
                if (isProperAnswer(i))
                {
                    gamePresenter.goodAnswer(player, i);
                }
            }
        }
    }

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
     * Requires startCounter to have run, since countDownTimer is not null-checked here, unlike in
     * destroy.
     */
    private void stopCounter()
    {
        countDownTimer.cancel();
    }

    private void startCounter()
    {

        // Five seconds with 50 ms ticks; with 1000 ms remaining the bar shows 80 percent.
        countDownTimer = new CountDownTimer(5000, 50)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                double percent = ((5000 - millisUntilFinished) / 5000.0) * 100;
                Log.v("smok", "Percent: " + percent);
                gamePresenter.advanceTime((int) percent);
            }

            @Override
            public void onFinish()
            {
                gamePresenter.advanceTime(100);
                updateGameState();
            }
        };
        countDownTimer.start();
    }

    /**
     * Stops further ticks and updateGameState calls from a running countdown; the null check lets
     * it run before startGame.
     */
    public void destroy()
    {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    public boolean isFinished()
    {
        return finished;
    }
}
