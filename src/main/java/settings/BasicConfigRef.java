/*
 * Immutable ConfigRef holding the identifier and revision given to its constructor, as
 * ConfigClient.requestConfigWithId uses it.
 */
package settings;

public class BasicConfigRef implements ConfigRef {

    private final String identifier;
    private final int revision;

    public BasicConfigRef(String identifier, int revision) {
        this.identifier = identifier;
        this.revision = revision;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int getRevision() {
        return revision;
    }

}
