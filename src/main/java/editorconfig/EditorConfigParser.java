/*
 * Asks ec4j's default properties service for the properties resolved for one resource and copies
 * them, name to source value, into an insertion-ordered map.
 */
package editorconfig;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ec4j.core.Resource;
import org.ec4j.core.ResourceProperties;
import org.ec4j.core.ResourcePropertiesService;
import org.ec4j.core.model.Property;

/**
 * Reads the .editorconfig properties that apply to a file, from the files in its directory and
 * the ones above (ec4j).
 */
public final class EditorConfigParser {

    /** Property name to the value as written, e.g. "indent_style" to "tab"; empty when none apply. */
    public LinkedHashMap parse(Resource source) throws IOException {
        // ec4j decides which .editorconfig sections match and merges them; I/O failures while
        // reading those files propagate as IOException.
        ResourceProperties properties = ResourcePropertiesService.default_().queryProperties(source);
        LinkedHashMap<String, String> config = new LinkedHashMap<>();
        for (Map.Entry<String, Property> entry : properties.getProperties().entrySet()) {
            // getSourceValue keeps the text as written rather than a parsed value, so callers
            // interpret the value themselves.
            config.put(entry.getKey(), entry.getValue().getSourceValue());
        }
        return config;
    }
}
