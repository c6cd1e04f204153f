/*
 * Two-argument callback producing an R; its call may throw any checked exception.
 */
package callbacks;

public interface BiFunction<T, U, R> {
    R call(T t, U u) throws Exception;
}
