package app.dao;

import app.calendar.FoodToFoodConnection;

import java.util.List;

public final class ConnectionRepository {
    public final ConnectionDao connectionDao;

    public ConnectionRepository(ConnectionDao connectionDao) {
        this.connectionDao = connectionDao;
    }

    public final void add(FoodToFoodConnection connection) {
        this.connectionDao.insert(connection);
    }

    public final void remove(FoodToFoodConnection connection) {
        this.connectionDao.delete(connection);
    }

    public final List<FoodToFoodConnection> getConnectionsOfMeal(long mealId) {
        return this.connectionDao.getConnectionsOfMeal(mealId);
    }
}
