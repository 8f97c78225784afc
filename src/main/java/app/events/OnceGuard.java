/*
 * In-memory, process-wide singleton that lets an action happen once per string key, plus one
 * global one-shot flag. markOnce returns true the first time a key is seen and false afterwards. A
 * null key always returns true and is never stored. acquireOnce returns true only on its first
 * call.
 */
package app.events;

import java.util.HashMap;
import java.util.Map;

public class OnceGuard {
    private static OnceGuard instance;
    private Map<String, Integer> marked;
    private boolean acquired;

    private OnceGuard() {
        marked = new HashMap<>();
        acquired = false;
    }

    public static OnceGuard getInstance() {
        if (instance == null)
            instance = new OnceGuard();

        return instance;
    }

    public boolean markOnce(String pIdKey) {
        if (pIdKey == null)
            return true;

        Integer pid = marked.get(pIdKey);

        if (pid == null) {
            marked.put(pIdKey, 1);
            return true;
        }

        return false;
    }

    public boolean acquireOnce() {
        if (acquired)
            return false;

        return acquired = true;
    }
}
