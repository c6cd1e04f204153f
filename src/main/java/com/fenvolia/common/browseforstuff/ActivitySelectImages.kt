/*
 * Lets the user edit a list of image paths on a screen built in code. getSelectedImages starts it
 * with the current paths in the "paths" extra and waits. While the screen is open the adapter is
 * the only store of the list, and Done returns its contents under the same extra, mapped to
 * SelectedImage.
 */
package com.fenvolia.common.browseforstuff

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import com.fenvolia.common.activity.BrowseForFiles
import com.fenvolia.common.appContext
import com.fenvolia.common.getActivityResult
import com.fenvolia.common.tryOrNull
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Edits a list of image paths: tapping a path removes it, "Add images" picks more, "Done" returns
 * the list.
 */
class ActivitySelectImages : Activity() {
    private lateinit var paths: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra starts an empty list. Either way the backing list is an ArrayList, so
        // the adapter's remove and addAll can change it.
        paths = ArrayAdapter(this, android.R.layout.simple_list_item_1, intent.getStringArrayListExtra(EXTRA_PATHS) ?: arrayListOf())
        val list = ListView(this).apply {
            adapter = paths
            // remove drops the first equal entry, so with duplicate paths the first copy goes,
            // which shows the same text.
            setOnItemClickListener { _, _, position, _ -> paths.remove(paths.getItem(position)) }
        }
        fun button(text: String, onClick: () -> Unit) = Button(this).apply {
            setText(text)
            setOnClickListener { onClick() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // A height of 0 with weight 1 makes the list take whatever space the two buttons
            // leave.
            addView(list, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            addView(button("Add images") {
                // Picking runs on an io thread, and the paths are added on the main thread because
                // adapter changes redraw the ListView.
                BrowseForFiles.browseFiles(this@ActivitySelectImages).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({ paths.addAll(it) }, DialogRx.handleError())
            })
            addView(button("Done") {
                // Copies the adapter's items into a new ArrayList, the type the extra requires.
                setResult(RESULT_OK, Intent().putStringArrayListExtra(EXTRA_PATHS, ArrayList((0 until paths.count).map { paths.getItem(it)!! })))
                finish()
            })
        })
    }

    class SelectedImage(val path: String)

    companion object {
        private const val EXTRA_PATHS = "paths"

        /**
         * Blocks while the user edits the list; null when they back out.
         */
        @JvmStatic
        fun getSelectedImages(current: List<String>): List<SelectedImage>? = tryOrNull {
            Intent(appContext(), ActivitySelectImages::class.java).putStringArrayListExtra(EXTRA_PATHS, ArrayList(current))
                .getActivityResult { result -> result!!.getStringArrayListExtra(EXTRA_PATHS)!!.map { SelectedImage(it) } }
                .blockingGet()
        }
    }
}
