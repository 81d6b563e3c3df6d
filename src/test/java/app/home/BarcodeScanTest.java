/*
 * Drives the barcode scanner that MainActivity.openSecondMealOption opens, under Robolectric, by
 * passing ZXing results straight to the scanner's handleResult. Before each activity is built, a
 * FoodServer is started and both the food and product API base URLs point at the URL it returns,
 * so any lookup reaches it. A code stored with a food of the user's own goes straight to
 * FoodQuantityFragment after one idle. Unknown codes are answered on OkHttp threads, so those
 * tests poll with waitFor. Every failed lookup shows a no-result dialog while the scanner stays
 * current, and that dialog's button sets BarcodeViewModel.scanning back to true.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import app.calendar.BarcodeViewModel;
import app.calendar.DiaryViewModel;
import app.calendar.Food;
import app.calendar.FoodLogEntry;
import app.calendar.FoodViewModel;
import app.chart.BarcodeLookupCallback;
import app.ui.ids.ViewIds;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lannero.caloriecounter.activity.MainActivity;
import com.lannero.caloriecounter.database.AppDatabase;
import foodserver.FoodServer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The barcode scanner as Home's add-food menu opens it (MainActivity.openSecondMealOption). The camera
 * is a device: each test hands the scanner's ResultHandler the decoded result, as the scanner view does.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {
    private MainActivity activity;
    /**
     * Captured once in setup, so later assertSame checks can prove that a failed lookup left the
     * same scanner instance showing.
     */
    private BarcodeScanFragment scanner;

    @Before
    public void openScanner() throws Exception {
        // Both resets must come before buildActivity, so the activity gets a fresh view model
        // factory and database for this test's Application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        AppDatabase.instance = null;
        String url = FoodServer.start(0);
        // commit writes synchronously, so the flag and both base URLs are stored before
        // MainActivity is built and reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("introShown", true)
                .putString("food_api_base_url", url).putString("product_api_base_url", url).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openSecondMealOption();
        // Runs the fragment transaction that openSecondMealOption queued; without this the cast
        // below would see the previous fragment.
        idle();
        // Throws ClassCastException if the add-food menu opened any screen other than the scanner.
        scanner = (BarcodeScanFragment) activity.navigator.currentFragment();
    }

    @After
    public void stopServer() {
        FoodServer.stop();
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted work runs only when it is idled
        // explicitly.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** OkHttp answers on its own threads: idles the main looper until the condition holds or 5 s pass. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s. The loop never fails by itself; a condition that
        // never holds shows up in the next assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // One last idle runs whatever the final network answer posted after the condition was
        // checked.
        idle();
    }

    private void scan(String code) {
        // Raw bytes and result points are null, because the scanner is only expected to read the
        // text and format.
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.EAN_13));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The stored barcode text "5901234123457 EAN_13" is the scanned code plus its format, so the
     * match is found locally and a single idle is enough.
     */
    @Test
    public void aKnownCodeFoundLocallyGoesStraightToTheQuantityStep() {
        // A food of the user's own, saved with its barcode ("code FORMAT").
        new ViewModelProvider(activity).get(FoodViewModel.class).insertFood(new Food(0, "Oat bar", 380f, 5f, 7f, 20f,
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                null, null, null, "5901234123457 EAN_13", false));
        scan("5901234123457");
        idle();
        assertTrue(activity.navigator.currentFragment() instanceof FoodQuantityFragment);
        assertEquals("Oat bar", text(ViewIds.quantity_food_title));
        // Each scan counts towards the scanner trophy (30 scans).
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("scannedProducts", 0));
    }

    @Test
    public void anUnknownCodeIsLookedUpOnTheServerAndLogged() throws Exception {
        scan("4004173015225");
        // With no local match the code goes to FoodServer, whose reply comes back on an OkHttp
        // thread, so the screen change has to be polled for.
        waitFor(() -> activity.navigator.currentFragment() instanceof FoodQuantityFragment);
        assertEquals("Greek style natural yogurt", text(ViewIds.quantity_food_title));
        // The product's quantity, 500 g, is the serving.
        assertEquals(" (500 g)", ((Spinner) activity.findViewById(ViewIds.quantitySpinner)).getSelectedItem());

        // No meal was selected in this test, and the log is expected under Breakfast.
        activity.findViewById(ViewIds.fabAddFood).performClick();
        idle();
        DiaryViewModel diary = new ViewModelProvider(activity).get(DiaryViewModel.class);
        List<FoodLogEntry> breakfast = diary.getLogsForTagAndDate("Breakfast", diary.getSelectedDate());
        assertEquals(1, breakfast.size());
        assertEquals("Greek style natural yogurt", new ViewModelProvider(activity).get(FoodViewModel.class).getFoodById(breakfast.get(0).idFood).name);
        // After logging, the app returns to the scanner so another code can be scanned.
        assertTrue(activity.navigator.currentFragment() instanceof BarcodeScanFragment);
    }

    /** The no-result dialog is showing; its button resumes scanning. */
    private void noResultShownThenScanningResumes() {
        // Shared by the failure test: it checks the message, confirms that the scanner is still
        // current, and presses the positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No product is known for this barcode.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertSame(scanner, activity.navigator.currentFragment());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // scanning is read as a Boolean and unboxed, so a null value would throw here rather than
        // fail the assertion.
        assertTrue(new ViewModelProvider(activity).get(BarcodeViewModel.class).scanning.getValue());
    }

    @Test
    public void noServerAPageThatIsNoProductOrAProductWithoutNutrientsFindNoResult() throws Exception {
        // With the server stopped, the lookup fails to connect; this case does not pass through
        // answer, so it adds nothing to readOnMainThread.
        FoodServer.stop();
        scan("4004173015225");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        noResultShownThenScanningResumes();

        BarcodeViewModel barcodeVM = new ViewModelProvider(activity).get(BarcodeViewModel.class);
        List<Boolean> readOnMainThread = new ArrayList<>();
        // An HTML error page instead of JSON, handed to a new BarcodeLookupCallback on a worker
        // thread, the way OkHttp would deliver it.
        FoodSearchTest.answer(new BarcodeLookupCallback(activity, barcodeVM, false), "<html><body>502 Bad Gateway</body></html>", readOnMainThread);
        noResultShownThenScanningResumes();
        // A product record with a name but no nutrient fields counts as no result as well.
        FoodSearchTest.answer(new BarcodeLookupCallback(activity, barcodeVM, false),
                "{\"status\":1,\"product\":{\"code\":\"4000000000013\",\"product_name\":\"Spring water\"}}", readOnMainThread);
        noResultShownThenScanningResumes();
        // Two entries, one for each answered body, and both false: each body was read off the main
        // thread.
        assertEquals(List.of(false, false), readOnMainThread);
    }

    @Test
    public void aCodeTheServerDoesNotKnowShowsTheNoResultDialogAndScanningResumes() throws Exception {
        scan("4000000000006");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No product is known for this barcode.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertSame(scanner, activity.navigator.currentFragment());
        // While the dialog is up, scanning stays off, so the camera cannot decode another code
        // behind the dialog.
        assertFalse(new ViewModelProvider(activity).get(BarcodeViewModel.class).scanning.getValue());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(new ViewModelProvider(activity).get(BarcodeViewModel.class).scanning.getValue());
    }
}
