/*
 * Gives the Robolectric tests the app's own ways between screens. Activities are launched through
 * their lifecycle, and the main looper is then drained. The intent a screen started is followed to
 * the next screen, and idle moves the fake clock so delayed steps run when a test chooses. A
 * restart clears the static maps and runs the application's onCreate again. Private fields are
 * read by reflection, so that a question can be answered right or wrong on purpose.
 */
package pl.com.pellarel.utc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import pl.com.pellarel.utc.activity.StartActivity;
import pl.com.pellarel.utc.game.BaseGameControler;
import pl.com.pellarel.utc.service.DrawResult;
import pl.com.pellarel.utc.service.LevelStateService;
import pl.com.pellarel.utc.service.StateService;
import pl.com.pellarel.utc.utils.QuestionPanel;

/**
 * Test helper: starts screens the way the app does, from the launcher activity on.
 */
public final class Screens {

    /**
     * Only static helpers; no instances.
     */
    private Screens() {
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent());
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup drives the activity through create, start, resume and visible. idle(0) then runs
        // the work those steps posted, without moving the clock.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle(0);
        return activity;
    }

    public static StartActivity start() {
        return launch(StartActivity.class);
    }

    /** Starts the screen that the given one asked for, after checking that it is the expected one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the intent the shadow recorded. The class names are compared, so a wrong screen
        // fails with both names in the message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    public static void idle(long millis) {
        // Moves the main looper's fake clock forward by millis and runs every task that falls due,
        // so timed steps happen only when a test asks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    public static AppManager appManager() {
        return ((QuizApplication) RuntimeEnvironment.getApplication()).getAppManager();
    }

    /**
     * A restart: the process's static state and language are gone and the application starts
     * again over the same preferences.
     */
    public static AppManager restart() {
        // Puts the system configuration back, which drops any language the app set on its
        // resources. The two static maps are cleared because they belong to the classes, not to
        // the application, and would otherwise survive the restart.
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        resources.updateConfiguration(Resources.getSystem().getConfiguration(), resources.getDisplayMetrics());
        ((Map<?, ?>) field(null, LevelStateService.class, "scores")).clear();
        ((Map<?, ?>) field(null, StateService.class, "currentLevels")).clear();
        // Running onCreate again builds a new AppManager, which reads the stored state again.
        RuntimeEnvironment.getApplication().onCreate();
        return appManager();
    }

    /** Taps a right or a wrong option of the question on screen, for player 0 or 1. */
    public static void answer(Activity activity, int player, boolean right) {
        // drawResult is declared on BaseGameControler, so that class is the owner given to the
        // lookup.
        DrawResult draw = (DrawResult) field(field(activity, "gameController"), BaseGameControler.class, "drawResult");
        Object views = field(activity, "playerViews");
        // The two-player screen keeps an array with one entry per player. The other screens keep a
        // single object, and for them player is not used.
        QuestionPanel.PlayerViews playerViews = (QuestionPanel.PlayerViews)
                (views instanceof Object[] ? ((Object[]) views)[player] : views);
        // Option i shows itemCodes[i], and the first option whose membership in answerCodes
        // matches right is tapped. With items a, b, c and answer b, right taps b and wrong taps a.
        for (int i = 0; i < draw.itemCodes.size(); i++) {
            if (draw.answerCodes.contains(draw.itemCodes.get(i)) == right) {
                playerViews.optionViews[i].image.performClick();
                return;
            }
        }
        throw new AssertionError("no such option");
    }

    /**
     * A null target reads a static field. getDeclaredField searches only owner itself, not its
     * superclasses.
     */
    public static Object field(Object target, Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only finds fields declared on the object's exact runtime class.
     */
    public static Object field(Object target, String name) {
        return field(target, target.getClass(), name);
    }
}
