/*
 * Holds the parameters of an account request: account, requested scopes, extras, flags, view,
 * origin, tag and cache policy, all fixed at construction, plus a resolved id that can be set
 * later. The constructor turns null inputs into empty collections or the default cache policy and
 * derives a separate resolved scope set. Builder fills only account, scopes, origin and tag, and
 * leaves every other field at its default.
 */
package app.accounts;

import android.accounts.Account;
import android.view.View;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class AccountRequest {
    private final Account account;
    private final int flags;
    private final String origin;
    private final Map extras;
    /**
     * Equals a copy of the requested scopes taken at construction, because any extras entry aborts
     * the constructor before this is set.
     */
    private final Set resolvedScopes;
    private final Set scopes;
    private final policy.CachePolicy cachePolicy;
    private final String tag;
    private final View view;
    private Integer resolvedId;

    public AccountRequest(Account account, Set scopes, Map extras,
                               int flags, View view, String origin, String tag,
                               policy.CachePolicy cachePolicy, boolean b) {
        this.account = account;
        // Wraps rather than copies the given set, so later changes the caller makes to that set
        // show through getScopes. A null set becomes the shared empty set.
        this.scopes = scopes == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(scopes);
        // Stored as given, with no read-only wrapper.
        this.extras = extras == null ? Collections.EMPTY_MAP : extras;
        this.view = view;
        this.flags = flags;
        this.origin = origin;
        this.tag = tag;
        this.cachePolicy = cachePolicy == null ? policy.CachePolicy.DEFAULT : cachePolicy;
        // A separate HashSet copy, so getResolvedScopes stays as it was at construction even if
        // the caller's scope set changes later.
        Set joined = new HashSet(this.scopes);
        Iterator iterator = this.extras.values().iterator();
        // Extra entries are not supported: any entry ends in an exception
        if (iterator.hasNext()) {
            throw null;
        }
        this.resolvedScopes = Collections.unmodifiableSet(joined);
    }

    public Account getAccount() {
        return this.account;
    }

    public String getAccountName() {
        Account account = this.account;
        return account != null ? account.name : null;
    }

    /**
     * Never returns null. Without an account, a new placeholder Account with a fixed name and type
     * is created on each call.
     */
    public Account getAccountOrDefault() {
        if (this.account != null) {
            return this.account;
        }
        return new Account("<<default account>>", "com.google");
    }

    public Set getResolvedScopes() {
        return this.resolvedScopes;
    }

    /**
     * Returns the full requested scope set whatever the argument is.
     */
    public Set getScopesFor(api.ScopeInfo scopeInfo) {
        return this.scopes;
    }

    public String getOrigin() {
        return this.origin;
    }

    public Set getScopes() {
        return this.scopes;
    }

    public final policy.CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    public final Integer getResolvedId() {
        return resolvedId;
    }

    public final String getTag() {
        return tag;
    }

    public final Map getExtras() {
        return extras;
    }

    /**
     * This is the only mutable state. The constructor does not set it, so getResolvedId returns
     * null until this is called.
     */
    public final void setResolvedId(Integer value) {
        this.resolvedId = value;
    }

    /**
     * build passes null extras, zero flags, no view and the default cache policy. A built request
     * therefore always has empty extras and never reaches the constructor's exception.
     */
    public static final class Builder {
        private Account account;
        private String origin;
        private androidx.collection.ArraySet<String> scopes;
        private final policy.CachePolicy cachePolicy = policy.CachePolicy.DEFAULT;
        private String tag;

        public AccountRequest build() {
            return new AccountRequest(account, scopes, null, 0, null,
                    origin, tag, cachePolicy, false);
        }

        public Builder setOrigin(String origin) {
            this.origin = origin;
            return this;
        }

        /**
         * Scopes accumulate over calls in one lazily created set, so duplicates collapse. Without
         * any call, build passes null, which becomes an empty set. The built request wraps this
         * same set, so calling addScopes after build also changes that request's getScopes.
         */
        public final Builder addScopes(Collection scopes) {
            if (this.scopes == null) {
                this.scopes = new androidx.collection.ArraySet();
            }
            this.scopes.addAll(scopes);
            return this;
        }

        public final Builder setAccount(Account account) {
            this.account = account;
            return this;
        }

        public final Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
