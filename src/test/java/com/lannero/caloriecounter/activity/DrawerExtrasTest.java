/*
 * Drives MainActivity's navigation drawer under Robolectric and checks the dialogs, purchases and
 * intents each item leads to, then the order of the tap-target prompts. Each test builds a fresh
 * activity after clearing the view model factory and database singletons, and BillingClient's
 * static account is reset afterwards, so no state crosses tests. Nearly every step posts work to
 * the main looper, so the helpers idle it after acting and before the test reads the result.
 */
package com.lannero.caloriecounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import app.chart.AppPreferences;
import app.ui.ids.ViewIds;
import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;
import e.a.a.dialog.GooglePlayRateDialog;
import e.a.a.dialog.SuggestionsDialog;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import lib.ui.overlay.prompt.shapes.focals.RectanglePromptFocal;
import nutrition.healthy.diet.dietplan.caloriecounter.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;

/** The drawer's Pro, Rate and Other apps items, and the first-run tour Home starts. */
@RunWith(RobolectricTestRunner.class)
public class DrawerExtrasTest {
    private MainActivity activity;

    @Before
    public void start() {
        // The factory is a static singleton holding the Application it first saw, so clearing it
        // keeps an earlier test's preferences out of this one.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Cleared for the same reason, so no database opened for an earlier test is reused.
        com.lannero.caloriecounter.database.AppDatabase.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(); // billing setup, owned purchases and prices
    }

    @After
    public void unpay() {
        // setPaidForTest(false) also empties BillingClient's static list of owned purchases, which
        // would otherwise carry into the next test.
        BillingClient.setPaidForTest(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fires the menu item's action as a tap would, without opening the drawer.
     */
    private void drawer(int itemId) {
        ((NavigationView) activity.findViewById(ViewIds.navView)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Returns the root of the first shown dialog of that type, where its views are looked up; a
     * missing dialog fails the test.
     */
    private View dialogView(Class<? extends DialogFragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Pro counts only when the app's own preferences mark cc.all as purchased, whatever purchases
     * the billing client holds.
     */
    private boolean isPro() {
        return new AppPreferences(activity).isItemPurchased("cc.all");
    }

    @Test
    public void proShowsSalePriceAndUnpaidBuyLeavesProLocked() {
        drawer(ViewIds.drawer_item_pro);
        View pro = dialogView(e.a.a.dialog.ProUpgradeDialog.class);
        assertEquals("$2.99", ((TextView) pro.findViewById(ViewIds.price_now)).getText().toString());
        assertEquals("$5.99", ((TextView) pro.findViewById(ViewIds.price_before)).getText().toString());
        assertEquals(View.VISIBLE, pro.findViewById(ViewIds.sale_text).getVisibility());

        click(pro, ViewIds.button_positive);
        assertFalse(isPro());
        assertTrue(activity.iABHelper.billingClient.queryPurchases("inapp").getPurchasesList().isEmpty());
    }

    @Test
    public void paidPurchaseWithoutVerifiedSignatureStaysLockedAndRestoreSaysSo() {
        BillingClient.setPaidForTest(true);
        drawer(ViewIds.drawer_item_pro);
        click(dialogView(e.a.a.dialog.ProUpgradeDialog.class), ViewIds.button_positive);
        assertEquals(1, activity.iABHelper.billingClient.queryPurchases("inapp").getPurchasesList().size());
        assertFalse(isPro());

        drawer(ViewIds.drawer_item_pro);
        View pro = dialogView(e.a.a.dialog.ProUpgradeDialog.class);
        click(pro, ViewIds.button_neutral);
        assertFalse(isPro());
        assertEquals(activity.getString(R.string.purchase_not_verified),
                ((TextView) pro.findViewById(R.id.snackbar_text)).getText().toString());
    }

    /**
     * setRating fires the bar's change listener, and idling lets the dialog chosen by the star
     * count appear.
     */
    private void rate(float stars) {
        drawer(ViewIds.drawer_item_rate);
        ((RatingBar) dialogView(e.a.a.dialog.RatingDialog.class).findViewById(ViewIds.ratingBar)).setRating(stars);
        idle();
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        rate(5f);
        click(dialogView(GooglePlayRateDialog.class), ViewIds.buttonPositive);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=nutrition.healthy.diet.dietplan.caloriecounter", store.getDataString());
        assertEquals(5, new AppPreferences(activity).preferences.getInt("starRating", 0));
    }

    @Test
    public void twoStarsOpenTheFeedbackMail() {
        rate(2f);
        click(dialogView(SuggestionsDialog.class), ViewIds.buttonPositive);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(activity.getString(R.string.mail_send_feedback_subject)));
    }

    @Test
    public void otherAppsCardsOpenTheirStorePages() {
        // Takes the intro launch off the queue, so the next read gives the card's intent.
        shadowOf(activity).getNextStartedActivity(); // the intro
        // Home's drink-water card opens a store page too.
        activity.findViewById(ViewIds.drinkWaterCrossPromotion).findViewById(ViewIds.crossPromotionBtn).performClick();
        String homeCard = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(homeCard, homeCard.startsWith("https://play.google.com/store/apps/details?id="));
        drawer(ViewIds.drawer_item_other_apps);
        Set<String> pages = new HashSet<>();
        // The card and its own button must both open the same page, and a set size of 4 at the end
        // proves no two cards share one.
        for (int card : new int[] {ViewIds.nightShiftCrossPromotion, ViewIds.drinkWaterCrossPromotion,
                ViewIds.diaryCrossPromotion, ViewIds.absWorkoutCrossPromotion}) {
            View view = activity.findViewById(card);
            view.performClick();
            String page = shadowOf(activity).getNextStartedActivity().getDataString();
            assertTrue(page, page.startsWith("https://play.google.com/store/apps/details?id="));
            view.findViewById(ViewIds.crossPromotionBtn).performClick();
            assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
            pages.add(page);
        }
        assertEquals(4, pages.size());
    }

    @Test
    public void tourRunsOnceAndDismissingWalksItThrough() {
        // Home starts the tour on its first start after the intro.
        new AppPreferences(activity).preferences.edit().putBoolean("introShown", true).apply();
        // Rebuilt after introShown is set, so this Home starts the tour at once and its prompt
        // state's count reads 1.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNotEquals(MaterialTapTargetPrompt.STATE_NOT_SHOWN, activity.mealPrompt.getState());
        assertEquals(1, MainActivity.getPromptState(activity).count);

        activity.mealPrompt.dismiss();
        // A second of looper time lets the dismiss finish and the next prompt appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(MaterialTapTargetPrompt.STATE_NOT_SHOWN, activity.addOptionsPrompt.getState());
        activity.addOptionsPrompt.dismiss();
        // The options prompt's rectangle fades out with the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The prompt keeps its options in its view, which the library does not hand out.
        PromptOptions<?> options = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(activity.addOptionsPrompt, "mView"), "getPromptOptions");
        RectanglePromptFocal focal = (RectanglePromptFocal) options.getPromptFocal();
        // Read 100 ms into the fade, the focal's paint alpha must already be below its alpha
        // field.
        assertTrue(focal.paint.getAlpha() < focal.alpha);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the last prompt ends, the prompt state is disabled, so a later Home creates no meal
        // prompt.
        assertFalse(MainActivity.getPromptState(activity).enabled);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNull(again.mealPrompt);
    }
}
