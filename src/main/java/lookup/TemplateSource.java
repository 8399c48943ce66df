package lookup;

import org.json.JSONObject;

import parsing.Template;

/** Looks templates up by id. */
public interface TemplateSource {
    /** The template with this id, or null. */
    Template get(String templateId);

    /** The template with this id; a missing one is an error in json. */
    Template resolve(String templateId, JSONObject json);
}
