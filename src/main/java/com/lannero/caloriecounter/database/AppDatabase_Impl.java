package com.lannero.caloriecounter.database;

import app.dao.ConnectionDao;
import app.dao.FoodDao;
import app.dao.FoodDaoImpl;
import app.dao.LogDaoImpl;
import app.dao.NutritionDao;
import app.dao.UnitsDao;
import app.dao.UnitsDaoImpl;

import java.util.List;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field is volatile so the unsynchronized first check reads a fully published
     * instance.
     */
    public volatile FoodDao _foodDao;
    public volatile UnitsDao _unitsDao;
    public volatile NutritionDao _nutrionDao;
    public volatile ConnectionDao _eventsDao;

    public static List getCallbacks(AppDatabase_Impl database) {
        // Exposes the database's callback list to the open delegate.
        return database.g;
    }

    @Override
    public FoodDao getEntryDao() {
        if (this._foodDao != null) {
            return this._foodDao;
        } else {
            // Double-checked locking creates exactly one DAO per database, even when several
            // threads call this at once.
            synchronized (this) {
                if (this._foodDao == null) {
                    this._foodDao = (FoodDao) (new FoodDaoImpl(this));
                }

                FoodDao foodDao = this._foodDao;
                return foodDao;
            }
        }
    }

    @Override
    public UnitsDao getHistoryDao() {
        if (this._unitsDao != null) {
            return this._unitsDao;
        } else {
            synchronized (this) {
                if (this._unitsDao == null) {
                    this._unitsDao = (UnitsDao) (new UnitsDaoImpl(this));
                }

                UnitsDao unitsDao = this._unitsDao;
                return unitsDao;
            }
        }
    }

    @Override
    public NutritionDao getSettingsDao() {
        if (this._nutrionDao != null) {
            return this._nutrionDao;
        } else {
            synchronized (this) {
                if (this._nutrionDao == null) {
                    // getSettingsDao returns a LogDaoImpl typed as NutritionDao. The field name
                    // _nutrionDao is spelled as it stands.
                    this._nutrionDao = (NutritionDao) (new LogDaoImpl(this));
                }

                NutritionDao nutritionDao = this._nutrionDao;
                return nutritionDao;
            }
        }
    }
}
