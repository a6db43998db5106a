// Stand-in for io.realm.Sort, because the real library needs Android's native code.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
