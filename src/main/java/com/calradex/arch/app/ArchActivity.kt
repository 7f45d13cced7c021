package com.calradex.arch.app

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import nucleus5.presenter.Presenter
import nucleus5.view.NucleusAppCompatActivity

/**
 * Base activity: a nucleus presenter, a toolbar as its action bar and an optional up button.
 */
open class ArchActivity<P : Presenter<*>> : NucleusAppCompatActivity<P>() {
    var toolBar: Toolbar? = null
        private set

    var navigateUpEnable = true
        set(value) {
            field = value
            supportActionBar?.setDisplayHomeAsUpEnabled(value)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
    }

    /** Makes [toolbar] the action bar, keeping the up button setting; it shows no earlier screen's title. */
    fun replaceActionBar(toolbar: Toolbar) {
        toolBar = toolbar
        title = null
        setSupportActionBar(toolbar)
        navigateUpEnable = navigateUpEnable
    }

    open fun setStatusBar() {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
