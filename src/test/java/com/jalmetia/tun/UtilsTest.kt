/*
 * Robolectric tests of two utilities: ListDataSaveUtil saving a set into a preferences file
 * without disturbing its other keys, and VersionUtil comparing dotted version strings.
 */
package com.jalmetia.tun

import com.jalmetia.tun.utils.ListDataSaveUtil
import com.jalmetia.tun.utils.VersionUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun savingAListKeepsTheOtherPreferencesOfTheFile() {
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("lists", 0)
        preferences.edit().putString("other", "kept").commit()
        // ListDataSave binds the helper to the lists preferences file before setDataList and
        // getDataList are used.
        val lists = ListDataSaveUtil().apply { ListDataSave(RuntimeEnvironment.getApplication(), "lists") }
        lists.setDataList<String>("apps", hashSetOf("com.example.video"))
        assertEquals("kept", preferences.getString("other", null))
        assertEquals(hashSetOf("com.example.video"), lists.getDataList<String>("apps"))
    }

    @Test
    fun versionPartsCompareAsNumbersAndAMissingPartCountsAsZero() {
        // True only when the second version is newer. Parts compare as numbers, so 1.10 beats 1.9,
        // and a missing part counts as 0, so 1.0.1 is newer than 1.0 but not the other way round,
        // and equal versions give false.
        assertTrue(VersionUtil.checkVersion4Download("1.9", "1.10"))
        assertFalse(VersionUtil.checkVersion4Download("1.10", "1.9"))
        assertFalse(VersionUtil.checkVersion4Download("1.0.1", "1.0"))
        assertTrue(VersionUtil.checkVersion4Download("1.0", "1.0.1"))
        assertFalse(VersionUtil.checkVersion4Download("1.0", "1.0"))
    }
}
