package app.chart;

// Callback that ignores every result it receives.
public final class NoOpCallback implements e.c.a.a.b {
    /**
     * Shared stateless instance; nothing about the result is checked or kept.
     */
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    private NoOpCallback() {
    }

    @Override
    public final void a(e.c.a.a.g result) {
    }
}
