/*
 * Cache policy enum whose only constant is DEFAULT.
 */
package policy;

public enum CachePolicy {
    DEFAULT
}
