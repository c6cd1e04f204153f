/*
 * Callback that takes one value of type T and returns nothing.
 */
package callbacks;

public interface Action<T> {
    void run(T val);
}
