package app.chart;

// Listener that ignores every result it receives.
public final class NoOpMessageListener implements e.c.a.a.i {
    /**
     * Shared stateless instance; the constructor is private so callers use INSTANCE.
     */
    public static final NoOpMessageListener INSTANCE = new NoOpMessageListener();

    private NoOpMessageListener() {
    }

    @Override
    public final void a(e.c.a.a.g result, String value) {
    }
}
