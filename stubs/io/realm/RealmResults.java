// Stand-in for io.realm.RealmResults, because the real library needs Android's native code. Holds
// the live rows a query found.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
