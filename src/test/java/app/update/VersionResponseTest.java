package app.update;

import static org.junit.Assert.assertEquals;

import app.update.serialization.VersionResponseSerializer;
import app.updater.VersionResponse;
import kotlinx.serialization.json.Json;
import org.junit.Test;

/** The trust-list server answers its version as a plain number or as {"version": n}. */
public class VersionResponseTest {

    @Test
    public void plainIntAndJsonGiveTheSameVersion() {
        assertEquals(7, Json.Default.decodeFromString(new VersionResponseSerializer(), "7").getVersion());
        assertEquals(7, Json.Default.decodeFromString(VersionResponse.Companion.serializer(), "{\"version\":7}").getVersion());
    }
}
