/*
 * Plays the endless and two-player modes end to end. Each test starts from a simulated restart,
 * and the fake clock is moved by hand. Endless mode counts right answers and stores a record only
 * when a game beats it. The two-player settings are stored and preselected next time. Two-player
 * games run a countdown, time each question, take lives and decide a winner or a draw.
 */
package pl.com.pellarel.utc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.com.pellarel.utc.Screens.answer;
import static pl.com.pellarel.utc.Screens.click;
import static pl.com.pellarel.utc.Screens.field;
import static pl.com.pellarel.utc.Screens.idle;
import static pl.com.pellarel.utc.Screens.launch;
import static pl.com.pellarel.utc.Screens.next;
import static pl.com.pellarel.utc.Screens.restart;
import static pl.com.pellarel.utc.Screens.start;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.com.pellarel.utc.R;
import pl.com.pellarel.utc.bean.Level;
import pl.com.pellarel.utc.service.StateService;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {

    private StateService state;

    @Before
    public void freshProcess() {
        // A fresh restart, so no record or two-player settings carry in from another test.
        state = restart().getStateService();
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /**
     * Opens endless mode from the start menu and lets the screen's opening delay run.
     */
    private static EndlessActivity endless() {
        StartActivity menu = start();
        click(menu, R.id.gotoEndless);
        EndlessActivity endless = next(menu, EndlessActivity.class);
        idle(400);
        return endless;
    }

    @Test
    public void endlessCountsRightAnswersAndKeepsOnlyAHigherRecord() {
        EndlessActivity endless = endless();
        assertEquals("0", text(endless, R.id.score).getText());
        // One right answer scores 1, and the best score turns green while the game is above the
        // stored record.
        answer(endless, 0, true);
        idle(1500);
        assertEquals("1", text(endless, R.id.score).getText());
        assertEquals(Color.GREEN, text(endless, R.id.bestScore).getCurrentTextColor());
        // The Level keeps the 0 that makes a later one-life game on it progressive too.
        assertEquals(0, ((Level) field(field(endless, "gameController"), "levelBean")).minItemPopularity);

        // One wrong answer ends the game, and 1 beats the stored record of 0, so it becomes the
        // new record.
        answer(endless, 0, false);
        idle(1000);
        assertEquals(View.VISIBLE, endless.findViewById(R.id.resultView).getVisibility());
        assertEquals("New record: 1", text(endless, R.id.status).getText().toString());
        assertEquals(Color.GREEN, text(endless, R.id.status).getCurrentTextColor());
        assertEquals(1, state.getEndlessRecord());

        click(endless, R.id.retryGame);
        idle(400);
        assertEquals("0", text(endless, R.id.score).getText());
        // The second game also reaches only 1, which does not beat the record, so the result is a
        // red "You lost" and the record stays 1.
        answer(endless, 0, true);
        idle(1500);
        answer(endless, 0, false);
        idle(1000);
        assertEquals("You lost", text(endless, R.id.status).getText().toString());
        assertEquals(Color.RED, text(endless, R.id.status).getCurrentTextColor());
        assertEquals(1, state.getEndlessRecord());

        // A new endless game opened from the menu shows the stored record.
        click(endless, R.id.gotoMainMenu);
        next(endless, StartActivity.class);
        assertEquals("1", text(endless(), R.id.bestScore).getText());
    }

    @Test
    public void twoPlayerChoiceIsStoredAndPreselected() {
        StartActivity menu = start();
        click(menu, R.id.gotoMultiplayer);
        MultiPlayerSettingsActivity settings = next(menu, MultiPlayerSettingsActivity.class);
        RadioGroup options = (RadioGroup) settings.findViewById(R.id.multiplayer_options);
        RadioGroup questions = (RadioGroup) settings.findViewById(R.id.multiplayer_questions);
        // The defaults are 2 options and 10 questions.
        assertEquals(R.id.multiplayer_options2, options.getCheckedRadioButtonId());
        assertEquals(R.id.multiplayer_questions10, questions.getCheckedRadioButtonId());

        options.check(R.id.multiplayer_options3);
        questions.check(R.id.multiplayer_questions15);
        // Play stores the choices before starting the game, so the relaunched settings screen
        // preselects 3 and 15.
        click(settings, R.id.play);
        assertEquals(3, state.getMultiPlayerOptionCount());
        assertEquals(15, state.getMultiPlayerQuestionCount());
        next(settings, MultiPlayerActivity.class);

        settings = launch(MultiPlayerSettingsActivity.class);
        assertEquals(R.id.multiplayer_options3, ((RadioGroup) settings.findViewById(R.id.multiplayer_options)).getCheckedRadioButtonId());
        assertEquals(R.id.multiplayer_questions15, ((RadioGroup) settings.findViewById(R.id.multiplayer_questions)).getCheckedRadioButtonId());
    }

    /**
     * Stores the settings and opens the game directly, skipping the settings screen.
     */
    private MultiPlayerActivity twoPlayerGame(int questionCount) {
        state.setMultiPlayerOptionCount(2);
        state.setMultiPlayerQuestionCount(questionCount);
        return launch(MultiPlayerActivity.class);
    }

    private static void assertBoth(Activity game, int id1, int id2, String expected1, String expected2) {
        assertEquals(expected1, text(game, id1).getText().toString());
        assertEquals(expected2, text(game, id2).getText().toString());
    }

    @Test
    public void twoPlayerGameCountsDownScoresAndEndsWhenLivesRunOut() {
        MultiPlayerActivity game = twoPlayerGame(10);
        // The countdown shows 3, 2, 1 and Fire!, one per second, on both players' sides.
        for (String count : new String[] {"3", "2", "1", "Fire!"}) {
            assertBoth(game, R.id.countdown1, R.id.countdown2, count, count);
            idle(1000);
        }
        idle(900);
        assertBoth(game, R.id.countdown1, R.id.countdown2, "Fire!", "Fire!");
        assertBoth(game, R.id.p1_questionCounter, R.id.p2_questionCounter, "1/10", "1/10");
        View progress = game.findViewById(R.id.progress);
        // 900 ms into the first question the progress bar is narrower than its layout, so the
        // question timer is running.
        assertTrue(progress.getLayoutParams().width < game.findViewById(R.id.progressLayout).getWidth());

        // Player 0 answers right, and each side shows its own score first: 1:0 and 0:1.
        answer(game, 0, true);
        assertBoth(game, R.id.p1_score, R.id.p2_score, "1:0", "0:1");
        idle(1400);
        // A wrong answer from player 1 gives the point to player 0 and takes one of player 1's
        // lives.
        answer(game, 1, false);
        assertBoth(game, R.id.p1_score, R.id.p2_score, "2:0", "0:2");
        assertNull(game.findViewById(R.id.p2_life2).getBackground());
        idle(1400);
        assertBoth(game, R.id.p1_questionCounter, R.id.p2_questionCounter, "3/10", "3/10");

        // With no answer the question times out without changing the scores, and 1400 ms later the
        // counter moves on to question 4.
        idle(5000);
        assertBoth(game, R.id.p1_score, R.id.p2_score, "2:0", "0:2");
        idle(1400);
        assertBoth(game, R.id.p1_questionCounter, R.id.p2_questionCounter, "4/10", "4/10");

        // Two more wrong answers take player 1's last lives and end the game at once. The retry
        // buttons appear 1000 ms after the result.
        answer(game, 1, false);
        idle(1400);
        answer(game, 1, false);
        assertEquals(View.VISIBLE, game.findViewById(R.id.resultView).getVisibility());
        assertBoth(game, R.id.p1_status, R.id.p2_status, "You win", "You lost");
        assertEquals(Color.GREEN, text(game, R.id.p1_status).getCurrentTextColor());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.retry1).getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.retry1).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.menu2).getVisibility());
        click(game, R.id.menu1);
        next(game, MultiPlayerSettingsActivity.class);
    }

    @Test
    public void twoPlayerLivesDecideBeforeTheLastQuestionAndEqualScoresDraw() {
        // Player 1 answers 4 right and then 3 wrong in 7 questions. That leads 4:3 on points, yet
        // the third wrong answer takes the last life, so player 0 wins.
        MultiPlayerActivity game = twoPlayerGame(7);
        idle(4900);
        for (int question = 0; question < 4; question++) {
            answer(game, 1, true);
            idle(1400);
        }
        for (int question = 0; question < 3; question++) {
            answer(game, 1, false);
            idle(1400);
        }
        assertBoth(game, R.id.p1_score, R.id.p2_score, "3:4", "4:3");
        assertBoth(game, R.id.p1_status, R.id.p2_status, "You win", "You lost");

        // With 2 questions and no answers, the clock runs past both questions, the scores stay
        // equal and both sides show Draw.
        game = twoPlayerGame(2);
        idle(4900);
        idle(6400);
        idle(5000);
        assertBoth(game, R.id.p1_status, R.id.p2_status, "Draw", "Draw");
    }
}
