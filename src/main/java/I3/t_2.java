package I3;

/**
 * Callback shape with six untyped arguments and an untyped result.
 */
public interface t_2 extends kotlin.Function {
    /**
     * Arguments and result are plain Objects, so callers cast.
     */
    Object f(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5);
}
