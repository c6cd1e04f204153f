/*
 * Callback producing a T from no arguments, with no checked exceptions allowed.
 */
package callbacks;

public interface Supplier<T> {
    T call();
}
