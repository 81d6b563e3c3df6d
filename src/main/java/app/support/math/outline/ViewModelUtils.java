package app.support.math.outline;

/**
 * Interpolation helper of the prompt shapes.
 */
public final class ViewModelUtils {
    /**
     * The point fraction of the way from start to target, measured from origin: (target - start) *
     * fraction + origin.
     */
    public static float scaleAbout(float target, float start, float fraction, float origin) {
        return (target - start) * fraction + origin;
    }
}
