package app.identity;

import android.content.Context;

import app.security.StringDecoder;

public class SharedIdStore extends PrefsStore {
    private static final String keyB = StringDecoder.decode("");
    private static final String keyC = StringDecoder.decode("");

    public SharedIdStore(Context context) {
        super(context, StringDecoder.decode(""));
    }

    public String getStoredId() {
        if (containsKey(StringDecoder.decode(""))) return getValue(StringDecoder.decode(""));
        return null;
    }
}
