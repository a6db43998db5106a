// Stand-in for io.realm.RealmQuery, because the real library needs Android's native code. Filters
// apply first, then the sort, then the limit, whatever the call order.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> filters = new ArrayList<>();
    private Comparator<Object> order;
    private long limit = Long.MAX_VALUE;

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        // Compares the string forms, so 1 matches "1" whatever the field's type; Realm checks the
        // value's type against the field.
        filters.add(row -> String.valueOf(Realm.get(row, field)).equals(String.valueOf(value)));
        return this;
    }

    public RealmQuery<E> contains(String field, String value) {
        return contains(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        filters.add(row -> {
            Object v = Realm.get(row, field);
            if (v == null)
                return false;
            return casing == Case.SENSITIVE ? v.toString().contains(value)
                    : v.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
        });
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort sort) {
        Comparator<Object> c = Comparator.comparing(row -> (Comparable) Realm.get(row, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sort == Sort.DESCENDING ? c.reversed() : c;
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // A snapshot list that later writes do not update, unlike Realm's live results.
        RealmResults<E> results = new RealmResults<>();
        synchronized (store) {
            for (RealmObject row : store.table(clazz))
                if (filters.stream().allMatch(p -> p.test(row)))
                    results.add((E) row);
        }
        if (order != null)
            results.sort(order);
        while (results.size() > limit)
            results.remove(results.size() - 1);
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public long count() {
        return findAll().size();
    }
}
