/*
 * Builds the four onboarding pages of a ViewPager from layouts and binds their controls to
 * AppPreferences, saving every change at once. instantiateItem inflates the page for a position,
 * seeds its pickers and seek bars from stored values, and attaches inner listener classes. Those
 * listeners read the shared preferences field through getPreferencesHelper, which throws until a
 * page has been built. The goal page stores the chosen goal and jumps to page 1. The last page
 * recomputes the calorie goal with CalorieViewModel whenever the speed or the energy unit changes,
 * and shows it next to a speed summary.
 */
package app.food.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannero.caloriecounter.activity.IntroActivity;

import app.calendar.CalorieViewModel;
import app.chart.AppPreferences;
import app.chart.UnitFormatter;
import app.ui.ids.ViewIds;
import app.util.ViewModelUtils;
import kotlin.jvm.internal.Intrinsics;
import unnamed.PickerValueListener;
import nutrition.healthy.diet.dietplan.caloriecounter.R;

public final class IntroPagerAdapter extends PagerAdapter {
    /**
     * Used only on the last page, by the speed seek bar and by the energy unit picker, to compute
     * the calorie goal.
     */
    public final CalorieViewModel calorieCalculator;
    /**
     * Set to page 1 after any goal button is clicked.
     */
    public final ViewPager viewPager;

    /**
     * Shared across all pages of the adapter; only the speed seek bar listener reads and writes
     * it.
     */
    public boolean warningShown;
    public View view;
    /**
     * Replaced by a new AppPreferences each time a page is instantiated; listeners reach it
     * through getPreferencesHelper when they fire.
     */
    public AppPreferences preferences;

    public IntroPagerAdapter(CalorieViewModel calorieCalculator, ViewPager viewPager) {
        this.calorieCalculator = calorieCalculator;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Must not exceed the four layouts in instantiateItem, which indexes its array by
        // position.
        return IntroActivity.pageCount;
    }

    /**
     * Pages: 0 goal, 1 age and gender, 2 weight, height and activity level, 3 speed and the
     * resulting calorie goal. Each page starts from the stored preferences.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        // Assigned before any listener is created, so their later getPreferencesHelper calls find
        // a value.
        this.preferences = new AppPreferences(context);
        AppPreferences prefs = this.preferences;
        int[] layouts = {R.layout.view_intro_goal, R.layout.view_intro_personal, R.layout.view_intro_body, R.layout.view_intro_speed};
        // attachToRoot is false because the page is added to the container explicitly before it is
        // returned.
        View page = LayoutInflater.from(context).inflate(layouts[position], container, false);
        switch (position) {
            case 0:
                // The button order fixes the stored goal: 0 lose, 1 maintain, 2 build muscle. The
                // speed page reads these same numbers for its summary prefix.
                page.findViewById(ViewIds.btnLoseWeight).setOnClickListener(new PageClickListener(0));
                page.findViewById(ViewIds.btnMaintainWeight).setOnClickListener(new PageClickListener(1));
                page.findViewById(ViewIds.btnBuildMuscle).setOnClickListener(new PageClickListener(2));
                break;
            case 1:
                NumberPicker agePicker = page.findViewById(ViewIds.year);
                // The age picker spans 0 to 130 and starts from the stored age.
                agePicker.setMinValue(0);
                agePicker.setMaxValue(130);
                agePicker.setValue(prefs.getAge());
                agePicker.setOnValueChangedListener(new AgePickerListener());
                Button maleButton = page.findViewById(ViewIds.genderBtnMale);
                Button femaleButton = page.findViewById(ViewIds.genderBtnFemale);
                // The stored gender flag is true for male, as GenderClickListener writes it, so
                // the buttons start highlighted for the saved choice.
                updateGenderButtons(context, prefs.isGender(), maleButton, femaleButton);
                maleButton.setOnClickListener(new GenderClickListener(true, maleButton, femaleButton));
                femaleButton.setOnClickListener(new GenderClickListener(false, maleButton, femaleButton));
                break;
            case 2:
                NumberPicker weightPicker = page.findViewById(ViewIds.weightPicker);
                // The weight and height pickers both use one range, 1 to 500, whichever unit is
                // selected.
                weightPicker.setMinValue(1);
                weightPicker.setMaxValue(500);
                weightPicker.setValue(prefs.getWeight());
                weightPicker.setOnValueChangedListener(new PickerValueListener(0, this));
                NumberPicker weightUnitPicker = page.findViewById(ViewIds.weightUnitPicker);
                weightUnitPicker.setMinValue(0);
                weightUnitPicker.setMaxValue(1);
                weightUnitPicker.setDisplayedValues(new String[]{context.getString(R.string.dialog_weight_units_kg), context.getString(R.string.dialog_weight_units_lbs)});
                // Index 0 is kilograms and 1 is pounds, matching the displayed values;
                // WeightPickerListener maps the index back to the metric flag.
                weightUnitPicker.setValue(prefs.isWeightUnitMetric() ? 0 : 1);
                // Takes the value picker so it can reload the weight after the unit changes.
                weightUnitPicker.setOnValueChangedListener(new WeightPickerListener(weightPicker));
                NumberPicker heightPicker = page.findViewById(ViewIds.heightPicker);
                heightPicker.setMinValue(1);
                heightPicker.setMaxValue(500);
                heightPicker.setValue(prefs.getHeight());
                heightPicker.setOnValueChangedListener(new PickerValueListener(1, this));
                NumberPicker heightUnitPicker = page.findViewById(ViewIds.heightUnitPicker);
                heightUnitPicker.setMinValue(0);
                heightUnitPicker.setMaxValue(1);
                heightUnitPicker.setDisplayedValues(new String[]{context.getString(R.string.dialog_height_units_cm), context.getString(R.string.dialog_height_units_ft_in)});
                heightUnitPicker.setValue(prefs.isHeightUnitMetric() ? 0 : 1);
                // ActivityPickerListener handles the height unit picker here and reloads the
                // height picker after a unit change.
                heightUnitPicker.setOnValueChangedListener(new ActivityPickerListener(heightPicker));
                SeekBar activitySeekBar = page.findViewById(ViewIds.activityLevelSeekBar);
                ActivityLevelListener activityListener = new ActivityLevelListener(page.findViewById(ViewIds.activityLevelText));
                // The progress is set before the listener is attached, so it triggers no callback;
                // the explicit call below covers the first fill.
                activitySeekBar.setProgress(prefs.getActivityLevel());
                activitySeekBar.setOnSeekBarChangeListener(activityListener);
                // This explicit call fills the level text for the starting progress and also
                // writes that level back to preferences.
                activityListener.onProgressChanged(activitySeekBar, activitySeekBar.getProgress(), false);
                break;
            default:
                TextView goalText = page.findViewById(ViewIds.recommendedCalorieIntake);
                NumberPicker energyUnitPicker = page.findViewById(ViewIds.recommendedDailyIntakeUnitPicker);
                energyUnitPicker.setMinValue(0);
                energyUnitPicker.setMaxValue(1);
                energyUnitPicker.setDisplayedValues(new String[]{context.getString(R.string.dialog_energy_value_units_cal), context.getString(R.string.dialog_energy_value_units_kJ)});
                // Index 0 shows calories and 1 shows kilojoules; TargetPickerListener maps the
                // index back to the metric flag.
                energyUnitPicker.setValue(prefs.isEnergyValueUnitMetric() ? 0 : 1);
                energyUnitPicker.setOnValueChangedListener(new TargetPickerListener(goalText));
                SeekBar speedSeekBar = page.findViewById(ViewIds.progressSpeedSeekBar);
                WeightSeekBarListener speedListener = new WeightSeekBarListener(goalText, page.findViewById(ViewIds.progressSpeedSubtitle));
                speedSeekBar.setProgress(prefs.getProgressSpeed());
                speedSeekBar.setOnSeekBarChangeListener(speedListener);
                // This explicit first call shows the goal and the summary for the stored speed
                // before any user input, and stores that speed again.
                speedListener.onProgressChanged(speedSeekBar, speedSeekBar.getProgress(), false);
                break;
        }
        // The page view itself is added here and returned as the page's key.
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Works because instantiateItem returns the page view as its key, so identity is enough.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        if (obj == null) {
            Intrinsics.checkNotNullParameter(obj, "obj");
            throw null;
        }
        // Undoes the addView from instantiateItem; the key is the page view.
        container.removeView((View) obj);
    }

    /**
     * The chosen button gets a white background with colorSecondary text, and the other gets
     * white_30percent with white_70percent text. Called when the page is built and on every gender
     * click.
     */
    public final void updateGenderButtons(Context context, boolean isMale, Button maleButton, Button femaleButton) {
        if (isMale) {
            maleButton.setBackgroundColor(context.getResources().getColor(R.color.white));
            femaleButton.setBackgroundColor(context.getResources().getColor(R.color.white_30percent));
            maleButton.setTextColor(context.getResources().getColor(R.color.colorSecondary));
            femaleButton.setTextColor(context.getResources().getColor(R.color.white_70percent));
        } else {
            maleButton.setBackgroundColor(context.getResources().getColor(R.color.white_30percent));
            femaleButton.setBackgroundColor(context.getResources().getColor(R.color.white));
            maleButton.setTextColor(context.getResources().getColor(R.color.white_70percent));
            femaleButton.setTextColor(context.getResources().getColor(R.color.colorSecondary));
        }
    }

    /**
     * Static accessor used by every inner listener. While preferences is still null, before the
     * first instantiateItem, it throws an uninitialized-property exception.
     */
    public static final AppPreferences getPreferencesHelper(IntroPagerAdapter adapter) {
        AppPreferences preferences = adapter.preferences;
        if (preferences != null) {
            return preferences;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("preferencesHelper");
            throw null;
        }
    }

    public final class AgePickerListener implements NumberPicker.OnValueChangeListener {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Saves every picker step immediately under the key "age" in the underlying
            // preferences.
            ViewModelUtils.putInt(getPreferencesHelper(IntroPagerAdapter.this).preferences, "age", newVal);
        }
    }

    public final class ActivityPickerListener implements NumberPicker.OnValueChangeListener {
        public final NumberPicker picker;

        public ActivityPickerListener(NumberPicker picker) {
            this.picker = picker;
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Index 0 means centimetres, so the flag is true only for index 0. The height picker
            // is then reset to what getHeight returns after the flag change.
            getPreferencesHelper(IntroPagerAdapter.this).setHeightUnitMetric(newVal == 0);
            this.picker.setValue(getPreferencesHelper(IntroPagerAdapter.this).getHeight());
        }
    }

    public final class WeightPickerListener implements NumberPicker.OnValueChangeListener {
        public final NumberPicker picker;

        public WeightPickerListener(NumberPicker picker) {
            this.picker = picker;
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Index 0 means kilograms. After the flag changes, the weight picker is reset to what
            // getWeight now returns.
            getPreferencesHelper(IntroPagerAdapter.this).setWeightUnitMetric(newVal == 0);
            this.picker.setValue(getPreferencesHelper(IntroPagerAdapter.this).getWeight());
        }
    }

    public final class TargetPickerListener implements NumberPicker.OnValueChangeListener {
        public final TextView targetText;

        public TargetPickerListener(TextView targetText) {
            this.targetText = targetText;
        }

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Index 0 selects calories as the metric unit; the goal text is then recomputed from
            // the stored progress speed.
            getPreferencesHelper(IntroPagerAdapter.this).setEnergyValueUnitMetric(newVal == 0);
            this.targetText.setText(String.valueOf(calorieCalculator.calculateCalorieGoal(getPreferencesHelper(IntroPagerAdapter.this).getProgressSpeed())));
        }
    }

    public final class GenderClickListener implements View.OnClickListener {
        public final boolean isMale;
        public final Button maleButton;
        public final Button femaleButton;

        public GenderClickListener(boolean isMale, Button maleButton, Button femaleButton) {
            this.isMale = isMale;
            this.maleButton = maleButton;
            this.femaleButton = femaleButton;
        }

        @Override
        public void onClick(View v) {
            IntroPagerAdapter adapter = IntroPagerAdapter.this;
            // The context comes from the clicked view; a null view throws before anything is
            // stored.
            Context context = v != null ? v.getContext() : null;
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            adapter.updateGenderButtons(context, this.isMale, maleButton, femaleButton);

            AppPreferences prefs = getPreferencesHelper(IntroPagerAdapter.this);
            boolean male = this.isMale;
            // Writes the "gender" key directly, true for male, and commits it asynchronously with
            // apply.
            prefs.preferences.edit().putBoolean("gender", male).apply();
        }
    }

    public final class WeightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public final TextView valueText;
        public final TextView summaryText;

        public WeightSeekBarListener(TextView valueText, TextView summaryText) {
            this.valueText = valueText;
            this.summaryText = summaryText;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The goal is computed from the raw seek bar progress, and the same string is parsed
            // back to an int for the limit check below.
            String calorieGoal = String.valueOf(calorieCalculator.calculateCalorieGoal(progress));
            valueText.setText(calorieGoal);

            Context context = seekBar != null ? seekBar.getContext() : null;
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            UnitFormatter formatter = new UnitFormatter(context);

            if (!formatter.isWithinEnergyLimit(Integer.parseInt(calorieGoal))) {
                warningShown = true;
            } else if (warningShown) {
                warningShown = false;
                Toast.makeText(seekBar.getContext(), seekBar.getContext().getResources().getString(R.string.calories_warning_text), Toast.LENGTH_SHORT).show();
            }

            calorieCalculator.calculateCalorieGoal(progress);
            // Saved on every change, including the initial call from instantiateItem.
            getPreferencesHelper(IntroPagerAdapter.this).setProgressSpeed(progress);

            String goalPrefix;
            // Goal 0 uses the lose-weight prefix, 1 uses none, and any other value uses the
            // gain-weight prefix; with goal 1 the summary starts with a space.
            switch (getPreferencesHelper(IntroPagerAdapter.this).getGoal()) {
                case 0:
                    goalPrefix = seekBar.getContext().getResources().getString(R.string.intro_lose_weight);
                    break;
                case 1:
                    goalPrefix = "";
                    break;
                default:
                    goalPrefix = seekBar.getContext().getResources().getString(R.string.intro_gain_weight);
                    break;
            }

            Context ctx = seekBar.getContext();
            // The progress indexes the progress_speed array, so the seek bar's range must stay
            // within that array's length.
            String speedText = (ctx != null) ? ctx.getResources().getStringArray(R.array.progress_speed)[progress] : null;
            summaryText.setText(goalPrefix + " " + speedText);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public final class PageClickListener implements View.OnClickListener {
        public final int pageIndex;

        public PageClickListener(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onClick(View v) {
            // Stores this button's goal index, then moves to page 1 whatever page is current.
            getPreferencesHelper(IntroPagerAdapter.this).setGoal(pageIndex);
            viewPager.setCurrentItem(1);
        }
    }

    public final class ActivityLevelListener implements SeekBar.OnSeekBarChangeListener {
        public final TextView label;

        public ActivityLevelListener(TextView label) {
            this.label = label;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The progress indexes two parallel arrays, activity_levels and activity_levels_text,
            // so both need an entry for every seek bar value; the label shows the two lines one
            // above the other.
            label.setText(new StringBuilder().append(seekBar.getResources().getStringArray(R.array.activity_levels)[progress]).append("\n").append(seekBar.getResources().getStringArray(R.array.activity_levels_text)[progress]));
            // Stored on every change under "activityLevel", including the explicit first call from
            // instantiateItem.
            ViewModelUtils.putInt(getPreferencesHelper(IntroPagerAdapter.this).preferences, "activityLevel", progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
