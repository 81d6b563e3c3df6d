/*
 * Implements AppDatabase for Room. It builds the SQLite open helper around a DatabaseCallback,
 * tracks changes on the food, log, food_units and connection tables, and can empty all four
 * tables. Each DAO getter creates its implementation on the first call and returns the same object
 * afterwards. To do this it uses a volatile field that is checked once without a lock and once
 * inside a lock on the database.
 */
package com.lannero.caloriecounter.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.ConnectionDao;
import app.dao.ConnectionDaoImpl;
import app.dao.DatabaseCallback;
import app.dao.FoodDao;
import app.dao.FoodDaoImpl;
import app.dao.LogDaoImpl;
import app.dao.NutritionDao;
import app.dao.UnitsDao;
import app.dao.UnitsDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the unlocked first check in each getter sees a fully built DAO.
     */
    public volatile FoodDao _foodDao;
    public volatile UnitsDao _unitsDao;
    public volatile NutritionDao _nutritionDao;
    public volatile ConnectionDao _connectionDao;

    /**
     * Exposes the protected callback list to code outside RoomDatabase's subclasses.
     */
    public static List getCallbacks(AppDatabase_Impl database) {
        return database.mCallbacks;
    }

    /** Lets the open delegate hand the opened database to Room, as Room's generated delegate does. */
    public static void access$onOpen(AppDatabase_Impl database, SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker is initialised on the same handle.
        database.mDatabase = db;
        database.internalInitInvalidationTracker(db);
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper wraps the DatabaseCallback together with two hash strings that Room
        // compares with the stored schema identity; the 2 equals the end version of MIGRATION_1_2.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration,
                new DatabaseCallback(this, 2), "f541e85ebbd29938ce34141050ad63d2", "57e1217c70f0bb1ae021ae06bf442eb2");
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        // The factory comes from the configuration that Room built from the builder options.
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no shadow tables or views; the tracker notifies
        // observers when any of the four listed tables changes.
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "food", "log", "food_units", "connection");
    }

    @Override
    public void clearAllTables() {
        // Room skips this check when main-thread queries are allowed, as getInstance sets.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes share one transaction, so either all tables are emptied or none
            // are.
            super.beginTransaction();
            db.execSQL("DELETE FROM `food`");
            db.execSQL("DELETE FROM `log`");
            db.execSQL("DELETE FROM `food_units`");
            db.execSQL("DELETE FROM `connection`");
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally so the transaction always ends, even if a delete throws.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it runs only when no outer
            // transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Example: two threads that both find the field null take the lock in turn; the second sees
     * the first one's FoodDaoImpl and returns it, so only one is built.
     */
    @Override
    public FoodDao getFoodDao() {
        if (this._foodDao != null) {
            return this._foodDao;
        } else {
            synchronized (this) {
                if (this._foodDao == null) {
                    this._foodDao = new FoodDaoImpl(this);
                }

                return this._foodDao;
            }
        }
    }

    /**
     * Same lazy, locked creation as getFoodDao.
     */
    @Override
    public UnitsDao getUnitsDao() {
        if (this._unitsDao != null) {
            return this._unitsDao;
        } else {
            synchronized (this) {
                if (this._unitsDao == null) {
                    this._unitsDao = new UnitsDaoImpl(this);
                }

                return this._unitsDao;
            }
        }
    }

    /**
     * Same lazy, locked creation as getFoodDao.
     */
    @Override
    public NutritionDao getNutritionDao() {
        if (this._nutritionDao != null) {
            return this._nutritionDao;
        } else {
            synchronized (this) {
                if (this._nutritionDao == null) {
                    // getNutritionDao returns a LogDaoImpl typed as NutritionDao.
                    this._nutritionDao = new LogDaoImpl(this);
                }

                return this._nutritionDao;
            }
        }
    }

    /**
     * Same lazy, locked creation as getFoodDao.
     */
    @Override
    public ConnectionDao getConnectionDao() {
        if (this._connectionDao != null) {
            return this._connectionDao;
        } else {
            synchronized (this) {
                if (this._connectionDao == null) {
                    this._connectionDao = new ConnectionDaoImpl(this);
                }

                return this._connectionDao;
            }
        }
    }
}
