/*
 * Food holds one food's identity, its amount of each nutrient as a Float, optional recipe,
 * serving, group and origin data, and a deleted flag, and it is Serializable so a whole instance
 * can be passed as one object. The companion's nutrientsArray lists each nutrient with a string
 * resource, a label, a hyphenated key and the name of the matching Food property. insertAttribute
 * looks up that property name and writes the value by reflection, so the array and the property
 * names must stay in step. equals, hashCode and toString all cover every property, and
 * getGroupNames turns groupsArray's resource ids into text through a Context.
 */
package app.calendar

import android.content.Context
import java.io.Serializable
import java.util.ArrayList
import nutrition.healthy.diet.dietplan.caloriecounter.R

class Food(
        @JvmField var id: Long, @JvmField var name: String, @JvmField var energy: Float, @JvmField var protein: Float, @JvmField var fat: Float, @JvmField var carbohydrates: Float,
        @JvmField var fiber: Float, @JvmField var sugars: Float, @JvmField var polyunsaturatedfats: Float, @JvmField var saturatedfats: Float, @JvmField var transfats: Float, @JvmField var monounsaturatedfats: Float,
        @JvmField var calcium: Float, @JvmField var iron: Float, @JvmField var magnesium: Float, @JvmField var phosphorus: Float, @JvmField var potassium: Float, @JvmField var sodium: Float, @JvmField var zinc: Float, @JvmField var chromium: Float, @JvmField var choline: Float, @JvmField var copper: Float, @JvmField var iodine: Float, @JvmField var fluorine: Float, @JvmField var manganese: Float, @JvmField var molybdenum: Float, @JvmField var selenium: Float, @JvmField var a: Float, @JvmField var thiamin: Float, @JvmField var riboflavin: Float, @JvmField var niacin: Float, @JvmField var b5: Float, // Pantothenic acid
        @JvmField var b6: Float, // Vitamin B-6
        @JvmField var b7: Float, // Biotin
        @JvmField var folate: Float, @JvmField var b12: Float, // Vitamin B-12
        @JvmField var c: Float, @JvmField var d: Float, @JvmField var e: Float, @JvmField var k: Float, @JvmField var cholesterol: Float, @JvmField var caffeine: Float, @JvmField var recipe: String?, @JvmField var numberOfServings: Int?, @JvmField var foodGroup: String?, @JvmField var foodOrigin: String?, @JvmField var deleted: Boolean) : Serializable {

    // Sets the field whose name matches a nutrient's field name via reflection
    fun insertAttribute(fieldName: String, attrValue: Float) {
        // Linear search over nutrientsArray; if no entry's fieldName equals the argument,
        // matchedNutrient stays null and the call changes nothing and throws nothing.
        var matchedNutrient: NutrientInfo? = null
        // The scan stops at the first match, so if two entries shared a fieldName only the earlier
        // one would be used. For example, if an entry's fieldName is "protein",
        // insertAttribute("protein", 12.5f) sets protein to 12.5.
        for (nutrientInfo in nutrientsArray) {
            if (nutrientInfo.fieldName == fieldName) {
                matchedNutrient = nutrientInfo
                break
            }
        }
        // Only names listed in nutrientsArray get past this check, so id, name, recipe,
        // numberOfServings, foodGroup, foodOrigin and deleted can never be set through
        // insertAttribute, even though they are also fields.
        if (matchedNutrient != null) {
            // The field is public because of @JvmField, so setFloat works without setAccessible.
            // An entry naming a field that Food does not declare makes getDeclaredField throw
            // NoSuchFieldException, and a field that is not a float makes setFloat throw
            // IllegalArgumentException.
            Food::class.java.getDeclaredField(matchedNutrient.fieldName).setFloat(this, attrValue)
        }
    }

    // Two Foods are equal only when every property matches, including id and the deleted flag, so
    // two rows with the same nutrients but different ids are not equal.
    override fun equals(other: Any?): Boolean {
        // Same reference returns true at once, without comparing the properties.
        return if (this === other) {
            true
        } else {
            // Float.compare treats NaN as equal to NaN and treats 0.0f and -0.0f as different,
            // which matches the floatToIntBits values that hashCode uses. String and nullable
            // properties use Kotlin ==, which is null-safe, so two null recipes compare equal.
            other is Food && id == (other as Food).id && name == (other as Food).name && java.lang.Float.compare(energy, (other as Food).energy) == 0 && java.lang.Float.compare(protein, (other as Food).protein) == 0 && java.lang.Float.compare(fat, (other as Food).fat) == 0 && java.lang.Float.compare(carbohydrates, (other as Food).carbohydrates) == 0 && java.lang.Float.compare(fiber, (other as Food).fiber) == 0 && java.lang.Float.compare(sugars, (other as Food).sugars) == 0 && java.lang.Float.compare(polyunsaturatedfats, (other as Food).polyunsaturatedfats) == 0 && java.lang.Float.compare(saturatedfats, (other as Food).saturatedfats) == 0 && java.lang.Float.compare(transfats, (other as Food).transfats) == 0 && java.lang.Float.compare(monounsaturatedfats, (other as Food).monounsaturatedfats) == 0 && java.lang.Float.compare(calcium, (other as Food).calcium) == 0 && java.lang.Float.compare(iron, (other as Food).iron) == 0 && java.lang.Float.compare(magnesium, (other as Food).magnesium) == 0 && java.lang.Float.compare(phosphorus, (other as Food).phosphorus) == 0 && java.lang.Float.compare(potassium, (other as Food).potassium) == 0 && java.lang.Float.compare(sodium, (other as Food).sodium) == 0 && java.lang.Float.compare(zinc, (other as Food).zinc) == 0 && java.lang.Float.compare(chromium, (other as Food).chromium) == 0 && java.lang.Float.compare(choline, (other as Food).choline) == 0 && java.lang.Float.compare(copper, (other as Food).copper) == 0 && java.lang.Float.compare(iodine, (other as Food).iodine) == 0 && java.lang.Float.compare(fluorine, (other as Food).fluorine) == 0 && java.lang.Float.compare(manganese, (other as Food).manganese) == 0 && java.lang.Float.compare(molybdenum, (other as Food).molybdenum) == 0 && java.lang.Float.compare(selenium, (other as Food).selenium) == 0 && java.lang.Float.compare(a, (other as Food).a) == 0 && java.lang.Float.compare(thiamin, (other as Food).thiamin) == 0 && java.lang.Float.compare(riboflavin, (other as Food).riboflavin) == 0 && java.lang.Float.compare(niacin, (other as Food).niacin) == 0 && java.lang.Float.compare(b5, (other as Food).b5) == 0 && java.lang.Float.compare(b6, (other as Food).b6) == 0 && java.lang.Float.compare(b7, (other as Food).b7) == 0 && java.lang.Float.compare(folate, (other as Food).folate) == 0 && java.lang.Float.compare(b12, (other as Food).b12) == 0 && java.lang.Float.compare(c, (other as Food).c) == 0 && java.lang.Float.compare(d, (other as Food).d) == 0 && java.lang.Float.compare(e, (other as Food).e) == 0 && java.lang.Float.compare(k, (other as Food).k) == 0 && java.lang.Float.compare(cholesterol, (other as Food).cholesterol) == 0 && java.lang.Float.compare(caffeine, (other as Food).caffeine) == 0 && recipe == other.recipe && numberOfServings == other.numberOfServings && foodGroup == other.foodGroup && foodOrigin == other.foodOrigin && deleted == other.deleted
        }
    }

    // Folds the same properties, in the same order as equals, into one Int with the usual
    // multiply-by-31 step; the products may overflow and wrap, which is harmless for a hash. All
    // properties are var, so changing any of them while the Food is a key in a HashMap or sits in
    // a HashSet changes its hash and makes it hard to find.
    override fun hashCode(): Int {
        // Long.hashCode XORs the high and low 32 bits; for id 5 this gives 5, and the next step
        // gives 155 + name.hashCode().
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        // floatToIntBits gives the raw bit pattern, so values that Float.compare treats as equal
        // produce the same contribution; 1.0f adds 1065353216 before the next multiply.
        result = 31 * result + java.lang.Float.floatToIntBits(energy)
        result = 31 * result + java.lang.Float.floatToIntBits(protein)
        result = 31 * result + java.lang.Float.floatToIntBits(fat)
        result = 31 * result + java.lang.Float.floatToIntBits(carbohydrates)
        result = 31 * result + java.lang.Float.floatToIntBits(fiber)
        result = 31 * result + java.lang.Float.floatToIntBits(sugars)
        result = 31 * result + java.lang.Float.floatToIntBits(polyunsaturatedfats)
        result = 31 * result + java.lang.Float.floatToIntBits(saturatedfats)
        result = 31 * result + java.lang.Float.floatToIntBits(transfats)
        result = 31 * result + java.lang.Float.floatToIntBits(monounsaturatedfats)
        result = 31 * result + java.lang.Float.floatToIntBits(calcium)
        result = 31 * result + java.lang.Float.floatToIntBits(iron)
        result = 31 * result + java.lang.Float.floatToIntBits(magnesium)
        result = 31 * result + java.lang.Float.floatToIntBits(phosphorus)
        result = 31 * result + java.lang.Float.floatToIntBits(potassium)
        result = 31 * result + java.lang.Float.floatToIntBits(sodium)
        result = 31 * result + java.lang.Float.floatToIntBits(zinc)
        result = 31 * result + java.lang.Float.floatToIntBits(chromium)
        result = 31 * result + java.lang.Float.floatToIntBits(choline)
        result = 31 * result + java.lang.Float.floatToIntBits(copper)
        result = 31 * result + java.lang.Float.floatToIntBits(iodine)
        result = 31 * result + java.lang.Float.floatToIntBits(fluorine)
        result = 31 * result + java.lang.Float.floatToIntBits(manganese)
        result = 31 * result + java.lang.Float.floatToIntBits(molybdenum)
        result = 31 * result + java.lang.Float.floatToIntBits(selenium)
        result = 31 * result + java.lang.Float.floatToIntBits(a)
        result = 31 * result + java.lang.Float.floatToIntBits(thiamin)
        result = 31 * result + java.lang.Float.floatToIntBits(riboflavin)
        result = 31 * result + java.lang.Float.floatToIntBits(niacin)
        result = 31 * result + java.lang.Float.floatToIntBits(b5)
        result = 31 * result + java.lang.Float.floatToIntBits(b6)
        result = 31 * result + java.lang.Float.floatToIntBits(b7)
        result = 31 * result + java.lang.Float.floatToIntBits(folate)
        result = 31 * result + java.lang.Float.floatToIntBits(b12)
        result = 31 * result + java.lang.Float.floatToIntBits(c)
        result = 31 * result + java.lang.Float.floatToIntBits(d)
        result = 31 * result + java.lang.Float.floatToIntBits(e)
        result = 31 * result + java.lang.Float.floatToIntBits(k)
        result = 31 * result + java.lang.Float.floatToIntBits(cholesterol)
        result = 31 * result + java.lang.Float.floatToIntBits(caffeine)
        // A null nullable property adds 0, so a null recipe and a recipe whose hash is 0 fold in
        // the same way.
        result = 31 * result + (recipe?.hashCode() ?: 0)
        result = 31 * result + (numberOfServings?.hashCode() ?: 0)
        result = 31 * result + (foodGroup?.hashCode() ?: 0)
        result = 31 * result + (foodOrigin?.hashCode() ?: 0)
        // The deleted flag adds 1 when true and 0 when false, so toggling it changes the hash of
        // an otherwise identical Food.
        result = 31 * result + if (deleted) 1 else 0
        return result
    }

    // Lists every property in constructor order as name=value pairs; nullable properties that are
    // null print as the text null.
    override fun toString(): String {
        return "Food(" +
                "id=$id, " +
                "name=$name, " +
                "energy=$energy, " +
                "protein=$protein, " +
                "fat=$fat, " +
                "carbohydrates=$carbohydrates, " +
                "fiber=$fiber, " +
                "sugars=$sugars, " +
                "polyunsaturatedfats=$polyunsaturatedfats, " +
                "saturatedfats=$saturatedfats, " +
                "transfats=$transfats, " +
                "monounsaturatedfats=$monounsaturatedfats, " +
                "calcium=$calcium, " +
                "iron=$iron, " +
                "magnesium=$magnesium, " +
                "phosphorus=$phosphorus, " +
                "potassium=$potassium, " +
                "sodium=$sodium, " +
                "zinc=$zinc, " +
                "chromium=$chromium, " +
                "choline=$choline, " +
                "copper=$copper, " +
                "iodine=$iodine, " +
                "fluorine=$fluorine, " +
                "manganese=$manganese, " +
                "molybdenum=$molybdenum, " +
                "selenium=$selenium, " +
                "a=$a, " +
                "thiamin=$thiamin, " +
                "riboflavin=$riboflavin, " +
                "niacin=$niacin, " +
                "b5=$b5, " +
                "b6=$b6, " +
                "b7=$b7, " +
                "folate=$folate, " +
                "b12=$b12, " +
                "c=$c, " +
                "d=$d, " +
                "e=$e, " +
                "k=$k, " +
                "cholesterol=$cholesterol, " +
                "caffeine=$caffeine, " +
                "recipe=$recipe, " +
                "numberOfServings=$numberOfServings, " +
                "foodGroup=$foodGroup, " +
                "foodOrigin=$foodOrigin, " +
                "deleted=$deleted" +
                ')'
    }

    // Tables shared by every Food; @JvmField makes each one a static field, reachable from Java as
    // Food.nutrientsArray and Food.groupsArray.
    companion object {

        /**
         * One entry per Float nutrient property of Food; insertAttribute depends on each entry's
         * fieldName naming one of those properties exactly. The order differs in places from the
         * constructor order, with monounsaturated fats listed before trans fats, and searches run
         * in array order. Adding a nutrient means adding both a Float property and an entry here,
         * or insertAttribute will ignore the new name.
         */
        @JvmField
        val nutrientsArray = arrayOf(

                NutrientInfo(R.string.nutrient_energy, "Energy", "energy", "energy"),
                NutrientInfo(R.string.nutrient_protein, "Protein", "proteins", "protein"),
                NutrientInfo(R.string.nutrient_fat, "Total lipid (fat)", "fat", "fat"),
                NutrientInfo(R.string.nutrient_carbohydrates, "Carbohydrate, by difference", "carbohydrates", "carbohydrates"),
                NutrientInfo(R.string.nutrient_fiber, "Fiber, total dietary", "fiber", "fiber"),
                NutrientInfo(R.string.nutrient_sugars, "Sugars, total", "sugars", "sugars"),
                NutrientInfo(R.string.nutrient_polyunsaturated_fats, "Fatty acids, total polyunsaturated", "polyunsaturated-fat", "polyunsaturatedfats"),
                NutrientInfo(R.string.nutrient_saturated_fats, "Fatty acids, total saturated", "saturated-fat", "saturatedfats"),
                NutrientInfo(R.string.nutrient_monounsaturated_fats, "Fatty acids, total monounsaturated", "monounsaturated-fat", "monounsaturatedfats"),
                NutrientInfo(R.string.nutrient_trans_fats, "Fatty acids, total trans", "trans-fat", "transfats"),
                NutrientInfo(R.string.nutrient_calcium, "Calcium, Ca", "calcium", "calcium"),
                NutrientInfo(R.string.nutrient_iron, "Iron, Fe", "iron", "iron"),
                NutrientInfo(R.string.nutrient_magnesium, "Magnesium, Mg", "magnesium", "magnesium"),
                NutrientInfo(R.string.nutrient_phosphorus, "Phosphorus, P", "phosphorus", "phosphorus"),
                NutrientInfo(R.string.nutrient_potassium, "Potassium, K", "potassium", "potassium"),
                NutrientInfo(R.string.nutrient_sodium, "Sodium, Na", "sodium", "sodium"),
                NutrientInfo(R.string.nutrient_zinc, "Zinc, Zn", "zinc", "zinc"),
                NutrientInfo(R.string.nutrient_chromium, "Chromium, Cr", "chromium", "chromium"),
                NutrientInfo(R.string.nutrient_choline, "Choline, total", "choline", "choline"),
                NutrientInfo(R.string.nutrient_copper, "Copper, Cu", "copper", "copper"),
                NutrientInfo(R.string.nutrient_iodine, "Iodine, I", "iodine", "iodine"),
                NutrientInfo(R.string.nutrient_fluorine, "Fluoride, F", "fluoride", "fluorine"),
                NutrientInfo(R.string.nutrient_manganese, "Manganese, Mn", "manganese", "manganese"),
                NutrientInfo(R.string.nutrient_molybdenum, "Molybdenum, Mo", "molybdenum", "molybdenum"),
                NutrientInfo(R.string.nutrient_selenium, "Selenium, Se", "selenium", "selenium"),
                NutrientInfo(R.string.nutrient_A, "Vitamin A, RAE", "vitamin-a ", "a"),
                NutrientInfo(R.string.nutrient_thiamin, "Thiamin", "vitamin-b1", "thiamin"),
                NutrientInfo(R.string.nutrient_riboflavin, "Riboflavin", "vitamin-b2 ", "riboflavin"),
                NutrientInfo(R.string.nutrient_niacin, "Niacin", "vitamin-pp", "niacin"),
                NutrientInfo(R.string.nutrient_B5, "Pantothenic acid", "pantothenic-acid", "b5"),
                NutrientInfo(R.string.nutrient_B6, "Vitamin B-6", "vitamin-b6", "b6"),
                NutrientInfo(R.string.nutrient_B7, "Biotin", "biotin", "b7"),
                NutrientInfo(R.string.nutrient_folate, "Folate, DFE", "", "folate"),
                NutrientInfo(R.string.nutrient_B12, "Vitamin B-12", "vitamin-b12 ", "b12"),
                NutrientInfo(R.string.nutrient_C, "Vitamin C, total ascorbic acid", "vitamin-c", "c"),
                NutrientInfo(R.string.nutrient_D, "Vitamin D (D2 + D3)", "vitamin-d", "d"),
                NutrientInfo(R.string.nutrient_E, "Vitamin E (alpha-tocopherol)", "vitamin-e", "e"),
                NutrientInfo(R.string.nutrient_K, "Vitamin K (phylloquinone)", "vitamin-k", "k"),
                NutrientInfo(R.string.nutrient_cholesterol, "Cholesterol", "cholesterol ", "cholesterol"),
                NutrientInfo(R.string.nutrient_caffeine, "Caffeine", "caffeine ", "caffeine")
        )

        /**
         * Food-group string resource ids; the position of each id here is also its position in the
         * array that getGroupNames returns.
         */
        @JvmField
        val groupsArray = arrayOf(

                R.string.food_group_fruits,
                R.string.food_group_snacks,
                R.string.food_group_baby_foods,
                R.string.food_group_vegetables,
                R.string.food_group_dairy_and_egs,
                R.string.food_group_spices_and_herbs,
                R.string.food_group_fats_and_oils,
                R.string.food_group_poultry,
                R.string.food_group_meat,
                R.string.food_group_soups_sauces_and_gravies,
                R.string.food_group_breakfast_cereals,
                R.string.food_group_nut_and_seed,
                R.string.food_group_finfish_and_shellfish,
                R.string.food_group_beverages,
                R.string.food_group_baked_products,
                R.string.food_group_sweets,
                R.string.food_group_cereal_and_pasta,
                R.string.food_group_fast_foods
        )

        /**
         * Returns one display string per entry of groupsArray, in the same order and with the same
         * length. Each string comes from the given Context, so the text follows that Context's
         * resources and locale.
         */
        fun getGroupNames(context: Context): Array<String> {
            val result: MutableList<String> = ArrayList()

            // The loop variable is declared Int?, which is why the !! below is needed; the array
            // holds only non-null Ints, so !! never fails here.
            for (stringRes: Int? in Food.groupsArray) {
                result.add(context.getString(stringRes!!))
            }

            // Copies the collected list into a new Array<String>, so changes to the returned array
            // do not touch groupsArray.
            return result.toTypedArray()
        }
    }
}
