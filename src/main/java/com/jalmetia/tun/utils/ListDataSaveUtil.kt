/*
 * Saves a set of strings as JSON text under a key in a private SharedPreferences file and reads it
 * back. ListDataSave must be called first, because it sets the lateinit preferences and editor
 * that both other methods use; calling them earlier throws.
 */
package com.jalmetia.tun.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListDataSaveUtil {
    private lateinit var preferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    fun ListDataSave(mContext: Context, preferenceName: String) {
        preferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        editor = preferences.edit()
    }

    fun <T> setDataList(tag: String, datalist: HashSet<String>?) {
        // A null or empty set returns without writing, so any value already stored under tag stays
        // in place.
        if (null == datalist || datalist.isEmpty()) {
            return
        }
        val gson = Gson()
        //转换成json数据，再保存
        val strJson = gson.toJson(datalist)
        editor.remove(tag)
        editor.putString(tag, strJson)
        editor.commit()
    }

    fun <T> getDataList(tag: String): HashSet<String> {
        var datalist = HashSet<String>()
        // If nothing is stored under tag, a new empty set is returned rather than null.
        val strJson: String = preferences.getString(tag, null) ?: return datalist
        val gson = Gson()
        datalist = gson.fromJson(strJson, object : TypeToken<HashSet<String?>?>() {}.type)
        return datalist
    }
}
