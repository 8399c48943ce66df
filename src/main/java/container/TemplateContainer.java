/*
 * Maps template ids to parsed templates in a plain HashMap.
 */
package container;

import parsing.Template;

import java.util.HashMap;
import java.util.Map;

/** Parsed templates by id. */
public class TemplateContainer {
    public final Map<String, Template> templates = new HashMap<>();
}
