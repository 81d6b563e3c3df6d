package app.calendar;

import android.app.Application;
import android.database.Cursor;

import app.chart.AppPreferences;
import app.dao.LogDaoImpl;
import app.dao.LogRepository;
import app.dao.NutritionDao;
import com.lannero.caloriecounter.database.AppDatabase;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public final class DiaryViewModel extends k.o.a {
    public int calories;
    public int carbs;
    public int fat;
    public int protein;
    public boolean ready;
    public final LogRepository logRepository;
    public k.o.p_2<String> selectedDate;
    public final AppPreferences preferences;
    public final k.o.p_2<Boolean> loading;

    public DiaryViewModel(Application application) {
        if (application == null) {
            n.l.b.e_2.f("application");
            throw null;
        }
        super(application);
        AppDatabase instance = AppDatabase.getInstance(application);
        if (instance != null) {
            NutritionDao settingsDao = instance.getSettingsDao();
            this.logRepository = new LogRepository(settingsDao);
            AppDatabase instance2 = AppDatabase.getInstance(application);
            if (instance2 != null) {
                // The entry DAO is only checked for null here; no reference to it is kept.
                if (instance2.getEntryDao() == null) {
                    n.l.b.e_2.f("foodDAO");
                    throw null;
                }
                this.selectedDate = new k.o.p_2<>();
                this.preferences = new AppPreferences(application);
                this.loading = new k.o.p_2<>();
                this.loading.i(Boolean.FALSE);
                // The default selected date is today in ISO form (yyyy-mm-dd), the same form the
                // date() queries compare against.
                this.selectedDate.i(LocalDate.now().toString());
                return;
            }
            n.l.b.e_2.e();
            throw null;
        }
        n.l.b.e_2.e();
        throw null;
    }

    public final void insertLogEntry(FoodLogEntry foodLogEntry) {
        if (foodLogEntry == null) {
            n.l.b.e_2.f("log");
            throw null;
        }
        // Writes inside a transaction that commits only when i() is reached; e() always ends it.
        LogDaoImpl dao = (LogDaoImpl) this.logRepository.logDao;
        dao.database.b();
        dao.database.c();
        try {
            dao.insertAdapter.e(foodLogEntry);
            dao.database.i();
        } finally {
            dao.database.e();
        }
    }

    public final String getSelectedDate() {
        String value = this.selectedDate.d();
        if (value != null) {
            return value;
        }
        n.l.b.e_2.e();
        throw null;
    }

    public final void setSelectedDate(String date) {
        if (date != null) {
            this.selectedDate.i(date);
            return;
        }
        n.l.b.e_2.f("date");
        throw null;
    }

    /**
     * date() on both sides matches every entry whose timestamp falls on that calendar day,
     * whatever the time of day.
     */
    public final List<FoodLogEntry> getLogsForDate(String date) {
        if (date == null) {
            n.l.b.e_2.f("date");
            throw null;
        }
        LogDaoImpl dao = (LogDaoImpl) this.logRepository.logDao;
        if (dao == null) {
            throw null;
        }
        k.t.j_2 query = k.t.j_2.y("SELECT * FROM log WHERE date(time_stamp) = date(?)", 1);
        query.E(1, date);
        dao.database.b();
        Cursor cursor = k.t.n.b.a(dao.database, query, false, null);
        ArrayList<FoodLogEntry> list;
        try {
            int idIndex = j.a.a.b.a.D(cursor, "id");
            int timeStampIndex = j.a.a.b.a.D(cursor, "time_stamp");
            int mealTagIndex = j.a.a.b.a.D(cursor, "meal_tag");
            int foodIdIndex = j.a.a.b.a.D(cursor, "ID_food");
            int quantityIndex = j.a.a.b.a.D(cursor, "quantity");
            int unitsIndex = j.a.a.b.a.D(cursor, "units");
            // The list is presized to the row count. An empty result gives an empty list, never
            // null.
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
            query.S();
        }
        return list;
    }

    public final ArrayList<FoodLogEntry> getLogsBetween(String start, String end) {
        return (ArrayList) this.logRepository.getLogsBetween(start, end);
    }

    public final ArrayList<FoodLogEntry> getLogsForTagAndDate(String tag, String date) {
        if (tag == null) {
            n.l.b.e_2.f("tag");
            throw null;
        }
        if (date == null) {
            n.l.b.e_2.f("date");
            throw null;
        }
        LogDaoImpl dao = (LogDaoImpl) this.logRepository.logDao;
        if (dao == null) {
            throw null;
        }
        // LIKE without wildcards matches the tag exactly, except that SQLite's LIKE ignores ASCII
        // case.
        k.t.j_2 query = k.t.j_2.y("SELECT *FROM log WHERE meal_tag LIKE ? AND date(time_stamp) = date(?)", 2);
        query.E(1, tag);
        query.E(2, date);
        dao.database.b();
        Cursor cursor = k.t.n.b.a(dao.database, query, false, null);
        ArrayList<FoodLogEntry> list;
        try {
            int idIndex = j.a.a.b.a.D(cursor, "id");
            int timeStampIndex = j.a.a.b.a.D(cursor, "time_stamp");
            int mealTagIndex = j.a.a.b.a.D(cursor, "meal_tag");
            int foodIdIndex = j.a.a.b.a.D(cursor, "ID_food");
            int quantityIndex = j.a.a.b.a.D(cursor, "quantity");
            int unitsIndex = j.a.a.b.a.D(cursor, "units");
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
            query.S();
        }
        return list;
    }

    /**
     * Returns null if no row has this id. Only the first row is read.
     */
    public final FoodLogEntry getLogEntry(long logId) {
        LogDaoImpl dao = (LogDaoImpl) this.logRepository.logDao;
        FoodLogEntry entry = null;
        if (dao == null) {
            throw null;
        }
        k.t.j_2 query = k.t.j_2.y("SELECT * FROM log WHERE id LIKE ?", 1);
        query.z(1, logId);
        dao.database.b();
        Cursor cursor = k.t.n.b.a(dao.database, query, false, null);
        try {
            int idIndex = j.a.a.b.a.D(cursor, "id");
            int timeStampIndex = j.a.a.b.a.D(cursor, "time_stamp");
            int mealTagIndex = j.a.a.b.a.D(cursor, "meal_tag");
            int foodIdIndex = j.a.a.b.a.D(cursor, "ID_food");
            int quantityIndex = j.a.a.b.a.D(cursor, "quantity");
            int unitsIndex = j.a.a.b.a.D(cursor, "units");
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
            query.S();
        }
        return entry;
    }

    /**
     * Stored as four comma-separated ints in the order calories, protein, fat, carbs. For example,
     * "2000,150,70,250".
     */
    public final void saveMacros(String key) {
        int calories = this.calories;
        int protein = this.protein;
        int fat = this.fat;
        int carbs = this.carbs;
        AppPreferences appPreferences = this.preferences;
        String value = calories + "," + protein + "," + fat + "," + carbs;
        n.l.b.e_2.b(value, "stringBuilder.toString()");
        appPreferences.preferences.edit().putString(key, value).apply();
    }

    /**
     * Reads back the order saveMacros writes. A missing key gives zeros; fewer than four parts or
     * a non-numeric part throws.
     */
    public final void loadMacros(String key) {
        String string = this.preferences.preferences.getString(key, "0,0,0,0");
        if (string != null) {
            List<String> parts = n.o.g.g(string, new String[]{","}, false, 0, 6);
            if (parts != null) {
                this.calories = Integer.parseInt(parts.get(0));
                this.protein = Integer.parseInt(parts.get(1));
                this.fat = Integer.parseInt(parts.get(2));
                this.carbs = Integer.parseInt(parts.get(3));
                return;
            }
            n.l.b.e_2.e();
            throw null;
        }
        n.l.b.e_2.e();
        throw null;
    }

    /**
     * Update runs inside its own transaction, matched to the row by the entity's key.
     */
    public final void updateLogEntry(FoodLogEntry foodLogEntry) {
        if (foodLogEntry == null) {
            n.l.b.e_2.f("value");
            throw null;
        }
        LogDaoImpl dao = (LogDaoImpl) this.logRepository.logDao;
        dao.database.b();
        dao.database.c();
        try {
            dao.updateAdapter.e(foodLogEntry);
            dao.database.i();
        } finally {
            dao.database.e();
        }
    }
}
