/*
 * Tracks challenge progress and trophy unlocks, mirroring each piece in LiveData for observers and
 * in shared preferences so it survives restarts. Challenge states are strings with one character
 * per challenge, read at construction under "challenges" and "challengeOver" with "000" as the
 * default, and each update rewrites the whole string. Six trophy flags are loaded from
 * preferences. checkTrophy bumps per-trophy counters, unlocks a trophy when its threshold is
 * reached, and sets pendingTrophy to the trophy's index when it is newly unlocked.
 */
package app.calendar;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.chart.AppPreferences;

import java.time.LocalDateTime;
import java.time.ZoneId;
import kotlin.jvm.internal.Intrinsics;

public final class ChallengesViewModel extends AndroidViewModel {
    public final MutableLiveData<String> challenges;
    public final MutableLiveData<String> challengesOver;
    public final AppPreferences preferences;
    /**
     * Holds -1 until a trophy is newly unlocked, then holds that trophy's index.
     */
    public final MutableLiveData<Integer> pendingTrophy;
    public final MutableLiveData<Boolean>[] trophies;

    public ChallengesViewModel(Application application) {
        super(application);
        this.challenges = new MutableLiveData<>();
        this.challengesOver = new MutableLiveData<>();
        this.preferences = new AppPreferences(application);
        MutableLiveData<Boolean>[] trophyStates = new MutableLiveData[6];
        for (int index = 0; index < 6; index++) {
            trophyStates[index] = new MutableLiveData<>(Boolean.FALSE);
        }
        this.trophies = trophyStates;
        this.pendingTrophy = new MutableLiveData<>();
        this.challenges.setValue(this.preferences.preferences.getString("challenges", "000"));
        this.challengesOver.setValue(this.preferences.preferences.getString("challengeOver", "000"));
        for (int index = 0; index < this.trophies.length; index++) {
            this.trophies[index].setValue(this.preferences.isTrophyUnlocked(index));
            this.pendingTrophy.setValue(-1);
        }
    }

    public final Long getChallengeEnd(int index) {
        AppPreferences appPreferences = this.preferences;
        // Returns the stored end time in epoch milliseconds, or the current time when no end time
        // is stored for the challenge.
        return Long.valueOf(appPreferences.preferences.getLong("challenge" + index, LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
    }

    public final int getPendingTrophy() {
        return this.pendingTrophy.getValue();
    }

    public final void updateChallenge(int index, char state) {
        // Only state '1' records an end time; any other state changes just the character.
        if (state == '1') {
            // A started challenge runs for three weeks
            LocalDateTime end = LocalDateTime.now().plusDays(21);
            AppPreferences appPreferences = this.preferences;
            long epochMilli = end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            SharedPreferences.Editor editor = appPreferences.preferences.edit();
            editor.putLong("challenge" + index, epochMilli).apply();
        }
        String value = this.challenges.getValue();
        if (value != null) {
            StringBuilder sb = new StringBuilder(value);
            // The index must lie within the string, which has three characters by default, or
            // setCharAt throws. For example, "000" with index 1 and '1' becomes "010".
            sb.setCharAt(index, state);
            this.challenges.setValue(sb.toString());
            AppPreferences appPreferences = this.preferences;
            String updated = this.challenges.getValue();
            if (updated != null) {
                appPreferences.preferences.edit().putString("challenges", updated).apply();
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final void updateChallengeOver(int index, char state) {
        String value = this.challengesOver.getValue();
        if (value != null) {
            StringBuilder sb = new StringBuilder(value);
            // Follows the same rules as updateChallenge but works on the challengeOver string and
            // stores no end time.
            sb.setCharAt(index, state);
            this.challengesOver.setValue(sb.toString());
            AppPreferences appPreferences = this.preferences;
            String updated = this.challengesOver.getValue();
            if (updated != null) {
                appPreferences.preferences.edit().putString("challengeOver", updated).apply();
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final void checkTrophy(int index) {
        int trophy = 3;
        if (index == 0) {
            AppPreferences appPreferences = this.preferences;
            // apply() updates the in-memory preferences at once, so the re-read just below already
            // sees the incremented count.
            int count = appPreferences.preferences.getInt("saveButtonClickCount", 0) + 1;
            appPreferences.preferences.edit().putInt("saveButtonClickCount", count).apply();
            // The counter keeps growing after the unlock, and unlockTrophy runs on every later
            // call too, but pendingTrophy is set only while the trophy is still locked.
            if (this.preferences.preferences.getInt("saveButtonClickCount", 0) >= 3) {
                if (!isTrophyUnlocked(0)) {
                    setPendingTrophy(0);
                }
                unlockTrophy(0);
            }
        } else if (index == 1) {
            // Trophy 1 has no counter and unlocks on the first call.
            if (!isTrophyUnlocked(1)) {
                setPendingTrophy(1);
            }
            unlockTrophy(1);
        } else if (index == 2) {
            AppPreferences appPreferences = this.preferences;
            int count = appPreferences.preferences.getInt("weightChangeCount", 0) + 1;
            appPreferences.preferences.edit().putInt("weightChangeCount", count).apply();
            // Trophy 2 unlocks from the 15th call on.
            if (this.preferences.preferences.getInt("weightChangeCount", 0) >= 15) {
                if (!isTrophyUnlocked(2)) {
                    setPendingTrophy(2);
                }
                unlockTrophy(2);
            }
        } else if (index == 4) {
            AppPreferences appPreferences = this.preferences;
            int count = appPreferences.preferences.getInt("scannedProducts", 0) + 1;
            appPreferences.preferences.edit().putInt("scannedProducts", count).apply();
            // Trophy 4 unlocks from the 30th call on.
            if (this.preferences.preferences.getInt("scannedProducts", 0) >= 30) {
                if (!isTrophyUnlocked(4)) {
                    setPendingTrophy(4);
                }
                unlockTrophy(4);
            }
        } else {
            if (index == 3) {
                AppPreferences appPreferences = this.preferences;
                int count = appPreferences.preferences.getInt("masterChiefCount", 0) + 1;
                appPreferences.preferences.edit().putInt("masterChiefCount", count).apply();
                // Trophy 3 unlocks from the third call on; below that, the method returns without
                // touching any trophy state.
                if (this.preferences.preferences.getInt("masterChiefCount", 0) < 3) {
                    return;
                }
                if (!isTrophyUnlocked(3)) {
                    setPendingTrophy(trophy);
                }
            } else {
                trophy = 5;
                // Trophy 5 reads a stored intake total that this method never increments, and
                // unlocks once the total reaches 20000. Any index outside 0 to 5 also returns here
                // with no effect.
                if (index != 5 || !(this.preferences.preferences.getFloat("fruitAndVegetablesIntake", 0.0f) >= 20000.0f)) {
                    return;
                }
                if (!isTrophyUnlocked(5)) {
                    setPendingTrophy(trophy);
                }
            }
            unlockTrophy(trophy);
        }
    }

    public final boolean isTrophyUnlocked(int index) {
        return this.preferences.isTrophyUnlocked(index);
    }

    public final void setPendingTrophy(int index) {
        this.pendingTrophy.setValue(Integer.valueOf(index));
    }

    public final void unlockTrophy(int index) {
        // The index must be 0 to 5; the flag is set both in LiveData and in preferences under
        // "trophy" plus the index.
        this.trophies[index].setValue(Boolean.TRUE);
        this.preferences.preferences.edit().putBoolean("trophy" + index, true).apply();
    }
}
