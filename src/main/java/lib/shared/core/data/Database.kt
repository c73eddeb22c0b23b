/*
 * Gives the app one shared Database, built on the first get inside a lock and published through
 * the volatile field, so racing callers get the same instance; the context argument is ignored.
 */
package lib.shared.core.data

import android.content.Context
import httpdns.HttpDnsService

/** The app's shared services, one instance for the app. */
class Database private constructor() {
    val httpDnsService = HttpDnsService()

    companion object {
        @Volatile
        private var instance: Database? = null

        @JvmStatic
        fun get(@Suppress("UNUSED_PARAMETER") context: Context): Database = instance ?: synchronized(this) {
            instance ?: Database().also { instance = it }
        }
    }
}
