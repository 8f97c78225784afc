package app.identity;

import java.util.UUID;

public class SessionIdHolder {
    private static volatile String sessionId;

    public static String getSessionId() {

        if (sessionId == null) {
            synchronized (SessionIdHolder.class) {
                if (sessionId == null) {
                    sessionId = UUID.randomUUID().toString();
                }
            }
        }
        return sessionId;
    }
}
