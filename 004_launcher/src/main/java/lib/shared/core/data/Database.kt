package lib.shared.core.data

import android.content.Context
import httpdns.HttpDnsService

/** The app's shared services, one instance for the app. */
class Database private constructor(context: Context) {
    val httpDnsService = HttpDnsService(context)

    companion object {
        @Volatile
        private var instance: Database? = null

        @JvmStatic
        fun get(context: Context): Database = instance ?: synchronized(this) {
            instance ?: Database(context.applicationContext).also { instance = it }
        }
    }
}
