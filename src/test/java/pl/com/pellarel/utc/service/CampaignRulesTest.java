/*
 * Checks the campaign rules by calling the services directly. LevelStateService is tested for
 * unlocking and keeping best scores. RankService gets hand-built rank and country data to test its
 * thresholds. StateService is tested as rebuilt by restart() from a prepared "state" preferences
 * file. The rank() and country() helpers set only a code plus the threshold or version fields.
 */
package pl.com.pellarel.utc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static pl.com.pellarel.utc.Screens.restart;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import pl.com.pellarel.utc.bean.Country;
import pl.com.pellarel.utc.bean.Rank;
import pl.com.pellarel.utc.dao.CountryDao;
import pl.com.pellarel.utc.dao.RankDao;

@RunWith(RobolectricTestRunner.class)
public class CampaignRulesTest {

    @Test
    public void levelsUnlockInTurnAndOnlyABetterScoreIsKept() {
        // A service for three levels, where only level 1 starts unlocked.
        LevelStateService levels = new LevelStateService(3);
        assertFalse(levels.getLevelScore("rules", 1).isLocked);
        assertTrue(levels.getLevelScore("rules", 2).isLocked);

        // levelFinished(level, stars, country) returns true only for a better score. Two stars on
        // level 1 is new, so it returns true and unlocks level 2. Repeating 2 or dropping to 1
        // returns false, while 3 returns true.
        assertTrue(levels.levelFinished(1, 2, "rules"));
        assertFalse(levels.getLevelScore("rules", 2).isLocked);
        assertTrue(levels.getLevelScore("rules", 3).isLocked);
        assertFalse(levels.levelFinished(1, 2, "rules"));
        assertFalse(levels.levelFinished(1, 1, "rules"));
        assertTrue(levels.levelFinished(1, 3, "rules"));
        // The star count keeps only the best score per level: level 1 gives 3, not 2 + 3.
        assertEquals(3, levels.getStarCount("rules"));

        assertTrue(levels.levelFinished(2, 1, "rules"));
        assertTrue(levels.levelFinished(3, 1, "rules"));
        assertTrue(levels.isCountryLevelsFinished("rules"));
        // With all three levels finished, the total is 3 + 1 + 1 = 5.
        assertEquals(5, levels.getStarCount("rules"));
    }

    @Test
    public void ranksFollowStarsOrStars2ByTheCountrysRanksVersion() {
        // private needs 3 stars or 5 stars2, and major needs 20 stars or 10 stars2.
        RankService ranks = new RankService(new RankDao(Arrays.asList(rank("private", 3, 5), rank("major", 20, 10))));
        // Countries with ranks version 1 (v1) are compared on stars, and version 2 (v2) on stars2.
        ranks.setCountryDao(new CountryDao(Arrays.asList(country("v1", 1), country("v2", 2))));

        // The highest rank whose threshold is reached wins. With v1, 2 stars is below private's 3,
        // so there is no rank; 19 stays private and 20 reaches major. With v2, 4 is below 5 and 10
        // reaches major.
        assertNull(ranks.getMaxRankForStars("v1", 2));
        assertEquals("private", ranks.getMaxRankForStars("v1", 3).code);
        assertEquals("private", ranks.getMaxRankForStars("v1", 19).code);
        assertEquals("major", ranks.getMaxRankForStars("v1", 20).code);

        assertNull(ranks.getMaxRankForStars("v2", 4));
        assertEquals("private", ranks.getMaxRankForStars("v2", 5).code);
        assertEquals("major", ranks.getMaxRankForStars("v2", 10).code);
    }

    @Test
    public void readStateReplaysStoredScoresUpToTheFirstGap() {
        // commit() writes synchronously, so the values are stored before restart() reads them.
        // Level 3 has no score, which leaves a gap before level 4.
        RuntimeEnvironment.getApplication().getSharedPreferences("state", Context.MODE_PRIVATE).edit()
                .putString("currentcountry", "germany").putInt("currentlevel_germany", 3)
                .putInt("score_germany_1", 3).putInt("score_germany_2", 1).putInt("score_germany_4", 3)
                .putInt("endless", 7).putInt("multiPlayer_option_count", 3).commit();

        StateService state = restart().getStateService();
        assertEquals("germany", state.getCurrentCountry());
        assertEquals(3, state.getCurrentLevel());
        // Only scores before the gap count, giving 3 + 1 = 4. Level 4's 3 stars are dropped, level
        // 3 is open and level 4 stays locked.
        assertEquals(4, state.getStarCount("germany"));
        assertFalse(state.getLevelScore("germany", 3).isLocked);
        assertTrue(state.getLevelScore("germany", 4).isLocked);
        assertEquals(7, state.getEndlessRecord());
        assertEquals(3, state.getMultiPlayerOptionCount());
    }

    private static Rank rank(String code, int stars, int stars2) {
        Rank rank = new Rank();
        rank.code = code;
        rank.stars = stars;
        rank.stars2 = stars2;
        return rank;
    }

    private static Country country(String code, int ranksVersion) {
        Country country = new Country();
        country.code = code;
        country.ranksVersion = ranksVersion;
        return country;
    }
}
