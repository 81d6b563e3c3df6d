/*
 * Tests food search on FoodSearchFragment2 against a FoodServer whose URL is set as both API base
 * URLs before MainActivity is built. search types a query and polls until the first row's add
 * button shows, which signals that the food's details have arrived. answer, which BarcodeScanTest
 * also uses, runs an OkHttp Callback on a thread of its own with a handmade 200 response whose
 * body records the thread that read it, then idles the main looper. The tests cover listing
 * results, logging a food to the selected meal with undo, scaling nutrients by servings, and
 * keeping the results on screen when a body is an error page or the device is offline.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.calendar.DiaryViewModel;
import app.calendar.FoodLogEntry;
import app.calendar.FoodLogViewModel;
import app.calendar.Food;
import app.calendar.FoodViewModel;
import app.chart.FoodApiClient;
import app.chart.ProductSaveCallback;
import app.chart.ProductUpdateCallback;
import app.chart.SearchResultCallback;
import app.food.adapter.FoodAdapter2;
import app.ui.ids.ViewIds;
import com.lannero.caloriecounter.activity.MainActivity;
import com.lannero.caloriecounter.database.AppDatabase;
import e.a.a.dialog.ProUpgradeDialog;
import foodserver.FoodServer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import nutrition.healthy.diet.dietplan.caloriecounter.R;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Food search on the local stand-in of FoodData Central, opened as Home's add-food menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class FoodSearchTest {
    private MainActivity activity;

    @Before
    public void openSearch() throws Exception {
        // The view model factory and the database are statics that would keep the previous test's Application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        AppDatabase.instance = null;
        // Starts the server and takes the base URL it returns; the URL goes into both API
        // preferences before the activity is built.
        String url = FoodServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("introShown", true)
                .putString("food_api_base_url", url).putString("product_api_base_url", url).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Replaces whatever MainActivity first shows with the search screen; the idle runs the
        // transaction.
        activity.navigator.replaceFragment(FoodSearchFragment2.class);
        idle();
    }

    @After
    public void stopServer() {
        FoodServer.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** OkHttp answers on its own threads: idles the main looper until the condition holds or 5 s pass. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    private RecyclerView results() {
        // The search list uses the myFoodRecycler id as well.
        return activity.findViewById(ViewIds.myFoodRecycler);
    }

    private String name(int position) {
        // Reads the adapter's data directly, so names can be checked for rows that are not laid
        // out.
        return ((FoodAdapter2) results().getAdapter()).meals.get(position).name;
    }

    /** Types the query and waits for the first result's details (its add button shows once they are in). */
    private void search(String query) throws InterruptedException {
        ((SearchView) activity.findViewById(ViewIds.searchView)).setQuery(query, false);
        waitFor(() -> {
            // The holder stays null until the list has laid out a row, so a missing row counts as
            // not ready yet.
            RecyclerView.ViewHolder row = results().findViewHolderForAdapterPosition(0);
            return row != null && row.itemView.findViewById(ViewIds.foodAdd).getVisibility() == View.VISIBLE;
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<FoodLogEntry> logs(String meal) {
        DiaryViewModel diary = new ViewModelProvider(activity).get(DiaryViewModel.class);
        // Logs for one meal tag on the date the diary currently has selected.
        return diary.getLogsForTagAndDate(meal, diary.getSelectedDate());
    }

    private static View find(View view, String text) {
        // Depth-first search that includes the root. It returns the first TextView whose whole
        // text equals the given string, or null. It is used for the "Undo" action and the offline
        // message.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Hands the callback a response on a thread of its own, as OkHttp does, then runs what it posts
     * to the main thread. Its body notes whether it is read on the main thread.
     */
    static void answer(Callback callback, String body, List<Boolean> readOnMainThread) throws InterruptedException {
        // contentType null and contentLength -1 report no media type and an unknown length; only
        // source() matters here.
        ResponseBody responseBody = new ResponseBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public long contentLength() {
                return -1;
            }

            @Override
            public BufferedSource source() {
                // source() runs when the callback reads the body, so this records whether that
                // happened on the main thread.
                readOnMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                return new Buffer().writeUtf8(body);
            }
        };
        // newCall only builds a Call object for the callback's signature; it is never executed, so
        // localhost is never contacted.
        Request request = new Request.Builder().url("https://localhost/").build();
        // A 200 response means the callback has to reject the error page or the incomplete product
        // by its content, not by its status code.
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(responseBody).build();
        List<Throwable> thrown = new ArrayList<>();
        // Exceptions thrown on the worker thread would otherwise be lost, so they are collected
        // and asserted below; Errors are not caught.
        Thread okHttpThread = new Thread(() -> {
            try {
                callback.onResponse(new OkHttpClient().newCall(request), response);
            } catch (Exception e) {
                thrown.add(e);
            }
        });
        okHttpThread.start();
        // join before idle, so that anything the callback posted to the main looper is already
        // queued when it is run.
        okHttpThread.join();
        idle();
        // The list of exceptions is empty when no callback threw.
        assertEquals(List.of(), thrown);
    }

    @Test
    public void answersAreReadOffTheMainThreadAndAnErrorPageKeepsTheResults() throws Exception {
        search("apple");
        FoodAdapter2 adapter = (FoodAdapter2) results().getAdapter();
        Food apple = adapter.meals.get(0);
        FoodApiClient client = new FoodApiClient(activity);
        List<Boolean> readOnMainThread = new ArrayList<>();
        String errorPage = "<html><body>502 Bad Gateway</body></html>";
        // Each of the three callbacks gets the same error page. The list of three falses shows
        // that each body was read on the worker thread, and the two results stay shown.
        answer(new SearchResultCallback(client, new ViewModelProvider(activity).get(FoodViewModel.class)), errorPage, readOnMainThread);
        answer(new ProductUpdateCallback(client, apple, new ViewModelProvider(activity).get(FoodLogViewModel.class)), errorPage, readOnMainThread);
        answer(new ProductSaveCallback(client, apple, adapter), errorPage, readOnMainThread);
        assertEquals(List.of(false, false, false), readOnMainThread);
        assertEquals(2, results().getAdapter().getItemCount());
        assertEquals("Apples, fuji, with skin, raw", name(0));
    }

    @Test
    public void aStoredFoodWithoutARecentLogShowsTheEnergyOfTheHundredGramsItShows() throws Exception {
        // A food without portions: its first unit is grams.
        search("hummus");
        // Logs hummus; its first unit is grams, because the food has no portions.
        results().findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.foodAdd).performClick();
        idle();
        // The log is removed again: the food stays among the stored foods, with no log.
        shadowOf(activity).clickMenuItem(ViewIds.action_expand_entered_food);
        idle();
        ((RecyclerView) activity.findViewById(ViewIds.myLogRecycler)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(ViewIds.foodAdd).performClick();
        idle();
        // Leaves the logged list, and replaceFragment then opens a new search screen with an empty
        // query.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        activity.navigator.replaceFragment(FoodSearchFragment2.class);
        idle();

        // With no query typed, the first row is the stored hummus, at 243 kcal for the 100 g
        // shown.
        View row = results().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Hummus, commercial", ((TextView) row.findViewById(ViewIds.foodName)).getText().toString());
        assertEquals("100 Grams", ((TextView) row.findViewById(ViewIds.foodQuantity)).getText().toString());
        assertEquals("243 kcal", ((TextView) row.findViewById(ViewIds.foodCalories)).getText().toString());
    }

    @Test
    public void searchFillsTheListAndATapLogsTheFoodToTheChosenMeal() throws Exception {
        // Index 1 selects Lunch, so the tap below logs to Lunch rather than Breakfast.
        activity.selectMeal(1);
        search("apple");
        assertEquals(2, results().getAdapter().getItemCount());
        assertEquals("Apples, fuji, with skin, raw", name(0));
        assertEquals("Apples, raw, with skin", name(1));

        results().findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.foodAdd).performClick();
        idle();
        List<FoodLogEntry> lunch = logs("Lunch");
        assertEquals(1, lunch.size());
        assertEquals("Apples, fuji, with skin, raw", new ViewModelProvider(activity).get(FoodViewModel.class).getFoodById(lunch.get(0).idFood).name);
        // One of the food's first portion, from the details loaded for the list: a cup of 109 g.
        assertEquals(1f, lunch.get(0).quantity, 0f);
        assertEquals(109f, new ViewModelProvider(activity).get(FoodLogViewModel.class).getMealItem(lunch.get(0).units).weightInGrams, 0f);

        // The toolbar's logged-foods action lists the meal's logs: one removed, then undone.
        shadowOf(activity).clickMenuItem(ViewIds.action_expand_entered_food);
        idle();
        RecyclerView logged = activity.findViewById(ViewIds.myLogRecycler);
        logged.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.foodAdd).performClick();
        idle();
        assertEquals(0, logs("Lunch").size());
        // The removal shows an "Undo" action, which is found by its text anywhere in the window.
        find(activity.getWindow().getDecorView(), "Undo").performClick();
        idle();
        assertEquals(1, logs("Lunch").size());
    }

    @Test
    public void theQuantityStepScalesNutrientsByServing() throws Exception {
        search("chicken breast");
        assertEquals("Chicken, breast, boneless, skinless, raw", name(0));
        results().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // One serving is its first portion, an ounce (28.35 g) of a food of 107 kcal and 22.5 g protein per 100 g.
        assertEquals("Chicken, breast, boneless, skinless, raw", text(ViewIds.quantity_food_title));
        assertEquals("30 kcal", text(ViewIds.nutrientCardEnergyValue));
        assertEquals("6.38 g", text(ViewIds.nutrientCardProteinValue));

        ((TextView) activity.findViewById(ViewIds.servingCountView)).setText("2");
        idle();
        assertEquals("61 kcal", text(ViewIds.nutrientCardEnergyValue));
        assertEquals("12.76 g", text(ViewIds.nutrientCardProteinValue));
        // Without Pro a nutrient row hides its dose and opens the upgrade.
        RecyclerView minerals = activity.findViewById(R.id.mineralsRecycler);
        // Laid out so the first mineral row exists for the visibility check and the click.
        minerals.measure(0, 0);
        minerals.layout(0, 0, 1000, 1000);
        assertEquals(View.GONE, minerals.getChildAt(0).findViewById(R.id.addNutrientDoseItem).getVisibility());
        minerals.getChildAt(0).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("nutrient") instanceof ProUpgradeDialog);

        // No meal was selected in this test, so the log goes to Breakfast, with quantity 2 and the
        // 28.35 g unit, not 56.7 g.
        activity.findViewById(ViewIds.fabAddFood).performClick();
        idle();
        List<FoodLogEntry> breakfast = logs("Breakfast");
        assertEquals(1, breakfast.size());
        assertEquals(2f, breakfast.get(0).quantity, 0f);
        assertEquals(28.35f, new ViewModelProvider(activity).get(FoodLogViewModel.class).getMealItem(breakfast.get(0).units).weightInGrams, 0.001f);
    }

    @Test
    public void anErrorBodyOrNoConnectionKeepsTheResultsShown() throws Exception {
        search("apple");
        // A blank query is refused with an error body: the results stay.
        ((SearchView) activity.findViewById(ViewIds.searchView)).setQuery(" ", false);
        // Nothing on screen changes for a refused query, so the test just waits a full second for
        // the error reply before checking that the list is unchanged.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(2, results().getAdapter().getItemCount());
        assertEquals("Apples, fuji, with skin, raw", name(0));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app reports being offline; "banana" was never searched, so
        // nothing for it is cached.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, a new query finds nothing in the cache: "No internet connection", the results stay.
        ((SearchView) activity.findViewById(ViewIds.searchView)).setQuery("banana", false);
        waitFor(() -> find(activity.getWindow().getDecorView(), "No internet connection") != null);
        assertNotNull(find(activity.getWindow().getDecorView(), "No internet connection"));
        assertEquals("Apples, fuji, with skin, raw", name(0));
    }
}
