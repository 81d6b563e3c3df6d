/*
 * Counts down one challenge's remaining time, redrawing that challenge's time label on each tick
 * and marking the challenge over in the achievement view model when time runs out. The index ties
 * the timer both to its entry in the fragment's challenge view list and to the challenge it
 * reports as over.
 */
package app.home;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import app.ui.ids.ViewIds;

public final class ChallengeCountdownTimer extends CountDownTimer {
    public final int index;
    public final ChallengeHolder owner;

    public ChallengeCountdownTimer(int index, long millisInFuture, long countDownInterval, ChallengeHolder challengeHolder) {
        super(millisInFuture, countDownInterval);
        this.index = index;
        this.owner = challengeHolder;
    }

    @Override
    public final void onFinish() {
        this.owner.fragment.getAchievementVM().updateChallengeOver(this.index, '1');
    }

    // Shows the remaining time as days:hours:minutes:seconds
    @Override
    public final void onTick(long millisUntilFinished) {
        TextView textView = (TextView) ((View) this.owner.fragment.challengeViews.get(this.index)).findViewById(ViewIds.challengeTimeRemaining);
        long totalSeconds = millisUntilFinished / 1000;
        long totalMinutes = totalSeconds / 60;
        long totalHours = totalMinutes / 60;
        // Days carry no modulus, so they can run past two digits; e.g. 90061000 ms gives 90061 s,
        // 1501 min and 25 h, shown as 01:01:01:01.
        String days = String.format("%1$02d", new Object[]{Long.valueOf(totalHours / 24)});
        String hours = String.format("%1$02d", new Object[]{Long.valueOf(totalHours % 24)});
        String minutes = String.format("%1$02d", new Object[]{Long.valueOf(totalMinutes % 60)});
        String seconds = String.format("%1$02d", new Object[]{Long.valueOf(totalSeconds % 60)});
        textView.setText(new StringBuilder().append(days).append(":").append(hours).append(":").append(minutes).append(":").append(seconds).toString());
    }
}
