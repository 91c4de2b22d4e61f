/*
 * Checks the main menu under Robolectric. Each menu button must lead to its own screen, and the
 * about button must open a dialog with the app's header and text. Back must ask before closing,
 * and only the positive answer may finish the activity.
 */
package pl.com.pellarel.utc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.com.pellarel.utc.Screens.click;
import static pl.com.pellarel.utc.Screens.idle;
import static pl.com.pellarel.utc.Screens.next;
import static pl.com.pellarel.utc.Screens.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.com.pellarel.utc.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void menuButtonsOpenTheirScreens() {
        StartActivity menu = start();
        assertNotNull(menu.findViewById(R.id.main).getBackground());

        // Play finishes the menu before moving on, so each later button is pressed on a newly
        // started menu.
        click(menu, R.id.play);
        assertTrue(menu.isFinishing());
        LevelsActivity levels = next(menu, LevelsActivity.class);
        // The levels screen opens on the country choice, with two countries listed in
        // countries_layout.
        assertEquals(View.VISIBLE, levels.findViewById(R.id.chooseCountry).getVisibility());
        assertEquals(2, ((LinearLayout) levels.findViewById(R.id.countries_layout)).getChildCount());

        menu = start();
        click(menu, R.id.gotoEndless);
        next(menu, EndlessActivity.class);

        menu = start();
        click(menu, R.id.gotoMultiplayer);
        next(menu, MultiPlayerSettingsActivity.class);

        menu = start();
        click(menu, R.id.gotoSettings);
        next(menu, SettingsActivity.class);
    }

    @Test
    public void aboutShowsHeaderAndText() {
        StartActivity menu = start();
        click(menu, R.id.gotoCredits);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title must match a string resource exactly, while the message is compared only by
        // its opening words, so the rest of the text can change without breaking the test.
        assertEquals(menu.getString(R.string.about_app_header), shadowOf(dialog).getTitle().toString());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Tank Quiz\nPick the tank"));
    }

    @Test
    public void backAsksBeforeClosing() {
        StartActivity menu = start();

        // Back does not close the menu at once: it shows a dialog whose message is the
        // are_you_sure_exit string.
        menu.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.are_you_sure_exit),
                shadowOf(dialog).getMessage().toString());
        // The negative button must leave the menu running; idle(0) is called before the
        // isFinishing check so the click's effects have run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        // A second Back opens a new dialog, fetched again as the latest one, and its positive
        // button must finish the menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(menu.isFinishing());
    }
}
