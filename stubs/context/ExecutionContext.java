// Stand-in for Kotlin's CoroutineContext: elements looked up by key.
package context;

import java.util.HashMap;
import java.util.Map;

public class ExecutionContext {
    private final Map<Object, Object> elements = new HashMap<>();

    /** Stores element under key; returns this context. */
    public ExecutionContext put(Object key, Object element) {
        elements.put(key, element);
        return this;
    }

    /** The element under key, or null. */
    public Object get(Object key) {
        return elements.get(key);
    }
}
