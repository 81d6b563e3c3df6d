/*
 * Declares reading all Food records or one by id, inserting and updating.
 */
package app.dao;

import app.calendar.Food;

import java.util.List;

public interface FoodDao {
    List<Food> getAll();

    Food getFoodById(long id);

    long insert(Food food);

    void update(Food food);
}
