package lib.shared.app.data.store

import android.content.Context
import com.bridafen.launcher.App

/** Time values in the home preferences, where the plug-in reads them too. */
object TimeStore {
    const val PREFS_NAME = "sp_home"

    fun put(key: String, value: Long) {
        App.instance.appContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putLong(key, value).apply()
    }
}
