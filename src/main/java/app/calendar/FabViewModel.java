/*
 * Holds the fab's UI state as LiveData that outlives configuration changes: expanded, visible and
 * main flags plus four group flags, all starting false. Getters read the current values, and
 * setters store them at once with setValue, so they must be called on the main thread.
 */
package app.calendar;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class FabViewModel extends AndroidViewModel {
    public MutableLiveData<Boolean> fabExpanded;
    public MutableLiveData<Boolean> fabVisible;
    public ArrayList<MutableLiveData<Boolean>> groupStates;
    public MutableLiveData<Boolean> mainState;

    public FabViewModel(Application application) {
        super(application);
        this.fabExpanded = new MutableLiveData<>();
        this.fabVisible = new MutableLiveData<>();
        this.groupStates = new ArrayList<>();
        this.mainState = new MutableLiveData<>();
        this.mainState.setValue(Boolean.FALSE);
        this.fabExpanded.setValue(Boolean.FALSE);
        this.fabVisible.setValue(Boolean.FALSE);
        // Positions 0 through 3 give four group flags.
        for (int position = 0; position <= 3; position++) {
            this.groupStates.add(new MutableLiveData<>(Boolean.FALSE));
        }
    }

    /**
     * Returns the boxed value, which is false from construction.
     */
    public final Boolean getFabExpanded() {
        return this.fabExpanded.getValue();
    }

    public final Boolean getFabVisible() {
        return this.fabVisible.getValue();
    }

    public final MutableLiveData<Boolean> getGroupState(int position) {
        // Positions outside 0 to 3 throw IndexOutOfBoundsException; setGroupState has the same
        // range.
        MutableLiveData<Boolean> groupState = this.groupStates.get(position);
        Intrinsics.checkNotNullExpressionValue(groupState, "fabGroupsStates[position]");
        return groupState;
    }

    public final boolean isMainState() {
        // Unboxes the value, which is false from construction, so this throws only if the LiveData
        // has been set to null.
        return this.mainState.getValue();
    }

    public final void setFabExpanded(boolean value) {
        this.fabExpanded.setValue(Boolean.valueOf(value));
    }

    public final void setFabVisible(boolean value) {
        this.fabVisible.setValue(Boolean.valueOf(value));
    }

    public final void setGroupState(int position, boolean value) {
        this.groupStates.get(position).setValue(Boolean.valueOf(value));
    }

    public final void setMainState(boolean value) {
        this.mainState.setValue(Boolean.valueOf(value));
    }
}
