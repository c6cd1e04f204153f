/*
 * One-argument callback mapping a T to an R; call may throw checked exceptions.
 */
package callbacks;

public interface Function<T, R> {
    R call(T val) throws Exception;
}
