/*
 * A base activity that binds a layout through data binding and ties it to a ViewModel whose class
 * must also implement StateViewModel and LifecycleObserver, because the code casts to both.
 * onCreate sets the content view, subscribes to the model's eventSubject on the main thread, then
 * hands the intent to the model. Each state that arrives is prepared and rendered, and
 * onStateRendered runs after the first one only. The options menu is built lazily from the model's
 * menuId and menuItems. Subscriptions kept in destroyDisposables end in onDestroy, while
 * stopDisposables is cleared on every stop.
 */
package com.fenvolia.common.viewmodel

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleOwner

import com.fenvolia.common.LazyDelegate
import com.fenvolia.common.addDisposable

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import optionsmenu.OptionsMenu

import rxutil.observeInMain
import rxutil.subscribeWithObserver

abstract class ViewModelActivity: AppCompatActivity(), LifecycleOwner {
    protected val self : ViewModelActivity by lazy { this }
    private var initialized = false
    protected lateinit var dataBinding: ViewDataBinding
    protected abstract val layoutId: Int

    /**
     * Made on first access through ViewModelProviders, which returns the same instance to this
     * activity across configuration changes; it is also added as a lifecycle observer.
     */
    open val model: ViewModel by lazy {
        createViewModel()
    }

    private var handlingState : Boolean = false

    protected abstract val viewModelClass: Class<out ViewModel>

    /**
     * Subscriptions made this way last until onDestroy, not until onStop.
     */
    protected fun <T> Observable<T>.subscribeInMain(observer: (T) -> Unit) : CompositeDisposable {
        return destroyDisposables.addDisposable(observeInMain().subscribeWithObserver(observer))
    }

    protected open fun bindModel(model: ViewModel) {
        (model as StateViewModel).eventSubject.subscribeInMain {
            dispatchState(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, layoutId)
        // Subscribing comes before handleIntent because a PublishSubject does not replay values,
        // so states emitted while the intent is handled would otherwise be lost.
        bindModel(model)
        (model as StateViewModel).handleIntent(intent)
    }

    private fun createViewModel(): ViewModel {
        val viewModel = ViewModelProviders.of(this).get(viewModelClass)
        lifecycle.addObserver(viewModel as LifecycleObserver)
        return viewModel
    }


    protected val stopDisposables : CompositeDisposable by lazy {
        CompositeDisposable()
    }

    protected val destroyDisposables : CompositeDisposable by lazy {
        CompositeDisposable()
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onStop() {
        // Cleared before super.onStop, while the activity is still started; it takes new
        // subscriptions after a restart.
        stopDisposables.clear()
        super.onStop()
    }

    override fun onDestroy() {
        // dispose, unlike clear, leaves the composite unusable: anything added later is disposed
        // at once.
        destroyDisposables.dispose()
        super.onDestroy()
    }

    protected abstract fun renderState(state: ModelState)
    protected abstract fun onStateRendered()
    /**
     * handlingState is true only while a state is prepared and rendered; initialized turns true
     * after the first state, so later states skip onStateRendered.
     */
    private fun handleState(state: ModelState) {
        handlingState = true
        state.prepare()
        renderState(state)
        // Only notify once, after the first state has been rendered
        if(!initialized) {
            onStateRendered()
        }
        initialized = true
        handlingState = false
    }

    private fun dispatchState(state: ModelState) {
        handleState(state)
    }

    private val optionsMenuNotNull by LazyDelegate { provideOptionsMenu() }

    private fun provideOptionsMenu(): OptionsMenu {
        return createOptionsMenu()
    }

    protected fun createOptionsMenu(): OptionsMenu {
        val stateModel = model as StateViewModel
        val menu = OptionsMenu(stateModel.menuId)
        menu.addItems(*stateModel.menuItems.toTypedArray())
        return menu
    }

    /**
     * Marks the cached menu as not cached before asking the framework to recreate the options
     * menu.
     */
    override fun invalidateOptionsMenu() {
        optionsMenuNotNull.cached = false
        super.invalidateOptionsMenu()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Each item prepares itself against the live Menu before the framework shows it.
        optionsMenuNotNull.value.getItems().forEach { it.prepare(menu) }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuId = optionsMenuNotNull.value.getMenuId()
        // A menuId of 0 inflates nothing and returns false, so no options menu is shown.
        return if (menuId != 0) {
            menuInflater.inflate(menuId, menu)
            optionsMenuNotNull.value.onMenuInflated(menu)
            true
        } else false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        optionsMenuNotNull.value.onItemSelected(item)
        return super.onOptionsItemSelected(item)
    }
}
