/*
 * Builds the settings screen, where two rows open dialogs and two hand off to
 * NavigationClickListener to swap in other screens. The goal dialog loads goal, progress speed and
 * manual calorie goal from AppPreferences into radio buttons, a seek bar and a text field.
 * Checking a radio button writes the goal at once, the negative button restores the goal and speed
 * read at opening, and the positive button saves all three, storing kJ input as kcal.
 * CalorieViewModel turns a speed into a calorie goal. The dark mode dialog saves a theme mode code
 * and recreates the activity.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui.ids.ViewIds;
import app.calendar.CalorieViewModel;
import app.calendar.ChallengesViewModel;
import app.chart.AppPreferences;
import app.chart.FragmentNavigator;
import app.chart.UnitFormatter;
import kotlin.math.MathKt;
import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Settings screen that opens the goal dialog and the dark mode dialog and navigates to the
 * personal details and units screens. The view model and preference fields are set in onCreateView
 * only when an activity is attached.
 */
public final class SettingsFragment extends BaseBackFragment {
    /**
     * Built from the attached activity in onCreateView; NavigationClickListener and onBackPressed
     * swap screens through it, and both throw if it was never set.
     */
    public FragmentNavigator fragmentHelper;
    /**
     * Read on each event rather than cached, apart from the snapshots the goal dialog takes when
     * it opens.
     */
    public AppPreferences preferencesHelper;
    /**
     * Obtained from the activity's ViewModelProvider, so it is the instance shared by the
     * fragments of that activity; it turns a progress speed into the calorie goal shown in the
     * dialog.
     */
    public CalorieViewModel basalMetabolicRateVM;
    /**
     * Activity-scoped as well; only used to set the pending trophy to -1 before the activity is
     * recreated for a theme change.
     */
    public ChallengesViewModel achievementsVM;
    /**
     * Shared by the seek bar listener and the manual calorie field: set while a goal is outside
     * the energy limit, and when the next goal is back inside it the flag is cleared and the
     * calories warning toast is shown once.
     */
    public boolean calorieWarningShown;
    /**
     * Energy unit captured when the goal dialog opens; the positive button reads this snapshot,
     * not the current setting, to decide whether the field holds kJ that must be divided by 4.184.
     */
    public boolean unitsInCalories;

    /**
     * Keeps the calories field and subtitle in step with the seek bar. The subtitle is the goal
     * phrase, a space, then the progress_speed entry at the seek bar position, e.g. the
     * lose-weight phrase followed by entry 2 when progress is 2.
     */
    public final class ProgressSpeedListener implements SeekBar.OnSeekBarChangeListener {
        public final TextView caloriesText;
        public final TextView subtitleText;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The goal is recomputed for each position, so dragging overwrites any manual value
            // typed into the field.
            int goal = basalMetabolicRateVM
                    .calculateCalorieGoal(progress);
            UnitFormatter unitFormatter = new UnitFormatter(seekBar.getContext());
            // Out-of-limit goals only raise the flag; the toast appears on the first in-limit goal
            // after that, not while the goal is out of range.
            if (!unitFormatter.isWithinEnergyLimit(goal)) {
                SettingsFragment.this.calorieWarningShown = true;
            } else if (SettingsFragment.this.calorieWarningShown) {
                SettingsFragment.this.calorieWarningShown = false;
                Toast.makeText(seekBar.getContext(),
                        SettingsFragment.this.getResources().getString(R.string.calories_warning_text), Toast.LENGTH_SHORT).show();
            }

            this.caloriesText.setText(String.valueOf(goal));
            TextView subtitle = this.subtitleText;
            StringBuilder builder = new StringBuilder();

            String goalText;
            Context seekBarContext;
            // Goal codes: 0 loses weight, 1 maintains with no phrase, so the subtitle starts with
            // a space, and anything else gains weight.
            switch (preferencesHelper.getGoal()) {
                case 0:
                    seekBarContext = seekBar.getContext();
                    goalText = seekBarContext.getResources().getString(R.string.intro_lose_weight);
                    break;
                case 1:
                    goalText = "";
                    break;
                default:
                    seekBarContext = seekBar.getContext();
                    goalText = seekBarContext.getResources().getString(R.string.intro_gain_weight);
            }

            StringBuilder withGoal = builder.append(goalText).append(" ");
            String speedText = null;
            Context context = seekBar.getContext();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    String[] speeds = resources.getStringArray(nutrition.healthy.diet.dietplan.caloriecounter.R.array.progress_speed);
                    if (speeds != null) {
                        // The seek bar position indexes the array directly, so the bar's maximum
                        // has to stay below the array length or this throws.
                        speedText = speeds[progress];
                    }
                }
            }

            subtitle.setText(withGoal.append(speedText));
        }

        /**
         * Only position changes matter, so touch start and stop are ignored.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public ProgressSpeedListener(TextView caloriesText, TextView subtitleText) {
            this.caloriesText = caloriesText;
            this.subtitleText = subtitleText;
        }
    }

    /**
     * Inflates the screen and wires its four rows. The dialog handlers keep the inflater and
     * container to inflate their own views on each click, so every opening starts from a fresh
     * layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        FragmentActivity it = this.getActivity();
        // With no activity the helpers and view models stay null, and the row handlers that use
        // them throw when clicked.
        if (it != null) {
            this.fragmentHelper = new FragmentNavigator(it);
            this.preferencesHelper = new AppPreferences(it);
            this.basalMetabolicRateVM = new ViewModelProvider(it).get(CalorieViewModel.class);
            this.achievementsVM = new ViewModelProvider(it).get(ChallengesViewModel.class);
        }

        ((ConstraintLayout) rootView.findViewById(ViewIds.goalRoot)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Goal and speed are captured before anything can change them, because the radio
                // listener below writes the goal as soon as a button is checked and the negative
                // button has to put both back.
                final int goal = preferencesHelper.getGoal();
                final int progressSpeed = preferencesHelper.getProgressSpeed();
                SettingsFragment.this.unitsInCalories = preferencesHelper
                        .isEnergyValueUnitMetric();
                View view = inflater.inflate(nutrition.healthy.diet.dietplan.caloriecounter.R.layout.view_my_goal_dialog, container, false);
                Context context = view.getContext();
                Resources contextResources = context.getResources();
                // Dark when the system is in night mode, or otherwise when stored theme_mode is 2.
                // The fallback code is 3 on API 21 to 27, -1 on 28 and later and 1 below 21; none
                // is 2, so a missing setting always means light.
                int nightModeFlags = contextResources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                boolean isDarkMode = false;
                Resources resources;
                int seekBarBackground;
                SeekBar seekBar;
                if (nightModeFlags != Configuration.UI_MODE_NIGHT_YES) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    int defaultThemeMode;
                    if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 27) {
                        defaultThemeMode = 3;
                    } else {
                        defaultThemeMode = Build.VERSION.SDK_INT >= 28 ? -1 : 1;
                    }

                    if (preferences.getInt("theme_mode", defaultThemeMode) == 2) {
                        isDarkMode = true;
                    }
                } else {
                    isDarkMode = true;
                }

                // Only the seek bar's progress drawable differs between the two branches.
                if (isDarkMode) {
                    seekBar = (SeekBar) view.findViewById(ViewIds.progressSpeedSeekBar);
                    resources = SettingsFragment.this.getResources();
                    seekBarBackground = R.drawable.seek_bar_for_dark_theme;
                    seekBar.setProgressDrawable(resources.getDrawable(seekBarBackground));
                } else {
                    seekBar = (SeekBar) view.findViewById(ViewIds.progressSpeedSeekBar);
                    resources = SettingsFragment.this.getResources();
                    seekBarBackground = R.drawable.seek_bar_for_light_theme;
                    seekBar.setProgressDrawable(resources.getDrawable(seekBarBackground));
                }

                TextView unitText = (TextView) view.findViewById(ViewIds.myGoalManualCaloriesUnit);
                int unitTextId;
                // The unit label reads the live setting, while the saved value is later
                // interpreted through the unitsInCalories snapshot.
                if (preferencesHelper.isEnergyValueUnitMetric()) {
                    resources = view.getResources();
                    unitTextId = R.string.dialog_energy_value_units_cal;
                } else {
                    resources = view.getResources();
                    unitTextId = R.string.dialog_energy_value_units_kJ;
                }

                unitText.setText(resources.getString(unitTextId));
                ((RadioGroup) view.findViewById(ViewIds.goalRadioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any id other than the lose and build buttons, including a cleared
                        // selection, counts as maintain: goal 1 is stored and the speed bar and
                        // subtitle are hidden.
                        if (checkedId != R.id.buildMuscleRadioBtn && checkedId != R.id.loseWeightRadioBtn) {
                            preferencesHelper.setGoal(1);
                            SeekBar speedSeekBar = (SeekBar) view.findViewById(ViewIds.progressSpeedSeekBar);
                            speedSeekBar.setVisibility(View.GONE);
                            TextView speedSubtitle = (TextView) view.findViewById(ViewIds.progressSpeedSubtitle);
                            speedSubtitle.setVisibility(View.GONE);
                        } else {
                            // Lose stores 0 and build stores 2, the same codes the subtitle switch
                            // and the positive button use.
                            if (checkedId == R.id.loseWeightRadioBtn) {
                                preferencesHelper.setGoal(0);
                            } else {
                                preferencesHelper.setGoal(2);
                            }
                            SeekBar speedSeekBar = (SeekBar) view.findViewById(ViewIds.progressSpeedSeekBar);
                            speedSeekBar.setVisibility(View.VISIBLE);
                            TextView speedSubtitle = (TextView) view.findViewById(ViewIds.progressSpeedSubtitle);
                            speedSubtitle.setVisibility(View.VISIBLE);
                        }
                        EditText caloriesEdit = (EditText) view.findViewById(ViewIds.myGoalManualCalories);
                        // After every goal change the field is reset to the computed goal for the
                        // stored speed, dropping any manual entry, and the bar is moved to that
                        // speed.
                        caloriesEdit.setText(String.valueOf(basalMetabolicRateVM.calculateCalorieGoal(preferencesHelper.getProgressSpeed())));
                        SeekBar speedSeekBar = (SeekBar) view.findViewById(ViewIds.progressSpeedSeekBar);
                        speedSeekBar.setProgress(preferencesHelper.getProgressSpeed());
                        TextView subtitle = (TextView) view.findViewById(ViewIds.progressSpeedSubtitle);
                        StringBuilder builder = new StringBuilder();
                        String goalText;
                        Context viewContext;
                        Resources viewResources;
                        // Same subtitle rule as ProgressSpeedListener, but indexed by the stored
                        // speed instead of a live seek bar position.
                        switch (preferencesHelper.getGoal()) {
                            case 0:
                                viewContext = view.getContext();
                                viewResources = viewContext.getResources();
                                goalText = viewResources.getString(R.string.intro_lose_weight);
                                break;
                            case 1:
                                goalText = "";
                                break;
                            default:
                                viewContext = view.getContext();
                                viewResources = viewContext.getResources();
                                goalText = viewResources.getString(R.string.intro_gain_weight);
                        }

                        StringBuilder withGoal = builder.append(goalText).append(" ");
                        String speedText = null;
                        viewContext = view.getContext();
                        if (viewContext != null) {
                            viewResources = viewContext.getResources();
                            if (viewResources != null) {
                                String[] speeds = viewResources.getStringArray(nutrition.healthy.diet.dietplan.caloriecounter.R.array.progress_speed);
                                if (speeds != null) {
                                    speedText = speeds[preferencesHelper.getProgressSpeed()];
                                }
                            }
                        }

                        subtitle.setText(withGoal.append(speedText));
                    }
                });
                RadioGroup goalRadioGroup = (RadioGroup) view.findViewById(ViewIds.goalRadioGroup);
                int currentGoal = preferencesHelper.getGoal();
                // Checking the stored goal runs the listener above when the selection changes,
                // which sets visibility, field and subtitle; it happens before the seek bar
                // listener is attached.
                goalRadioGroup.check(currentGoal == 0 ? R.id.loseWeightRadioBtn : (currentGoal == 1 ? R.id.maintainWeightRadioBtn : R.id.buildMuscleRadioBtn));
                SeekBar speedSeekBar = (SeekBar) view.findViewById(ViewIds.progressSpeedSeekBar);
                EditText caloriesEdit = (EditText) view.findViewById(ViewIds.myGoalManualCalories);
                TextView subtitle = (TextView) view.findViewById(ViewIds.progressSpeedSubtitle);
                // The listener is attached before the stored speed is applied, so later drags
                // update the field and subtitle.
                speedSeekBar.setOnSeekBarChangeListener(SettingsFragment.this.new ProgressSpeedListener(caloriesEdit, subtitle));
                speedSeekBar = (SeekBar) view.findViewById(ViewIds.progressSpeedSeekBar);
                speedSeekBar.setProgress(preferencesHelper.getProgressSpeed());
                // A stored manual goal of 0 means none, so the computed goal is shown; otherwise
                // kJ mode multiplies, e.g. 2000 kcal shows as 8368.
                EditText manualCaloriesEdit = (EditText) view.findViewById(ViewIds.myGoalManualCalories);
                // The computed goal is already in the energy unit in use; the stored manual goal is
                // kcal (1 kcal = 4.184 kJ).
                manualCaloriesEdit.setText(String.valueOf(preferencesHelper.getManualGoalCalories() == 0 ? basalMetabolicRateVM.calculateCalorieGoal(preferencesHelper.getProgressSpeed()) : (preferencesHelper.isEnergyValueUnitMetric() ? preferencesHelper.getManualGoalCalories() : MathKt.roundToInt((float) preferencesHelper.getManualGoalCalories() * 4.184F))));
                ((EditText) view.findViewById(ViewIds.myGoalManualCalories)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View v, boolean hasFocus) {
                        // Validation runs only when the field loses focus. Empty text counts as 0,
                        // the value is clamped by clampEnergyTarget, and in kJ mode the clamped
                        // number is divided by 4.184 and rounded, so 8368 is written back as 2000.
                        if (!hasFocus) {
                            Context vContext = v.getContext();
                            UnitFormatter unitFormatter = new UnitFormatter(vContext);
                            EditText caloriesInput = (EditText) view.findViewById(ViewIds.myGoalManualCalories);
                            String validated = unitFormatter.clampEnergyTarget((caloriesInput.length() == 0 ? 0 : Integer.parseInt(caloriesInput.getText().toString())));
                            if (!preferencesHelper.isEnergyValueUnitMetric()) {
                                validated = String.valueOf(MathKt.roundToInt((float) Integer.parseInt(validated) / 4.184F));
                            }

                            UnitFormatter limitFormatter = new UnitFormatter(v.getContext());
                            // The limit check and the warning toast follow the same flag rule as
                            // the seek bar listener, applied to the converted value.
                            if (!limitFormatter.isWithinEnergyLimit(Integer.parseInt(validated))) {
                                SettingsFragment.this.calorieWarningShown = true;
                            } else if (SettingsFragment.this.calorieWarningShown) {
                                SettingsFragment.this.calorieWarningShown = false;
                                Toast.makeText(v.getContext(),
                                        SettingsFragment.this.getResources().getString(R.string.calories_warning_text),
                                        Toast.LENGTH_SHORT).show();
                            }

                            EditText resultInput = (EditText) view.findViewById(ViewIds.myGoalManualCalories);
                            resultInput.setText(validated);
                        }
                    }
                });

                Context rootContext = rootView.getContext();
                // Builds the goal dialog around the inflated view; the positive button is the only
                // place the manual goal is saved.
                MaterialAlertDialogBuilder dialogBuilder = (new MaterialAlertDialogBuilder(rootContext, R.style.MaterialAlertDialogTheme))
                        .setTitle(SettingsFragment.this.getResources().getString(nutrition.healthy.diet.dietplan.caloriecounter.R.string.fragment_settings_goal_title))
                        .setPositiveButton(SettingsFragment.this.getResources().getString(nutrition.healthy.diet.dietplan.caloriecounter.R.string.dialog_btn_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        RadioGroup radioGroup = (RadioGroup) view.findViewById(ViewIds.goalRadioGroup);
                        // Any id other than lose or maintain, including -1 for no selection, is
                        // saved as goal 2, unlike the radio listener, which treats unknown ids as
                        // maintain.
                        int checkedId = radioGroup.getCheckedRadioButtonId();
                        if (checkedId == R.id.loseWeightRadioBtn) {
                            preferencesHelper.setGoal(0);
                        } else if (checkedId == R.id.maintainWeightRadioBtn) {
                            preferencesHelper.setGoal(1);
                        } else {
                            preferencesHelper.setGoal(2);
                        }

                        SeekBar progressSeekBar = (SeekBar) view.findViewById(ViewIds.progressSpeedSeekBar);
                        // Speed comes from the seek bar even when it is hidden for the maintain
                        // goal.
                        preferencesHelper.setProgressSpeed(progressSeekBar.getProgress());
                        boolean inCalories = SettingsFragment.this.unitsInCalories;
                        int calories;
                        if (inCalories) {
                            EditText caloriesInput = (EditText) view.findViewById(ViewIds.myGoalManualCalories);
                            // An empty field stores 0: no manual goal, the computed goal applies.
                            calories = (caloriesInput.length() == 0 ? 0 : Integer.parseInt(caloriesInput.getText().toString()));
                        } else {
                            EditText caloriesInput = (EditText) view.findViewById(ViewIds.myGoalManualCalories);
                            // kJ input is divided by 4.184 and rounded before storage;
                            // for example, 8368 kJ is stored as 2000 kcal.
                            calories = MathKt.roundToInt((float) (caloriesInput.length() == 0 ? 0 : Integer.parseInt(caloriesInput.getText().toString())) / 4.184F);
                        }

                        // Whatever the unit, the stored manual goal is in kcal, which is what the
                        // opening code converts back for display.
                        preferencesHelper.setManualGoalCalories(calories);
                        dialog.dismiss();
                    }
                }).setNegativeButton(SettingsFragment.this.getResources().getString(nutrition.healthy.diet.dietplan.caloriecounter.R.string.dialog_btn_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // This undoes only goal and speed; the manual goal was never written,
                        // since only the positive button saves it.
                        dialog.dismiss();
                        preferencesHelper.setGoal(goal);
                        preferencesHelper.setProgressSpeed(progressSpeed);
                    }
                }).setView(view);
                // Cancelling the dialog runs NegativeCancelListener.INSTANCE, not the negative
                // button handler above.
                dialogBuilder.setOnCancelListener(NegativeCancelListener.INSTANCE);
                dialogBuilder.show();
            }
        });
        ((ConstraintLayout) rootView.findViewById(ViewIds.personalDetailsRoot)).setOnClickListener(new NavigationClickListener(0, this));
        ((ConstraintLayout) rootView.findViewById(ViewIds.unitsRoot)).setOnClickListener(new NavigationClickListener(1, this));
        ((ConstraintLayout) rootView.findViewById(ViewIds.darkModeRoot)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                View view = inflater.inflate(R.layout.view_dark_mode_dialog, container, false);
                RadioButton optionButton;
                // System default is made visible on API 28 and later and battery saver on 21 to
                // 27, the same split as the fallback theme codes in the goal dialog.
                if (Build.VERSION.SDK_INT >= 28) {
                    optionButton = (RadioButton) view.findViewById(ViewIds.systemDefault);
                    optionButton.setVisibility(View.VISIBLE);
                } else if (Build.VERSION.SDK_INT >= 21) {
                    optionButton = (RadioButton) view.findViewById(ViewIds.batterySaver);
                    optionButton.setVisibility(View.VISIBLE);
                }

                RadioGroup darkModeGroup = (RadioGroup) view.findViewById(ViewIds.darkModeRadioGroup);

                // Theme codes: -1 system default, 2 dark, 3 battery saver, anything else light;
                // the code's button is checked even if it was not made visible above.
                switch (preferencesHelper.getThemeMode()) {
                    case -1:
                        optionButton = (RadioButton) view.findViewById(ViewIds.systemDefault);
                        break;
                    case 2:
                        optionButton = (RadioButton) view.findViewById(ViewIds.darkModeDark);
                        break;
                    case 3:
                        optionButton = (RadioButton) view.findViewById(ViewIds.batterySaver);
                        break;
                    default:
                        optionButton = (RadioButton) view.findViewById(ViewIds.darkModeLight);
                }

                darkModeGroup.check(optionButton.getId());
                (new MaterialAlertDialogBuilder(rootView.getContext(), R.style.MaterialAlertDialogTheme))
                        .setTitle(SettingsFragment.this.getString(nutrition.healthy.diet.dietplan.caloriecounter.R.string.dialog_dark_mode_title))
                        .setPositiveButton(SettingsFragment.this.getResources().getString(nutrition.healthy.diet.dietplan.caloriecounter.R.string.dialog_btn_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Maps the checked button back to its code; if none of the four matches,
                        // the stored mode is left unchanged but the activity is still recreated.
                        RadioGroup radioGroup = (RadioGroup) view.findViewById(ViewIds.darkModeRadioGroup);
                        int checkedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton darkButton = (RadioButton) view.findViewById(ViewIds.darkModeDark);
                        if (checkedId == darkButton.getId()) {
                            preferencesHelper.setThemeMode(2);
                        } else {
                            RadioButton button = (RadioButton) view.findViewById(ViewIds.darkModeLight);
                            if (checkedId == button.getId()) {
                                preferencesHelper.setThemeMode(1);
                            } else {
                                button = (RadioButton) view.findViewById(ViewIds.batterySaver);
                                if (checkedId == button.getId()) {
                                    preferencesHelper.setThemeMode(3);
                                } else {
                                    button = (RadioButton) view.findViewById(ViewIds.systemDefault);
                                    if (checkedId == button.getId()) {
                                        preferencesHelper.setThemeMode(-1);
                                    }
                                }
                            }
                        }

                        dialog.dismiss();
                        // The pending trophy is reset to -1 in the activity-scoped view model,
                        // which outlives recreate().
                        achievementsVM.setPendingTrophy(-1);
                        Activity activity = SettingsFragment.this.getActivity();
                        if (activity != null) {
                            // Recreation happens only while the fragment is still attached to an
                            // activity.
                            activity.recreate();
                        }
                    }
                }).setNegativeButton(SettingsFragment.this.getResources().getString(nutrition.healthy.diet.dietplan.caloriecounter.R.string.dialog_btn_negative), DismissClickListener.INSTANCE).setView(view).show();
            }
        });
        // The returned view carries the row listeners; no dialog exists until a row is clicked.
        return rootView;
    }

    @Override
    public void onBackPressed() {
        // Back always goes to HomeFragment through the navigator, which must have been set in
        // onCreateView.
        fragmentHelper.replaceFragment(HomeFragment.class);
    }

    /**
     * No view references are kept by this fragment, so there is nothing to clear.
     */
    @Override
    public void clearViewCache() {
    }

    @Override
    public void onDestroyView() {
        // No teardown beyond the base class.
        super.onDestroyView();
    }
}
