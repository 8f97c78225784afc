/*
 * Base class whose log method prefixes the message with the runtime subclass name.
 */
package activation.model;

import logging.Log2;

public abstract class LoggableBase {
    protected void log(String tag, String msg) {
        String callerName = getClass().getName() + "." + msg;
        Log2.logDebugFallback(tag, callerName);
    }
}
