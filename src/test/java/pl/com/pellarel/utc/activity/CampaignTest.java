/*
 * Plays the campaign end to end. Each test starts from a simulated restart and writes progress
 * straight into StateService. It then goes from the start menu to the level cards and the play
 * screen. It checks both what the screens show and what the state service stores afterwards. idle
 * calls move the fake clock past the screens' timed transitions, and names, counts and ranks come
 * from the app's assets.
 */
package pl.com.pellarel.utc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.com.pellarel.utc.Screens.answer;
import static pl.com.pellarel.utc.Screens.click;
import static pl.com.pellarel.utc.Screens.field;
import static pl.com.pellarel.utc.Screens.idle;
import static pl.com.pellarel.utc.Screens.next;
import static pl.com.pellarel.utc.Screens.restart;
import static pl.com.pellarel.utc.Screens.start;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import pl.com.pellarel.utc.R;
import pl.com.pellarel.utc.game.BaseGameControler;
import pl.com.pellarel.utc.service.DrawResult;
import pl.com.pellarel.utc.service.StateService;
import pl.com.pellarel.utc.utils.QuestionPanel;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    /**
     * The state service of the freshly restarted app; the tests set up progress through it before
     * opening any screen.
     */
    private StateService state;

    @Before
    public void freshProcess() {
        // Restarting before each test clears the static score and level maps, so one test's
        // progress does not carry into the next.
        state = restart().getStateService();
    }

    /** From the start screen's play button to the level cards (or the picker while no country is chosen). */
    private static LevelsActivity levels() {
        StartActivity menu = start();
        click(menu, R.id.play);
        return next(menu, LevelsActivity.class);
    }

    private static ViewGroup flagPanel(LevelsActivity levels, int index) {
        // Flags sit in rows of four, so index 5 is row 1, column 1.
        ViewGroup row = (ViewGroup) ((ViewGroup) levels.findViewById(R.id.countries_layout)).getChildAt(index / 4);
        return (ViewGroup) row.getChildAt(index % 4);
    }

    /**
     * Collects the trimmed texts of all TextViews under view in child order, so a card's texts can
     * be searched.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The card flipped in last (Robolectric's flipper does not move its displayed index on removal). */
    private static View card(LevelsActivity levels) {
        // The last child is the card most recently flipped in.
        ViewFlipper flipper = (ViewFlipper) levels.findViewById(R.id.flipper);
        return flipper.getChildAt(flipper.getChildCount() - 1);
    }

    private static PlayActivity play(LevelsActivity levels) {
        click(levels, R.id.chooseLevel);
        PlayActivity play = next(levels, PlayActivity.class);
        // Gives the play screen 400 ms of fake time for the delayed work it posts when it opens.
        idle(400);
        return play;
    }

    /**
     * Taps the question counter and the level title in turn, five times, starting with the
     * counter. alternateTapsPassTheLevel shows that this full pattern passes the level while a
     * shorter one does not. The idle then lets the level-end transition run.
     */
    private static void passByTaps(PlayActivity play) {
        for (int tap = 0; tap < 5; tap++) {
            click(play, tap % 2 == 0 ? R.id.questionCounter : R.id.current_level);
        }
        idle(1000);
    }

    private static boolean shown(PlayActivity play, int frame) {
        return play.findViewById(frame).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pickerShowsCountriesAndChoosingOneShowsItsCards() {
        // Two stars on germany's level 1, then no current country, so the play button leads to the
        // country picker.
        state.setCurrentCountry("germany");
        state.levelFinished(1, 2);
        state.setCurrentCountry(null);
        LevelsActivity levels = levels();

        assertEquals(View.VISIBLE, levels.findViewById(R.id.chooseCountry).getVisibility());
        // The first flag counts 0 stars of 45, and the second shows germany's 2.
        assertEquals("0/45", texts(flagPanel(levels, 0)).get(0));
        assertEquals("2/45", texts(flagPanel(levels, 1)).get(0));
        // Flags 2 to 7 are blocked: each has a single child, a dimmed flag and no click listener.
        for (int blocked = 2; blocked < 8; blocked++) {
            ViewGroup panel = flagPanel(levels, blocked);
            assertEquals(1, panel.getChildCount());
            View flag = ((ViewGroup) panel.getChildAt(0)).getChildAt(1);
            assertEquals(0.4f, flag.getAlpha(), 0.001);
            assertFalse(flag.hasOnClickListeners());
        }
        // Choosing a blocked country directly still leaves no country chosen.
        levels.chooseCountry(2);
        assertNull(state.getCurrentCountry());

        ((ViewGroup) flagPanel(levels, 0).getChildAt(0)).getChildAt(0).performClick();
        idle(0);
        assertEquals("cccp", state.getCurrentCountry());
        assertEquals(View.VISIBLE, levels.findViewById(R.id.levels).getVisibility());
        assertNotNull(levels.findViewById(R.id.current_country).getBackground());
        assertTrue(texts(card(levels)).contains("Battle of Raseiniai"));
        assertTrue(texts(card(levels)).contains("Level 1"));

        // Level 2 is still locked, and its card's first group has only two children.
        click(levels, R.id.nextLevel);
        idle(400);
        View locked = card(levels);
        assertTrue(texts(locked).contains("Level 2"));
        assertEquals(2, ((ViewGroup) ((ViewGroup) locked).getChildAt(0)).getChildCount());

        click(levels, R.id.prevLevel);
        idle(400);
        assertTrue(texts(card(levels)).contains("Level 1"));

        // Tapping the current country's flag goes back to the picker.
        click(levels, R.id.current_country);
        assertEquals(View.VISIBLE, levels.findViewById(R.id.chooseCountry).getVisibility());
    }

    @Test
    public void winningALevelStoresItUnlocksTheNextAndShowsRankThenWin() {
        // Five right answers on cccp level 1 give the rank screen, then the win screen, then level
        // 2.
        state.setCurrentCountry("cccp");
        PlayActivity play = play(levels());
        assertEquals("1/5", ((TextView) play.findViewById(R.id.questionCounter)).getText());

        for (int question = 0; question < 5; question++) {
            QuestionPanel.PlayerViews views = (QuestionPanel.PlayerViews) field(play, "playerViews");
            DrawResult draw = (DrawResult) field(field(play, "gameController"), BaseGameControler.class, "drawResult");
            answer(play, 0, true);
            for (QuestionPanel.OptionViews option : views.optionViews) {
                // Special questions show the option title, while the others show an answer that
                // starts with digits or dots and a space, such as "12.5 kg".
                TextView shown = draw.isSpecialQuestion ? option.title : option.answer;
                assertTrue(shown.getText().toString(), shown.getText().toString().matches(draw.isSpecialQuestion ? ".+" : "[0-9.]+ .+"));
            }
            // Lets the answer's feedback finish and the next question appear.
            idle(1500);
        }
        assertTrue(shown(play, R.id.newRank));
        assertEquals("Private", ((TextView) play.findViewById(R.id.rank_name)).getText());
        // All 3 lives are kept, so level 1 stores 3 stars, and level 2 is unlocked and current.
        assertEquals(3, state.getLevelScore("cccp", 1).lives);
        assertFalse(state.getLevelScore("cccp", 2).isLocked);
        assertEquals(2, state.getCurrentLevel());

        click(play, R.id.gotoWinScreen);
        assertTrue(shown(play, R.id.win));
        String quote = ((TextView) play.findViewById(R.id.quote)).getText().toString();
        assertTrue(quote, quote.startsWith("Did you know that") || quote.matches("'.+' - .+"));

        click(play, R.id.gotoNextLevel);
        idle(400);
        assertTrue(shown(play, R.id.play));
        assertEquals("Level 2", ((TextView) play.findViewById(R.id.current_level)).getText());

        passByTaps(play);
        assertTrue(shown(play, R.id.win));
        // Star count is the sum of the stored lives: 3 for level 1 and 3 for level 2 passed by
        // taps, which gives 6.
        assertEquals(6, state.getStarCount("cccp"));
    }

    @Test
    public void losingThreeLivesShowsTheFailScreenAndRetryPlaysAgain() {
        state.setCurrentCountry("germany");
        PlayActivity play = play(levels());
        // Three wrong answers use up the three lives. After each one, two option boxes get a
        // background.
        for (int question = 0; question < 3; question++) {
            QuestionPanel.PlayerViews views = (QuestionPanel.PlayerViews) field(play, "playerViews");
            answer(play, 0, false);
            int marked = 0;
            for (QuestionPanel.OptionViews option : views.optionViews) {
                marked += option.box.getBackground() != null ? 1 : 0;
            }
            assertEquals(2, marked);
            idle(1500);
        }
        assertTrue(shown(play, R.id.fail));
        assertFalse(state.getLevelScore("germany", 1).isPassed);

        // Retry plays the level again from question 1 with lives restored, so life2 has its
        // background again.
        click(play, R.id.gotoPlay);
        idle(400);
        assertTrue(shown(play, R.id.play));
        assertEquals("1/5", ((TextView) play.findViewById(R.id.questionCounter)).getText());
        assertNotNull(play.findViewById(R.id.life2).getBackground());
    }

    @Test
    public void alternateTapsPassTheLevel() {
        state.setCurrentCountry("cccp");
        PlayActivity play = play(levels());
        // Two counter taps and then one level tap do not pass the level; the full tap pattern
        // afterwards does, with all 3 lives.
        click(play, R.id.questionCounter);
        click(play, R.id.questionCounter);
        click(play, R.id.current_level);
        idle(1000);
        assertFalse(state.getLevelScore("cccp", 1).isPassed);

        passByTaps(play);
        assertTrue(shown(play, R.id.newRank));
        assertEquals(3, state.getLevelScore("cccp", 1).lives);
    }

    @Test
    public void passingTheLastLevelOpensTheVictoryScreen() {
        state.setCurrentCountry("cccp");
        // Levels 1 to 14 are already passed, so the cards open on level 15, the last one.
        for (int level = 1; level < 15; level++) {
            state.levelFinished(level, 2);
        }
        LevelsActivity levels = levels();
        assertTrue(texts(card(levels)).contains("Level 15"));
        PlayActivity play = play(levels);
        passByTaps(play);

        // The shadow media player needs media info for this data source before the victory screen
        // prepares it: 1000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://pl.com.pellarel.utc/" + R.raw.victory_cccp),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        VictoryActivity victory = next(play, VictoryActivity.class);
        assertTrue(state.isCountryLevelsFinished("cccp"));
        assertNotNull(victory.findViewById(R.id.main).getBackground());
        MediaPlayer music = (MediaPlayer) field(victory, "mediaPlayer");
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());

        // Back from the victory screen returns to the level cards.
        victory.onBackPressed();
        next(victory, LevelsActivity.class);
    }

    @Test
    public void progressLastsAcrossRestarts() {
        state.setCurrentCountry("germany");
        // Germany gets 2 and then 3 stars, which makes 5 stars with level 3 current.
        state.levelFinished(1, 2);
        state.levelFinished(2, 3);

        StateService restarted = restart().getStateService();
        assertEquals("germany", restarted.getCurrentCountry());
        assertEquals(3, restarted.getCurrentLevel());
        assertEquals(5, restarted.getStarCount("germany"));
        LevelsActivity levels = levels();
        assertTrue(texts(card(levels)).contains("Level 3"));
        click(levels, R.id.prevLevel);
        idle(400);
        // The level 2 card's second group holds the stars, and its second child has one view per
        // star: 3 here.
        ViewGroup dateAndStars = (ViewGroup) ((ViewGroup) card(levels)).getChildAt(1);
        assertEquals(3, ((ViewGroup) dateAndStars.getChildAt(1)).getChildCount());
    }
}
