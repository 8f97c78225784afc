/*
 * Records staged edits as two disjoint sets of keys: values to write and keys to remove. put and
 * remove each move a key out of the other set, and forget drops it from both. get tells the three
 * states apart by throwing for a removal mark, returning the staged value, or returning null for
 * an untouched key.
 */
package crypto2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.error2.MissingKeyException;

class StorageChangeMap {
    private final Map<StorageKey, Object> valueMap;
    private final Set<StorageKey> removedKeys;

    StorageChangeMap() {
        this.valueMap = new HashMap<>();
        this.removedKeys = new HashSet<>();
    }

    private boolean hasValue(StorageKey key) {
        return valueMap.containsKey(key);
    }

    private boolean isRemoved(StorageKey key) {
        return removedKeys.contains(key);
    }

    @SuppressWarnings("unchecked")
    private <T> T getValue(StorageKey key) {
        return (T) valueMap.get(key);
    }

    /**
     * The null for an untouched key is what sends the editor's getters to the committed storage.
     */
    public <T> T get(StorageKey key) throws MissingKeyException {
        if (isRemoved(key)) {
            throw new MissingKeyException("key not found");
        } else if (hasValue(key)) {
            return getValue(key);
        } else {
            return null;
        }
    }

    public Set<StorageKey> getRemovedKeys() {
        return Collections.unmodifiableSet(removedKeys);
    }

    public <T> void put(StorageKey key, T value) {
        valueMap.put(key, value);
        removedKeys.remove(key);
    }

    public Map<StorageKey, Object> getValues() {
        return Collections.unmodifiableMap(valueMap);
    }

    public void remove(StorageKey key) {
        valueMap.remove(key);
        removedKeys.add(key);
    }

    public void clear() {
        valueMap.clear();
        removedKeys.clear();
    }

    /**
     * Unlike remove, no removal mark is left, so commit neither writes nor deletes the key.
     */
    public void forget(StorageKey key) {
        valueMap.remove(key);
        removedKeys.remove(key);
    }
}
