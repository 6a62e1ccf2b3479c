/*
 * Keeps settings in the default SharedPreferences. Each String property reads and writes through
 * StringPreference, a missing key reads as "", and selectModelType is an Int defaulting to 0.
 * Every write uses apply, so it returns before the value reaches disk.
 */
package preference

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.jalmetia.tun.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 保存在 SharedPreferences 里的设置
 */
object DataStore {
    val sp: SharedPreferences get() = PreferenceManager.getDefaultSharedPreferences(App.app)

    var serverId by StringPreference()
    var serverName by StringPreference()
    var serverNameEN by StringPreference()
    var usertoken by StringPreference()
    var userclientip by StringPreference()
    var appSelect by StringPreference()
    var selectAppPkgName by StringPreference()

    // 0 智能模式, 1 全局模式, 2 选择应用
    var selectModelType: Int
        get() = sp.getInt("selectModelType", 0)
        set(value) = sp.edit().putInt("selectModelType", value).apply()

    /**
     * Keys come from property.name, so usertoken lives under "usertoken", and renaming a property
     * leaves its old value under the old key.
     */
    private class StringPreference : ReadWriteProperty<DataStore, String> {
        override fun getValue(thisRef: DataStore, property: KProperty<*>) =
            thisRef.sp.getString(property.name, "")!!

        override fun setValue(thisRef: DataStore, property: KProperty<*>, value: String) =
            thisRef.sp.edit().putString(property.name, value).apply()
    }
}
