/*
 * Runs MainActivity on Robolectric and reaches the challenges and trophies the way a user would,
 * through the drawer's Achievements item, the challenge cards' buttons and menus, a fired alarm,
 * or a trophy's snackbar. After each action the main looper is idled so that posted work and
 * observers run. idleFor also moves the clock forward, which lets the tests read the countdown
 * before and after. Alarms, notifications, popups, dialogs and windows are inspected through
 * Robolectric shadows.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import app.calendar.ChallengesViewModel;
import app.ui.ids.ViewIds;
import com.google.android.material.navigation.NavigationView;
import com.lannero.caloriecounter.activity.MainActivity;
import com.lannero.caloriecounter.database.AppDatabase;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import nutrition.healthy.diet.dietplan.caloriecounter.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Challenges and trophies as a user reaches them: the drawer's Achievements item, or a trophy's notice. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsFragmentTest {
    /**
     * One day in milliseconds, used to turn an alarm's trigger time into whole days.
     */
    private static final long DAY = 86_400_000L;
    private MainActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void start() {
        // Clears the factory's static singleton so that view models are not carried over from an
        // earlier test's application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        AppDatabase.instance = null;
        // setup() takes the activity through create, start and resume, so its views exist before
        // any test starts.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    private void openAchievements() {
        NavigationView navView = activity.findViewById(ViewIds.navView);
        // Runs the drawer item's action as a tap would, then idles so the fragment change takes
        // effect.
        navView.getMenu().performIdentifierAction(ViewIds.drawer_item_achievements, 0);
        idle();
    }

    private static void idle() {
        // Runs only the tasks that are already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View card, int id) {
        card.findViewById(id).performClick();
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The countdown "dd:hh:mm:ss" in seconds. */
    private static long secondsLeft(View card) {
        // Parses "dd:hh:mm:ss" as days, hours, minutes and seconds. For example, "20:23:59:58"
        // gives 20·86400 + 23·3600 + 59·60 + 58 = 1814398.
        String[] parts = text(card, ViewIds.challengeTimeRemaining).split(":");
        return Long.parseLong(parts[0]) * 86_400 + Long.parseLong(parts[1]) * 3600
                + Long.parseLong(parts[2]) * 60 + Long.parseLong(parts[3]);
    }

    private static int challengeOf(ScheduledAlarm alarm) {
        // The challenge index travels as the "id" extra of the alarm's PendingIntent. A missing
        // extra gives -1.
        return shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1);
    }

    private static void choose(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the latest popup's listener with the chosen item, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    @Test
    public void leavingThroughTheDrawerStopsTheCountdownAndComingBackRunsItAgain() {
        openAchievements();
        View sweets = activity.findViewById(ViewIds.sweet);
        click(sweets, ViewIds.challengeStartBtn);
        long left = secondsLeft(sweets);
        NavigationView navView = activity.findViewById(ViewIds.navView);
        navView.getMenu().performIdentifierAction(ViewIds.drawer_item_statistics, 0);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // This is the card from before leaving. After a minute of clock it still shows the same
        // value, so its timer stopped when the drawer changed screen.
        assertEquals(left, secondsLeft(sweets));

        openAchievements();
        sweets = activity.findViewById(ViewIds.sweet);
        left = secondsLeft(sweets);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The card built on return counts down again, by 60 seconds per minute of clock.
        assertEquals(left - 60, secondsLeft(sweets));
    }

    @Test
    public void startedChallengeSchedulesItsAlarmAndCountsDownAndStoppedOneCancelsIt() {
        openAchievements();
        View sweets = activity.findViewById(ViewIds.sweet);
        click(sweets, ViewIds.challengeStartBtn);

        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The sweets card is challenge 0. Its alarm is an RTC_WAKEUP alarm set 20 whole days
        // ahead.
        assertEquals(0, challengeOf(alarm));
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(20, (alarm.triggerAtTime - System.currentTimeMillis()) / DAY);
        // Once started, the card hides its start button and shows the timer.
        assertEquals(View.GONE, sweets.findViewById(ViewIds.challengeStartBtn).getVisibility());
        assertEquals(View.VISIBLE, sweets.findViewById(ViewIds.challengeTimerLayout).getVisibility());
        long left = secondsLeft(sweets);
        assertEquals(20, left / 86_400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(left - 60, secondsLeft(sweets));

        View meat = activity.findViewById(ViewIds.meat);
        click(meat, ViewIds.challengeStartBtn);
        // Each started challenge has its own alarm. Stopping one takes confirmation in a dialog
        // before its alarm is cancelled.
        assertEquals(2, alarms.getScheduledAlarms().size());
        click(meat, ViewIds.challengeStopBtn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // Only the sweets alarm is left, and the meat card goes back to its start button.
        assertEquals(0, challengeOf(scheduled.get(0)));
        assertEquals(View.VISIBLE, meat.findViewById(ViewIds.challengeStartBtn).getVisibility());
        assertEquals(View.GONE, meat.findViewById(ViewIds.challengeTimerLayout).getVisibility());
    }

    @Test
    public void firedAlarmPostsItsChallengesNotificationWhichOpensMainActivity() {
        openAchievements();
        click(activity.findViewById(ViewIds.meat), ViewIds.challengeStartBtn);
        // Firing the alarm sends its PendingIntent. Idling lets the receiver post the
        // notification, which is read back under id 0.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Congratulations!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("3 weeks without meat", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's channel is registered with the manager.
        assertEquals(notification.getChannelId(), manager.getNotificationChannel(notification.getChannelId()).getId());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void finishedChallengeIsRepeatedAndSharedAndSharingEarnsTheCourierTrophy() {
        // The sweets challenge ran out while the app was closed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("challenges", "100").putLong("challenge0", System.currentTimeMillis() - 1000).commit();
        // The activity is built again, so it reads the seeded preferences: challenge 0 marked as
        // started in "challenges", with challenge0 set one second in the past.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openAchievements();
        View sweets = activity.findViewById(ViewIds.sweet);
        assertEquals("Congratulations!", text(sweets, ViewIds.challengeTitle));
        // A challenge that ended while the app was closed shows as finished: a congratulations
        // title and no timer.
        assertEquals(View.GONE, sweets.findViewById(ViewIds.challengeTimerLayout).getVisibility());

        click(sweets, ViewIds.challengeActionMore);
        choose(ViewIds.actionShareChallenge);
        IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        // Sharing starts a chooser for result with request code 15, and the text to send travels
        // inside it as EXTRA_INTENT.
        assertEquals(15, share.requestCode);
        Intent sent = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("3 weeks without sweets"));
        // Returning RESULT_OK for the share unlocks the Courier trophy, and an unlocked trophy's
        // image has no colour filter.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        idle();
        assertNull(((ImageView) activity.findViewById(ViewIds.trophyCourier).findViewById(ViewIds.trophyImage)).getColorFilter());

        click(sweets, ViewIds.challengeActionMore);
        choose(ViewIds.actionRepeatChallenge);
        // Repeating resets the card to its running title and timer and schedules a new alarm 20
        // days out.
        assertEquals("Sweets challenge", text(sweets, ViewIds.challengeTitle));
        assertEquals(View.VISIBLE, sweets.findViewById(ViewIds.challengeTimerLayout).getVisibility());
        assertEquals(20, (alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / DAY);
    }

    @Test
    public void trophyUnlocksAtItsCounterAndItsNoticeOpensTheAchievements() {
        // Taken from the activity's ViewModelProvider, so it is the same view model the activity
        // observes for new trophies.
        ChallengesViewModel challenges = new ViewModelProvider(activity).get(ChallengesViewModel.class);
        for (int i = 0; i < 14; i++) {
            challenges.checkTrophy(2);
        }
        idle();
        // After 14 checks the trophy is still locked, so no snackbar is shown.
        assertNull(activity.findViewById(R.id.snackbar_action));
        challenges.checkTrophy(2);
        idle();
        assertEquals("New trophy: Scale pro", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        // The snackbar's action opens the Achievements screen.
        activity.findViewById(R.id.snackbar_action).performClick();
        idle();

        ImageView scalePro = activity.findViewById(ViewIds.trophyScalePro).findViewById(ViewIds.trophyImage);
        assertNull(scalePro.getColorFilter());
        // An unlocked trophy is drawn with no filter at full alpha (255), and a locked one with a
        // filter at half alpha (128).
        assertEquals(255, scalePro.getImageAlpha());
        ImageView foodStudent = activity.findViewById(ViewIds.trophyFoodStudent).findViewById(ViewIds.trophyImage);
        assertNotNull(foodStudent.getColorFilter());
        assertEquals(128, foodStudent.getImageAlpha());
        assertEquals("Scale pro", text(activity.findViewById(ViewIds.trophyScalePro), ViewIds.trophyText));

        activity.findViewById(ViewIds.trophyScalePro).performClick();
        idle();
        // Clicking a trophy opens its tooltip in a new window. The last window added is searched
        // for the trophy's requirement text.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ArrayList<View> tooltip = new ArrayList<>();
        windows.get(windows.size() - 1).findViewsWithText(tooltip, "Log your weight 15 times", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tooltip.size());
    }
}
