package app.dao;

import app.calendar.Food;

import java.util.List;

public final class FoodRepository {
    public final FoodDao foodDao;

    public FoodRepository(FoodDao foodDao) {
        this.foodDao = foodDao;
    }

    public final List<Food> loadAllFoods() {
        return this.foodDao.getAll();
    }

    public final Food getFoodById(long id) {
        return this.foodDao.getFoodById(id);
    }

    /** Returns the new row id. */
    public final long add(Food food) {
        return this.foodDao.insert(food);
    }

    public final void update(Food food) {
        this.foodDao.update(food);
    }
}
