/*
 * Two-valued choice between temporary and persistent storage, with no behaviour attached.
 */
package activation.model;

public enum StorageMode {
    Temporary,

    Persistent
}
