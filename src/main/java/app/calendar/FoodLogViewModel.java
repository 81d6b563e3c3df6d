/*
 * Holds the working state for logging a food or meal, and reaches two tables: food units through
 * the units DAO and log entries through the log DAO. Most fields are plain working data for the
 * current selection and search. Only dayItems, multiplier, loading, saved and foodEdited are
 * observable, with multiplier starting at 1.0. Unit reads filter out soft-deleted rows, unit
 * writes run in their own transactions, and findRecentLog checks both tables to find a usable past
 * entry.
 */
package app.calendar;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.dao.LogRepository;
import app.dao.NutritionDao;
import app.dao.UnitsDao;
import app.dao.UnitsDaoImpl;
import app.dao.UnitsRepository;
import com.lannero.caloriecounter.database.AppDatabase;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import kotlin.jvm.internal.Intrinsics;

public final class FoodLogViewModel extends AndroidViewModel {
    public final UnitsRepository mealItemRepository;
    public final LogRepository logRepository;
    public ArrayList<FoodUnit> items;
    public int servingIndex;
    public String searchDate;
    public String searchQuery;
    public String searchTag;
    public final MutableLiveData<Boolean> saved;
    public String searchUnit;
    public Food selectedItem;
    public Food selectedFood;
    public ArrayList<FoodDraft> servings;
    public MutableLiveData<ArrayList<FoodEntry>> dayItems;
    public LogType type;
    public ArrayList<Food> foods;
    public int selectedId;
    public MutableLiveData<Float> multiplier;
    public ArrayList<FoodUnit> mealItems;
    public MutableLiveData<Boolean> loading;
    public final MutableLiveData<Boolean> foodEdited;

    public enum LogType {
        FOOD,
        MEAL
    }

    public FoodLogViewModel(Application application) {
        super(application);
        this.type = LogType.FOOD;
        this.items = new ArrayList<>();
        this.servings = new ArrayList<>();
        this.dayItems = new MutableLiveData<>();
        this.multiplier = new MutableLiveData<>();
        this.mealItems = new ArrayList<>();
        this.loading = new MutableLiveData<>();
        this.saved = new MutableLiveData<>();
        this.foodEdited = new MutableLiveData<>(Boolean.FALSE);
        this.foods = new ArrayList<>();
        this.selectedId = -1;
        // items and servings are replaced here by fresh empty lists, so both start empty.
        this.items = new ArrayList<>();
        this.servings = new ArrayList<>();
        this.dayItems.setValue(new ArrayList<>());
        this.items.clear();
        this.loading.setValue(Boolean.FALSE);
        this.saved.setValue(Boolean.FALSE);
        this.multiplier.setValue(Float.valueOf(1.0f));
        // Construction throws if either database lookup returns null.
        AppDatabase instance = AppDatabase.getInstance(application);
        if (instance != null) {
            UnitsDao unitsDao = instance.getUnitsDao();
            this.mealItemRepository = new UnitsRepository(unitsDao);
            AppDatabase instance2 = AppDatabase.getInstance(application);
            if (instance2 != null) {
                NutritionDao logDao = instance2.getNutritionDao();
                this.logRepository = new LogRepository(logDao);
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final void addServing(String servingName, float amount, String type) {
        if (servingName == null) {
            Intrinsics.checkNotNullParameter(servingName, "servingName");
            throw null;
        }
        // Only servingName is checked for null; amount and type are stored as given.
        this.servings.add(new FoodDraft(servingName, amount, type));
    }

    public final List<FoodUnit> getActiveMealItems(long foodId) {
        List<FoodUnit> units = this.mealItemRepository.getUnitsByFood(foodId);
        ArrayList<FoodUnit> activeUnits = new ArrayList<>();
        // Keeps the units whose deleted flag is false, in the repository's order; the result is a
        // new list, so changing it leaves the repository's list alone.
        for (FoodUnit unit : units) {
            if (!unit.deleted) {
                activeUnits.add(unit);
            }
        }
        return activeUnits;
    }

    /**
     * No deleted filter is applied here, unlike in getActiveMealItems.
     */
    public final FoodUnit getMealItem(long id) {
        return this.mealItemRepository.getUnitById(id);
    }

    public final long insertMealItem(long foodId, String name, float amount, String unit, boolean deleted) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(name, "name");
            throw null;
        } else if (unit != null) {
            UnitsRepository repository = this.mealItemRepository;
            // The id is passed as 0, and the value returned is the row id that the insert reports.
            FoodUnit foodUnit = new FoodUnit(0L, foodId, name, unit, amount, deleted);
            UnitsDaoImpl dao = (UnitsDaoImpl) repository.unitsDao;
            // Begins a transaction; if setTransactionSuccessful() is not reached, endTransaction()
            // ends it without committing, so a failed insert leaves no row.
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            long id;
            try {
                id = dao.insertionAdapter.insertAndReturnId(foodUnit);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
            return id;
        } else {
            Intrinsics.checkNotNullParameter(unit, "unit");
            throw null;
        }
    }

    /**
     * Writes the unit back under its id; a unit marked deleted stays stored, soft-deleted.
     */
    public final void updateMealItem(FoodUnit foodUnit) {
        UnitsDaoImpl dao = (UnitsDaoImpl) this.mealItemRepository.unitsDao;
        // Throws if called on a thread inside a suspending transaction, as the other DAO methods
        // here do.
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            // Uses the same transaction pattern as insertMealItem, but the insert returns no row
            // id.
            dao.insertionAdapter.insert(foodUnit);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
    }

    public final FoodLogEntry findRecentLog(long foodId) {
        LogRepository logRepository = this.logRepository;
        // The window runs from one month before today to today, both as year-month-day text.
        String monthAgo = LocalDate.now().minusMonths(1).toString();
        Intrinsics.checkNotNullExpressionValue(monthAgo, "LocalDate.now().minusMonths(1).toString()");
        String today = LocalDate.now().toString();
        Intrinsics.checkNotNullExpressionValue(today, "LocalDate.now().toString()");
        List<FoodLogEntry> logs = logRepository.getLogsBetween(monthAgo, today);
        // Walks the list from its end, so the last entry for this food in the repository's order
        // wins; the result is null if the window holds none.
        ListIterator<FoodLogEntry> listIterator = logs.listIterator(logs.size());
        FoodLogEntry recentLog = null;
        while (true) {
            if (!listIterator.hasPrevious()) {
                break;
            }
            FoodLogEntry entry = listIterator.previous();
            // Matches on the entry's food id only; meal tag and quantity are ignored.
            if (entry.idFood == foodId) {
                recentLog = entry;
                break;
            }
        }
        // When no entry matches, null is returned without touching the units table.
        if (recentLog == null) {
            return recentLog;
        }
        try {
            // Any exception while fetching the unit makes the log count as unusable, and null is
            // returned.
            this.mealItemRepository.getUnitById(recentLog.units);
            return recentLog;
        } catch (Exception unused) {
            return null;
        }
    }
}
