package app.chart

import android.content.Context
import app.calendar.Food
import app.calendar.FoodDraft
import nutrition.healthy.diet.dietplan.caloriecounter.R

/**
 * Builds the rows of a food's nutrient sections (carbohydrates, fats, vitamins, minerals, others)
 * as FoodDraft entries named by their display names, each stored amount times the multiplier;
 * amounts of 0 or below are left out, so an empty list means an empty section.
 */
class NutrientBuilder(private val context: Context) {

    fun carbohydrateEntries(food: Food, multiplier: Float) =
        entries(food, multiplier, R.string.nutrient_fiber, R.string.nutrient_sugars)

    fun fatEntries(food: Food, multiplier: Float) =
        entries(food, multiplier, R.string.nutrient_saturated_fats, R.string.nutrient_monounsaturated_fats,
            R.string.nutrient_polyunsaturated_fats, R.string.nutrient_trans_fats)

    fun vitaminEntries(food: Food, multiplier: Float) =
        entries(food, multiplier, R.string.nutrient_A, R.string.nutrient_thiamin, R.string.nutrient_riboflavin,
            R.string.nutrient_niacin, R.string.nutrient_B5, R.string.nutrient_B6, R.string.nutrient_B7,
            R.string.nutrient_folate, R.string.nutrient_B12, R.string.nutrient_C, R.string.nutrient_D,
            R.string.nutrient_E, R.string.nutrient_K)

    fun mineralEntries(food: Food, multiplier: Float) =
        entries(food, multiplier, R.string.nutrient_calcium, R.string.nutrient_iron, R.string.nutrient_phosphorus,
            R.string.nutrient_magnesium, R.string.nutrient_potassium, R.string.nutrient_sodium, R.string.nutrient_zinc,
            R.string.nutrient_chromium, R.string.nutrient_choline, R.string.nutrient_copper, R.string.nutrient_iodine,
            R.string.nutrient_fluorine, R.string.nutrient_manganese, R.string.nutrient_molybdenum,
            R.string.nutrient_selenium)

    fun cholesterolEntries(food: Food, multiplier: Float) =
        entries(food, multiplier, R.string.nutrient_cholesterol, R.string.nutrient_caffeine)

    // Amounts are stored in grams per 100 g, in the Food field nutrientsArray names for each nutrient
    private fun entries(food: Food, multiplier: Float, vararg names: Int): ArrayList<FoodDraft> {
        val entries = ArrayList<FoodDraft>()
        for (nutrient in Food.nutrientsArray) {
            if (nutrient.value !in names) continue
            val amount = Food::class.java.getDeclaredField(nutrient.fieldName).getFloat(food) * multiplier
            if (amount > 0) entries.add(FoodDraft(context.getString(nutrient.value), amount, "g"))
        }
        return entries
    }
}
