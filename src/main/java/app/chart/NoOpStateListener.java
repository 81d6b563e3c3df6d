package app.chart;

// Listener that ignores every result it receives.
public final class NoOpStateListener implements e.c.a.a.i {
    /**
     * Shared stateless instance; the constructor is private so callers use INSTANCE.
     */
    public static final NoOpStateListener INSTANCE = new NoOpStateListener();

    private NoOpStateListener() {
    }

    @Override
    public final void a(e.c.a.a.g result, String value) {
    }
}
