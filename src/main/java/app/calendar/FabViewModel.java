package app.calendar;

import android.app.Application;

import java.util.ArrayList;

public final class FabViewModel extends k.o.a {
    public k.o.p_2<Boolean> fabExpanded;
    public k.o.p_2<Boolean> fabVisible;
    public ArrayList<k.o.p_2<Boolean>> groupStates;
    public k.o.p_2<Boolean> mainState;

    public FabViewModel(Application application) {
        if (application == null) {
            n.l.b.e_2.f("application");
            throw null;
        }
        super(application);
        this.fabExpanded = new k.o.p_2<>();
        this.fabVisible = new k.o.p_2<>();
        this.groupStates = new ArrayList<>();
        this.mainState = new k.o.p_2<>();
        this.mainState.i(Boolean.FALSE);
        this.fabExpanded.i(Boolean.FALSE);
        this.fabVisible.i(Boolean.FALSE);
        // Creates four group states, positions 0 to 3. getGroupState and setGroupState throw for
        // any other position.
        for (int position = 0; position <= 3; position++) {
            this.groupStates.add(new k.o.p_2<>(Boolean.FALSE));
        }
    }

    public final Boolean getFabExpanded() {
        return this.fabExpanded.d();
    }

    public final Boolean getFabVisible() {
        return this.fabVisible.d();
    }

    /**
     * Returns the LiveData itself so callers can observe it, rather than a snapshot of its value.
     */
    public final k.o.p_2<Boolean> getGroupState(int position) {
        k.o.p_2<Boolean> groupState = this.groupStates.get(position);
        n.l.b.e_2.b(groupState, "fabGroupsStates[position]");
        return groupState;
    }

    /**
     * Throws if mainState holds null; it starts false.
     */
    public final boolean isMainState() {
        Boolean value = this.mainState.d();
        if (value != null) {
            return value.booleanValue();
        }
        n.l.b.e_2.e();
        throw null;
    }

    public final void setFabExpanded(boolean value) {
        this.fabExpanded.i(Boolean.valueOf(value));
    }

    public final void setFabVisible(boolean value) {
        this.fabVisible.i(Boolean.valueOf(value));
    }

    public final void setGroupState(int position, boolean value) {
        this.groupStates.get(position).i(Boolean.valueOf(value));
    }

    public final void setMainState(boolean value) {
        this.mainState.i(Boolean.valueOf(value));
    }
}
