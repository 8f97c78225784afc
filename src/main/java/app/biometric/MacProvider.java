/*
 * Contract for types that hand out the Mac they hold through getMac2.
 */
package app.biometric;

import javax.crypto.Mac;

public interface MacProvider {
    Mac getMac2();
}
