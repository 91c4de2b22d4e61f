/*
 * Checks ItemService.draw on the app's shipped data. It covers every configured level for the cccp
 * and germany countries, then hand-built levels with no country at several popularity settings.
 * Each level is drawn 200 times. Every draw must offer optionCount distinct items and a single
 * answer that holds the top value for the drawn question.
 */
package pl.com.pellarel.utc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

import pl.com.pellarel.utc.AppManager;
import pl.com.pellarel.utc.Screens;
import pl.com.pellarel.utc.bean.Level;

@RunWith(RobolectricTestRunner.class)
public class ItemServiceTest {

    /**
     * Both come from the app manager that Screens provides, so draws use the data the app loads.
     */
    private final AppManager appManager = Screens.appManager();
    private final ItemService itemService = appManager.getItemService();

    /**
     * A draw repeats its pick until it finds a new item whose value differs from the highest so far:
     * the data must let it end, and no two options share the top value (a turret's 0 included).
     */
    @Test(timeout = 120000)
    public void everyLevelAndModeDrawsOnTheShippedData() {
        for (Level level : appManager.getLevelService().getLevels()) {
            for (String country : new String[] {"cccp", "germany"}) {
                drawMany(level, country);
            }
        }
        // The same three-option level is drawn with minItemPopularity lowered step by step from 6
        // to 2. The value 1 is covered by the two levels drawn after the loop.
        Level endless = level(3, 0);
        for (int popularity = 6; popularity >= 2; popularity--) {
            endless.minItemPopularity = popularity;
            drawMany(endless, null);
        }
        drawMany(level(2, 1), null);
        drawMany(level(3, 1), null);
    }

    private static Level level(int optionCount, int minQuestionPopularity) {
        Level level = new Level();
        level.optionCount = optionCount;
        // minItemPopularity starts at 1, the lowest value the test uses.
        level.minItemPopularity = 1;
        level.minQuestionPopularity = minQuestionPopularity;
        return level;
    }

    private void drawMany(Level level, String country) {
        for (int i = 0; i < 200; i++) {
            DrawResult result = itemService.draw(level, country);
            // Putting the codes into a set means a repeated item would shrink the count below
            // optionCount.
            assertEquals(level.optionCount, new HashSet<String>(result.itemCodes).size());
            double best = -1;
            for (String code : result.itemCodes) {
                best = Math.max(best, itemService.getItemValue(code, result.questionCode));
            }
            assertEquals(1, result.answerCodes.size());
            assertTrue(result.itemCodes.contains(result.answerCodes.get(0)));
            // A delta of 0 requires the answer's value to equal the maximum exactly.
            assertEquals(best, itemService.getItemValue(result.answerCodes.get(0), result.questionCode), 0);
        }
    }
}
