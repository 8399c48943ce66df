package rules;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Which analytics origins, events and parameters the analytics connector refuses to log. This
 * build has no analytics SDK behind the connector, so nothing is excluded.
 */
public final class EventRules {
    public static final Set<String> excludedOrigins = Collections.emptySet();
    public static final Set<String> excludedEvents = Collections.emptySet();
    public static final List<String> excludedParams = Collections.emptyList();

    private EventRules() {
    }
}
