/*
 * Holds food lists and selection state as LiveData and passes food and connection edits to
 * repositories built from AppDatabase. The constructor creates the food, connection and units
 * repositories, restores updatedFoodIds from the "updatedFoods" preference and fills
 * recentlySearched with every stored food, so these values are set before any observer attaches.
 * Connection lookups and checks both query the connection repository by the food's id.
 */
package app.calendar

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.chart.AppPreferences
import app.dao.ConnectionRepository
import app.dao.FoodRepository
import app.dao.UnitsRepository
import com.lannero.caloriecounter.database.AppDatabase

class FoodViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Used with matches, so the whole origin must be digits, one whitespace character and a word,
     * as in "100 g"; "100g" does not match.
     */
    val quantityPattern = "\\d+\\s\\w+".toRegex()

    @JvmField
    var foods: MutableLiveData<ArrayList<Food>> = MutableLiveData()
    /** The stored foods, shown while a search has no results yet. */
    @JvmField
    val recentlySearched: MutableLiveData<ArrayList<Food>> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    @JvmField
    var updatedFoodIds: ArrayList<Int> = ArrayList()
    @JvmField
    val selectedIndex: MutableLiveData<Int> = MutableLiveData()
    @JvmField
    var searchQuery: String = ""
    @JvmField
    var pendingIndex: Int = -1

    lateinit var foodRepository: FoodRepository
    private lateinit var foodConnectionRepository: ConnectionRepository
    private val unitsRepository: UnitsRepository
    private lateinit var preferences: AppPreferences

    init {
        loading.value = false
        foods.value = ArrayList()
        val db = AppDatabase.getInstance(application)!!
        foodRepository = FoodRepository(db.getFoodDao())
        foodConnectionRepository = ConnectionRepository(AppDatabase.getInstance(application)!!.getConnectionDao())
        unitsRepository = UnitsRepository(AppDatabase.getInstance(application)!!.getUnitsDao() )
        preferences = AppPreferences(application)
        // The preference holds ids as one comma-separated string: "3, 7" becomes [3, 7] once
        // spaces are stripped, and a null or empty value gives an empty list.
        val updatedFoodIdsPreference: String? = preferences.sharedPreferences.getString("updatedFoods", "")
        updatedFoodIds = if (updatedFoodIdsPreference.isNullOrEmpty()) {
            ArrayList()
        } else {
            ArrayList(updatedFoodIdsPreference.replace(" ", "")
                .split(",")
                .map { it.toInt() }
            )
        }
        selectedIndex.value = 0
        recentlySearched.value = foodRepository.loadAllFoods() as ArrayList<Food>
    }

    fun removeFoodConnection(foodConnection: FoodToFoodConnection){
        foodConnectionRepository.remove(foodConnection)
    }

    fun addFoodConnection(foodConnection: FoodToFoodConnection?){
        foodConnectionRepository.add(foodConnection)
    }

    fun getFoodById(foodId: Long): Food {
        return foodRepository.getFoodById(foodId )
    }

    fun insertFood(food: Food): Long {
        return foodRepository.add(food)
    }

    // The edited values are written over the stored food, keeping its id.
    fun updateFood(food: Food, newFood: Food) {
        newFood.id = food.id
        foodRepository.update(newFood)
    }


    fun findFoodConnections(food: Food): List<FoodToFoodConnection>{
        return foodConnectionRepository.getConnectionsOfMeal(food.id)
    }

    /**
     * Reloads every food on each call and relies on Food equality; it returns -1 when the food is
     * not found.
     */
    fun indexOfFood(food: Food): Int {
        return foodRepository.loadAllFoods().indexOf(food )
    }


    fun foodHasConnections(food: Food): Boolean{
        return foodConnectionRepository.getConnectionsOfMeal(food.id).isNotEmpty()
    }

     fun isFoodOriginValid(food: Food): Boolean {
        // A null origin counts as valid.
        return food.foodOrigin?.matches( quantityPattern ) ?: true
    }

    fun findFoodByUsdaFdcCode(usdaCode: String): Food? {
        // Compares the whole origin string with the code and returns the first stored match, or
        // null if none matches.
        return foodRepository.loadAllFoods().firstOrNull { it.foodOrigin == usdaCode }
    }

    fun addFoodToList(list: MutableLiveData<ArrayList<Food>>, food: Food?){
        val currentValue =  list.value as ArrayList<Food>
        // a null food is appended as is, without a check
        (currentValue as ArrayList<Food?>).add(food)
        // postValue passes the same list, changed in place, to observers later on the main thread,
        // so this can be called from another thread.
        list.postValue(currentValue)
    }


    /**
     * Unlike addFoodToList, this uses setValue, which notifies observers at once and must run on
     * the main thread; the list is changed in place and set again so observers see the change.
     */
    private fun <T> appendValue(liveData: MutableLiveData<ArrayList<T>>, value: T ) {
        val list = liveData.value as ArrayList<T>
        list.add(value )
        liveData.value = list
    }


}
