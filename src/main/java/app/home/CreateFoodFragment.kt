/*
 * Drives the form for creating a new food or meal, or for editing a stored one, and writes the
 * result to the database. Form state lives in activity-scoped view models, mainly createFoodVM, so
 * it survives trips to the scanner, ingredient and food-list screens. Before each trip the name
 * and macro texts are stashed there, and onResume puts them back. For a meal, the dayItems
 * observer sums the ingredients into the card and the nutrient lists. onBackPressed and
 * validateAndSave lead to saveFoodToDatabase, which stores the food, its servings and ingredient
 * links, and then to saveFood, which resets the shared state and navigates away.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.ui.ids.ViewIds
import app.food.adapter.FoodActionListener
import app.food.adapter.IngredientAdapter
import app.food.adapter.IngredientRemoveListener
import app.food.adapter.NutrientAdapter
import app.food.adapter.NutrientClickListener
import app.food.adapter.ServingAdapter
import app.food.adapter.ServingClickListener
import app.food.adapter.ServingDeleteListener
import app.calendar.ChallengesViewModel
import app.calendar.ToggleViewModel
import app.calendar.FabViewModel
import app.calendar.Food
import app.calendar.FoodDraft
import app.calendar.FoodEntry
import app.calendar.FoodLogViewModel
import app.calendar.FoodToFoodConnection
import app.calendar.FoodUnit
import app.calendar.FoodViewModel
import app.chart.AppPreferences
import app.chart.FabLabelHelper
import app.chart.FragmentNavigator
import app.chart.NutrientBuilder
import app.chart.UnitFormatter
import e.a.a.dialog.ProUpgradeDialog
import com.lannero.caloriecounter.activity.MainActivity
import com.lannero.caloriecounter.util.ExtendedEditText
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import extensions.animationFade
import nutrition.healthy.diet.dietplan.caloriecounter.R
import java.util.regex.Pattern
import kotlin.math.roundToInt

/**
 * The nutrient card texts are read back as numbers when saving, so each macro value must stay as a
 * number, a space and a unit, and the energy text must hold a number that extractNumber can parse.
 */
class CreateFoodFragment : BaseBackFragment() {

    /**
     * Built from the host activity in onActivityCreated; answers the purchase check and the
     * kcal/kJ choice, and holds the nutrients-spinner preference.
     */
    lateinit var preferencesHelper: AppPreferences
    lateinit var fragmentHelper: FragmentNavigator
    lateinit var foodVM: FoodViewModel
    /**
     * Shared form state for this screen: the item being edited (selectedItem), its ingredients
     * (dayItems), edited servings (items), extra nutrients (servings) and the stashed texts. Its
     * type field picks food or meal.
     */
    lateinit var createFoodVM: FoodLogViewModel
    lateinit var achievementsVM: ChallengesViewModel
    /**
     * Its state is true while the floating labels (add ingredient, scan, food list) are shown; the
     * observer in onActivityCreated and onBackPressed both act on it.
     */
    lateinit var createNewFoodVM: ToggleViewModel

    /**
     * One unit adapter shared by the add-nutrient, edit-nutrient, edit-serving and macro-value
     * dialogs, so they all offer the same list of units.
     */
    lateinit var spinnerAdapter: ArrayAdapter<String>
    lateinit var fabHelper: FabLabelHelper

    /**
     * Set only on a touch-down on the add-ingredient row, and used later as the anchor for the
     * floating labels. It must be set before createNewFoodVM's state turns true, or the lateinit
     * read in the observer throws.
     */
    lateinit var positionOnScreen: Point

    lateinit var quantitiesHelper: UnitFormatter

    /**
     * Builds the static views and wires the listeners that do not depend on view models. The view
     * models are only assigned in onActivityCreated, so these listeners may read them only when
     * they fire, not while the view is being built.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(
            R.layout.fragment_create_new_food, container, false)

        val nutrientCardTitle: LinearLayout =
            view.findViewById(ViewIds.nutrientCardTitleCreate)
        nutrientCardTitle.visibility = View.VISIBLE

        val addIngredient: LinearLayout =
            view.findViewById(ViewIds.addIngredient)
        addIngredient.visibility = View.VISIBLE

        val unitNames =
            resources
                .getStringArray(R.array.list_of_units)
        // Each spinner that uses this adapter shows the unit names from R.array.list_of_units, and
        // parseUnitValue reads the same array by index.
        spinnerAdapter =
            ArrayAdapter(
                requireActivity(),
                R.layout.view_spinner_item_units, unitNames)
        spinnerAdapter.setDropDownViewResource(
            R.layout.view_spinner_dropdown_units)

        // Records the row's on-screen position at touch-down and returns false, so the touch is
        // not consumed and the click listener set below still runs.
        view.findViewById<View>(ViewIds.ingredientsCard).findViewById<LinearLayout>(ViewIds.addIngredient).setOnTouchListener { v, event ->
            if (event != null && event.actionMasked == MotionEvent.ACTION_DOWN) {
                val location = IntArray(2)
                v.getLocationOnScreen(location)
                positionOnScreen = Point(location[0], location[1])
            }

            false
        }

        view.findViewById<View>(ViewIds.ingredientsCard).findViewById<LinearLayout>(ViewIds.addIngredient)
            .setOnClickListener(MultiClickListener(0, this))

        // ExtendedEditText reports keyboard and back-key events through this listener.
        // BackKeyListener gets the root view to work on.
        view.findViewById<ExtendedEditText>(ViewIds.addFoodName).setKeyImeChangeListener(BackKeyListener(view))

        // Enter hides the keyboard only on key-up and consumes only that event. The key-down
        // passes through, and so does any other key.
        view.findViewById<ExtendedEditText>(ViewIds.addFoodName).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // event is assumed non-null for the Enter key here; the !! would throw
                    // otherwise.
                    if (event!!.action == KeyEvent.ACTION_UP) {
                        hideKeyboard(view.findViewById<ExtendedEditText>(ViewIds.addFoodName))
                        return true
                    }
                }
                return false
            }
        })

        view.findViewById<TextView>(ViewIds.nutrientCardEnergyValue).setOnClickListener(MultiClickListener(1, this))

        // Opens a single-choice dialog of food groups, with the current createFoodVM.selectedId
        // pre-checked. Its index is -1 when no group has been chosen yet.
        view.findViewById<View>(ViewIds.foodGroupCard).setOnClickListener {
            hideKeyboard(requireView().findViewById<ExtendedEditText>(ViewIds.addFoodName))
            val foodGroups = Food.getGroupNames(requireContext())
            val builder =
                MaterialAlertDialogBuilder(
                    requireActivity(),
                    R.style.MaterialAlertDialogTheme)
                    .setTitle(getString(R.string.dialog_chose_food_group_title))
                    .setSingleChoiceItems(
                        foodGroups,
                        createFoodVM.selectedId,
                        { dialog, which ->
                            if (createFoodVM.selectedItem != null) {
                                createFoodVM.foodEdited.value =
                                    createFoodVM.selectedId != which
                            }
                            // The chosen index is kept in the view model, so onResume can restore
                            // the group label after navigation.
                            createFoodVM.selectedId = which
                            requireView().findViewById<TextView>(ViewIds.foodGroupValue).text = foodGroups[which]
                            dialog.dismiss()
                        })
            builder.create().show()
        }
        view.findViewById<View>(ViewIds.barcodeCard).setOnClickListener(BarcodeClickListener())
        view.findViewById<ImageButton>(ViewIds.addBarcode).setOnClickListener(BarcodeClickListener())
        view.findViewById<LinearLayout>(ViewIds.addServing).setOnClickListener(MultiClickListener(2, this))
        // Extra nutrients are offered only when the purchase check passes; otherwise the upgrade
        // dialog is shown on the activity's fragment manager.
        view.findViewById<LinearLayout>(ViewIds.addNutrient).setOnClickListener {
            if (preferencesHelper.isItemPurchased("cc.all")) {
                val viewDialog = LayoutInflater
                    .from(context)
                    .inflate(
                        R.layout.view_add_nutrients_dialog,
                        null,
                        false)

                val spinner: Spinner =
                    viewDialog.findViewById(ViewIds.spinnerNutrients)
                spinner.adapter = spinnerAdapter

                viewDialog.findViewById<Spinner>(ViewIds.spinnerNutrients)
                    .onItemSelectedListener = NutrientsSpinnerListener(this)

                // Restores the last unit chosen in this spinner from the saved "nutrients_spinner"
                // preference, which NutrientsSpinnerListener is given the fragment to work with.
                viewDialog.findViewById<Spinner>(ViewIds.spinnerNutrients)
                    .setSelection(preferencesHelper.preferences
                        .getInt("nutrients_spinner", 0))

                // The suggestions leave out energy and the three macros, because those are edited
                // on the nutrient card itself.
                val nutrientNames = getNutrientNames()
                val nutrientsAdapter =
                    ArrayAdapter(
                        requireActivity(),
                        android.R.layout.simple_spinner_item,
                        nutrientNames)

                viewDialog.findViewById<AutoCompleteTextView>(ViewIds.addNutrientName)
                    .setAdapter(nutrientsAdapter)

                viewDialog.findViewById<AutoCompleteTextView>(ViewIds.addNutrientName)
                    .setOnClickListener(DropdownOnClickListener)

                viewDialog.findViewById<AutoCompleteTextView>(ViewIds.addNutrientName)
                    .setValidator(FoodValidator(this))

                val builder =
                    MaterialAlertDialogBuilder(
                        requireContext(),
                        R.style.MaterialAlertDialogTheme)
                        .setTitle(getString(R.string.dialog_add_nutrient_title))
                        .setPositiveButton(getString(R.string.dialog_btn_positive),
                            AddNutrientClickListener(this, viewDialog))
                        .setNegativeButton(getString(R.string.dialog_btn_negative), CancelDialogListener.INSTANCE)
                        .setView(viewDialog)
                builder.show()

            } else {
                val dialogPro = ProUpgradeDialog()
                val manager = (view.context as FragmentActivity).supportFragmentManager
                dialogPro.show(manager, "drawer")
            }
        }
        return view
    }

    /**
     * Runs after onCreateView, so requireView() is available. All view models come from the
     * activity, which shares their state with the other screens of this flow. The cast to
     * MainActivity throws if the fragment is hosted elsewhere.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            preferencesHelper = AppPreferences(it)
            fragmentHelper = FragmentNavigator(it)
            achievementsVM = ViewModelProvider(it)
                .get(ChallengesViewModel::class.java)
            foodVM = ViewModelProvider(it as MainActivity)
                .get(FoodViewModel::class.java)
            createFoodVM = ViewModelProvider(it)
                .get(FoodLogViewModel::class.java)
            createNewFoodVM = ViewModelProvider(it)
                .get(ToggleViewModel::class.java)

            val foodLogViewModel = ViewModelProvider(it)
                .get(FoodLogViewModel::class.java)
            fabHelper = FabLabelHelper()
            quantitiesHelper = UnitFormatter(requireContext())
        }

        // An item passed as "food_for_update" switches the screen to edit mode; without it, any
        // selectedItem already held by the view model is kept.
        if (requireArguments()["food_for_update"] != null) {
            createFoodVM.selectedItem =
                requireArguments()["food_for_update"] as Food
        }
        if (createFoodVM.selectedItem != null) {
            // The item is loaded into the form only while the ingredient list is empty. A meal
            // whose ingredients were already filled in, for example after coming back from adding
            // one, keeps its current list.
            if (createFoodVM.dayItems.value!!.isEmpty()) {
                val selectedItem = createFoodVM.selectedItem!!
                createFoodVM.searchQuery = selectedItem.name
                createFoodVM.items.clear()
                // The grams serving is kept out of the editable serving list. saveFoodToDatabase
                // adds it back by name, so it is not marked deleted.
                for (item in createFoodVM.getActiveMealItems(selectedItem.id)) {
                    if (item.name != getString(R.string.serving_grams)) {
                        createFoodVM.items.add(item)
                    }
                }
                createFoodVM.servings.clear()
                val servings: ArrayList<FoodDraft> = arrayListOf()
                val ctx = requireContext()
                val formatter = UnitFormatter(ctx)
                // The macros are stashed as formatted text, just as saveFormAndNavigate would
                // stash them, so onResume can write them into the card for a food.
                createFoodVM.searchTag = formatter.formatAmount(selectedItem.carbohydrates)
                createFoodVM.searchDate = formatter.formatAmount(selectedItem.fat)
                createFoodVM.searchUnit = formatter.formatAmount(selectedItem.protein)
                // Each builder call turns the stored item's values at factor 1.0 into FoodDraft
                // rows; together they form the editable extra nutrients.
                servings.addAll(NutrientBuilder(requireContext()).carbohydrateEntries(selectedItem, 1.0f))
                servings.addAll(NutrientBuilder(requireContext()).fatEntries(selectedItem, 1.0f))
                servings.addAll(NutrientBuilder(requireContext()).vitaminEntries(selectedItem, 1.0f))
                servings.addAll(NutrientBuilder(requireContext()).mineralEntries(selectedItem, 1.0f))
                servings.addAll(NutrientBuilder(requireContext()).cholesterolEntries(selectedItem, 1.0f))
                createFoodVM.servings = servings
                // A food with connections is treated as a meal, and its ingredients are rebuilt
                // from the connection rows. Each entry gets quantity 1 and the serving found by
                // the connection's units id.
                if (foodVM.foodHasConnections(selectedItem)) {
                    val connections =
                        foodVM.findFoodConnections(selectedItem)
                    // Mutates the LiveData's list in place without reassigning value, so this by
                    // itself does not notify the dayItems observer.
                    createFoodVM.dayItems.value!!.clear()
                    for (connection in connections) {
                        createFoodVM.dayItems.value!!
                            .add(FoodEntry(foodVM.getFoodById(connection.idMealOrFood),
                                1F,
                                createFoodVM.getMealItem(connection.units)))
                    }
                } else {
                    if (selectedItem.foodGroup != null) {
                        val groups = Food.getGroupNames(requireContext())
                        // indexOf returns -1 for a group name not in the list, and groups[-1] on
                        // the next line would then throw.
                        createFoodVM.selectedId = groups.indexOf(selectedItem.foodGroup)
                        (requireView().findViewById<TextView>(ViewIds.foodGroupValue)).text = groups[
                            createFoodVM.selectedId]
                    } else {
                        (requireView().findViewById<TextView>(ViewIds.foodGroupValue)).text = getString(R.string.food_category_subtitle)
                    }
                    // An origin is shown as a barcode only if its whole text is digits, one
                    // whitespace character and word characters, such as "123 abc". A bare number
                    // like "123" does not match and is not shown.
                    val pattern = Pattern.compile("\\d+\\s\\w+")
                    if (selectedItem.foodOrigin != null) {
                        if (pattern.matcher(selectedItem.foodOrigin!!).matches()) {
                            (requireView().findViewById<TextView>(ViewIds.createFoodBarcodeValue)).text = selectedItem.foodOrigin
                        }
                    }
                }
            }
        }

        // Argument value 0 sets up the screen for a single food and 1 for a meal. Any other value
        // sets up neither, and createFoodVM.type keeps its previous value.
        when (requireArguments()["selected_create_mood"]) {
            0 -> {
                requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValueName).typeface =
                    Typeface.DEFAULT
                requireView().findViewById<TextView>(ViewIds.nutrientCardCarbohydratesName).typeface =
                    Typeface.DEFAULT
                requireView().findViewById<TextView>(ViewIds.nutrientCardProteinName).typeface =
                    Typeface.DEFAULT
                requireView().findViewById<TextView>(ViewIds.nutrientCardFatName).typeface =
                    Typeface.DEFAULT
                requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue).typeface =
                    Typeface.DEFAULT
                requireView().findViewById<TextView>(ViewIds.nutrientCardCarbohydratesValue).typeface =
                    Typeface.DEFAULT
                requireView().findViewById<TextView>(ViewIds.nutrientCardProteinValue).typeface =
                    Typeface.DEFAULT
                requireView().findViewById<TextView>(ViewIds.nutrientCardFatValue).typeface =
                    Typeface.DEFAULT

                // The three macro values take the theme's colorSecondary. Each block resolves the
                // attribute into a fresh TypedValue and uses its data as the color.
                run {
                    val valueColor =
                        requireView().findViewById<TextView>(ViewIds.nutrientCardCarbohydratesValue)
                    val typedValue = TypedValue()
                    requireContext().theme.resolveAttribute(
                        R.attr.colorSecondary,
                        typedValue,
                        true
                    )
                    valueColor.setTextColor(typedValue.data)
                }

                run {
                    val valueColor =
                        requireView().findViewById<TextView>(ViewIds.nutrientCardProteinValue)
                    val typedValue = TypedValue()
                    requireContext().theme.resolveAttribute(
                        R.attr.colorSecondary,
                        typedValue,
                        true
                    )
                    valueColor.setTextColor(typedValue.data)
                }

                run {
                    val valueColor =
                        requireView().findViewById<TextView>(ViewIds.nutrientCardFatValue)

                    val typedValue = TypedValue()
                    requireContext().theme.resolveAttribute(
                        R.attr.colorSecondary,
                        typedValue,
                        true
                    )
                    valueColor.setTextColor(typedValue.data)
                }

                createFoodVM.type =
                    FoodLogViewModel.LogType.FOOD

                // Resolves the theme's selectable background, so the energy value and macro rows
                // show touch feedback once they become clickable.
                val outValue = TypedValue()
                requireContext().theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)

                requireView().findViewById<LinearLayout>(ViewIds.nutrientCardCarbohydratesValueName).setBackgroundResource(outValue.resourceId)

                requireView().findViewById<LinearLayout>(ViewIds.nutrientCardFatValueName).setBackgroundResource(outValue.resourceId)
                requireView().findViewById<LinearLayout>(ViewIds.nutrientCardProteinValueName).setBackgroundResource(outValue.resourceId)
                requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue).setBackgroundResource(outValue.resourceId)

                requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue).isClickable = true
                requireView().findViewById<LinearLayout>(ViewIds.nutrientCardCarbohydratesValueName).isClickable = true
                requireView().findViewById<LinearLayout>(ViewIds.nutrientCardFatValueName).isClickable = true
                requireView().findViewById<LinearLayout>(ViewIds.nutrientCardProteinValueName).isClickable = true

                requireView().findViewById<LinearLayout>(ViewIds.nutrientCardCarbohydratesValueName).isFocusable = true
                requireView().findViewById<LinearLayout>(ViewIds.nutrientCardFatValueName).isFocusable = true
                requireView().findViewById<LinearLayout>(ViewIds.nutrientCardProteinValueName).isFocusable = true
                requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue).isFocusable = true

                // In food mode a tap on energy or a macro row opens an editor. Meal macros are
                // sums of the ingredients, so the meal branch does not wire these.
                requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue).setOnClickListener(CalorieInfoClickListener(this))
                requireView().findViewById<LinearLayout>(ViewIds.nutrientCardCarbohydratesValueName).setOnClickListener(
                    CarbohydrateClickListener(requireView().findViewById<TextView>(ViewIds.nutrientCardCarbohydratesValue)))
                requireView().findViewById<LinearLayout>(ViewIds.nutrientCardFatValueName).setOnClickListener(
                   FatClickListener(requireView().findViewById<TextView>(ViewIds.nutrientCardFatValue)))
                requireView().findViewById<LinearLayout>(ViewIds.nutrientCardProteinValueName).setOnClickListener(
                    ProteinClickListener(requireView().findViewById<TextView>(ViewIds.nutrientCardProteinValue)))

                requireView().findViewById<LinearLayout>(ViewIds.addNutrient).visibility = View.VISIBLE
                requireView().findViewById<View>(ViewIds.addNutrientDivider).visibility = View.VISIBLE

                requireView().findViewById<View>(ViewIds.energyDivider).visibility = View.VISIBLE
                requireView().findViewById<View>(ViewIds.barcodeCard).visibility = View.VISIBLE
                requireView().findViewById<View>(ViewIds.foodGroupCard).visibility = View.VISIBLE

                // The title embeds the current serving-size text, so it reflects whatever that
                // view holds at this point.
                requireView().findViewById<TextView>(ViewIds.nutrientsCardTitle).text =
                    getString(
                        R.string.fragment_create_new_food_nutrients_card_title,
                        requireView().findViewById<TextView>(ViewIds.servingSizeFood).text.toString())

                requireView().findViewById<TextView>(ViewIds.nutrientsCardSubtitle).text =
                    getString(R.string.fragment_create_food_nutrition_card_subtitle_food)

                // The standard serving row is shown only when creating; an edited food's servings
                // come from the servings list instead.
                if (createFoodVM.selectedItem == null) {
                    requireView().findViewById<LinearLayout>(ViewIds.standardServingFood).visibility =
                        View.VISIBLE
                }

                requireView().findViewById<ExtendedEditText>(ViewIds.addFoodName).hint = getString(R.string.fragment_create_new_food_name_card_hint)
            }

            // Meal mode: the nutrient card gets a bottom margin and the ingredients card is shown.
            // In this branch the macros are derived from the ingredients, not typed in.
            1 -> {
                (requireView().findViewById<View>(ViewIds.nutrientCard).layoutParams as LinearLayout.LayoutParams).bottomMargin =
                    resources.getDimension(R.dimen.nutrient_card_top_margin).toInt()

                createFoodVM.type =
                    FoodLogViewModel.LogType.MEAL
                requireView().findViewById<View>(ViewIds.ingredientsCard).visibility = View.VISIBLE
                requireView().findViewById<View>(ViewIds.ingredientDivider).visibility = View.VISIBLE

                if (createFoodVM.selectedItem == null) {
                    requireView().findViewById<LinearLayout>(ViewIds.standardServingMeal).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(ViewIds.servingSizeMeal).text =
                        getString(R.string.whole_meal_subtitle_default)
                } else {
                    // When editing, servingIndex starts as the stored ingredient count. The
                    // dayItems observer compares the live count with it to decide whether the meal
                    // was edited.
                    createFoodVM.servingIndex = foodVM.findFoodConnections(
                        createFoodVM.selectedItem!!).size
                }

                val params =
                    requireView().findViewById<RecyclerView>(ViewIds.ingredientsRecycler).layoutParams as LinearLayout.LayoutParams
                // Pulls the next view 6 dp closer by giving the ingredient list a negative bottom
                // margin, scaled by the system display density (about -18 px at density 3).
                params.setMargins(
                    0,
                    0,
                    0,
                    (-6 * Resources.getSystem().displayMetrics.density).toInt()
                )

                requireView().findViewById<TextView>(ViewIds.nutrientsCardTitle).text =
                    getString(
                        R.string.fragment_create_new_food_nutrients_card_title,
                        requireView().findViewById<TextView>(ViewIds.servingSizeMeal).text.toString())

                requireView().findViewById<TextView>(ViewIds.nutrientsCardSubtitle).text =
                    getString(R.string.fragment_create_food_nutrition_card_subtitle_meal)

                requireView().findViewById<RecyclerView>(ViewIds.ingredientsRecycler).layoutParams =
                    params

                requireView().findViewById<ExtendedEditText>(ViewIds.addFoodName).hint = getString(R.string.fragment_create_new_meal_name_card_hint)
            }
        }

        // The activity's save button is rebound each time this fragment's activity is created, so
        // it acts on this screen's form.
        activity?.findViewById<ExtendedFloatingActionButton>(R.id.saveFab)?.setOnClickListener(EditServingClickListener(0, this))

        // A value in "barcode_value" comes back from the scanner. It is shown on the barcode card
        // and, in edit mode, marks the item as changed.
        val barcodeValue: String? = requireArguments()["barcode_value"] as String?
        if (barcodeValue != null) {
            requireView().findViewById<TextView>(ViewIds.createFoodBarcodeValue).text = barcodeValue
            if (createFoodVM.selectedItem != null) {
                createFoodVM.foodEdited.value = true
            }
        }

        // Opens or closes the floating labels around the point stored in positionOnScreen. The
        // i-th label's button and card both map to FabClickListener(i).
        createNewFoodVM.state.observe(viewLifecycleOwner, Observer {

            if (createNewFoodVM.isState()) {
                fabHelper.showLabels(requireContext(), activity?.findViewById<RelativeLayout>(R.id.rootLayout)!!,
                    positionOnScreen)
                for (i in fabHelper.labelViews.indices) {

                    fabHelper.labelViews[i].findViewById<FloatingActionButton>(R.id.labelFab).setOnClickListener(FabClickListener(i))
                    fabHelper.labelViews[i].findViewById<CardView>(R.id.labelCard).setOnClickListener(FabClickListener(i))
                }
            }
            else {
                fabHelper.hideLabels(requireContext(), activity?.findViewById<RelativeLayout>(R.id.rootLayout)!!)
            }

            // While the labels are open, the save button stops taking clicks and the dim overlay
            // fades to match the state.
            activity?.findViewById<View>(R.id.saveFab)?.isClickable = !createNewFoodVM.isState()
            activity?.findViewById<View>(R.id.dimScreen)?.animationFade(createNewFoodVM.isState())
        })

        // Only for meals: each change to the ingredient list recomputes the meal weight, the three
        // macro totals, the extra nutrients and the energy. Reassigning dayItems.value, as the
        // remove handler does, triggers it.
        createFoodVM.dayItems.observe(viewLifecycleOwner, Observer { ingredients ->
            if (createFoodVM.type == FoodLogViewModel.LogType.MEAL) {
                // Weight is the sum of quantity × unit grams, e.g. 2 × 50 g + 1 × 30 g = 130 g.
                var weight = 0f
                for (foodEntry in ingredients) {
                    weight += foodEntry.quantity * foodEntry.unit.weightInGrams
                }
                (requireView().findViewById<TextView>(ViewIds.servingSizeMeal)).text =
                    UnitFormatter(requireContext()).formatAmount(weight)
                // The extra nutrients are rebuilt from scratch on every change, so nutrients added
                // by hand are dropped for meals.
                createFoodVM.servings.clear()

                val nutrients = arrayListOf<String>()
                for (nutrientInfo in Food.nutrientsArray) {
                    nutrients.add(nutrientInfo.fieldName)
                }
                // Energy is left out of the loop; updateEnergyAndMacros computes it from the
                // macros afterwards.
                nutrients.remove("energy")

                for (nutrient in nutrients) {
                    val foods = ingredients.map { item -> item.food }
                    var nutrientTotal = 0f
                    for ((index, food) in foods.withIndex()) {
                        // Each entry's own quantity and unit, also for a food that appears twice
                        val quantity = ingredients[index].quantity
                        val unit = ingredients[index].unit.weightInGrams
                        // Reads the nutrient by field name through reflection, so every fieldName
                        // in Food.nutrientsArray must be a Float field declared in Food. Values
                        // are per 100 g; e.g. 10 g protein per 100 g × quantity 2 × 50 g ÷ 100 =
                        // 10 g.
                        val amount = Food::class.java.getDeclaredField(nutrient)
                            .getFloat(food) * quantity * unit /
                                100f
                        nutrientTotal += amount
                    }
                    // The three macros go to the card. Every other nutrient with a non-zero total
                    // becomes a serving entry under its localized label.
                    if (nutrient == "energy" || nutrient == "carbohydrates"
                        || nutrient == "protein" || nutrient == "fat") {
                        val valueView: TextView =
                            when (nutrient) {
                                "carbohydrates" -> requireView().findViewById(ViewIds.nutrientCardCarbohydratesValue)
                                "protein" -> requireView().findViewById(ViewIds.nutrientCardProteinValue)
                                "fat" -> requireView().findViewById(ViewIds.nutrientCardFatValue)
                                else -> continue
                            }
                        // The formatted text must keep its "number unit" form, because
                        // updateEnergyAndMacros splits it on the space.
                        valueView.text =
                            UnitFormatter(requireContext()).formatAmount(nutrientTotal)
                    } else if (nutrientTotal != 0f) {
                        // The label is found by field name; the !! needs every field name from the
                        // loop to exist in Food.nutrientsArray.
                        createFoodVM.addServing(
                            requireContext().getString(
                                Food.nutrientsArray.firstOrNull { r -> r.fieldName == nutrient }?.value!!),
                            nutrientTotal,
                            UnitFormatter(requireContext()).formatAmount(nutrientTotal)
                        )
                    }
                }
                updateNutrientLists(createFoodVM.servings)

                (requireView().findViewById<TextView>(ViewIds.nutrientsCardTitle)).text =
                    getString(
                        R.string.fragment_create_new_food_nutrients_card_title,
                        requireView().findViewById<TextView>(ViewIds.servingSizeMeal).text.toString())

                updateEnergyAndMacros()
                // A count different from the saved servingIndex marks the meal as edited; a change
                // that keeps the count leaves the flag as it is.
                if (ingredients.size != createFoodVM.servingIndex) {
                    createFoodVM.foodEdited.value = true
                }
            }
        })

        // Fills the extra-nutrient lists once from the current servings. For a meal, the dayItems
        // observer repeats this on every change.
        updateNutrientLists(createFoodVM.servings)

        // The adapter shows createFoodVM.items itself, so adding or removing a serving in the view
        // model changes what this list shows.
        requireView().findViewById<RecyclerView>(ViewIds.servingsRecycler).adapter =
            ServingAdapter(createFoodVM.items,
                object : ServingClickListener {
                    override fun onServingClick(item: FoodUnit) {
                        // The whole-meal serving cannot be edited; a tap on it does nothing.
                        if (item.name != getString(R.string.whole_meal)) {

                            val viewDialog = LayoutInflater
                                .from(context)
                                .inflate(
                                    R.layout.view_add_serving_dialog,
                                    null,
                                    false)

                            viewDialog.findViewById<EditText>(ViewIds.addServingName).setText(
                                item.name)
                            // Fills the size field with just the number from the formatted weight,
                            // and selects the spinner by comparing the weight's unit part with the
                            // first two unit names. Anything else selects index 2.
                            viewDialog.findViewById<EditText>(ViewIds.addServingSize)
                                .setText(quantitiesHelper.extractNumber(quantitiesHelper.formatAmount(item.weightInGrams, false)))

                            val spinner: Spinner =
                                viewDialog.findViewById(ViewIds.spinnerServing)
                            spinner.adapter = spinnerAdapter

                            viewDialog.findViewById<Spinner>(ViewIds.spinnerServing)
                                .setSelection(
                                    when (quantitiesHelper.getUnitPart(item.weightInGrams)) {
                                        resources.getStringArray(R.array.list_of_units)[0] -> 0
                                        resources.getStringArray(R.array.list_of_units)[1] -> 1
                                        else -> 2
                                    }
                                )

                            val builder =
                                MaterialAlertDialogBuilder(
                                    requireContext(),
                                    R.style.MaterialAlertDialogTheme)
                                    .setTitle(getString(R.string.dialog_edit_serving_title))
                                    .setPositiveButton(getString(R.string.dialog_btn_positive),
                                        AddServingClickListener2(this@CreateFoodFragment, viewDialog, item))
                                    .setNegativeButton(getString(R.string.dialog_btn_negative), DismissDialogListener.INSTANCE)
                                    .setView(viewDialog)
                            builder.show()
                        }
                    }
                },
                object : ServingDeleteListener {
                    // Only the view model list is changed here; redrawing the row is left to
                    // ServingAdapter.
                    override fun onServingDelete(item: FoodUnit) {
                        createFoodVM.items.remove(item)
                        if (createFoodVM.selectedItem != null) {
                            createFoodVM.foodEdited.value = true
                        }
                    }
                })

        requireView().findViewById<LinearLayout>(ViewIds.standardServingFood).setOnClickListener(EditServingClickListener(1, this))

        requireView().findViewById<RecyclerView>(ViewIds.ingredientsRecycler).adapter =
            IngredientAdapter(
                createFoodVM.dayItems.value!!,
                object :
                    IngredientRemoveListener {
                    // Reassigning the same list to value is what notifies the dayItems observer,
                    // which then recomputes the meal totals. The adapter shares the list and is
                    // refreshed by hand afterwards.
                    override fun onRemoveClick(position: Int) {

                        createFoodVM.dayItems.apply {
                            val list = value as ArrayList<FoodEntry>
                            list.removeAt(position)
                            value = list
                        }
                        if (createFoodVM.selectedItem != null) {
                            createFoodVM.foodEdited.value = true
                        }

                        requireView().findViewById<RecyclerView>(ViewIds.ingredientsRecycler).adapter!!.notifyDataSetChanged()
                    }
                },
                object : FoodActionListener {
                    // Tapping an ingredient opens its preview with the food under "food_sent".
                    override fun onMealSelected(item: Food) {
                        val bundle = Bundle()
                        bundle.putSerializable("food_sent", item)
                        fragmentHelper.showFragment(
                            FoodPreviewFragment::class.java,
                            bundle)
                    }
                },
                true)

        requireView().findViewById<ExtendedEditText>(ViewIds.addFoodName).addTextChangedListener(object : TextWatcher {
            // Once foodEdited is true it stays true here. Until then, the flag follows whether the
            // typed name differs from the stored one.
            override fun afterTextChanged(s: Editable?) {
                if (createFoodVM.selectedItem != null && createFoodVM.foodEdited.value == false) {
                    createFoodVM.foodEdited.value =
                        (createFoodVM.selectedItem!!.name != requireView().findViewById<ExtendedEditText>(ViewIds.addFoodName)
                            .text.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // When editing, the save button shows only while there are unsaved edits. When creating,
        // it is always shown.
        createFoodVM.foodEdited.observe(viewLifecycleOwner, Observer {
            if (createFoodVM.selectedItem != null) {
                if (it) {
                    activity?.findViewById<ExtendedFloatingActionButton>(R.id.saveFab)?.show()
                } else {
                    activity?.findViewById<ExtendedFloatingActionButton>(R.id.saveFab)?.hide()
                }
            } else {
                activity?.findViewById<ExtendedFloatingActionButton>(R.id.saveFab)?.show()
            }
        })

        // The energy text starts at 0 in the unit chosen in the settings. It is recomputed later,
        // in onResume and by the meal observer.
        if (preferencesHelper.isEnergyValueUnitMetric()) {
            requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue).text =
                getString(R.string.food_energy_value_in_kcal, 0)
        } else {
            requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue).text =
                getString(R.string.food_energy_value_in_kJ, 0)
        }

    }

    /**
     * Puts each nutrient draft into one of five groups by its localized name, keeping only those
     * with a quantity above zero. A group's section is hidden when empty and shown otherwise.
     */
    fun updateNutrientLists(nutrients: ArrayList<FoodDraft>) {
        val ctx = requireContext()
        val carbohydrates = arrayListOf<FoodDraft>()
        val fats = arrayListOf<FoodDraft>()
        val vitamins = arrayListOf<FoodDraft>()
        val minerals = arrayListOf<FoodDraft>()
        val others = arrayListOf<FoodDraft>()
        AppPreferences(ctx)
        nutrients.forEach {
            // Matching is by localized display text, so a draft whose name is not one of the
            // listed strings belongs to no group and is not shown.
            val target = when (it.name) {
                ctx.getString(R.string.nutrient_fiber), ctx.getString(R.string.nutrient_sugars) ->
                    carbohydrates

                ctx.getString(R.string.nutrient_saturated_fats), ctx.getString(R.string.nutrient_monounsaturated_fats),
                ctx.getString(R.string.nutrient_polyunsaturated_fats), ctx.getString(R.string.nutrient_trans_fats) ->
                    fats

                ctx.getString(R.string.nutrient_A), ctx.getString(R.string.nutrient_thiamin),
                ctx.getString(R.string.nutrient_riboflavin), ctx.getString(R.string.nutrient_niacin),
                ctx.getString(R.string.nutrient_B5), ctx.getString(R.string.nutrient_B6),
                ctx.getString(R.string.nutrient_B7), ctx.getString(R.string.nutrient_folate),
                ctx.getString(R.string.nutrient_B12), ctx.getString(R.string.nutrient_C),
                ctx.getString(R.string.nutrient_D), ctx.getString(R.string.nutrient_E),
                ctx.getString(R.string.nutrient_K) ->
                    vitamins

                ctx.getString(R.string.nutrient_calcium), ctx.getString(R.string.nutrient_iron),
                ctx.getString(R.string.nutrient_phosphorus), ctx.getString(R.string.nutrient_magnesium),
                ctx.getString(R.string.nutrient_potassium), ctx.getString(R.string.nutrient_sodium),
                ctx.getString(R.string.nutrient_zinc), ctx.getString(R.string.nutrient_chromium),
                ctx.getString(R.string.nutrient_choline), ctx.getString(R.string.nutrient_copper),
                ctx.getString(R.string.nutrient_iodine), ctx.getString(R.string.nutrient_fluorine),
                ctx.getString(R.string.nutrient_manganese), ctx.getString(R.string.nutrient_molybdenum),
                ctx.getString(R.string.nutrient_selenium) ->
                    minerals

                ctx.getString(R.string.nutrient_cholesterol), ctx.getString(R.string.nutrient_caffeine) ->
                    others

                else -> null
            }
            if (target != null && it.quantity > 0) {
                target.add(it)
            }
        }

        // One click listener is shared by all five adapters. It opens the add-nutrient dialog
        // prefilled with the tapped entry's name and amount.
        val onClickListener = object : NutrientClickListener {
            override fun onNutrientSelected(item: FoodDraft) {
                // The tapped entry is removed from servings before the dialog opens.
                createFoodVM.servings.remove(item)
                val viewDialog = LayoutInflater
                    .from(context)
                    .inflate(R.layout.view_add_nutrients_dialog, null, false)

                val spinner: Spinner =
                    viewDialog.findViewById(ViewIds.spinnerNutrients)
                spinner.adapter = spinnerAdapter

                viewDialog.findViewById<Spinner>(ViewIds.spinnerNutrients)
                    .onItemSelectedListener = NutrientsSpinnerListener(this@CreateFoodFragment)

                viewDialog.findViewById<Spinner>(ViewIds.spinnerNutrients)
                    .setSelection(preferencesHelper.preferences
                        .getInt("nutrients_spinner", 0))

                val nutrientNames = getNutrientNames()
                val nutrientsAdapter = ArrayAdapter(
                    requireActivity(),
                    android.R.layout.simple_spinner_item,
                    nutrientNames)

                viewDialog.findViewById<AutoCompleteTextView>(ViewIds.addNutrientName)
                    .setAdapter(nutrientsAdapter)
                viewDialog.findViewById<AutoCompleteTextView>(ViewIds.addNutrientName)
                    .setOnClickListener(DropDownClickListener)
                viewDialog.findViewById<AutoCompleteTextView>(ViewIds.addNutrientName)
                    .setValidator(SuggestionValidator(this@CreateFoodFragment))

                viewDialog.findViewById<AutoCompleteTextView>(ViewIds.addNutrientName)
                    .setText(item.name)
                viewDialog.findViewById<EditText>(ViewIds.addNutrientDose)
                    .setText(item.quantity.toString())

                val builder =
                    MaterialAlertDialogBuilder(
                        requireContext(),
                        R.style.MaterialAlertDialogTheme)
                        .setTitle(
                            getString(
                                R.string.dialog_edit_nutrient_title,
                                item.name))
                        .setPositiveButton(
                            getString(R.string.dialog_btn_positive),
                            AddNutrientClickListener2(this@CreateFoodFragment, viewDialog))
                        .setNegativeButton(
                            getString(R.string.dialog_btn_negative),
                            DialogCancelListener.INSTANCE)
                        .setView(viewDialog)
                builder.show()
            }
        }

        requireView().findViewById<RecyclerView>(ViewIds.carbohydratesRecycler).visibility =
            if (carbohydrates.isNotEmpty()) View.VISIBLE else View.GONE
        // The third argument is true only for a food. For a meal these entries come from the
        // ingredients, as computed in the dayItems observer.
        requireView().findViewById<RecyclerView>(ViewIds.carbohydratesRecycler).adapter =
            NutrientAdapter(carbohydrates, onClickListener,
                createFoodVM.type == FoodLogViewModel.LogType.FOOD)
        requireView().findViewById<RecyclerView>(ViewIds.fatsRecycler).visibility =
            if (fats.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(ViewIds.fatsRecycler).adapter =
            NutrientAdapter(fats, onClickListener,
                createFoodVM.type == FoodLogViewModel.LogType.FOOD)
        requireView().findViewById<LinearLayout>(ViewIds.vitaminsNutrientsLayout).visibility =
            if (vitamins.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(ViewIds.vitaminsRecycler).adapter =
            NutrientAdapter(vitamins, onClickListener,
                createFoodVM.type == FoodLogViewModel.LogType.FOOD)
        requireView().findViewById<LinearLayout>(ViewIds.mineralsNutrientsLayout).visibility =
            if (minerals.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(ViewIds.mineralsRecycler).adapter =
            NutrientAdapter(minerals, onClickListener,
                createFoodVM.type == FoodLogViewModel.LogType.FOOD)
        requireView().findViewById<LinearLayout>(ViewIds.otherNutrientsLayout).visibility =
            if (others.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(ViewIds.otherRecycler).adapter =
            NutrientAdapter(others, onClickListener,
                createFoodVM.type == FoodLogViewModel.LogType.FOOD)
    }

    /**
     * Derives energy from the card's macro texts at 4 per gram of protein, 9 of fat and 4 of
     * carbohydrates. E.g. 10 g protein, 5 g fat and 20 g carbohydrates give 40 + 45 + 80 = 165
     * kcal, or 165 × 4.184 ≈ 690 kJ.
     */
    fun updateEnergyAndMacros() {
        // Each text must be a number, a space and a unit. Index 0 is parsed as the number and
        // index 1 is passed as the unit name to parseUnitValue.
        val proteinValue = requireView().findViewById<TextView>(ViewIds.nutrientCardProteinValue)
            .text.toString().split(" ")
        val fatValue = requireView().findViewById<TextView>(ViewIds.nutrientCardFatValue)
            .text.toString().split(" ")
        val carbohydratesValue =
            requireView().findViewById<TextView>(ViewIds.nutrientCardCarbohydratesValue)
                .text.toString().split(" ")
        // Only macro values in the second or third unit of the list, or in liters, are scaled
        // before weighting; a value in any other unit is used as it is.
        val calories = (4 * parseUnitValue(proteinValue[0].toFloat(), proteinValue[1], requireContext())) +
                (9 * parseUnitValue(fatValue[0].toFloat(), fatValue[1], requireContext())) +
                (4 * parseUnitValue(carbohydratesValue[0].toFloat(), carbohydratesValue[1], requireContext())) +
                0

        if (preferencesHelper.isEnergyValueUnitMetric()) {
            requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue)
                .text = getString(R.string.food_energy_value_in_kcal,
                (calories).roundToInt())
        } else {
            requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue)
                .text = getString(R.string.food_energy_value_in_kJ,
                (calories * 4.184f).roundToInt())
        }
    }

    // Converts a value in the given unit to grams
    private fun parseUnitValue (value: Float, unit: String, context: Context): Float {
        // Compares the unit with the second and third names from R.array.list_of_units and with
        // the liters string. A value in the second unit is divided by 1000 (500 → 0.5), one in the
        // third by 1,000,000, and one in liters is multiplied by 1000.
        AppPreferences(context)
        var newValue = value
        when (unit) {
            context.resources.getStringArray(R.array.list_of_units)[1] -> newValue /= 1_000f
            context.resources.getStringArray(R.array.list_of_units)[2] -> newValue /= 1_000_000f
            context.getString(R.string.unit_liters) -> newValue *= 1_000f
        }
        return newValue
    }

    /**
     * Restores the stashed name, the food macros and the group label after a return from another
     * screen, then recomputes energy from whatever the card now shows.
     */
    override fun onResume() {
        super.onResume()
        if (createFoodVM.searchQuery != null) {
            requireView().findViewById<EditText>(ViewIds.addFoodName).setText(
                createFoodVM.searchQuery,
                TextView.BufferType.EDITABLE)
        }
        // A meal's macros are summed from its ingredients by the observer, before this runs, so
        // only a food's are restored.
        if (createFoodVM.searchDate != null && createFoodVM.type == FoodLogViewModel.LogType.FOOD) {
            requireView().findViewById<TextView>(ViewIds.nutrientCardFatValue).text =
                createFoodVM.searchDate
        }
        if (createFoodVM.searchUnit != null && createFoodVM.type == FoodLogViewModel.LogType.FOOD) {
            requireView().findViewById<TextView>(ViewIds.nutrientCardProteinValue).text =
                createFoodVM.searchUnit
        }
        if (createFoodVM.searchTag != null && createFoodVM.type == FoodLogViewModel.LogType.FOOD) {
            requireView().findViewById<TextView>(ViewIds.nutrientCardCarbohydratesValue).text =
                createFoodVM.searchTag
        }
        // -1 means no group was chosen; any other value must be a valid index into the group
        // names.
        if (createFoodVM.selectedId != -1) {
            val groups = Food.getGroupNames(requireContext())
            (requireView().findViewById<TextView>(ViewIds.foodGroupValue)).text =
                groups[createFoodVM.selectedId]
        }
        updateEnergyAndMacros()
    }

    /**
     * Saves the current ingredient count. Back on this screen, the dayItems observer compares the
     * list size with this number.
     */
    override fun onPause() {
        createFoodVM.servingIndex = createFoodVM.dayItems.value!!.size
        super.onPause()
    }

    /**
     * Back first closes open floating labels. Otherwise it leaves at once when editing with no
     * changes or when a new form is still empty, and asks to save or discard in any other case.
     */
    override fun onBackPressed() {
        if (createNewFoodVM.state.value!!) {
            createNewFoodVM.setState(false)
            return
        }
        // Despite its name, saveFood writes nothing to the database. It only clears the shared
        // form state and navigates away, so taking this path discards the form.
        if (createFoodVM.selectedItem == null || !createFoodVM.foodEdited.value!!) {
            if (createFoodVM.selectedItem != null) {
                saveFood()
                return
            }
            // Nothing was entered, so there is nothing to save
            val unchanged =
                createFoodVM.items.isEmpty() &&
                    requireView().findViewById<ExtendedEditText>(ViewIds.addFoodName).text!!.isEmpty() &&
                    quantitiesHelper.extractNumber(
                        requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue).text.toString()).toFloat() == 0f &&
                    createFoodVM.selectedId == -1 &&
                    requireView().findViewById<TextView>(ViewIds.createFoodBarcodeValue).text ==
                    getString(R.string.fragment_create_food_barcode_card_subtitle) &&
                    createFoodVM.dayItems.value!!.isEmpty()
            // The empty check needs every field at its start value: no servings, an empty name, 0
            // energy, no group, the barcode card's subtitle text and no ingredients.
            if (unchanged) {
                saveFood()
                return
            }
        }
        val builder =
            MaterialAlertDialogBuilder(
                requireContext(),
                R.style.MaterialAlertDialogTheme)
                .setTitle(getString(R.string.dialog_save_title))
                .setMessage(getString(R.string.dialog_save_message))
                .setPositiveButton(getString(R.string.dialog_btn_save),
                    object : DialogInterface.OnClickListener {
                        // Save first validates and may stop with a toast or a dialog. Discard
                        // resets the form and leaves without storing anything.
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            validateAndSave()
                        }
                    })
                .setNegativeButton(getString(R.string.dialog_btn_discard),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            saveFood()
                        }
                    })
        builder.show()
    }

    /**
     * Checks in order that a name is present, that a meal has at least one ingredient and that
     * energy is not zero. The first failing check shows a message and stops; only when all pass is
     * the item stored and the screen left.
     */
    fun validateAndSave() {
        if (requireView().findViewById<ExtendedEditText>(ViewIds.addFoodName).text.isNullOrEmpty()) {
            // The toasts centre their text by reaching into the toast's default
            // android.R.id.message view and casting it to TextView.
            if (createFoodVM.type == FoodLogViewModel.LogType.FOOD) {
                Toast.makeText(requireContext(),
                    getString(R.string.fragment_create_new_food_name_empty_toast_text),
                    Toast.LENGTH_SHORT).apply {
                    (view?.findViewById<View>(android.R.id.message) as TextView).gravity = Gravity.CENTER
                }.show()
            }
            else {
                Toast.makeText(requireContext(),
                    getString(R.string.fragment_create_new_meal_name_empty_toast_text),
                    Toast.LENGTH_SHORT)
                    .apply {
                        (view?.findViewById<View>(android.R.id.message) as TextView).gravity =
                            Gravity.CENTER }.show()
            }
            return
        }
        if (createFoodVM.type == FoodLogViewModel.LogType.MEAL &&
            (createFoodVM.dayItems.value!!.isEmpty())
        ) {
            Toast.makeText(requireContext(),
                getString(R.string.fragment_create_new_meal_empty_ingredients_toast_text),
                Toast.LENGTH_SHORT).apply {
                (view?.findViewById<View>(android.R.id.message) as TextView).gravity = Gravity.CENTER
            }.show()
            return
        }
        // Zero energy asks for confirmation rather than refusing; DialogConfirmListener gets the
        // fragment to go on with.
        if ((requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue))
                .text.toString().let {
                    quantitiesHelper.extractNumber(it).let { values ->
                        values.toFloat() == 0f
                    }
                }
        ) {
            MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialogTheme).apply {
                if (createFoodVM.type == FoodLogViewModel.LogType.FOOD) {
                    setTitle(getString(R.string.fragment_create_new_food_save_dialog_title_calories_empty))
                    setMessage(getString(R.string.fragment_create_new_food_save_dialog_title_calories_empty))
                }
                else {
                    setTitle(getString(R.string.fragment_create_new_meal_save_dialog_title_calories_empty))
                    setMessage(getString(R.string.fragment_create_new_meal_save_dialog_text_calories_empty))
                }
                setPositiveButton(getString(R.string.dialog_btn_positive), DialogConfirmListener(this@CreateFoodFragment))
                setNegativeButton(getString(R.string.dialog_btn_negative), CancelDialogListener2.INSTANCE)
            }.show()
            return
        }
        // The database write must come before saveFood, which clears the view model lists and the
        // selected item that saveFoodToDatabase reads.
        saveFoodToDatabase()
        saveFood()
    }

    /**
     * Resets every piece of shared form state, so the next visit starts blank, and navigates. A
     * new item goes to the list screen with "food_received" 0 for a food or 1 for a meal; an
     * edited one goes back to its entry screen.
     */
    fun saveFood() {
        hideKeyboard(requireView().findViewById<ExtendedEditText>(ViewIds.addFoodName))

        // Clears the lists in place, without reassigning value, so the dayItems observer is not
        // run during this reset.
        createFoodVM.dayItems.value!!.clear()
        createFoodVM.items.clear()
        createFoodVM.servings.clear()
        createFoodVM.searchQuery = null
        createFoodVM.searchTag = null
        createFoodVM.searchUnit = null
        createFoodVM.searchDate = null
        createFoodVM.selectedId = -1
        val bundle = Bundle()
        if (createFoodVM.selectedItem == null) {
            if (createFoodVM.type == FoodLogViewModel.LogType.FOOD) {
                bundle.putInt("food_received", 0)
            }
            else {
                bundle.putInt("food_received", 1)
            }
            fragmentHelper.showFragment(MyFoodFragment::class.java, bundle)
        } else {
            // The edited item is sent before selectedItem is cleared. After a successful save it
            // has already been reloaded from the database by saveFoodToDatabase.
            bundle.putSerializable(
                "food_sent", createFoodVM.selectedItem
            )
            fragmentHelper.showFragment(FoodEntryFragment::class.java, bundle)

            if (createFoodVM.foodEdited.value!!) {
                // The toast text says meal or food depending on whether the stored item has any
                // connections.
                Toast.makeText(requireContext(),
                    getString(
                        if (foodVM.foodHasConnections(createFoodVM.selectedItem!!))
                            R.string.meal_edited_toast_text
                        else
                            R.string.food_edited_toast_text),
                    Toast.LENGTH_SHORT).apply {
                    (view?.findViewById<View>(android.R.id.message) as TextView).gravity =
                        Gravity.CENTER
                }.show()
            }

            createFoodVM.selectedItem = null
        }
        // Set last, after selectedItem is cleared, so the foodEdited observer sees a new form and
        // shows the save button.
        createFoodVM.foodEdited.value = false
    }

    /**
     * Only the class of the given fragment is used; fragmentHelper builds the screen from that
     * class itself.
     */
    fun saveFormAndNavigate (
        fragment: Fragment
    ) {
        with(requireView().findViewById<ExtendedEditText>
            (ViewIds.addFoodName)) {
            // An empty name leaves any earlier stashed query in place instead of wiping it.
            if (text!!.isNotEmpty()) {
                createFoodVM
                    .searchQuery = text.toString()
            }
        }
        createFoodVM
            .searchDate = requireView().findViewById<TextView>(ViewIds.nutrientCardFatValue).text.toString()
        createFoodVM
            .searchTag = requireView().findViewById<TextView>(ViewIds.nutrientCardCarbohydratesValue).text.toString()
        createFoodVM
            .searchUnit = requireView().findViewById<TextView>(ViewIds.nutrientCardProteinValue).text.toString()
        // The floating labels are closed before leaving, which also makes the save button
        // clickable again.
        createNewFoodVM.setState(false)
        fragmentHelper.replaceFragment(
            fragment.javaClass)
    }

    /**
     * Lists the localized labels of all nutrients in Food.nutrientsArray except energy and the
     * three macros. These are the names offered in the add and edit nutrient dialogs.
     */
    fun getNutrientNames(): Array<String> {
        val nutrients = mutableListOf<String>()
        Food.nutrientsArray.forEach { nutrients.add(requireContext().getString(it.value)) }
        nutrients.remove(getString(R.string.nutrient_energy))
        nutrients.remove(getString(R.string.nutrient_fat))
        nutrients.remove(getString(R.string.nutrient_carbohydrates))
        nutrients.remove(getString(R.string.nutrient_protein))
        return nutrients.toTypedArray()
    }

    /**
     * Builds a Food from the card, with energy in kcal and macros converted through
     * parseUnitValue. It applies the extra nutrients, scales a meal to per 100 g, and inserts or
     * updates the row. It then rewrites the servings and, for a meal, the ingredient links, and
     * finally reloads foodVM.foods.
     */
    fun saveFoodToDatabase() {
        // Energy is always stored in kcal, so a kJ value is divided by 4.184 (690 kJ → about 164.9
        // kcal).
        val calories = if (preferencesHelper.isEnergyValueUnitMetric()) {
            requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue).text.toString().let {
                quantitiesHelper.extractNumber(it).toFloat()
            }
        } else {
            requireView().findViewById<TextView>(ViewIds.nutrientCardEnergyValue).text.toString().let {
                quantitiesHelper.extractNumber(it).toFloat() / 4.184f
            }
        }

        val proteinValue =
            requireView().findViewById<TextView>(ViewIds.nutrientCardProteinValue).text.toString().split(" ")

        val fatValue =
            requireView().findViewById<TextView>(ViewIds.nutrientCardFatValue).text.toString().split(" ")

        val carbohydratesValue =
            requireView().findViewById<TextView>(ViewIds.nutrientCardCarbohydratesValue).text.toString().split(" ")

        var foodOrigin: String? = null
        if (createFoodVM.type == FoodLogViewModel.LogType.FOOD) {
            // For a food, the barcode text is kept as origin only if a number can be extracted
            // from it; the placeholder subtitle gives nothing and leaves origin null.
            if (requireView().findViewById<TextView>(ViewIds.createFoodBarcodeValue).text.toString().let { quantitiesHelper.extractNumber(it) }.isNotEmpty()) {
                foodOrigin = requireView().findViewById<TextView>(ViewIds.createFoodBarcodeValue).text.toString()
            }
        }

        var foodGroup: String? = null
        // The group is stored by its displayed name; the placeholder subtitle means no group.
        if (requireView().findViewById<TextView>(ViewIds.foodGroupValue).text != getString(R.string.food_category_subtitle)) {
            foodGroup =
                requireView().findViewById<TextView>(ViewIds.foodGroupValue).text.toString()
        }
        val title =
            requireView().findViewById<ExtendedEditText>(ViewIds.addFoodName).text.toString()
        val ctx = requireContext()
        // Only the name, energy and the three macros are set here. Every other nutrient starts at
        // 0 and is filled from servings below.
        var food =
            Food(0, title, calories,
                parseUnitValue(proteinValue[0].toFloat(), proteinValue[1], requireContext()),
                parseUnitValue(fatValue[0].toFloat(), fatValue[1], requireContext()),
                parseUnitValue(carbohydratesValue[0].toFloat(), carbohydratesValue[1], requireContext()),
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                null, null, foodGroup, foodOrigin, false)

        for (nutrient in createFoodVM.servings) {
            val newValue = nutrient.quantity
            // Maps a draft's display name back to its Food field name. A name with no match makes
            // the key null and the save throws NullPointerException.
            val key =
                Food.nutrientsArray.filter { ctx.getString(it.value) == nutrient.name }
                    .map { it.fieldName }.let {
                        when {
                            it.isEmpty() -> {
                                null
                            }
                            else -> {
                                it.first()
                            }
                        }
                    }
            food.insertAttribute(
                key
                    ?: throw NullPointerException(), newValue)
        }

        // A meal's card holds the whole meal's nutrients; a food's are stored per 100 g.
        if (createFoodVM.type == FoodLogViewModel.LogType.MEAL) {
            // Total meal weight in grams, the same sum as in the dayItems observer. Every
            // nutrient, energy included, is then scaled to per 100 g; e.g. 30 g protein in a 300 g
            // meal is stored as 10.
            val mealWeight = createFoodVM.dayItems.value!!.sumOf { (it.quantity * it.unit.weightInGrams).toDouble() }.toFloat()
            for (nutrient in Food.nutrientsArray) {
                // Reads the value just set on this Food through reflection and writes it back
                // scaled, so each nutrient's fieldName must be a Float field declared in Food.
                food.insertAttribute(nutrient.fieldName,
                    Food::class.java.getDeclaredField(nutrient.fieldName).getFloat(food) * 100f / mealWeight)
            }
        }

        val selectedItem = createFoodVM.selectedItem
        var foodId = 0L

        // An edit updates the row in place and reloads it. A new item counts toward trophy 0 and takes
        // its generated id.
        if (selectedItem != null) {
            foodId = selectedItem.id
            foodVM
                .updateFood(selectedItem, food)
            // After an update the row is read back, so saveFood passes the stored version to the
            // entry screen.
            createFoodVM
                .selectedItem = foodVM.getFoodById(foodId)
        } else {
            achievementsVM.checkTrophy(0)
            // For a new item, foodId takes the id returned by the insert; every serving and
            // connection below hangs off it.
            foodId = foodVM.insertFood(food)
        }

        if (createFoodVM.type == FoodLogViewModel.LogType.MEAL) {

            // Only a new meal gets its whole-meal serving here, with its weight from the
            // serving-size text in grams.
            if (createFoodVM.selectedItem == null) {
                createFoodVM.insertMealItem(
                    foodId,
                    resources.getString(R.string.whole_meal),
                    quantitiesHelper.extractNumber(requireView().findViewById<TextView>(ViewIds.servingSizeMeal).text.toString()).toFloat(), "g",
                    false)
            }

            // Editing drops all existing ingredient links; the loop below recreates them from the
            // current list.
            createFoodVM.selectedItem?.let { item ->
                foodVM.findFoodConnections(item).forEach {
                    foodVM.removeFoodConnection(it)
                }
            }

            for (foodEntry in createFoodVM.dayItems.value!!) {
                val origin = foodEntry.food.foodOrigin
                // An ingredient already stored locally, with no origin or with one found by
                // findFoodByUsdaFdcCode, is linked to the local row. The link uses that food's
                // active serving with the same name and gram weight; the !! needs such a serving
                // to exist.
                if (origin == null || foodVM.findFoodByUsdaFdcCode(origin) != null) {
                    var connectedFood = foodEntry.food
                    val connectedOrigin = connectedFood.foodOrigin
                    if (connectedOrigin != null) {
                        connectedFood = foodVM.findFoodByUsdaFdcCode(connectedOrigin)!!
                    }
                    val connectedId = connectedFood.id
                    val item = createFoodVM.getActiveMealItems(connectedId).firstOrNull {
                        it.name == foodEntry.unit.name &&
                                it.weightInGrams == foodEntry.unit.weightInGrams
                    }
                    foodVM.addFoodConnection(
                        FoodToFoodConnection(
                            0L,
                            foodId,
                            connectedId,
                            foodEntry.quantity,
                            item!!.id))
                } else {
                    // Ingredient from an external source that is not stored yet
                    val insertedId = foodVM.insertFood(foodEntry.food)

                    // The chosen unit becomes a serving of the newly inserted food, and its row id
                    // is kept for the connection.
                    val unitName = foodEntry.unit.name

                    // A grams serving keeps its weight as is. Any other unit weighs quantity ×
                    // unit grams, scaled by the unit: the second list unit is divided by 1000, the
                    // third by 1,000,000, and liters are multiplied by 1000.
                    val selectedWeightInGrams =
                        if (unitName == getString(R.string.serving_grams)) {
                            foodEntry.unit.weightInGrams
                        } else {
                            val ctx = requireContext()
                            val sharedPref =
                                PreferenceManager.getDefaultSharedPreferences(
                                    ctx)
                            var weight = foodEntry.quantity * foodEntry.unit.weightInGrams
                            when (foodEntry.unit.unit) {
                                ctx.resources.getStringArray(R.array.list_of_units)[1] -> weight /= 1_000f
                                ctx.resources.getStringArray(R.array.list_of_units)[2] -> weight /= 1_000_000f
                                ctx.getString(R.string.unit_liters) -> weight *= 1_000f
                            }
                            weight
                        }

                    val rowId = createFoodVM.insertMealItem(insertedId, unitName,
                        selectedWeightInGrams, "g", false)
                    // Removes from createFoodVM.mealItems the serving that matches the chosen
                    // unit, so the copy below does not insert that serving a second time. Both
                    // this match and the filter need the origin to parse as a Long.
                    createFoodVM.mealItems.remove(
                        createFoodVM.mealItems.firstOrNull {
                            it.idFood == foodEntry.food
                                .foodOrigin!!.toLong() &&
                                    it.name == foodEntry.unit.name
                        })
                    // Copies the external food's other servings to the new row, each with its
                    // weight converted by the same unit rules as above.
                    createFoodVM.mealItems
                        .filter { it.idFood == foodEntry.food
                            .foodOrigin!!.toLong() }
                        .forEach {

                            val name = it.name

                            val sharedPref =
                                PreferenceManager
                                    .getDefaultSharedPreferences(requireContext())
                            var weightInGrams = it.weightInGrams
                            when (it.unit) {
                                resources.getStringArray(R.array.list_of_units)[1] -> weightInGrams /= 1_000f
                                resources.getStringArray(R.array.list_of_units)[2] -> weightInGrams /= 1_000_000f
                                getString(R.string.unit_liters) -> weightInGrams *= 1_000f
                            }
                            createFoodVM
                                .insertMealItem(
                                    insertedId,
                                    name,
                                    weightInGrams, "g",
                                    false
                                )
                        }
                    // The link stores the meal id, the new ingredient id, the entry's quantity and
                    // the id of the serving inserted above.
                    foodVM
                        .addFoodConnection(FoodToFoodConnection(0L,
                            foodId,
                            insertedId,
                            foodEntry.quantity,
                            rowId))
                }
            }
            // A meal with eight or more ingredients counts toward trophy 3.
            if (createFoodVM.dayItems.value!!.size >= 8) {
                achievementsVM
                    .checkTrophy(3)
            }
        } else {
            // A new food gets a standard serving whose gram weight is read from the serving-size
            // text.
            if (createFoodVM.selectedItem == null) {
                createFoodVM.insertMealItem(
                    foodId,
                    getString(R.string.standard_serving),
                    quantitiesHelper.extractNumber(requireView().findViewById<TextView>(ViewIds.servingSizeFood).text.toString()).toFloat(), "g",
                    false)
            }
        }

        // A new item stores every edited serving with its weight converted to the base unit and
        // recorded as "g".
        if (createFoodVM.selectedItem == null) {
            createFoodVM.items.forEach { item ->
                createFoodVM
                    .insertMealItem(
                        foodId,
                        item.name,
                        quantitiesHelper.convertToBaseUnit(
                            item.weightInGrams,
                            item.unit), "g",
                        false)
            }
        } else {
            // shouldAdd is the same list object as createFoodVM.items, so the additions and
            // removals below change the view model's list; saveFood clears it afterwards.
            val shouldAdd = createFoodVM.items
            val mealItems = createFoodVM.getActiveMealItems(foodId)
            // The grams serving is left out of the edit list, so it is matched as it is stored.
            shouldAdd.addAll(mealItems.filter { it.name == getString(R.string.serving_grams) })
            // Each stored serving is matched by id. Matched rows are updated from the edit list
            // and struck from it; unmatched rows are marked deleted rather than removed. Whatever
            // is left in the list has no row yet and is inserted.
            for (item in mealItems) {
                val newItem = shouldAdd
                    .firstOrNull { item.id == it.id }
                if (newItem != null) {
                    item.name = newItem.name
                    item.weightInGrams = newItem.weightInGrams
                    item.unit = newItem.unit
                    createFoodVM
                        .updateMealItem(item)
                    shouldAdd.remove(newItem)
                } else {
                    item.deleted = true
                    createFoodVM
                        .updateMealItem(item)
                }
            }
            if (shouldAdd.isNotEmpty()) {
                shouldAdd.forEach { item ->
                    createFoodVM
                        .insertMealItem(
                            foodId,
                            item.name,
                            quantitiesHelper
                                .convertToBaseUnit(
                                    item.weightInGrams,
                                    item.unit
                                ), "g",
                            false)
                }
            }
        }

        // Empties the shared list in place and refills it from the repository, so other screens
        // see the saved item.
        foodVM.foods
            .value!!.clear()
        foodVM.foodRepository
            .loadAllFoods()
            .forEach { food ->
                foodVM
                    .addFoodToList(foodVM.foods, food)
            }
    }

    /**
     * Needs an attached context; the !! throws if the input method service cannot be obtained.
     */
    fun hideKeyboard(editText: EditText) {
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager!!.hideSoftInputFromWindow(editText.windowToken, 0)
        editText.clearFocus()
    }

    /**
     * Only foods get the macro editor; for a meal the call does nothing. The value field is
     * prefilled unless the current value is 0, and the shown name is the Food field name passed
     * in.
     */
    fun showEditNutrientDialog(textView: TextView, name: String) {

        if (createFoodVM.type == FoodLogViewModel.LogType.FOOD) {

            val viewDialog = LayoutInflater
                .from(context)
                .inflate(
                    R.layout.view_edit_macro_nutrient_value,
                    null,
                    false)

            val spinner: Spinner =
                viewDialog.findViewById(ViewIds.macroNutrientUnit)
            spinner.adapter = spinnerAdapter

            val value =
                quantitiesHelper.extractNumber(
                    textView.text.toString()).toFloat()
            if (value != 0f) {
                viewDialog.findViewById<EditText>(ViewIds.macroNutrientValue)
                    .setText(value.toString())
            }

            val builder =
                MaterialAlertDialogBuilder(
                    requireContext(),
                    R.style.MaterialAlertDialogTheme)
                    .setTitle(
                        resources.getString(
                            R.string.dialog_edit_nutrient_title,
                            name))
                    .setPositiveButton(
                        getString(R.string.dialog_btn_positive),
                        MacroNutrientDialogListener(
                            this,
                            viewDialog,
                            textView,
                            name))
                    .setNegativeButton(
                        getString(R.string.dialog_btn_negative),
                        DismissOnClickListener.INSTANCE)
                    .setView(viewDialog)
            builder.show()
        }
    }

    /**
     * Each of the three macro listeners looks up its macro's field name in Food.nutrientsArray by
     * string resource; the !! needs that entry to be present.
     */
    inner class CarbohydrateClickListener (
        private val textView: TextView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val nutrient = Food.nutrientsArray
                .firstOrNull {
                    it.value == R.string.nutrient_carbohydrates
                }!!.fieldName
            showEditNutrientDialog(textView, nutrient)
        }
    }

    inner class FatClickListener (
        private val textView: TextView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val nutrient =
                Food.nutrientsArray
                    .firstOrNull {
                        it.value == R.string.nutrient_fat
                    }!!.fieldName
            showEditNutrientDialog(textView, nutrient)
        }
    }

    inner class ProteinClickListener (
        private val textView: TextView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val name = Food.nutrientsArray
                .firstOrNull {
                    it.value == R.string.nutrient_protein
                }!!.fieldName
            showEditNutrientDialog(textView, name)
        }
    }

    /**
     * Stashes the form before leaving for the scanner, the same way as saveFormAndNavigate but
     * without closing the labels.
     */
    inner class BarcodeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

            with(requireView().findViewById<ExtendedEditText>
                (ViewIds.addFoodName)) {
                if (text!!.isNotEmpty()) {
                    createFoodVM
                        .searchQuery = text.toString()
                }
            }
            createFoodVM
                .searchDate = requireView().findViewById<TextView>(ViewIds.nutrientCardFatValue).text.toString()
            createFoodVM
                .searchTag = requireView().findViewById<TextView>(ViewIds.nutrientCardCarbohydratesValue).text.toString()
            createFoodVM
                .searchUnit = requireView().findViewById<TextView>(ViewIds.nutrientCardProteinValue).text.toString()

            // Navigation happens before the permission check. If the camera permission is missing
            // it is requested with request code 2 while the scanner is opened.
            fragmentHelper.replaceFragment(BarcodeScanFragment2::class.java)
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    android.Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The context is cast to Activity to request the permission, which holds while the
                // fragment sits in an activity.
                ActivityCompat.requestPermissions(
                    requireContext() as Activity,
                    arrayOf(android.Manifest.permission.CAMERA), 2
                )
            }
        }
    }

    /**
     * Label 0 opens the add-ingredient screen and label 2 the food list, both after stashing the
     * form. Label 1 closes every toggle and opens the scan result screen.
     */
    inner class FabClickListener (
        private val index: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    saveFormAndNavigate(AddIngredientFragment())
                }
                1 -> {
                    ViewModelProvider(requireActivity())
                        .get(ToggleViewModel::class.java)
                        .setState(false)
                    ViewModelProvider(requireActivity())
                        .get(FabViewModel::class.java)
                        .setFabExpanded(false)
                    createNewFoodVM.setState(false)
                    // Without camera permission it asks with request code 3 and stays here. The
                    // labels were already closed above, so only the screen change is skipped.
                    if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            android.Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            requireActivity(),
                            arrayOf(android.Manifest.permission.CAMERA), 3
                        )
                        return
                    }
                    fragmentHelper.replaceFragment(ScanResultFragment::class.java)
                }
                2 -> {
                    saveFormAndNavigate(FoodListFragment())
                }
            }
        }
    }

}
