/*
 * Persists one trustdata Bundle as JSON under a single item in private SharedPreferences. The file
 * name is a fixed prefix plus the given name, so each name gets its own store.
 */
package app.security2

import android.content.Context
import app.auth.error.TalsecException
import app.result.Either
import app.result.right
import kotlinx.serialization.json.Json
import trustdata.Bundle

class SettingsStorage(context: Context, name: String) : ConfigStore {
    companion object {
        private val CONFIG_FILE_NAME = ObfuscatedStrings.decode("516C1203EF03439D7B643FE5B1D25179E1")
        private val CONFIG_ITEM = ObfuscatedStrings.decode("516C1203EF03439D7B")
    }
    private val prefs = context.getSharedPreferences(CONFIG_FILE_NAME + name, Context.MODE_PRIVATE)
    override fun load(): Either<TalsecException, Bundle?> {
        val text = prefs.getString(CONFIG_ITEM, null)
        // With no stored item this returns Right(null); text that Json cannot parse makes
        // decodeFromString throw.
        return if (text != null) Json.decodeFromString(Bundle.serializer(), text).right() else null.right()
    }

    override fun save(certChain: Bundle) {
        val e = prefs.edit()
        e.putString(CONFIG_ITEM, Json.encodeToString(Bundle.serializer(), certChain))
        // apply writes to disk asynchronously, but the in-memory value is updated at once, so a
        // following load already sees it.
        e.apply()
    }
}
