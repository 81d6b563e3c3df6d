package app.dao;

import app.calendar.FoodLogEntry;

import java.util.List;

public interface NutritionDao {
    List<FoodLogEntry> getLogsBetween(String start, String end);
}
