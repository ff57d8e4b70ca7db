// Stands in for Firebase's com.google.firebase.firestore.Query: filters, order, cursors and limit
// applied to the documents of one collection, with the real SDK's ordering rules (values of
// another type never match a filter, documents without an ordered field are left out, ties go
// by document id).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    // {field, operator, value}
    private final List<Object[]> filters;
    // {field, Direction}
    private final List<Object[]> orders;
    private final long limit;
    private final DocumentSnapshot startAfter;
    private final DocumentSnapshot endAt;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new ArrayList<>(), new ArrayList<>(), -1, null, null);
    }

    private Query(FirebaseFirestore firestore, String path, List<Object[]> filters, List<Object[]> orders,
                  long limit, DocumentSnapshot startAfter, DocumentSnapshot endAt) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
        this.startAfter = startAfter;
        this.endAt = endAt;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, ">", value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, ">=", value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, "<", value);
    }

    private Query where(String field, String operator, Object value) {
        List<Object[]> newFilters = new ArrayList<>(filters);
        newFilters.add(new Object[]{field, operator, CustomClassMapper.convertToPlainJavaTypes(value)});
        return new Query(firestore, path, newFilters, orders, limit, startAfter, endAt);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> newOrders = new ArrayList<>(orders);
        newOrders.add(new Object[]{field, direction});
        return new Query(firestore, path, filters, newOrders, limit, startAfter, endAt);
    }

    public Query limit(long limit) {
        // A limit of 0 is accepted here and gives no documents, while Firestore throws
        // IllegalArgumentException for any limit that is not positive.
        return new Query(firestore, path, filters, orders, limit, startAfter, endAt);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(firestore, path, filters, orders, limit, snapshot, endAt);
    }

    public Query endAt(DocumentSnapshot snapshot) {
        return new Query(firestore, path, filters, orders, limit, startAfter, snapshot);
    }

    public Task<QuerySnapshot> get() {
        // No composite index is needed here, whereas Firestore fails a query that filters and
        // orders on several fields when no composite index covers them.
        return firestore.run(() -> {
            List<Object[]> order = new ArrayList<>(orders);
            for (Object[] filter : filters) {
                if (order.isEmpty() && !filter[1].equals("==")) order.add(new Object[]{filter[0], Direction.ASCENDING});
            }
            List<DocumentSnapshot> result = new ArrayList<>();
            String prefix = path + "/";
            for (Map.Entry<String, Map<String, Object>> e : firestore.documents.subMap(prefix, path + "0").entrySet()) {
                String id = e.getKey().substring(prefix.length());
                if (id.contains("/") || !matches(e.getValue(), order)) continue;
                DocumentSnapshot doc = new DocumentSnapshot(id, e.getValue());
                if (startAfter != null && compare(doc, startAfter, order) <= 0) continue;
                if (endAt != null && compare(doc, endAt, order) > 0) continue;
                result.add(doc);
            }
            result.sort((a, b) -> compare(a, b, order));
            if (limit >= 0 && result.size() > limit) result = new ArrayList<>(result.subList(0, (int) limit));
            return new QuerySnapshot(result);
        });
    }

    private boolean matches(Map<String, Object> data, List<Object[]> order) {
        for (Object[] filter : filters) {
            Object value = field(data, (String) filter[0]);
            // A field holding null is treated as missing here, so a filter against null never
            // matches, while Firestore's whereEqualTo(field, null) matches documents whose field
            // holds null.
            if (value == null || typeOrder(value) != typeOrder(filter[2])) return false;
            int c = compareValues(value, filter[2]);
            boolean ok;
            switch ((String) filter[1]) {
                case "==": ok = c == 0; break;
                case ">": ok = c > 0; break;
                case ">=": ok = c >= 0; break;
                default: ok = c < 0; break;
            }
            if (!ok) return false;
        }
        for (Object[] o : order) {
            // Documents whose ordered field holds null are dropped here, while Firestore keeps
            // them and sorts them first, leaving out only documents that lack the field.
            if (field(data, (String) o[0]) == null) return false;
        }
        return true;
    }

    private static int compare(DocumentSnapshot a, DocumentSnapshot b, List<Object[]> order) {
        boolean descending = false;
        for (Object[] o : order) {
            descending = o[1] == Direction.DESCENDING;
            Object x = field(a.data, (String) o[0]);
            Object y = field(b.data, (String) o[0]);
            int c = typeOrder(x) != typeOrder(y) ? Integer.compare(typeOrder(x), typeOrder(y)) : compareValues(x, y);
            if (c != 0) return descending ? -c : c;
        }
        int c = a.getId().compareTo(b.getId());
        return descending ? -c : c;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null) return 0;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable) return ((Comparable) a).compareTo(b);
        return a.equals(b) ? 0 : 1;
    }

    private static int typeOrder(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Timestamp) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 5;
        return 6;
    }

    // A dotted path ("usuario.uid") reads a nested field
    @SuppressWarnings("unchecked")
    private static Object field(Map<String, Object> data, String fieldPath) {
        Object value = data;
        for (String part : fieldPath.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<String, Object>) value).get(part);
        }
        return value;
    }
}
