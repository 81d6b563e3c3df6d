package app.dao;

import app.calendar.FoodLogEntry;

import java.util.List;

public final class LogRepository {
    public final NutritionDao logDao;

    public LogRepository(NutritionDao logDao) {
        this.logDao = logDao;
    }

    /** The logs dated from start to end, both ISO dates and both included, oldest first. */
    public final List<FoodLogEntry> getLogsBetween(String start, String end) {
        return this.logDao.getLogsBetween(start, end);
    }
}
