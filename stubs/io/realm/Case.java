// Stand-in for io.realm.Case, because the real library needs Android's native code.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
