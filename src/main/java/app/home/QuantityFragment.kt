/*
 * Lets the user pick a serving unit and count for one food and shows its nutrients scaled by the
 * shared multiplier in FoodLogViewModel. loadFood puts the food from the food_sent argument into
 * createFoodVM and sets saved. The observer of saved then either builds the unit spinner, nutrient
 * cards and ingredient list or, for a food without energy, shows a progress bar and requests the
 * food's details over the network. A text watcher on the serving count rescales the multiplier
 * using lastMultiplier and unitWeight, and getServingMultiplier keeps those in step with the
 * spinner.
 */
package app.home

import android.content.Context
import android.os.Bundle
import android.os.StrictMode
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.food.adapter.IngredientAdapter
import app.food.adapter.NutrientAdapter
import app.calendar.DiaryViewModel
import app.calendar.Food
import app.calendar.FoodEntry
import app.calendar.FoodLogEntry
import app.calendar.FoodLogViewModel
import app.calendar.FoodToFoodConnection
import app.calendar.FoodUnit
import app.calendar.FoodViewModel
import app.chart.FoodApiClient
import app.chart.FragmentNavigator
import app.chart.NutrientBuilder
import app.chart.ProductUpdateCallback
import app.chart.UnitFormatter
import com.lannero.caloriecounter.util.ExtendedEditText
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import nutrition.healthy.diet.dietplan.caloriecounter.R
import okhttp3.CacheControl
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Open so subclasses can replace loadFood, updateServingText, getServingMultiplier and the empty
 * hooks. The view models and helpers are lateinit and are set in onCreateView and
 * onActivityCreated, so no method that uses them may run earlier.
 */
open class QuantityFragment : BaseBackFragment() {

    lateinit var foodVM: FoodViewModel
    lateinit var createFoodVM: FoodLogViewModel
    lateinit var foodLogVM: DiaryViewModel
    lateinit var quantityHelper: UnitFormatter
    lateinit var fragmentHelper: FragmentNavigator

    /**
     * Most recent log for the selected food, or null; its unit picks the spinner's first
     * selection.
     */
    var savedQuantity: FoodLogEntry? = null
    /**
     * Units backing the spinner, in the same order as the labels from buildQuantityLabels, so a
     * spinner position indexes straight into this list.
     */
    var servingUnits: ArrayList<FoodUnit> = ArrayList()
    /**
     * Holds the serving count last applied to the multiplier, not a multiplier; it starts at 1 and
     * is reset to 1 when the count field is emptied.
     */
    var lastMultiplier = 1f
    /**
     * Gram weight of the unit chosen in the spinner. It stays 0 until getServingMultiplier runs
     * and is used to rebuild the multiplier when it cannot be rescaled.
     */
    private var unitWeight = 0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quantity, container, false)

        view.findViewById<TextView>(R.id.nutrientCardTitleQuantity).visibility = View.VISIBLE
        view.findViewById<View>(R.id.addNutrientDivider).visibility = View.GONE
        hideFabAndShowDivider(view)

        quantityHelper = UnitFormatter(requireContext())

        // Back from the soft keyboard drops focus from the count field through BackKeyListener.
        view.findViewById<ExtendedEditText>(R.id.servingCountView)
            .setKeyImeChangeListener(BackKeyListener(view))

        // On Done the keyboard is hidden and focus cleared; returning false leaves the editor
        // action to its default handling.
        view.findViewById<ExtendedEditText>(R.id.servingCountView)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(view.findViewById(R.id.servingCountView))
                    view.findViewById<ExtendedEditText>(R.id.servingCountView).clearFocus()
                }
                false
            }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // All three view models come from the activity's provider, so they are shared with other
        // fragments of the same activity. loadFood must run after createFoodVM is set because it
        // writes selectedFood and saved.
        activity?.let { act ->
            foodVM = ViewModelProvider(act).get(FoodViewModel::class.java)
            createFoodVM = ViewModelProvider(act).get(FoodLogViewModel::class.java)
            fragmentHelper = FragmentNavigator(act)
            foodLogVM = ViewModelProvider(act).get(DiaryViewModel::class.java)
            loadFood(act)
        }

        // The add button belongs to the activity, so its click is routed to the onFabClicked hook.
        activity?.findViewById<ExtendedFloatingActionButton>(R.id.fabAddFood)
            ?.setOnClickListener { onFabClicked() }

        // loadFood sets saved before this observer is added, and LiveData hands its latest value
        // to a new observer. The branch taken therefore depends on whether the food already has
        // energy.
        createFoodVM.saved.observe(viewLifecycleOwner) { done ->
            if (done) {
                val view = requireView()
                hideFabAndShowDivider(view)
                view.findViewById<ProgressBar>(R.id.progressBarQuantity)?.visibility = View.GONE
                view.findViewById<ScrollView>(R.id.quantityScroll)?.visibility = View.VISIBLE

                updateServingText(view)
                val selectedFood = createFoodVM.selectedFood!!
                val quantityLabels = buildQuantityLabels(selectedFood)
                val adapter = ServingSpinnerAdapter(this, quantityLabels, requireActivity(), R.layout.view_spinner_item, quantityLabels)
                adapter.setDropDownViewResource(R.layout.view_spinner_dropdown_add_food_fragment)
                val spinner = requireView().findViewById<Spinner>(R.id.quantitySpinner)
                spinner.adapter = adapter

                // The recent log's unit id is looked up, and its label is rebuilt in the exact
                // format of buildQuantityLabels so that indexOf can find it; a deleted unit
                // selects position 0.
                val initialSelectedIndex = savedQuantity?.let {
                    val meal = createFoodVM.getMealItem(it.units)
                    val labels = quantityLabels
                    if (!meal.deleted) {
                        labels.indexOf("${meal.name} (${UnitFormatter(requireContext()).formatAmount(meal.weightInGrams)})")
                            // A unit that is not listed falls back to position 0 as well
                            .coerceAtLeast(0)
                    } else 0
                } ?: 0
                spinner.setSelection(initialSelectedIndex)
                // The selection listener is set only after setSelection has placed the initial
                // position.
                val listener = ServingSpinnerListener(this@QuantityFragment, adapter)
                requireView().findViewById<Spinner>(R.id.quantitySpinner).onItemSelectedListener = listener
                // Values come from the current multiplier, which must already hold a value or the
                // non-null assertions in updateNutrientViews throw.
                updateNutrientViews(createFoodVM.selectedFood!!)

                if (foodVM.findFoodConnections(createFoodVM.selectedFood!!).isNotEmpty()) {
                    requireView().findViewById<View>(R.id.ingredientsLayoutInQuantity).visibility = View.VISIBLE
                    val connections = foodVM.findFoodConnections(createFoodVM.selectedFood!!) as ArrayList<FoodToFoodConnection>
                    val foodEntries = ArrayList<FoodEntry>()
                    val zeroConnections = ArrayList<FoodToFoodConnection>()
                    // Connections whose units and idMealOrFood are both 0 are collected first and
                    // removed in a second loop, because removing from the list while iterating it
                    // would throw. Each removed one goes to foodVM.addFoodConnection and is not
                    // listed.
                    for (conn in connections) {
                        if (conn.units == 0L && conn.idMealOrFood == 0L) {
                            zeroConnections.add(conn)
                        }
                    }
                    for (conn in zeroConnections) {
                        connections.remove(conn)
                        foodVM.addFoodConnection(conn)
                    }
                    for(conn in connections){
                        // A non-zero units id names the exact unit. A zero one takes the first
                        // active unit of the ingredient food, so that food needs at least one
                        // active unit or the index throws.
                        val meal =  if(conn.units != 0L) createFoodVM.getMealItem(conn.units) else createFoodVM.getActiveMealItems(conn.idMealOrFood)[0]
                        val foodEntry = FoodEntry( foodVM.getFoodById(conn.idMealOrFood),conn.quantity,meal)
                        foodEntries.add(foodEntry)
                    }
                    requireView().findViewById<RecyclerView>(R.id.ingredientsRecycler).adapter =
                        IngredientAdapter(foodEntries, null, null, false)
                }

                // Multiplier changes after this setup are handled by FoodSelectionObserver.
                createFoodVM.multiplier.observe(viewLifecycleOwner, FoodSelectionObserver(this))

            } else {
                // While the details load, the progress bar replaces the scroll content and the add
                // button is hidden; the true branch above restores both.
                requireView().findViewById<ProgressBar>(R.id.progressBarQuantity).visibility = View.VISIBLE
                activity?.findViewById<ExtendedFloatingActionButton>(R.id.fabAddFood)?.hide()
                requireView().findViewById<ScrollView>(R.id.quantityScroll).visibility = View.GONE
                // The request puts the food's foodOrigin in the path and accepts a cached response
                // up to seven times oneDaySeconds stale, so a repeat view of the same food can be
                // served from the cache.
                val apiClient = FoodApiClient(requireContext())
                val selectedFood = createFoodVM.selectedFood!!
                // Fetches the full food details from FoodData Central
                val request = Request.Builder()
                    .url("${apiClient.baseUrl}/fdc/v1/food/${selectedFood.foodOrigin}?format=full&api_key=${apiClient.apiKey}")
                    .cacheControl(CacheControl.Builder().maxStale(apiClient.oneDaySeconds * 7, TimeUnit.SECONDS).build())
                    .build()

                // Lifts every check of StrictMode's thread policy for the current thread before
                // the call is queued.
                StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
                // enqueue returns at once and runs the request on the client's threads;
                // ProductUpdateCallback receives the client, the food and createFoodVM to handle
                // the response.
                apiClient.client.newCall(request).enqueue(
                    ProductUpdateCallback(apiClient, selectedFood, createFoodVM)
                )
            }
        }

        requireView().findViewById<ExtendedEditText>(R.id.servingCountView)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!s.isNullOrEmpty()) {
                        // A leading dot is rewritten to "0." with the cursor after it, and setText
                        // runs this watcher again with "0.", which parses as 0. The return keeps a
                        // lone "." from reaching toFloat, which would throw on it.
                        if (s[0] == '.') {
                            requireView().findViewById<ExtendedEditText>(R.id.servingCountView).setText("0.")
                            requireView().findViewById<ExtendedEditText>(R.id.servingCountView).setSelection(2)
                            return
                        }

                        onQuantityTextChanged(s)

                        // A zero count keeps focus and shows an error, yet the multiplier below
                        // still becomes 0 and lastMultiplier becomes 0. The next count is
                        // therefore rebuilt from unitWeight.
                        if (s.toString().toFloat() == 0f) {
                            requireView().findViewById<ExtendedEditText>(R.id.servingCountView).requestFocus()
                            requireView().findViewById<ExtendedEditText>(R.id.servingCountView).error = getString(R.string.serving_count_zero_error)
                        }

                        // Rescale the multiplier from the previous serving count to the new one
                        createFoodVM.multiplier.setValue(when {
                            // Rescaling example: multiplier 5.0 at count 2 with a new count of 3
                            // gives 3 × 5.0 / 2 = 7.5. When the last count or the multiplier is 0
                            // the ratio is lost, so it is rebuilt from the unit weight: 30 g at
                            // count 2 gives 0.6.
                            lastMultiplier != 0f && !(createFoodVM.multiplier.value != null && createFoodVM.multiplier.value == 0f) ->
                                s.toString().toFloat() * (createFoodVM.multiplier.value!! / lastMultiplier)
                            else -> (unitWeight * s.toString().toFloat()) / 100f
                        })
                        // Stored after the multiplier so that the next edit divides by this count.
                        lastMultiplier = s.toString().toFloat()
                    } else {
                        // This is true when the multiplier can be divided back down to a single
                        // serving. For example, 4.5 / 3 = 1.5. It does not test for a zero
                        // count.
                        val canRescale = lastMultiplier != 0f && !(createFoodVM.multiplier.value != null && createFoodVM.multiplier.value == 0f)

                        // An emptied field falls back to one serving, so multiplier 7.5 at count 3
                        // becomes 2.5. Without a usable ratio, a grams unit gives 1/100 and any
                        // other unit gives unitWeight / 100.
                        createFoodVM.multiplier.setValue(when {
                            canRescale -> 1.0f * createFoodVM.multiplier.value!! / lastMultiplier
                            else -> when {
                                requireView().findViewById<Spinner>(R.id.quantitySpinner).selectedItem.toString() == getString(R.string.serving_grams) -> 1.0f / 100f
                                requireView().findViewById<ExtendedEditText>(R.id.servingCountView).text!!.isNotEmpty() -> s.toString().toFloat()
                                else -> unitWeight * 1.0f / 100f
                            }
                        })

                        // Matches the one-serving multiplier set above, so the next typed count
                        // scales from 1.
                        lastMultiplier = 1f
                        requireView().findViewById<ExtendedEditText>(R.id.servingCountView).error = getString(R.string.serving_count_empty_error)
                    }
                }
            })
    }

    /**
     * This records the selected unit's weight as unitWeight for later rebuilds of the multiplier.
     * It returns the per-100 g factor for the current count. For example, a 250 g unit at count 2
     * gives 250 × 2 / 100 = 5.0.
     */
    open fun getServingMultiplier(position: Int): Float {
        // position must lie within servingUnits; it is the same index as the spinner's label.
        unitWeight = servingUnits[position].weightInGrams
        return unitWeight * lastMultiplier / 100f
    }

    /**
     * Builds the spinner units, leaves them in servingUnits and returns one label per unit in the
     * form name followed by its formatted weight in brackets.
     */
    fun buildQuantityLabels(food: Food): Array<String> {
        var filteredUnits = createFoodVM.getActiveMealItems(food.id) as ArrayList<FoodUnit>

        // For a scanned food, filteredUnits is not used. servingUnits gains the unit parsed from
        // quantity_sent plus a grams unit if one is missing, and all of its units are appended to
        // createFoodVM.mealItems.
        if (arguments!!.get("food_sent") != null && (arguments!!.get("food_sent") as Food).foodOrigin == "Scanned") {
            val quantitySent = arguments!!.get("quantity_sent") as String?
            if (quantitySent != null) {
                // quantityHelper splits quantity_sent into its letters and its number, and the
                // number becomes the unit's weight.
                val quantityName = quantityHelper.extractLetters(quantitySent)
                val quantityWeight = quantityHelper.extractNumber(quantitySent).toFloat()
                servingUnits.add(FoodUnit(0L, food.id, "", quantityName, quantityWeight, false))
            }
            filterServingUnits(servingUnits, food.id, false)
            createFoodVM.mealItems.addAll(servingUnits)
        } else {
            var hasGramUnit = false

            // onEach is used only to detect whether any active unit carries the grams name.
            createFoodVM.getActiveMealItems(food.id).onEach {
                if (it.name == getString(R.string.serving_grams))
                    hasGramUnit = true
            }

            if (!hasGramUnit) {
                val foodOrigin = food.foodOrigin
                // A foodOrigin outside quantityPattern is parsed as a Long and used to pick units
                // from createFoodVM.mealItems, so it must be numeric or toLong throws. Otherwise
                // the food's own units are filtered and a grams unit is stored through
                // createFoodVM.
                filteredUnits = when {
                    foodOrigin != null && !foodVM.quantityPattern.matches(foodOrigin) -> {
                        filterServingUnits(createFoodVM.mealItems, foodOrigin.toLong(), false)
                    }
                    else -> {
                        filterServingUnits(filteredUnits, food.id, true)
                    }
                }
            }

            // When a grams unit already exists, filteredUnits is still the unfiltered active list.
            servingUnits = filteredUnits
        }

        val unitLabels = ArrayList<String>()
        for (unit in servingUnits) {
            unitLabels.add("${unit.name} (${quantityHelper.formatAmount(unit.weightInGrams)})")
        }

        return unitLabels.toTypedArray()
    }

    /**
     * Returns the units whose idFood equals foodIdOrHash. If none of them is named grams, a 1 g
     * unit is appended to the passed list itself, so the caller's list grows. Example: [cup of 5,
     * slice of 7] with id 5 returns [cup, grams] and leaves the input as [cup, slice, grams].
     */
    fun filterServingUnits(units: ArrayList<FoodUnit>, foodIdOrHash: Long, isSaved: Boolean): ArrayList<FoodUnit> {
        var filteredUnits: ArrayList<FoodUnit> = ArrayList()

        for (unit in units) {
            if (unit.idFood == foodIdOrHash)
                filteredUnits.add(unit)
        }

        if (filteredUnits.firstOrNull { it.name == getString(R.string.serving_grams) } == null) {
            val gramName = getString(R.string.serving_grams)
            units.add(FoodUnit(0L, foodIdOrHash, gramName, "g", 1.0f, false))
        }

        // With isSaved, the grams unit is also written through insertMealItem, whether or not one
        // was appended above.
        if (isSaved) {
            val gramName = getString(R.string.serving_grams)
            createFoodVM.insertMealItem(foodIdOrHash, gramName, 1.0f, "g", false)
        }

        // Filtering again picks up the appended grams unit, which the first loop ran before.
        filteredUnits = units.filter { it.idFood == foodIdOrHash }.toCollection(ArrayList())
        return filteredUnits
    }

    /**
     * food_sent must hold a Food, or the cast throws. saved becomes true only for a food with
     * energy above 0, which sends the observer to the local display; any other food goes to the
     * network fetch.
     */
    open fun loadFood(act: FragmentActivity) {
        createFoodVM.selectedFood = arguments!!.get("food_sent") as Food
        val quantityFoodTitle = act.findViewById<TextView>(R.id.quantity_food_title)
        quantityFoodTitle.text = createFoodVM.selectedFood!!.name
        savedQuantity = if (createFoodVM.findRecentLog(createFoodVM.selectedFood!!.id) != null) {
            createFoodVM.findRecentLog(createFoodVM.selectedFood!!.id)!!
        } else null
        val isComplete = createFoodVM.selectedFood!!.energy > 0f
        createFoodVM.saved.setValue(isComplete)
    }

    /**
     * Every card shows the food's value times the current multiplier, which must be non-null. With
     * multiplier 1.5, energy 200 shows 300, or 300 × 4.184 = 1255.2 when the energyValueUnitMetric
     * preference is false.
     */
    fun updateNutrientViews(food: Food) {
        val view = requireView()
        val nutrientCardView = view.findViewById<View>(R.id.nutrientsCollapseView)
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val isInCalories = sharedPreferences.getBoolean("energyValueUnitMetric", true)

        val energyValue = nutrientCardView.findViewById<TextView>(R.id.energyValue)
        var energyFactor = createFoodVM.multiplier.value!!
        var energyConversion = 1.0f

        if (!isInCalories) {
            energyConversion = 4.184f
            energyFactor *= food.energy
        } else {
            energyFactor *= food.energy
        }

        energyValue.text = quantityHelper.formatAmount(energyFactor * energyConversion, false, true)
        quantityHelper.formatAmount(createFoodVM.multiplier.value!! * food.energy, false, true)
        val carbValue = quantityHelper.formatAmount(createFoodVM.multiplier.value!! * food.carbohydrates, false)
        nutrientCardView.findViewById<TextView>(R.id.carbsValue).text = carbValue
        val proteinValue = quantityHelper.formatAmount(createFoodVM.multiplier.value!! * food.protein, false)
        nutrientCardView.findViewById<TextView>(R.id.proteinValue).text = proteinValue
        val fatValue = quantityHelper.formatAmount(createFoodVM.multiplier.value!! * food.fat, false)
        nutrientCardView.findViewById<TextView>(R.id.fatValue).text = fatValue

        view.findViewById<TextView>(R.id.nutrientCardEnergyValue).text = quantityHelper.formatAmount(energyFactor * energyConversion, false, true)
        view.findViewById<TextView>(R.id.nutrientCardCarbohydratesValue).text =
            quantityHelper.formatAmount(createFoodVM.multiplier.value!! * food.carbohydrates, false)

        // Each detail list is built by NutrientBuilder from the same multiplier; vitamins,
        // minerals and the other group are hidden when their list is empty.
        view.findViewById<RecyclerView>(R.id.carbohydratesRecycler).adapter =
            NutrientAdapter(NutrientBuilder(requireContext()).carbohydrateEntries(food, createFoodVM.multiplier.value!!), null, false)

        view.findViewById<TextView>(R.id.nutrientCardFatValue).text =
            quantityHelper.formatAmount(createFoodVM.multiplier.value!! * food.fat, false)
        view.findViewById<RecyclerView>(R.id.fatsRecycler).adapter =
            NutrientAdapter(NutrientBuilder(requireContext()).fatEntries(food, createFoodVM.multiplier.value!!), null, false)

        view.findViewById<TextView>(R.id.nutrientCardProteinValue).text =
            quantityHelper.formatAmount(createFoodVM.multiplier.value!! * food.protein, false)

        val vitamins = NutrientBuilder(requireContext()).vitaminEntries(food, createFoodVM.multiplier.value!!)
        view.findViewById<View>(R.id.vitaminsNutrientsLayout).visibility = if (vitamins.isNotEmpty()) View.VISIBLE else View.GONE
        view.findViewById<RecyclerView>(R.id.vitaminsRecycler).adapter = NutrientAdapter(vitamins, null, false)

        val minerals = NutrientBuilder(requireContext()).mineralEntries(food, createFoodVM.multiplier.value!!)
        view.findViewById<View>(R.id.mineralsNutrientsLayout).visibility = if (minerals.isNotEmpty()) View.VISIBLE else View.GONE
        view.findViewById<RecyclerView>(R.id.mineralsRecycler).adapter = NutrientAdapter(minerals, null, false)

        val others = NutrientBuilder(requireContext()).cholesterolEntries(food, createFoodVM.multiplier.value!!)
        view.findViewById<View>(R.id.otherNutrientsLayout).visibility = if (others.isNotEmpty()) View.VISIBLE else View.GONE
        view.findViewById<RecyclerView>(R.id.otherRecycler).adapter = NutrientAdapter(others, null, false)
    }

    /**
     * The count text is the recent log's quantity, shown without decimals when whole, so 2.0
     * becomes "2". Without a log it is "100" when the foodOrigin lies outside quantityPattern and
     * its first matching unit is grams or no unit matches, and "1" in every other case.
     */
    open fun updateServingText(view: View?) {
        val log = createFoodVM.findRecentLog(createFoodVM.selectedFood!!.id)
        if (view != null) {
            val servingCountView = view.findViewById<ExtendedEditText>(R.id.servingCountView)
            if (servingCountView != null) {
                servingCountView.setText(
                    when {
                        log != null -> {
                            if (quantityHelper.isWholeNumber(log.quantity)) {
                                log.quantity.toInt().toString()
                            } else {
                                log.quantity.toString()
                            }
                        }
                        else -> {
                            val foodOrigin = createFoodVM.selectedFood!!.foodOrigin
                            when {
                                foodOrigin != null && foodOrigin != "Scanned" -> {
                                    if (!foodVM.quantityPattern.matches(createFoodVM.selectedFood!!.foodOrigin!!)) {
                                        val mealItem = createFoodVM.mealItems.find {
                                            it.idFood == createFoodVM.selectedFood!!.foodOrigin!!.toLong()
                                        }
                                        when {
                                            mealItem != null && mealItem.name != resources.getString(R.string.serving_grams) -> "1"
                                            else -> "100"
                                        }
                                    } else {
                                        "1"
                                    }
                                }
                                else -> "1"
                            }
                        }
                    },
                    TextView.BufferType.EDITABLE
                )
            }
        }
    }

    /**
     * Hook called by the watcher for each non-empty count before the multiplier changes; it does
     * nothing here.
     */
    open fun onQuantityTextChanged(s: CharSequence?) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Hook for the activity's add button; it does nothing here.
     */
    open fun onFabClicked() {}

    /**
     * Shows the activity's add button and the quantity divider; it runs on creation and again
     * after the loading branch has hidden the button.
     */
    open fun hideFabAndShowDivider(view: View) {
        activity?.findViewById<ExtendedFloatingActionButton>(R.id.fabAddFood)?.show()
        view.findViewById<View>(R.id.quantityLayoutDivider).visibility = View.VISIBLE
    }

    open fun onFoodNameChanged(foodName: String) {}

    /**
     * Back here only hides the keyboard and clears the count field's focus.
     */
    override fun onBackPressed() {
        hideKeyboard(requireView().findViewById<ExtendedEditText>(R.id.servingCountView))
    }

    /**
     * The input method service is asserted non-null, so this needs an attached context.
     */
    fun hideKeyboard(editText: EditText) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.hideSoftInputFromWindow(editText.windowToken, 0)
        editText.clearFocus()
    }

    /**
     * Nested class holding only the root view; a back key from the keyboard clears the count
     * field's focus.
     */
    class BackKeyListener(private val rootView: View) : ExtendedEditText.KeyImeChangeListener {
        override fun onKeyImeEvent(keyCode: Int, event: KeyEvent) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                rootView.findViewById<ExtendedEditText>(R.id.servingCountView).clearFocus()
            }
        }
    }
}
