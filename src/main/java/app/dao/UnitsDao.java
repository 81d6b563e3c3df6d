package app.dao;

import app.calendar.FoodUnit;

import java.util.List;

public interface UnitsDao {
    List<FoodUnit> getUnitsByFood(long foodId);

    FoodUnit getUnitById(long id);
}
