/*
 * Tests the image helpers with Robolectric's native graphics, so bitmaps are really encoded and
 * decoded. Bitmaps are saved in the cache directory under the MD5 of their encoded bytes, scaled
 * to fit the target box. Image paths and app resource URIs load into bitmaps of the asked size,
 * and a contact photo is fetched and written to a file. File.size decodes a saved file to read its
 * dimensions back.
 */
package com.fenvolia.common.web

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.ContactsContract
import com.fenvolia.autocontacts.query2.json.ContactData
import contactsstore.ContactsStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun File.size() = readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }.let { it.width to it.height }

    @Test
    fun imagesAreCachedUnderTheirMd5AndFittedToOneSideOfTheTarget() {
        // Checks that getMd5 gives the lowercase hex digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", "abc".toByteArray().getMd5())

        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        val landscape = File(bitmap.getCacheUri(context, width = 300, height = 100).path!!)
        assertEquals(File(context.cacheDir, landscape.readBytes().getMd5() + ".png"), landscape)
        // 400x200 fitted into 300x100: the height ratio 0.5 is smaller than the width ratio 0.75,
        // so the bitmap becomes 200x100.
        assertEquals(200 to 100, landscape.size())
        // Fitted into 100x300, the width ratio 0.25 is the smaller one, giving 100x50.
        assertEquals(100 to 50, File(bitmap.getCacheUri(context, width = 100, height = 300).path!!).size())

        // Equal bytes find the cached file and leave it as it is.
        landscape.writeText("kept")
        assertEquals(landscape, File(bitmap.getCacheUri(context, width = 300, height = 100).path!!))
        assertEquals("kept", landscape.readText())
    }

    @Test
    fun pathsLoadThroughPicassoAndAppResourcesDirectly() {
        val file = File(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).getCacheUri(context).path!!)
        var loaded: Bitmap? = null
        // Loading a file path runs on a separate thread, joined before the check, because the
        // blocking load does not run on the main thread.
        thread { loaded = file.path.loadImage(width = 50, height = 25) }.join()
        assertEquals(50 to 25, loaded!!.width to loaded!!.height)
        // The resource URI loads on the test thread and still comes back at the asked 24x24.
        val placeholder = "android.resource://${context.packageName}/drawable/image_placeholder".loadImage(width = 24, height = 24)!!
        assertEquals(24 to 24, placeholder.width to placeholder.height)
    }

    @Test
    fun contactPhotoIsLoadedThroughPicassoAndSavedForTasker() {
        ContactsStore.register()
        // The contact is found by display name through the contacts provider to get the lookup key
        // that ContactData needs.
        val lookup = context.contentResolver.query(ContactsContract.Contacts.CONTENT_URI, arrayOf("lookup"), "display_name = ?", arrayOf("Ann Smith"), null)!!
            .use { it.moveToFirst(); it.getString(0) }
        var photo: String? = null
        // Picasso's blocking get() refuses the main thread, like the plug-in's fire does.
        thread { photo = ContactData().apply { this.lookup = lookup }.photo }.join()
        // photo holds a URI string, and its path points to the saved image, which decodes to 8x8.
        assertEquals(8 to 8, File(Uri.parse(photo).path!!).size())
    }
}
