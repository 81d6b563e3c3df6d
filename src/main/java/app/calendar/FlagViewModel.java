package app.calendar;

import android.app.Application;

public final class FlagViewModel extends k.o.a {
    public final k.o.p_2<Boolean> flag;

    public FlagViewModel(Application application) {
        if (application == null) {
            n.l.b.e_2.f("application");
            throw null;
        }
        super(application);
        this.flag = new k.o.p_2<>();
        this.flag.i(Boolean.FALSE);
    }

    /**
     * Can return null only if something sets the LiveData value to null; the constructor starts it
     * at false.
     */
    public final Boolean getFlag() {
        return this.flag.d();
    }

    public final void setFlag(boolean value) {
        this.flag.i(Boolean.valueOf(value));
    }
}
