/*
 * Exposes a single process-wide static token string through a getter; the class itself offers no
 * way to change it.
 */
package app.util2;

public class TokenHolder {

  private static String cachedToken = "";

  public static String getCachedToken() {
    return cachedToken;
  }
}
