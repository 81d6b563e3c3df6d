/*
 * A settings screen that shows the user's activity level, weight, height, gender and age as row
 * subtitles and lets each be changed in its own Material alert dialog. onCreateView builds the
 * AppPreferences helper and the activity-scoped view models, fills the subtitles, then attaches
 * one click listener per row. Each listener inflates a dialog layout, seeds its controls from the
 * preferences, and on the positive button writes the new value back and calls updateSubtitles
 * again; all but the activity-level confirm also reset the manual calorie goal to 0, which the
 * activity-level seek listener does instead. Static nested listeners reach the helper through
 * getPreferencesHelper, inner ones through PersonalDetailsFragment.this. The weight and height
 * pickers write to preferences while they move, so their negative buttons restore the values
 * captured when the dialog opened.
 */
package app.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui.ids.ViewIds;
import app.calendar.CalorieViewModel;
import app.calendar.ChallengesViewModel;
import app.calendar.DiaryViewModel;
import app.chart.AppPreferences;
import app.chart.FragmentNavigator;
import app.chart.ViewUtils;
import kotlin.jvm.internal.Intrinsics;
import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * The three public fields are set only in onCreateView and only when the fragment has an activity;
 * until then they are null, and every read below goes through a Kotlin Intrinsics check that
 * throws instead of returning null.
 */
public final class PersonalDetailsFragment extends BaseBackFragment {

    /**
     * Supplies the selected diary date under which the weight confirm records the newly chosen
     * weight.
     */
    public DiaryViewModel foodLogVM;
    /**
     * The weight confirm calls checkTrophy(2) on this before saving the weight.
     */
    public ChallengesViewModel achievementsVM;
    /**
     * Backing store for all five details; the static nested listeners cannot see this field
     * directly and read it through getPreferencesHelper.
     */
    public AppPreferences preferencesHelper;

    @Override
    public void clearViewCache() {
        // Nothing to do
    }

    /**
     * Back returns to the settings screen by replacing this fragment with SettingsFragment through
     * FragmentNavigator; with no attached activity it throws a NullPointerException through
     * Intrinsics.throwNpe before any navigation.
     */
    @Override
    public void onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
        new FragmentNavigator(activity).replaceFragment(SettingsFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater fails fast through the Kotlin parameter check; the throw after it only
        // satisfies the compiler, since the check itself throws.
        if (inflater == null) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            throw null;
        }
        // attachToRoot is false, so the container only supplies layout params; the fragment
        // manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_personal_details, container, false);

        FragmentActivity it = getActivity();
        if (it != null) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            preferencesHelper = new AppPreferences(it);
            // ViewModelProvider keyed on the activity returns the activity-scoped instance, so
            // these view models are the same objects other fragments of that activity get.
            achievementsVM = (ChallengesViewModel)
                new ViewModelProvider(it).get(ChallengesViewModel.class);
            new ViewModelProvider(it).get(CalorieViewModel.class);
            foodLogVM = (DiaryViewModel)
                new ViewModelProvider(it).get(DiaryViewModel.class);
        }

        Intrinsics.checkExpressionValueIsNotNull(rootView, "rootView");
        // Must run after the block above has set preferencesHelper; when getActivity() returned
        // null that block is skipped and this call throws an uninitialized-property exception.
        updateSubtitles(rootView);

        ConstraintLayout activityLevelRoot = rootView.findViewById(ViewIds.activityLevelRoot);
        // The container is kept so the dialog layouts inflate with its layout params, and rootView
        // so each confirm can refresh the subtitles of this screen.
        activityLevelRoot.setOnClickListener(new ActivityLevelClickListener(this, container, rootView));

        ConstraintLayout weightRoot = rootView.findViewById(ViewIds.weightRoot);
        weightRoot.setOnClickListener(new WeightClickListener(inflater, container, rootView));

        ConstraintLayout heightRoot = rootView.findViewById(ViewIds.heightRoot);
        heightRoot.setOnClickListener(new HeightClickListener(inflater, container, rootView));

        ConstraintLayout genderRoot = rootView.findViewById(ViewIds.genderRoot);
        genderRoot.setOnClickListener(new GenderClickListener(this, inflater, container, rootView));

        ConstraintLayout dateOfBirthRoot = rootView.findViewById(ViewIds.dateOfBirthRoot);
        dateOfBirthRoot.setOnClickListener(new DateOfBirthClickListener(this, inflater, container, rootView));

        return rootView;
    }

    // Returns the preferences helper, failing if it has not been initialized yet.
    public static final AppPreferences getPreferencesHelper(PersonalDetailsFragment fragment) {
        AppPreferences appPreferences = fragment.preferencesHelper;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferencesHelper");
            throw null;
        }
        return appPreferences;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rebuilds all five subtitles from the current preference values; the dialog confirms call it
     * after each write so the rows match what was just saved. Every read of preferencesHelper is
     * checked, so calling this before onCreateView has set the helper throws.
     */
    public final void updateSubtitles(View rootView) {
        TextView activityLevelSubtitle = rootView.findViewById(ViewIds.activityLevelSubtitle);
        StringBuilder activityLevelBuilder = new StringBuilder();
        activityLevelBuilder.append(getResources().getString(R.string.personal_details_last_set));
        activityLevelBuilder.append(" ");
        String[] stringArray = getResources().getStringArray(R.array.activity_levels_text);
        AppPreferences appPreferences = preferencesHelper;
        if (appPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferencesHelper");
            throw null;
        }
        // The stored activity level is used directly as an array index, so it must lie within the
        // activity_levels_text array or this throws ArrayIndexOutOfBoundsException.
        activityLevelBuilder.append(stringArray[appPreferences.getActivityLevel()]);
        activityLevelSubtitle.setText(activityLevelBuilder);

        TextView weightSubtitle = rootView.findViewById(ViewIds.weightSubtitle);
        StringBuilder weightBuilder = new StringBuilder();
        weightBuilder.append(getResources().getString(R.string.personal_details_last_set));
        weightBuilder.append(" ");
        AppPreferences appPreferences2 = preferencesHelper;
        if (appPreferences2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferencesHelper");
            throw null;
        }
        // No separator is appended between the number and the unit string, so a stored 70 with the
        // metric flag set yields the last-set text, a space, "70" and the kg string joined
        // directly.
        weightBuilder.append(appPreferences2.getWeight());
        AppPreferences appPreferences3 = preferencesHelper;
        if (appPreferences3 != null) {
            if (appPreferences3.isWeightUnitMetric()) {
                weightBuilder.append(getResources().getString(R.string.dialog_weight_units_kg));
                weightSubtitle.setText(weightBuilder);
            } else {
                weightBuilder.append(getResources().getString(R.string.dialog_weight_units_lbs));
                weightSubtitle.setText(weightBuilder);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("preferencesHelper");
            throw null;
        }
        TextView heightSubtitle = rootView.findViewById(ViewIds.heightSubtitle);
        StringBuilder heightBuilder = new StringBuilder();
        heightBuilder.append(getResources().getString(R.string.personal_details_last_set));
        heightBuilder.append(" ");
        AppPreferences appPreferences4 = preferencesHelper;
        if (appPreferences4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferencesHelper");
            throw null;
        }
        // Built the same way as weight: the value from getHeight() followed directly by the cm or
        // ft-in unit string, chosen by isHeightUnitMetric().
        heightBuilder.append(appPreferences4.getHeight());
        AppPreferences appPreferences5 = preferencesHelper;
        if (appPreferences5 != null) {
            if (appPreferences5.isHeightUnitMetric()) {
                heightBuilder.append(getResources().getString(R.string.dialog_height_units_cm));
                heightSubtitle.setText(heightBuilder);
            } else {
                heightBuilder.append(getResources().getString(R.string.dialog_height_units_ft_in));
                heightSubtitle.setText(heightBuilder);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("preferencesHelper");
            throw null;
        }
        TextView genderSubtitle = rootView.findViewById(ViewIds.genderSubtitle);
        StringBuilder genderBuilder = new StringBuilder();
        AppPreferences appPreferences6 = preferencesHelper;
        if (appPreferences6 != null) {
            // isGender() true selects the male label, false the female one; the gender confirm
            // below stores true only when the male radio button is checked.
            if (appPreferences6.isGender()) {
                genderBuilder.append(getResources().getString(R.string.intro_page2_btn_male));
                genderSubtitle.setText(genderBuilder);
            } else {
                genderBuilder.append(getResources().getString(R.string.intro_page2_btn_female));
                genderSubtitle.setText(genderBuilder);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("preferencesHelper");
            throw null;
        }
        TextView dateOfBirthSubtitle = rootView.findViewById(ViewIds.dateOfBirthSubtitle);
        StringBuilder ageBuilder = new StringBuilder();
        AppPreferences appPreferences7 = preferencesHelper;
        if (appPreferences7 != null) {
            // Reads as the age, a space, then the years string, e.g. 30 gives "30 " plus that
            // string.
            ageBuilder.append(appPreferences7.getAge());
            ageBuilder.append(" ");
            ageBuilder.append(getString(R.string.personal_details_years));
            dateOfBirthSubtitle.setText(ageBuilder);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("preferencesHelper");
            throw null;
        }
    }

    /**
     * Static click handler for the activity-level row; it keeps the fragment, the container and
     * the screen's root view so its dialog and confirm listener can reach them.
     */
    public static final class ActivityLevelClickListener implements View.OnClickListener {

        public final PersonalDetailsFragment owner;

        public final ViewGroup group;

        public final View rootView;

        /**
         * Positive-button handler; it holds the dialog's own view so it can read the seek bar the
         * user moved.
         */
        public static final class ActivityLevelConfirmListener implements DialogInterface.OnClickListener {

            public final ActivityLevelClickListener parent;

            public final View view;

            public ActivityLevelConfirmListener(ActivityLevelClickListener parent, View view) {
                this.parent = parent;
                this.view = view;
            }

            /**
             * Saves the seek bar position as the activity level, closes the dialog, then refreshes
             * the subtitles so the row shows the new level.
             */
            public final void onClick(DialogInterface dialog, int which) {
                AppPreferences preferences = PersonalDetailsFragment.getPreferencesHelper(parent.owner);
                SeekBar activityLevelSeekBar = (AppCompatSeekBar) view.findViewById(ViewIds.activityLevelSeekBar);
                int progress = activityLevelSeekBar.getProgress();
                // Writes the "activityLevel" key straight on the helper's SharedPreferences; apply
                // updates the in-memory values at once and writes to disk in the background.
                preferences.sharedPreferences.edit().putInt("activityLevel", progress).apply();
                dialog.dismiss();
                PersonalDetailsFragment owner = parent.owner;
                View rootView = parent.rootView;
                owner.updateSubtitles(rootView);
            }
        }

        public ActivityLevelClickListener(PersonalDetailsFragment fragment, ViewGroup viewGroup, View view) {
            this.owner = fragment;
            this.group = viewGroup;
            this.rootView = view;
        }

        /**
         * Builds and shows the activity-level dialog: picks the seek bar drawable for the current
         * theme, shows the stored level's name and description, positions the seek bar on it and
         * wires the live-update listener and both buttons.
         */
        public final void onClick(View it) {
            ActivityLevelClickListener listener = this;
            LayoutInflater inflater = owner.getLayoutInflater();
            // Inflated fresh on each click, so every dialog gets its own seek bar and text view.
            View view = inflater.inflate(R.layout.view_activity_level_dialog, group, false);

            Context context = view.getContext();
            Resources resources = context.getResources();
            // Dark when the system is in night mode, otherwise when the saved theme mode says so
            boolean darkTheme = (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (!darkTheme) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                int sdkInt = Build.VERSION.SDK_INT;
                // Default used only when no "theme_mode" is saved: API 21 to 27 gives 3, API 28
                // and above gives -1, anything lower gives 1. None of these equals 2, so with
                // nothing saved and no system night mode the light drawable is chosen, e.g. API 26
                // reads 3 and stays light.
                int defaultMode = sdkInt >= 21 && sdkInt <= 27 ? 3 : Build.VERSION.SDK_INT >= 28 ? -1 : 1;
                darkTheme = sharedPreferences.getInt("theme_mode", defaultMode) == 2;
            }
            SeekBar activityLevelSeekBar = (AppCompatSeekBar) view.findViewById(ViewIds.activityLevelSeekBar);
            if (darkTheme) {
                activityLevelSeekBar.setProgressDrawable(owner.getResources().getDrawable(R.drawable.seek_bar_for_dark_theme));
            } else {
                activityLevelSeekBar.setProgressDrawable(owner.getResources().getDrawable(R.drawable.seek_bar_for_light_theme));
            }
            TextView activityLevelText = (TextView) view.findViewById(ViewIds.activityLevelText);
            StringBuilder levelText = new StringBuilder();
            // Name and description come from two parallel arrays indexed by the same stored level,
            // so both arrays must have an entry at that index.
            levelText.append(owner.getResources().getStringArray(R.array.activity_levels)[PersonalDetailsFragment.getPreferencesHelper(owner).getActivityLevel()]);
            levelText.append("\n");
            levelText.append(owner.getResources().getStringArray(R.array.activity_levels_text)[PersonalDetailsFragment.getPreferencesHelper(owner).getActivityLevel()]);
            activityLevelText.setText(levelText);

            // The progress is set before the change listener is attached on the next line, so this
            // initial positioning does not run that listener and does not clear the manual calorie
            // goal.
            activityLevelSeekBar.setProgress(PersonalDetailsFragment.getPreferencesHelper(owner).getActivityLevel());

            activityLevelSeekBar.setOnSeekBarChangeListener(owner.new ActivityLevelSeekListener(activityLevelText));

            Context rootContext = rootView.getContext();

            // Built on the root view's context with the app's alert dialog style, so the dialog
            // follows the screen's theme.
            MaterialAlertDialogBuilder levelDialog = new MaterialAlertDialogBuilder(rootContext, R.style.MaterialAlertDialogTheme);
            String title = owner.getString(R.string.dialog_activity_level_title);
            levelDialog.setTitle(title);
            // The confirm listener gets the inflated dialog view, not the screen root, because the
            // seek bar it reads lives inside the dialog.
            levelDialog.setPositiveButton(owner.getResources().getString(R.string.dialog_btn_positive), new ActivityLevelConfirmListener(listener, view));
            levelDialog.setNegativeButton(owner.getResources().getString(R.string.dialog_btn_negative), ActivityLevelDismissListener.INSTANCE);
            levelDialog.setView(view);
            levelDialog.show();
        }

        /**
         * Stateless, so one shared instance serves every activity-level dialog; it only dismisses,
         * leaving the stored level unchanged.
         */
        public static final class ActivityLevelDismissListener implements DialogInterface.OnClickListener {
            public static final ActivityLevelDismissListener INSTANCE = new ActivityLevelDismissListener();

            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Inner class, so it reaches the fragment's helper through PersonalDetailsFragment.this; it
     * keeps the dialog's text view in step with the seek bar position.
     */
    public final class ActivityLevelSeekListener implements SeekBar.OnSeekBarChangeListener {

        public final TextView activityLevelText;

        /**
         * Runs for every progress change whether or not fromUser is set, and uses progress as the
         * index into both arrays. It also clears the manual calorie goal to 0 on each change,
         * before the dialog's positive button is pressed. A null seek bar throws through
         * Intrinsics.throwNpe.
         */
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            TextView textView = activityLevelText;
            StringBuilder levelBuilder = new StringBuilder();
            if (seekBar != null) {
                levelBuilder.append(seekBar.getResources().getStringArray(R.array.activity_levels)[progress]);
                levelBuilder.append("\n");
                levelBuilder.append(seekBar.getResources().getStringArray(R.array.activity_levels_text)[progress]);
                textView.setText(levelBuilder);
                AppPreferences goalPreferences = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this);
                goalPreferences.setManualGoalCalories(0);
            } else {
                Intrinsics.throwNpe();
            }

        }

        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        public final void onStopTrackingTouch(SeekBar seekBar) {
        }

        public ActivityLevelSeekListener(TextView textView) {
            this.activityLevelText = textView;
        }
    }

    /**
     * Inner click handler for the weight row; it shows a value picker and a kg/lbs unit picker,
     * saves changes as they are made, and restores the opening values on the negative button.
     */
    public final class WeightClickListener implements View.OnClickListener {

        public final LayoutInflater inflater;

        public final ViewGroup group;

        public final View rootView;

        public WeightClickListener(LayoutInflater layoutInflater, ViewGroup viewGroup, View view) {
            this.inflater = layoutInflater;
            this.group = viewGroup;
            this.rootView = view;
        }

        public final void onClick(final View v) {
            // Declared final so the anonymous listeners below can capture the dialog view and look
            // up its pickers later.
            final View view = inflater.inflate(R.layout.view_weight_picker, group, false);

            NumberPicker weightPicker = (NumberPicker) view.findViewById(ViewIds.weightPicker);
            Intrinsics.checkExpressionValueIsNotNull(weightPicker, "view.weightPicker");
            // A null clicked view throws here, before its context is used to resolve the theme
            // color.
            if (v == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Context context2 = v.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context2, "v!!.context");
            TypedValue typedValue2 = new TypedValue();
            context2.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue2, true);
            // Passes the bounds 1 and 500 and the color resolved just above, taken from
            // typedValue2.data, to the shared picker setup.
            ViewUtils.setupNumberPicker(weightPicker, 1, 500, typedValue2.data);

            NumberPicker unitPicker = (NumberPicker) view.findViewById(ViewIds.weightUnitPicker);
            Intrinsics.checkExpressionValueIsNotNull(unitPicker, "view.weightUnitPicker");
            Context context3 = v.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context3, "v.context");
            TypedValue typedValue3 = new TypedValue();
            context3.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue3, true);
            // The unit picker gets the bounds 0 and 1; index 0 is shown as kg and index 1 as lbs
            // by the displayed values set below.
            ViewUtils.setupNumberPicker(unitPicker, 0, 1, typedValue3.data);

            Context context4 = rootView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context4, "rootView.context");
            String weightUnitKG = context4.getResources().getString(R.string.dialog_weight_units_kg);
            Context context5 = rootView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context5, "rootView.context");
            String weightUnitLBS = context5.getResources().getString(R.string.dialog_weight_units_lbs);
            unitPicker.setDisplayedValues(new String[]{weightUnitKG, weightUnitLBS});
            // Excluded from the parent's saved-state dispatch, so a state restore of the dialog
            // hierarchy does not replace the values set from preferences.
            weightPicker.setSaveFromParentEnabled(false);
            unitPicker.setSaveFromParentEnabled(false);
            weightPicker.setValue(PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).getWeight());
            // XOR with true negates the flag: metric gives index 0 (kg), non-metric gives index 1
            // (lbs), matching the displayed-values order above.
            int value = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).isWeightUnitMetric() ^ true ? 1 : 0;
            unitPicker.setValue(value);
            // Snapshot of the weight and unit when the dialog opens; the live listeners below
            // overwrite preferences, and the negative button uses these two values to put them
            // back.
            int saveCurrentWeight = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).getWeight();
            boolean saveCurrentUnit = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).isWeightUnitMetric();
            ((NumberPicker) view.findViewById(ViewIds.weightPicker)).setOnValueChangedListener(
                    new NumberPicker.OnValueChangeListener() {
                        // Saves each new picker value at once, converted by the current unit flag:
                        // metric multiplies by 1000, so 70 stores 70000, and otherwise
                        // poundsToGrams converts it.
                        public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                            if (PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).isWeightUnitMetric()) {
                                PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setWeight(1000 * newVal);
                            } else {
                                PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setWeight(PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).poundsToGrams(newVal));
                            }

                        }
                    });
            ((NumberPicker) view.findViewById(ViewIds.weightUnitPicker)).setOnValueChangedListener(
                    new NumberPicker.OnValueChangeListener() {
                        // On a unit switch, sets the metric flag from the new index (0 means
                        // metric) and then reloads the weight picker from getWeight(), so what
                        // that getter returns for the new unit decides what the picker shows.
                        public final void onValueChange(NumberPicker picker, int old, int progress) {
                            Intrinsics.checkExpressionValueIsNotNull(picker, "picker");
                            Context context = picker.getContext();
                            Intrinsics.checkExpressionValueIsNotNull(context, "picker.context");
                            new AppPreferences(context);
                            View view2 = view;
                            Intrinsics.checkExpressionValueIsNotNull(view2, "view");
                            NumberPicker weightPicker = (NumberPicker) view2.findViewById(ViewIds.weightPicker);
                            Intrinsics.checkExpressionValueIsNotNull(weightPicker, "view.weightPicker");
                            AppPreferences prefs = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this);
                            if (prefs == null) {
                                Intrinsics.checkNotNullParameter(prefs, "preferencesHelper");
                                throw null;
                            }
                            prefs.setWeightUnitMetric((progress == 0));
                            weightPicker.setValue(prefs.getWeight());
                        }
                    });
            // Both buttons and the cancel listener act on preferences already changed by the live
            // listeners, so each one decides which of those values to keep.
            MaterialAlertDialogBuilder weightDialog = new MaterialAlertDialogBuilder(rootView.getContext(), R.style.MaterialAlertDialogTheme);
            weightDialog.setTitle(getString(R.string.dialog_weight_title));
            weightDialog.setPositiveButton(getResources().getString(R.string.dialog_btn_positive),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {

                            // Checked before any write, so a missing view model throws before the
                            // weight is saved.
                            ChallengesViewModel challengesViewModel = achievementsVM;
                            if (challengesViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("achievementsVM");
                                throw null;
                            }
                            challengesViewModel.checkTrophy(2);

                            View view2 = view;
                            Intrinsics.checkExpressionValueIsNotNull(view2, "view");
                            NumberPicker unitPicker = (NumberPicker) view2.findViewById(ViewIds.weightUnitPicker);
                            Intrinsics.checkExpressionValueIsNotNull(unitPicker, "view.weightUnitPicker");
                            // Index 1 is the lbs entry: the picker value is converted with
                            // poundsToGrams and the unit flag set to non-metric; otherwise the
                            // value times 1000 is stored and the flag set to metric.
                            if ((unitPicker.getValue()) == 1) {
                                PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setWeight(PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).poundsToGrams(((NumberPicker) view.findViewById(ViewIds.weightPicker)).getValue()));
                                PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setWeightUnitMetric(false);
                            } else {
                                PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setWeight(1000 * ((NumberPicker) view.findViewById(ViewIds.weightPicker)).getValue());
                                PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setWeightUnitMetric(true);
                            }
                            AppPreferences appPreferences = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this);
                            DiaryViewModel diaryViewModel = foodLogVM;
                            if (diaryViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("foodLogVM");
                                throw null;
                            }
                            // The weight is also recorded against the date currently selected in
                            // the diary view model.
                            String foodLogSelectedDate = diaryViewModel.getSelectedDate();
                            // Recomputes the same amount as the branch above, because the metric
                            // flag was just set from the unit picker; e.g. 70 in kg gives 70 *
                            // 1000 = 70000.
                            int poundsToGrams =
                                    PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).isWeightUnitMetric() ? ((NumberPicker) view.findViewById(ViewIds.weightPicker)).getValue() * 1000 : PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).poundsToGrams(((NumberPicker) view.findViewById(ViewIds.weightPicker)).getValue());
                            appPreferences.setDateValue(foodLogSelectedDate, poundsToGrams);
                            // The subtitles are refreshed before the dialog is dismissed, so the
                            // row already shows the new weight when the dialog closes.
                            PersonalDetailsFragment.this.updateSubtitles(rootView);
                            AppPreferences goalPreferences = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this);
                            goalPreferences.setManualGoalCalories(0);
                            dialog.dismiss();
                        }
                    });
            weightDialog.setNegativeButton(getResources().getString(R.string.dialog_btn_negative), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int n) {
                    // Restore the unit and weight from before the dialog was opened
                    AppPreferences preferences = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this);
                    // The unit is restored first because the branch below reads the flag to decide
                    // how to convert the saved weight: a metric snapshot of 70 stores 70000,
                    // otherwise poundsToGrams(70) is stored.
                    preferences.setWeightUnitMetric(saveCurrentUnit);
                    if (PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).isWeightUnitMetric()) {
                        // Closing the dialog other than with this button does not run this
                        // listener itself; the dialog's cancel listener clicks this button.
                        PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setWeight(1000 * saveCurrentWeight);
                    } else {
                        PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setWeight(PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).poundsToGrams(saveCurrentWeight));
                    }
                    dialog.dismiss();
                }
            });
            weightDialog.setView(view);
            weightDialog.setOnCancelListener(NegativeCancelListener.INSTANCE);
            weightDialog.show();

        }
    }

    /**
     * Inner click handler for the height row, built the same way as the weight one: a value picker
     * plus a cm / ft-in unit picker, live writes, and a restore on the negative button.
     */
    public final class HeightClickListener implements View.OnClickListener {

        public final LayoutInflater inflater;

        public final ViewGroup group;

        public final View rootView;

        public HeightClickListener(LayoutInflater layoutInflater, ViewGroup viewGroup, View view) {

            this.inflater = layoutInflater;
            this.group = viewGroup;
            this.rootView = view;
        }

        public final void onClick(final View view) {


            // Final so the anonymous listeners below can capture the dialog view and find its
            // pickers later.
            final View view2 = inflater.inflate(R.layout.view_height_picker, group, false);

            NumberPicker heightPicker = (NumberPicker) view2.findViewById(ViewIds.heightPicker);
            Intrinsics.checkExpressionValueIsNotNull(heightPicker, "view.heightPicker");
            // A null clicked view throws here, before its context is used to resolve the theme
            // color.
            if (view == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Context context2 = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context2, "v!!.context");
            TypedValue typedValue2 = new TypedValue();
            context2.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue2, true);
            // Passes the bounds 1 and 500 and the resolved primary text color to the shared picker
            // setup, as for weight.
            ViewUtils.setupNumberPicker(heightPicker, 1, 500, typedValue2.data);
            NumberPicker heightUnitPicker = (NumberPicker) view2.findViewById(ViewIds.heightUnitPicker);
            Intrinsics.checkExpressionValueIsNotNull(heightUnitPicker, "view.heightUnitPicker");
            Context context3 = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context3, "v.context");
            TypedValue typedValue3 = new TypedValue();
            context3.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue3, true);
            ViewUtils.setupNumberPicker(heightUnitPicker, 0, 1, typedValue3.data);

            String heightUnitCM = getResources().getString(R.string.dialog_height_units_cm);
            String heightUnitFT = getResources().getString(R.string.dialog_height_units_ft_in);
            // Index 0 is shown as cm and index 1 as ft-in, matching the 0-means-metric rule used
            // by the listeners below.
            heightUnitPicker.setDisplayedValues(new String[]{heightUnitCM, heightUnitFT});
            heightPicker.setValue(PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).getHeight());

            // Negates the flag as for weight: metric gives index 0, non-metric gives index 1.
            int value = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).isHeightUnitMetric() ^ true ? 1 : 0;
            heightUnitPicker.setValue(value);
            heightPicker.setSaveFromParentEnabled(false);
            heightUnitPicker.setSaveFromParentEnabled(false);
            // Snapshot of the height and unit when the dialog opens, used by the negative button
            // to undo the live writes.
            int saveCurrentHeight = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).getHeight();
            boolean saveCurrentUnit = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).isHeightUnitMetric();
            ((NumberPicker) view2.findViewById(ViewIds.heightPicker)).setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                // Saves each new value at once: metric multiplies by 10, so 175 stores 1750, and
                // otherwise inchesToMillimeters converts it.
                public final void onValueChange(NumberPicker heightPicker, int oldVal, int newVal) {
                    if (PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).isHeightUnitMetric()) {
                        PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setHeight(newVal * 10);
                    } else {
                        PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setHeight(PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).inchesToMillimeters(newVal));
                    }

                }

            });


            ((NumberPicker) view2.findViewById(ViewIds.heightUnitPicker)).setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                // On a unit switch, sets the metric flag from the new index (0 means metric) and
                // reloads the height picker from getHeight(), so that getter's value decides what
                // the picker shows in the new unit.
                public final void onValueChange(NumberPicker picker, int old, int progress) {
                    Intrinsics.checkExpressionValueIsNotNull(picker, "picker");
                    Context it = picker.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(it, "picker.context");
                    new AppPreferences(it);
                    NumberPicker heightPicker = (NumberPicker) view2.findViewById(ViewIds.heightPicker);
                    Intrinsics.checkExpressionValueIsNotNull(heightPicker, "view.heightPicker");
                    AppPreferences prefs = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this);
                    if (prefs == null) {
                        Intrinsics.checkNotNullParameter(prefs, "preferencesHelper");
                        throw null;
                    }
                    prefs.setHeightUnitMetric((progress == 0));
                    heightPicker.setValue(prefs.getHeight());
                }
            });

            MaterialAlertDialogBuilder heightDialog = new MaterialAlertDialogBuilder(rootView.getContext(), R.style.MaterialAlertDialogTheme);
            heightDialog.setTitle(getString(R.string.dialog_height_title));
            heightDialog.setPositiveButton(getResources().getString(R.string.dialog_btn_positive),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int n) {
                            // This raw picker value is written first and then replaced by the
                            // unit-converted value in the branch below.
                            AppPreferences preferences2 = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this);
                            View dialogView = view2;
                            Intrinsics.checkExpressionValueIsNotNull(dialogView, "view");
                            NumberPicker heightPicker = (NumberPicker) dialogView.findViewById(ViewIds.heightPicker);
                            Intrinsics.checkExpressionValueIsNotNull(heightPicker, "view.heightPicker");
                            preferences2.setHeight(heightPicker.getValue());

                            View view3 = view2;
                            Intrinsics.checkExpressionValueIsNotNull(view3, "view");
                            NumberPicker heightUnitPicker = (NumberPicker) view3.findViewById(ViewIds.heightUnitPicker);
                            Intrinsics.checkExpressionValueIsNotNull(heightUnitPicker, "view.heightUnitPicker");
                            int value = heightUnitPicker.getValue();
                            // Index 1 is ft-in: the value goes through inchesToMillimeters and the
                            // flag is set to non-metric; otherwise the value times 10 is stored
                            // and the flag set to metric, e.g. 175 stores 1750.
                            if ((value) == 1) {
                                AppPreferences preferences = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this);
                                AppPreferences appPreferences2 = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this);

                                View view4 = view2;

                                NumberPicker heightPicker3 = (NumberPicker) view4.findViewById(ViewIds.heightPicker);

                                int millimeters = appPreferences2.inchesToMillimeters(heightPicker3.getValue());

                                preferences.setHeight(millimeters);
                                PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setHeightUnitMetric(false);
                            } else {
                                AppPreferences preferences3 = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this);
                                View view5 = view2;

                                NumberPicker heightPicker4 = (NumberPicker) view5.findViewById(ViewIds.heightPicker);

                                preferences3.setHeight(heightPicker4.getValue() * 10);
                                PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setHeightUnitMetric(true);
                            }
                            // Unlike the weight dialog, this one dismisses before clearing the
                            // manual calorie goal and refreshing the subtitles.
                            dialog.dismiss();
                            AppPreferences goalPreferences = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this);
                            goalPreferences.setManualGoalCalories(0);
                            PersonalDetailsFragment.this.updateSubtitles(rootView);
                        }
                    });
            heightDialog.setNegativeButton(getResources().getString(R.string.dialog_btn_negative), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int n) {
                    // Restore the unit and height from before the dialog was opened
                    AppPreferences preferences = PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this);
                    // The unit is restored first because the branch below reads it to convert the
                    // saved height: a metric snapshot of 175 stores 1750, otherwise
                    // inchesToMillimeters(175) is stored.
                    preferences.setHeightUnitMetric(saveCurrentUnit);
                    if (PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).isHeightUnitMetric()) {
                        PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setHeight(saveCurrentHeight * 10);
                    } else {
                        PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).setHeight(PersonalDetailsFragment.getPreferencesHelper(PersonalDetailsFragment.this).inchesToMillimeters(saveCurrentHeight));
                    }
                    dialog.dismiss();
                }
            });
            heightDialog.setView(view2);
            heightDialog.setOnCancelListener(NegativeCancelListener.INSTANCE);
            heightDialog.show();
        }

    }

    /**
     * Static click handler for the gender row; it keeps the fragment, inflater, container and root
     * view so the dialog and its confirm listener can reach them.
     */
    public static final class GenderClickListener implements View.OnClickListener {

        public final PersonalDetailsFragment fragment;

        public final LayoutInflater inflater;

        public final ViewGroup group;

        public final View rootView;

        public GenderClickListener(PersonalDetailsFragment owner, LayoutInflater layoutInflater, ViewGroup viewGroup, View view) {
            this.fragment = owner;
            this.inflater = layoutInflater;
            this.group = viewGroup;
            this.rootView = view;
        }

        public final void onClick(View it) {
            View dialogView = inflater.inflate(R.layout.view_gender_dialog, group, false);

            // Seeds the radio group from the stored flag: true checks male, false checks female,
            // so one button is checked when the dialog opens.
            if (PersonalDetailsFragment.getPreferencesHelper(fragment).isGender()) {
                RadioButton male = (RadioButton) dialogView.findViewById(ViewIds.male);
                Intrinsics.checkExpressionValueIsNotNull(male, "view.male");
                male.setChecked(true);
            } else {
                RadioButton female = (RadioButton) dialogView.findViewById(ViewIds.female);
                Intrinsics.checkExpressionValueIsNotNull(female, "view.female");
                female.setChecked(true);
            }
            MaterialAlertDialogBuilder genderDialog = new MaterialAlertDialogBuilder(rootView.getContext(), R.style.MaterialAlertDialogTheme);
            genderDialog.setTitle(fragment.getString(R.string.dialog_personal_details_title));
            // The confirm listener gets the inflated dialog view so it can read the radio group
            // the user changed.
            genderDialog.setPositiveButton(fragment.getResources().getString(R.string.dialog_btn_positive),
                    new GenderConfirmListener(this, dialogView));
            genderDialog.setNegativeButton(fragment.getResources().getString(R.string.dialog_btn_negative),
                    GenderDismissListener.INSTANCE);
            genderDialog.setView(dialogView);
            genderDialog.show();
        }

        public static final class GenderConfirmListener implements DialogInterface.OnClickListener {

            public final GenderClickListener parent;

            public final View view;

            public GenderConfirmListener(GenderClickListener parent, View view) {
                this.parent = parent;
                this.view = view;
            }

            /**
             * Saves the chosen gender, closes the dialog, clears the manual calorie goal to 0 and
             * refreshes the subtitles.
             */
            public final void onClick(DialogInterface dialog, int which) {
                AppPreferences preferences = PersonalDetailsFragment.getPreferencesHelper(parent.fragment);
                View view2 = view;
                RadioGroup genderRadioGroup = (RadioGroup) view2.findViewById(ViewIds.genderRadioGroup);
                Intrinsics.checkExpressionValueIsNotNull(genderRadioGroup, "view.genderRadioGroup");
                int checkedId = genderRadioGroup.getCheckedRadioButtonId();
                RadioButton male = (RadioButton) view.findViewById(ViewIds.male);
                Intrinsics.checkExpressionValueIsNotNull(male, "view.male");
                // True only when the checked id equals the male button's id; with nothing checked
                // the group reports -1, which gives false.
                boolean isMale = checkedId == male.getId();
                // Written straight to the "gender" key of the helper's SharedPreferences with
                // apply, which updates memory at once and writes to disk in the background.
                preferences.sharedPreferences.edit().putBoolean("gender", isMale).apply();
                dialog.dismiss();
                AppPreferences goalPreferences = PersonalDetailsFragment.getPreferencesHelper(parent.fragment);

                goalPreferences.setManualGoalCalories(0);
                PersonalDetailsFragment owner = parent.fragment;
                View rootView = parent.rootView;
                Intrinsics.checkExpressionValueIsNotNull(rootView, "rootView");
                owner.updateSubtitles(rootView);
            }
        }

        /**
         * Stateless shared instance for the negative button; it only closes the dialog, leaving
         * the stored gender unchanged.
         */
        public static final class GenderDismissListener implements DialogInterface.OnClickListener {
            public static final GenderDismissListener INSTANCE = new GenderDismissListener();

            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Static click handler for the age row, which the layout and strings call date of birth; it
     * edits a single age number.
     */
    public static final class DateOfBirthClickListener implements View.OnClickListener {

        public final LayoutInflater inflater;

        public final ViewGroup group;

        public final PersonalDetailsFragment owner;

        public final View rootView;

        public DateOfBirthClickListener(PersonalDetailsFragment fragment, LayoutInflater layoutInflater, ViewGroup viewGroup, View view) {
            this.owner = fragment;
            this.inflater = layoutInflater;
            this.group = viewGroup;
            this.rootView = view;
        }

        public final void onClick(final View it) {
            // Final so the confirm listener built below can read the picker from this same view.
            final View dialogView = inflater.inflate(R.layout.view_date_of_birth, group, false);

            // The picker with the year id holds the age, not a calendar year: it is seeded from
            // getAge() and saved under the "age" key.
            NumberPicker agePicker = (NumberPicker) dialogView.findViewById(ViewIds.year);
            Intrinsics.checkExpressionValueIsNotNull(agePicker, "view.year");
            Context context3 = dialogView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context3, "view.context");
            TypedValue typedValue2 = new TypedValue();
            context3.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue2, true);
            // Passes the bounds 0 and 130 and the resolved primary text color to the shared picker
            // setup.
            ViewUtils.setupNumberPicker(agePicker, 0, 130, typedValue2.data);
            agePicker.setValue(PersonalDetailsFragment.getPreferencesHelper(owner).getAge());
            agePicker.setDuplicateParentStateEnabled(false);
            // After the user first changes the value, this listener raises the picker's upper
            // bound (see MaxValueListener).
            agePicker.setOnValueChangedListener(owner.new MaxValueListener(agePicker));
            MaterialAlertDialogBuilder ageDialog = new MaterialAlertDialogBuilder(rootView.getContext(), R.style.MaterialAlertDialogTheme);
            ageDialog.setTitle(owner.getString(R.string.dialog_date_of_birth_title));
            ageDialog.setPositiveButton(owner.getResources().getString(R.string.dialog_btn_positive), new DateOfBirthConfirmListener(this, dialogView));
            ageDialog.setNegativeButton(owner.getResources().getString(R.string.dialog_btn_negative), DateOfBirthDismissListener.INSTANCE);
            ageDialog.setView(dialogView);
            ageDialog.show();
        }

        public static final class DateOfBirthConfirmListener implements DialogInterface.OnClickListener {

            public final DateOfBirthClickListener parent;

            public final View view;

            public DateOfBirthConfirmListener(DateOfBirthClickListener parent, View view) {
                this.parent = parent;
                this.view = view;
            }

            /**
             * Saves the picker value as the age, closes the dialog, clears the manual calorie goal
             * to 0 and refreshes the subtitles.
             */
            public final void onClick(DialogInterface dialog, int which) {
                AppPreferences preferences = PersonalDetailsFragment.getPreferencesHelper(parent.owner);
                View view2 = view;

                NumberPicker agePicker = (NumberPicker) view2.findViewById(ViewIds.year);

                int age = agePicker.getValue();
                // Written straight to the "age" key of the helper's SharedPreferences with apply,
                // as the gender confirm does with "gender".
                preferences.sharedPreferences.edit().putInt("age", age).apply();
                dialog.dismiss();
                AppPreferences goalPreferences = PersonalDetailsFragment.getPreferencesHelper(parent.owner);
                goalPreferences.setManualGoalCalories(0);
                PersonalDetailsFragment owner = parent.owner;
                View rootView = parent.rootView;
                Intrinsics.checkExpressionValueIsNotNull(rootView, "rootView");
                owner.updateSubtitles(rootView);
            }
        }

        /**
         * Stateless shared instance for the negative button; it only closes the dialog, leaving
         * the stored age unchanged.
         */
        public static final class DateOfBirthDismissListener implements DialogInterface.OnClickListener {
            public static final DateOfBirthDismissListener INSTANCE = new DateOfBirthDismissListener();

            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Inner class holding the picker whose upper bound it changes.
     */
    public final class MaxValueListener implements NumberPicker.OnValueChangeListener {

        public final NumberPicker picker;

        public MaxValueListener(NumberPicker numberPicker) {
            this.picker = numberPicker;
        }

        public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
            // Runs on every value change and sets the maximum to 150, so from the first change on
            // the picker allows values above the 130 set in the age dialog's onClick; setting the
            // same maximum again on later changes has no further effect.
            this.picker.setMaxValue(150);
        }
    }
}
