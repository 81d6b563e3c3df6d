/*
 * Backs the diary: holds the selected day as year-month-day text, reads and writes food log rows
 * through the log DAO, and stores daily macro totals in preferences. Each query method builds a
 * Room query, runs it on the DAO's database, maps the six columns of each row into a FoodLogEntry,
 * and always closes the cursor and releases the query. Writes run inside their own transactions.
 * The calories, protein, fat and carbs fields are shared by saveMacros and loadMacros, which write
 * and read them as one comma-separated string.
 */
package app.calendar;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import app.chart.AppPreferences;
import app.dao.LogDaoImpl;
import app.dao.LogRepository;
import app.dao.NutritionDao;
import com.lannero.caloriecounter.database.AppDatabase;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DiaryViewModel extends AndroidViewModel {
    /**
     * These macro totals are filled by loadMacros and written by saveMacros; they start at zero.
     */
    public int calories;
    public int carbs;
    public int fat;
    public int protein;
    public boolean ready;
    public final LogRepository logRepository;
    public MutableLiveData<String> selectedDate;
    public final AppPreferences preferences;
    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData<Boolean> logEdited;

    public DiaryViewModel(Application application) {
        super(application);
        // Construction throws when either database lookup returns null or the food DAO is null, so
        // a built object always has its repository and LiveData set.
        AppDatabase instance = AppDatabase.getInstance(application);
        if (instance != null) {
            NutritionDao logDao = instance.getNutritionDao();
            this.logRepository = new LogRepository(logDao);
            AppDatabase instance2 = AppDatabase.getInstance(application);
            if (instance2 != null) {
                if (instance2.getFoodDao() == null) {
                    Intrinsics.checkNotNullParameter(instance2.getFoodDao(), "foodDAO");
                    throw null;
                }
                this.selectedDate = new MutableLiveData<>();
                this.preferences = new AppPreferences(application);
                this.loading = new MutableLiveData<>();
                this.loading.setValue(Boolean.FALSE);
                this.logEdited = new MutableLiveData<>(Boolean.FALSE);
                // Starts at today's date as year-month-day text, the form the queries pass to
                // SQLite date().
                this.selectedDate.setValue(LocalDate.now().toString());
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final void deleteLogEntry(FoodLogEntry foodLogEntry) {
        // A null entry throws before any database work.
        if (foodLogEntry == null) {
            Intrinsics.checkNotNullParameter(foodLogEntry, "log");
            throw null;
        }
        // The undo of a removal passes the same entry to updateLogEntry. Runs inside a transaction
        // that commits only when setTransactionSuccessful() is reached; endTransaction() always
        // ends it.
        LogDaoImpl dao = (LogDaoImpl) this.logRepository.logDao;
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            dao.deletionAdapter.handle(foodLogEntry);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
    }

    public final String getSelectedDate() {
        // Throws when the LiveData holds null; the constructor sets a date and setSelectedDate
        // rejects null.
        String value = this.selectedDate.getValue();
        if (value != null) {
            return value;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final void setSelectedDate(String date) {
        if (date != null) {
            this.selectedDate.setValue(date);
            return;
        }
        Intrinsics.checkNotNullParameter(date, "date");
        throw null;
    }

    public final ArrayList<FoodLogEntry> getLogsForDate(String date) {
        if (date == null) {
            Intrinsics.checkNotNullParameter(date, "date");
            throw null;
        }
        // Works on the DAO's database directly, so the query and the row mapping are written out
        // here.
        LogDaoImpl dao = (LogDaoImpl) this.logRepository.logDao;
        // date() reduces both the stored time stamp and the argument to a calendar day, so every
        // entry on that day matches whatever its time of day.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM log WHERE date(time_stamp) = date(?)", 1);
        query.bindString(1, date);
        // Room throws here if this is called on a thread that is inside a suspending transaction.
        dao.database.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied, and null passes no cancellation signal.
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<FoodLogEntry> list;
        try {
            // Columns are looked up by name, so a missing column throws before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_stamp");
            int mealTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "meal_tag");
            int foodIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ID_food");
            int quantityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quantity");
            int unitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "units");
            // The list is sized to the row count; an empty result gives an empty list, never null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                String timeStamp = cursor.getString(timeStampIndex);
                String mealTag = cursor.getString(mealTagIndex);
                long foodId = cursor.getLong(foodIdIndex);
                float quantity = cursor.getFloat(quantityIndex);
                // units is stored as a long id; the food log view model resolves it with
                // getUnitById.
                long units = cursor.getLong(unitsIndex);
                list.add(new FoodLogEntry(id, timeStamp, mealTag, foodId, quantity, units));
            }
        } finally {
            // The cursor is closed and the query is released even if mapping a row throws, which
            // returns the pooled query to Room.
            cursor.close();
            query.release();
        }
        return list;
    }

    public final ArrayList<FoodLogEntry> getLogsBetween(String start, String end) {
        return (ArrayList) this.logRepository.getLogsBetween(start, end);
    }

    public final ArrayList<FoodLogEntry> getLogsForTagAndDate(String tag, String date) {
        if (tag == null) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            throw null;
        }
        if (date == null) {
            Intrinsics.checkNotNullParameter(date, "date");
            throw null;
        }
        LogDaoImpl dao = (LogDaoImpl) this.logRepository.logDao;
        // LIKE treats % and _ in the tag as wildcards, and SQLite matches ASCII letters without
        // regard to case, so the tag need not match exactly.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT *FROM log WHERE meal_tag LIKE ? AND date(time_stamp) = date(?)", 2);
        query.bindString(1, tag);
        query.bindString(2, date);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<FoodLogEntry> list;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_stamp");
            int mealTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "meal_tag");
            int foodIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ID_food");
            int quantityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quantity");
            int unitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "units");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                String timeStamp = cursor.getString(timeStampIndex);
                String mealTag = cursor.getString(mealTagIndex);
                long foodId = cursor.getLong(foodIdIndex);
                float quantity = cursor.getFloat(quantityIndex);
                long units = cursor.getLong(unitsIndex);
                list.add(new FoodLogEntry(id, timeStamp, mealTag, foodId, quantity, units));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    public final FoodLogEntry getLogEntry(long logId) {
        LogDaoImpl dao = (LogDaoImpl) this.logRepository.logDao;
        FoodLogEntry entry = null;
        // Binds the id as a number; only the first row, if any, is read.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM log WHERE id LIKE ?", 1);
        query.bindLong(1, logId);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_stamp");
            int mealTagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "meal_tag");
            int foodIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ID_food");
            int quantityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quantity");
            int unitsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "units");
            // With no row, entry stays null and null is returned.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(idIndex);
                String timeStamp = cursor.getString(timeStampIndex);
                String mealTag = cursor.getString(mealTagIndex);
                long foodId = cursor.getLong(foodIdIndex);
                float quantity = cursor.getFloat(quantityIndex);
                long units = cursor.getLong(unitsIndex);
                entry = new FoodLogEntry(id, timeStamp, mealTag, foodId, quantity, units);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return entry;
    }

    public final void saveMacros(String key) {
        // The order is calories, protein, fat, carbs; for example, 2000, 150, 70 and 250 are saved
        // as "2000,150,70,250".
        String value = calories + "," + protein + "," + fat + "," + carbs;
        // apply() writes in the background but updates the in-memory preferences at once, so a
        // loadMacros right after sees the value.
        this.preferences.preferences.edit().putString(key, value).apply();
    }

    public final void loadMacros(String key) {
        // A missing key reads as four zeros.
        String stored = this.preferences.preferences.getString(key, "0,0,0,0");
        if (stored != null) {
            // Expects at least four comma-separated integers in the order saveMacros writes them;
            // fewer parts throw IndexOutOfBoundsException, and non-numeric parts throw
            // NumberFormatException.
            List<String> parts = StringsKt.split(stored, new String[]{","}, false, 0);
            if (parts != null) {
                this.calories = Integer.parseInt(parts.get(0));
                this.protein = Integer.parseInt(parts.get(1));
                this.fat = Integer.parseInt(parts.get(2));
                this.carbs = Integer.parseInt(parts.get(3));
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * Adds the entry (an id of 0 gets a new row) or writes it back under its id, replacing or
     * restoring that row, inside its own transaction.
     */
    public final void updateLogEntry(FoodLogEntry foodLogEntry) {
        if (foodLogEntry == null) {
            Intrinsics.checkNotNullParameter(foodLogEntry, "value");
            throw null;
        }
        LogDaoImpl dao = (LogDaoImpl) this.logRepository.logDao;
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            // Uses the same transaction pattern as deleteLogEntry, so nothing is committed if the
            // insert throws.
            dao.insertionAdapter.insert(foodLogEntry);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
    }

    /**
     * Writes a new quantity and unit into the stored entry with this id.
     */
    public final void updateLogEntry(long logId, float quantity, long units) {
        // The id must exist, or getLogEntry returns null and the next line throws
        // NullPointerException; the entry's other fields are kept as they were read.
        FoodLogEntry entry = getLogEntry(logId);
        entry.quantity = quantity;
        entry.units = units;
        updateLogEntry(entry);
    }
}
