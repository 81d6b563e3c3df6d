/*
 * Declares the app's Room database with four DAO accessors. It hands out one shared instance,
 * opened under a fixed file name with a migration from version 1 to 2.
 */
package com.lannero.caloriecounter.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.dao.ConnectionDao;
import app.dao.FoodDao;
import app.dao.NutritionDao;
import app.dao.UnitsDao;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Set by the first getInstance call and returned by every later one.
     */
    public static AppDatabase instance;

    /**
     * Its migrate body runs no statements, so moving from version 1 to 2 leaves the stored tables
     * as they were.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        public void migrate(SupportSQLiteDatabase database) {
        }
    };

    public abstract FoodDao getFoodDao();


    public abstract UnitsDao getUnitsDao();


    public abstract NutritionDao getNutritionDao();

    public abstract ConnectionDao getConnectionDao();

    /**
     * Uses the application context so the shared instance does not hold on to the calling
     * activity. allowMainThreadQueries lets the DAOs be called on the UI thread without Room
     * throwing.
     */
    public static final AppDatabase getInstance(Context context) {
        if (instance == null) {
            // TRUNCATE is passed as the journal mode, so write-ahead logging stays off. The same
            // executor is used for both queries and transactions.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "calorieCounterDB")
                    .addMigrations(MIGRATION_1_2)
                    .allowMainThreadQueries()
                    .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                    .build();
        }
        return instance;
    }
}
