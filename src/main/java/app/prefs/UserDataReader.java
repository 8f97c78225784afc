/*
 * Read side of the user key data; username and last push token are writable through
 * UserDataStorage but have no getter here.
 */
package app.prefs;

public interface UserDataReader {

    String getCodename();

    String getAlgParams();

    String getModality();

    byte[] getSalt();

    int getAlgType();

    String getInstanceId();

    int getSecret2Length();

    int getSecretLength();

    byte[] getEncSecret();

    byte[] getEncSecret2();

}
