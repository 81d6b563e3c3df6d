package app.home;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import app.ui.ids.ViewIds;

public final class ChallengeCountdownTimer extends CountDownTimer {
    public final int index;
    public final ChallengeHolder owner;

    public ChallengeCountdownTimer(int i, long j, long j2, ChallengeHolder challengeHolder) {
        super(j, j2);
        this.index = i;
        this.owner = challengeHolder;
    }

    /**
     * When the timer finishes, this challenge's state is set to '1'.
     */
    @Override
    public final void onFinish() {
        this.owner.fragment.getAchievementVM().updateChallengeOver(this.index, '1');
    }

    // Shows the remaining time as days:hours:minutes:seconds
    @Override
    public final void onTick(long j) {
        // The view is looked up before the null check on fragment, so a null fragment throws there
        // first.
        TextView textView = (TextView) ((View) this.owner.fragment.challengeViews.get(this.index)).findViewById(ViewIds.challengeTimeRemaining);
        if (this.owner.fragment != null) {
            // For example, 90061000 ms gives 90061 s, 1501 min and 25 h, displayed as 01:01:01:01.
            long j2 = j / 1000;
            long j3 = j2 / 60;
            long j4 = j3 / 60;
            // Days are not capped, so 100 days or more prints three digits.
            String format = String.format("%1$02d", new Object[]{Long.valueOf(j4 / 24)});
            String format2 = String.format("%1$02d", new Object[]{Long.valueOf(j4 % 24)});
            String format3 = String.format("%1$02d", new Object[]{Long.valueOf(j3 % 60)});
            String format4 = String.format("%1$02d", new Object[]{Long.valueOf(j2 % 60)});
            textView.setText(new StringBuilder().append(format).append(":").append(format2).append(":").append(format3).append(":").append(format4).toString());
            return;
        }
        throw null;
    }
}
