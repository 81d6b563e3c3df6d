package com.lannero.caloriecounter.database;

import android.content.Context;
import android.util.Log;

import app.dao.DatabaseOpenDelegate;
import app.dao.FoodDao;
import app.dao.NutritionDao;
import app.dao.UnitsDao;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import k.t.f;
import k.t.g;
import k.t.h;
import k.t.i;
import k.t.k_2;
import k.v.a.f.d;

public abstract class AppDatabase extends h {

    /**
     * Lazy singleton. getInstance is not synchronized, so concurrent first calls can each build a
     * database and the last one wins.
     */
    public static AppDatabase instance;

    /**
     * Migration from schema 1 to 2 with an empty body: it changes no tables and only lets Room
     * accept the version bump.
     */
    public static final k.t.m.a MIGRATION_1_2 = new k.t.m.a(1, 2) {
        public void a(k.v.a.b database) {
        }
    };

    public abstract FoodDao getEntryDao();


    public abstract UnitsDao getHistoryDao();


    public abstract NutritionDao getSettingsDao();

    public static final AppDatabase getInstance(Context context) {
        if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            h.c configuration = new h.c();

            k.t.m.a[] migrations = new k.t.m.a[1];
            migrations[0] = MIGRATION_1_2;
            HashSet<Integer> migrationVersions = new HashSet<>();
            // The loop bound 1 equals migrations.length. It must be raised if more migrations are
            // added.
            for (int index = 0; index < 1; index++) {
                k.t.m.a migration = migrations[index];
                migrationVersions.add(migration.a);
                migrationVersions.add(migration.b);
            }
            // Registers each migration by its start and end version
            for (int index = 0; index < 1; index++) {
                k.t.m.a migration = migrations[index];
                int startVersion = migration.a;
                int endVersion = migration.b;
                // Migrations are indexed as start version to a sorted map of end version to
                // migration. Room can then chain paths such as 1 to 2 to 3.
                TreeMap<Integer, k.t.m.a> targetMap = configuration.a.get(startVersion);
                if (targetMap == null) {
                    targetMap = new TreeMap<>();
                    configuration.a.put(startVersion, targetMap);
                }
                k.t.m.a existing = targetMap.get(endVersion);
                // A duplicate start/end pair replaces the earlier one, with only a log warning.
                if (existing != null) {
                    Log.w("ROOM", "Overriding migration " + existing + " with " + migration);
                }
                targetMap.put(endVersion, migration);
            }

            String name = "calorieCounterDB";
            // TRUNCATE is passed as the journal mode, so the WAL comparison below is false and
            // write-ahead logging stays off.
            h.b journalMode = h.b.TRUNCATE;
            h.b writeAheadLogging = h.b.WRITE_AHEAD_LOGGING;
            if (applicationContext == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            // The same executor is used for both queries and transactions.
            Executor executor = k.c.a.a.a.d;
            d parameter = new d();
            k.t.a configurationArg = new k.t.a(applicationContext, name, parameter, configuration, null,
                    true, journalMode, executor, executor, false, true, false, null,
                    null, null);

            Package appPackage = AppDatabase.class.getPackage();
            String packageName = appPackage.getName();
            String className = AppDatabase.class.getCanonicalName();
            // Strips the package prefix, for example the nested name "Outer.AppDatabase" becomes
            // "Outer_AppDatabase_Impl", to find the generated class by reflection.
            if (!packageName.isEmpty()) {
                className = className.substring(packageName.length() + 1);
            }

            String implClassName = (new StringBuilder()).append(className.replace('.', '_')).append("_Impl").toString();
            Object implInstance;
            try {
                implInstance = Class.forName(packageName.isEmpty() ? implClassName : packageName + "." + implClassName).newInstance();
            } catch (ClassNotFoundException ex) {
                throw new RuntimeException("cannot find implementation for " + AppDatabase.class.getCanonicalName() + ". " + implClassName + " does not exist");
            } catch (IllegalAccessException ex) {
                throw new RuntimeException("Cannot access the constructor" + AppDatabase.class.getCanonicalName());
            } catch (InstantiationException ex) {
                throw new RuntimeException("Failed to create an instance of " + AppDatabase.class.getCanonicalName());
            }

            h database = (h) implInstance;
            AppDatabase_Impl databaseImpl = (AppDatabase_Impl) database;
            // Schema version 2 with identity hashes. An existing database whose hash differs from
            // these fails validation when it is opened.
            i openHelper = new i(configurationArg, new DatabaseOpenDelegate(databaseImpl, 2),
                    "f541e85ebbd29938ce34141050ad63d2", "57e1217c70f0bb1ae021ae06bf442eb2");
            Context configContext = configurationArg.b;
            String configName = configurationArg.c;
            if (configContext == null) {
                throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
            }
            k.v.a.c.b helperConfiguration = new k.v.a.c.b(configContext, configName, openHelper);
            k.v.a.c sqliteOpenHelper = configurationArg.a.a(helperConfiguration);
            // The open helper must be set before WAL is configured and before any DAO runs a
            // query.
            database.c = sqliteOpenHelper;
            if (sqliteOpenHelper instanceof k_2) {
                ((k_2) sqliteOpenHelper).f = configurationArg;
            }
            boolean walEnabled;
            if (configurationArg.g == writeAheadLogging) {
                walEnabled = true;
            } else {
                walEnabled = false;
            }
            database.c.a(walEnabled);
            database.g = configurationArg.e;
            database.b_3 = configurationArg.h;
            new ArrayDeque<>();
            database.e_4 = configurationArg.f;
            database.f = walEnabled;
            // A multi-instance invalidation tracker is created only when the configuration asks
            // for it.
            if (configurationArg.j) {
                f invalidationTracker = database.d;
                Context trackerContext = configurationArg.b;
                String trackerName = configurationArg.c;
                new g(trackerContext, trackerName, invalidationTracker, invalidationTracker.d.b_3);
            }
            instance = (AppDatabase) database;
        }
        return instance;
    }
}
