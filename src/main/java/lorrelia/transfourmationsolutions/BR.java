/*
 * Holds a single binding-id constant, _all, set to zero.
 */
package lorrelia.transfourmationsolutions;

public class BR {
    public static final int _all = 0;
}
