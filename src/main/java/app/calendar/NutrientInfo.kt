package app.calendar

import java.io.Serializable

/**
 * One nutrient: its display name (string resource [value]), its USDA FoodData Central [name], its
 * Open Food Facts [nutrimentKey] and the Food field that holds it ([fieldName]).
 */
class NutrientInfo(val value: Int, val name: String, val nutrimentKey: String, val fieldName: String) : Serializable
