package api;

/** Names an API in AccountRequest's per-API extras. */
public interface ScopeInfo {
}
