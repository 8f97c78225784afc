/*
 * Maps a key reference to its keystore entry name before each keystore write or delete.
 */
package keystore2;

interface AliasProvider {
	String alias(String s);
}
