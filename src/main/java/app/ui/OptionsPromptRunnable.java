/*
 * Unlike the meal prompt runnable, it leaves the prompt state count unchanged; it only resets the
 * activity's prompt counter before showing the prompt.
 */
package app.ui;

import com.lannero.caloriecounter.activity.MainActivity;

/**
 * Shows the add options prompt while prompts are enabled.
 */
public final class OptionsPromptRunnable implements Runnable {
  public final MainActivity activity;

  public OptionsPromptRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (MainActivity.getPromptState(activity).enabled) {
      activity.promptCounter = 0;
      activity.addOptionsPrompt.show();
    }
  }
}
