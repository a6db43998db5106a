// Stand-in for io.realm.internal.IOException, because the real library needs Android's native
// code. Unchecked, unlike java.io.IOException.
package io.realm.internal;

public class IOException extends RuntimeException {
}
