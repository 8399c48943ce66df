package templates;

import lookup.TemplateSource;

import org.json.JSONObject;

import parsing.Template;

/** The lookup of a template that must exist. */
public final class TemplateLookup {
    private TemplateLookup() {
    }

    /** source's template with this id; throws when there is none. */
    public static Template resolve(TemplateSource source, String templateId, JSONObject json) {
        Template template = source.get(templateId);
        if (template == null) {
            throw new IllegalStateException("Template '" + templateId + "' is missing in " + json);
        }
        return template;
    }
}
