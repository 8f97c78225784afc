/*
 * Names one config to refresh: its identifier and wanted revision.
 */
package settings;

public interface ConfigRef {

    String getIdentifier();

    int getRevision();
}
