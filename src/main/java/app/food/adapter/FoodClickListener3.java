package app.food.adapter;

/**
 * Has no methods. The add-button listeners of the food adapters extend it to share one type.
 */
public interface FoodClickListener3 {
}
