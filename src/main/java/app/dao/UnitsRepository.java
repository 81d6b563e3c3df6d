package app.dao;

import app.calendar.FoodUnit;

import java.util.List;

public final class UnitsRepository {
    public final UnitsDao unitsDao;

    public UnitsRepository(UnitsDao unitsDao) {
        this.unitsDao = unitsDao;
    }

    public final List<FoodUnit> getUnitsByFood(long foodId) {
        return this.unitsDao.getUnitsByFood(foodId);
    }

    public final FoodUnit getUnitById(long id) {
        return this.unitsDao.getUnitById(id);
    }
}
