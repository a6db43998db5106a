// Stand-in for io.realm.RealmObject, because the real library needs Android's native code. Base of
// the stored model classes.
package io.realm;

public abstract class RealmObject {
}
