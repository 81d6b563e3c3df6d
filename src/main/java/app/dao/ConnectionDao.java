package app.dao;

import app.calendar.FoodToFoodConnection;

import java.util.List;

public interface ConnectionDao {
    void insert(FoodToFoodConnection connection);

    void delete(FoodToFoodConnection connection);

    List<FoodToFoodConnection> getConnectionsOfMeal(long mealId);
}
