package I3;

/**
 * Callback shape with four untyped arguments and an untyped result.
 */
public interface r_2 extends kotlin.Function {
    /**
     * Arguments and result are plain Objects, so callers cast.
     */
    Object n(Object p0, Object p1, Object p2, Object p3);
}
