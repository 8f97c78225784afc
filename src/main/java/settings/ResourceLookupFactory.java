/*
 * Builds the package-private ResourceLookupImpl over given config values.
 */
package settings;

public class ResourceLookupFactory {

    public static ResourceLookup create(ConfigValues lookup) {
        return new ResourceLookupImpl(lookup);
    }

}
