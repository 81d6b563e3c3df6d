package app.calendar;

import android.app.Application;

public final class ToggleViewModel extends k.o.a {
    public boolean active;
    public int count;
    public final k.o.p_2<Boolean> state;

    public ToggleViewModel(Application application) {
        if (application == null) {
            n.l.b.e_2.f("application");
            throw null;
        }
        super(application);
        this.state = new k.o.p_2<>();
        this.state.i(Boolean.FALSE);
    }

    /**
     * Throws only if state was set to null; the constructor starts it at false.
     */
    public final boolean isState() {
        Boolean value = this.state.d();
        if (value != null) {
            return value.booleanValue();
        }
        n.l.b.e_2.e();
        throw null;
    }

    public final void setState(boolean value) {
        this.state.i(Boolean.valueOf(value));
    }
}
