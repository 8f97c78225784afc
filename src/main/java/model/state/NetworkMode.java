/*
 * Three network modes, ONLINE, OFFLINE and ONLINE_OFFLINE, carrying no fields or logic.
 */
package model.state;

public enum NetworkMode {
    ONLINE, OFFLINE, ONLINE_OFFLINE
}
