package app.dao;

/**
 * Declares no methods, so implementers take on no obligations.
 */
public interface FoodDao {
}
