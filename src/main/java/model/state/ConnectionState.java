/*
 * Three connection states, UNAVAILABLE_INTERNET, UNAVAILABLE_BE and ONLINE, with no fields or
 * behavior attached.
 */
package model.state;

public enum ConnectionState {
  UNAVAILABLE_INTERNET, UNAVAILABLE_BE, ONLINE
}
