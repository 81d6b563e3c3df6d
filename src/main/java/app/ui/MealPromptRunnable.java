/*
 * When run while prompts are enabled, counts one more shown prompt, resets the activity's prompt
 * counter and shows the meal prompt; otherwise it does nothing.
 */
package app.ui;

import com.lannero.caloriecounter.activity.MainActivity;

public final class MealPromptRunnable implements Runnable {
  public final MainActivity activity;

  public MealPromptRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (MainActivity.getPromptState(activity).enabled) {
      MainActivity.getPromptState(activity).count++;
      activity.promptCounter = 0;
      activity.mealPrompt.show();
    }
  }
}
