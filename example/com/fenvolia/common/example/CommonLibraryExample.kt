/*
 * Builds a small screen on the MVVM base classes and drives it in Robolectric. CountModel holds a
 * CountState and pushes each new state through its event subject, both when the starting intent
 * arrives and when Next is chosen. CountActivity writes the state's text into the hand-made
 * TextBinding and invalidates the options menu after each render, so the menu's enabled flag
 * follows the count. The test prints the text once at the start and after each of three Next
 * presses, then prints the first menu item's state.
 */
package com.fenvolia.common.example

import android.content.Intent
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import com.fenvolia.common.DataBinderMapperImpl
import com.fenvolia.common.R
import com.fenvolia.common.viewmodel.ModelState
import com.fenvolia.common.viewmodel.StateViewModel
import com.fenvolia.common.viewmodel.ViewModelActivity
import optionsmenu.OptionsMenuItem
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem

/** A screen on the library's MVVM base: the model emits states, the activity renders them, the options menu comes from the model. */
data class CountState(val name: String, val count: Int) : ModelState {
    /**
     * text is not a constructor property, so a copy() starts with "" and equality ignores it; it
     * is only filled in by prepare().
     */
    var text = ""
    override fun prepare() {
        // For example, name "Ada" and count 1 give "Hello Ada, you pressed Next 1 times".
        text = "Hello $name, you pressed Next $count times"
    }
}

class CountModel : ViewModel(), StateViewModel, LifecycleObserver {
    override val eventSubject = StateViewModel.createSubject()
    override val menuId = R.menu.example_menu
    /**
     * A getter, so every read calls collectItems again and builds the list from the current state.
     */
    override val menuItems get() = collectItems()
    override var state: ModelState = CountState("", 0)

    /**
     * state is set before onNext, so anything that reads state while handling the event already
     * sees the new one.
     */
    private fun emit(newState: CountState) {
        state = newState
        eventSubject.onNext(newState)
    }

    /**
     * A missing "name" extra gives "you", and the count always restarts at 0.
     */
    override fun handleIntent(intent: Intent) = emit(CountState(intent.getStringExtra("name") ?: "you", 0))

    override fun fillList(list: ArrayList<OptionsMenuItem>) {
        // The cast holds because this class only ever assigns CountState values to state.
        val current = state as CountState
        // Next stays enabled while count is below 3: after presses taking it 0→1→2→3 it is
        // disabled. The click lambda copies the state captured when this list was built.
        list.add(OptionsMenuItem(R.id.example_next, enabled = current.count < 3) { emit(current.copy(count = current.count + 1)) })
    }
}

class CountActivity : ViewModelActivity() {
    override val layoutId = android.R.layout.simple_list_item_1
    override val viewModelClass = CountModel::class.java
    var rendered = 0

    override fun renderState(state: ModelState) {
        (dataBinding as DataBinderMapperImpl.TextBinding).text.text = (state as CountState).text
        rendered++
    }

    /**
     * The menu is rebuilt after every render, so the enabled flag that fillList computes stays in
     * step with the count.
     */
    override fun onStateRendered() = invalidateOptionsMenu()
}

/** Start with: mvn -q test -Dtest=CommonLibraryExample */
@RunWith(RobolectricTestRunner::class)
class CommonLibraryExample {
    @Test
    fun run() {
        val intent = Intent().putExtra("name", "Ada")
        val activity = Robolectric.buildActivity(CountActivity::class.java, intent).setup().get()
        // text1 is the id of the TextView inside simple_list_item_1.
        val text = activity.findViewById<android.widget.TextView>(android.R.id.text1)!!
        println("Rendered: " + text.text)
        repeat(3) {
            // Sends the Next id to the activity as if the item had been chosen. Idling afterwards
            // lets the emitted state be rendered before the text is printed.
            activity.onOptionsItemSelected(RoboMenuItem(R.id.example_next))
            shadowOf(activity.mainLooper).idle()
            println("After Next: " + text.text)
        }
        // After three presses the count is 3, so the model lists Next with enabled false.
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onPrepareOptionsMenu(menu)
        println("Menu: " + menu.getItem(0).title + " enabled=" + menu.getItem(0).isEnabled)
    }
}
