package app.food.adapter;

import android.content.Context;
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
import app.util.ViewModelUtils;
import kotlin.jvm.internal.Intrinsics;
import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * Onboarding pages. Every listener writes the user's choice straight into AppPreferences.
 */
public final class IntroPagerAdapter extends PagerAdapter {
    public final CalorieViewModel calorieCalculator;
    public final ViewPager viewPager;

    /**
     * Set while the goal is outside the energy limit. The toast fires once when the goal comes
     * back inside.
     */
    public boolean warningShown;
    public View view;
    /**
     * Must be assigned before any listener fires, or getPreferencesHelper throws.
     */
    public AppPreferences preferences;

    public IntroPagerAdapter(CalorieViewModel calorieCalculator, ViewPager viewPager) {
        this.calorieCalculator = calorieCalculator;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return new IntroActivity().pageCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        if (obj == null) {
            Intrinsics.throwParameterIsNullException("obj");
            throw null;
        }
        // obj is cast to View, so any other page object throws ClassCastException.
        container.removeView((View) obj);
    }

    /**
     * The chosen button gets solid white with secondary-color text. The other gets 30% white with
     * 70% white text.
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
     * Throws UninitializedPropertyAccessException instead of returning null, so listeners never
     * run on unset preferences.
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
            // Stores the picked age as is. No range check is done here.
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
            // Picker index 0 means metric and any other index means imperial. The height picker
            // then reloads the stored height.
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
            // Same rule as height: index 0 is metric. The weight picker is then refreshed from
            // preferences.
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
            // Index 0 selects metric energy. The goal text is recomputed from the stored progress
            // speed.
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
            // A missing view or context throws instead of skipping the update.
            Context context = v != null ? v.getContext() : null;
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Buttons are restyled before the preference is written. apply() saves asynchronously,
            // with true meaning male.
            adapter.updateGenderButtons(context, this.isMale, maleButton, femaleButton);

            AppPreferences prefs = getPreferencesHelper(IntroPagerAdapter.this);
            boolean male = this.isMale;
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
            // The goal is turned into text and parsed back below, so it must print as a plain
            // integer or parseInt throws.
            String caloryGoal = String.valueOf(calorieCalculator.calculateCalorieGoal(progress));
            valueText.setText(caloryGoal);

            Context context = seekBar != null ? seekBar.getContext() : null;
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            UnitFormatter formatter = new UnitFormatter(context);

            if (!formatter.isWithinEnergyLimit(Integer.parseInt(caloryGoal))) {
                warningShown = true;
            } else if (warningShown) {
                warningShown = false;
                Toast.makeText(seekBar.getContext(), seekBar.getContext().getResources().getString(R.string.calories_warning_text), Toast.LENGTH_SHORT).show();
            }

            calorieCalculator.calculateCalorieGoal(progress);
            // The slider position is stored as the progress speed.
            getPreferencesHelper(IntroPagerAdapter.this).setProgressSpeed(progress);

            String goalText;
            // Goal 0 is lose and 1 adds no prefix. Any other value is gain. Example: goal 1 gives
            // " " followed by the speed text.
            switch (getPreferencesHelper(IntroPagerAdapter.this).getGoal()) {
                case 0:
                    goalText = seekBar.getContext().getResources().getString(R.string.intro_lose_weight);
                    break;
                case 1:
                    goalText = "";
                    break;
                default:
                    goalText = seekBar.getContext().getResources().getString(R.string.intro_gain_weight);
                    break;
            }

            Context ctx = seekBar.getContext();
            // progress indexes progress_speed, so the slider maximum must stay below the array
            // length.
            String goal = (ctx != null) ? ctx.getResources().getStringArray(R.array.progress_speed)[progress] : null;
            summaryText.setText(goalText + " " + goal);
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
            // The page index is saved as the goal code 0, 1 or 2 used above, then the pager moves
            // to page 1.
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
            // progress indexes two parallel arrays, so both need an entry for every slider
            // position.
            label.setText(new StringBuilder().append(seekBar.getResources().getStringArray(R.array.activity_levels)[progress]).append("\n").append(seekBar.getResources().getStringArray(R.array.activity_levels_text)[progress]));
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
