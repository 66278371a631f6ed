package eventdispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands an event to every listener registered for its type. Listeners stay registered.
 */
public class EventDispatcher {
    public interface EventListener {
        void handleEvent(String eventType, Object data);
    }

    private static final EventDispatcher instance = new EventDispatcher();

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void addListener(String eventType, EventListener listener) {
        listeners.computeIfAbsent(eventType, k -> new ArrayList<>()).add(listener);
    }

    public void dispatchEvent(String eventType, Object data) {
        List<EventListener> list = listeners.get(eventType);
        if (list == null) {
            return;
        }
        // A copy, so a listener may add listeners while the event runs.
        for (EventListener listener : new ArrayList<>(list)) {
            listener.handleEvent(eventType, data);
        }
    }
}
