/*
 * Checks that the save-file folder moves from its old place to its new one: nested files are
 * copied and removed at the source, and a second move reports nothing to do. It then checks how a
 * reset chooses the base folder. A folder that holds files is kept, while an empty one is skipped
 * for the same path with "2" appended, and files copied there go into its Files subfolder.
 */
package com.fenvolia.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SaveFileLocationTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun movesTheOldFolderThenResetPicksAFreeFolder() {
        val source = FileLocations.getMoveSourceFolder(context)!!
        File(source, "sub").mkdirs()
        File(source, "a.txt").writeText("a")
        File(source, "sub/b.txt").writeText("b")

        assertTrue(context.moveSaveFileLocation())
        val target = FileLocations.getMoveTargetFolder(context)!!
        assertEquals("a", File(target, "a.txt").readText())
        assertEquals("b", File(target, "sub/b.txt").readText())
        assertFalse(File(source, "a.txt").exists())
        // Nothing is left to move, so the second call returns false.
        assertFalse(context.moveSaveFileLocation())

        // A base folder holding files stays in use.
        context.resetSaveFileLocation()
        assertEquals(target, FileLocations.getSaveFileLocationFolder(context, true))

        // An empty base folder is passed over for the next free name.
        target.deleteRecursively()
        // The folder is recreated empty, so the next reset treats its name as free to skip.
        target.mkdirs()
        context.resetSaveFileLocation()
        assertEquals(target.path + "2", FileLocations.getSaveFileLocationFolder(context, true).path)
        assertEquals(File(target.path + "2", "Files/x.png"), FileLocations.getFileToCopyStuffTo(context, "x.png"))
    }
}
