/*
 * Tests the view-model activity base through the example count screen and two helpers. The
 * activity renders each state the model emits into a text view, takes its menu from the model, and
 * stops rendering once destroyed, which a render counter shows. The other tests cover a delegate
 * that hands its value out once and a list wrapper whose changes complete as Rx operations.
 */
package com.fenvolia.common.viewmodel

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.fenvolia.common.R
import com.fenvolia.common.example.CountActivity
import com.fenvolia.common.example.CountModel
import com.fenvolia.common.example.CountState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class ViewModelActivityTest {
    @Test
    fun rendersModelStatesWithMenuFromModelUntilDestroyed() {
        val controller = Robolectric.buildActivity(CountActivity::class.java, Intent().putExtra("name", "Ada")).setup()
        val activity = controller.get()
        val text = activity.findViewById<TextView>(android.R.id.text1)!!
        assertEquals("Hello Ada, you pressed Next 0 times", text.text.toString())
        // Each press emits a new state that is posted to the main looper, so the looper is idled
        // before the next press.
        repeat(3) {
            activity.onOptionsItemSelected(RoboMenuItem(R.id.example_next))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("Hello Ada, you pressed Next 3 times", text.text.toString())
        val menu = RoboMenu(activity)
        assertTrue(activity.onCreateOptionsMenu(menu))
        activity.invalidateOptionsMenu()
        activity.onPrepareOptionsMenu(menu)
        // After the three presses, preparing the menu leaves Next disabled.
        assertFalse(menu.findItem(R.id.example_next).isEnabled)

        val model = activity.model as CountModel
        controller.pause().stop().destroy()
        // A state emitted after destroy is not rendered. rendered stays at 4, which is the first
        // render plus one per press.
        model.eventSubject.onNext(CountState("Bob", 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, activity.rendered)
    }

    private var oneShot by OneShotValueDelegate()

    @Test
    fun oneShotValueIsHandedOutOnce() {
        oneShot = "a"
        assertEquals("a", oneShot)
        // Reading consumes the value, so the second read gives null.
        assertNull(oneShot)
    }

    @Test
    fun modelListChanges() {
        val list = ObservableModelList(ModelList())
        list.addAll(listOf("a", "a", null, null)).blockingAwait()
        // addAll drops duplicates, including repeated nulls, and keeps the order in which items
        // first appear.
        assertEquals(listOf("a", null), list.get().blockingGet())
        list.deleteItem("a").blockingAwait()
        assertEquals(listOf(null), list.modelList)
        list.setAll(listOf("b", "b")).blockingAwait()
        // setAll replaces the whole list and, unlike addAll, keeps duplicates.
        assertEquals(listOf("b", "b"), list.modelList)
    }
}
