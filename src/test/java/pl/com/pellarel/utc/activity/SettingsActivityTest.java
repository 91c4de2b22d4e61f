/*
 * Drives the app through the settings screen with Robolectric. Each of the four flags is opened
 * from the main menu and must bring the menu back with its Campaign label in that flag's language.
 * The settings screen's two ways back, the main-menu button and Back, are then checked. After a
 * restart the last choice, Russian, must still apply to the menu label and the exit dialog.
 */
package pl.com.pellarel.utc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static pl.com.pellarel.utc.Screens.click;
import static pl.com.pellarel.utc.Screens.launch;
import static pl.com.pellarel.utc.Screens.next;
import static pl.com.pellarel.utc.Screens.restart;
import static pl.com.pellarel.utc.Screens.start;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.com.pellarel.utc.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The play button carries the Campaign label, so its text shows which language is active.
     */
    private static String campaignLabel(StartActivity menu) {
        return ((TextView) menu.findViewById(R.id.play)).getText().toString();
    }

    @Test
    public void eachFlagShowsTheAppInItsLanguageAlsoAfterARestart() {
        // Flags and labels are paired by index, and country_3 comes last, so Russian is the
        // language left set when the loop ends; the checks after restart rely on this.
        int[] flags = {R.id.country_0, R.id.country_1, R.id.country_2, R.id.country_3};
        String[] labels = {"Kampania", "Campaign", "Kampagne", "Кампания"};
        for (int i = 0; i < flags.length; i++) {
            StartActivity menu = start();
            click(menu, R.id.gotoSettings);
            SettingsActivity settings = next(menu, SettingsActivity.class);
            assertNotNull(settings.findViewById(flags[i]).getBackground());
            click(settings, flags[i]);
            // Clicking a flag hands control back to StartActivity, and the label is read there.
            assertEquals(labels[i], campaignLabel(next(settings, StartActivity.class)));
        }

        SettingsActivity settings = launch(SettingsActivity.class);
        assertNotNull(settings.findViewById(R.id.country_blocked_0).getBackground());
        click(settings, R.id.gotoMainMenu);
        next(settings, StartActivity.class);
        settings = launch(SettingsActivity.class);
        settings.onBackPressed();
        next(settings, StartActivity.class);

        // The language must survive restart(), so both the label and the exit prompt are still
        // expected in Russian.
        restart();
        StartActivity menu = start();
        assertEquals("Кампания", campaignLabel(menu));
        menu.onBackPressed();
        assertEquals("Вы уверены, что хотите выйти?", ((TextView) org.robolectric.shadows.ShadowAlertDialog
                .getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
