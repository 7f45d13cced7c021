/*
 * Supplies presenters for the keyword screen through one shared factory instance: each
 * createPresenter call builds a new KeywordPresenter and casts it unchecked to the requested type.
 */
package com.tencent.ait.search

import com.tencent.ait.search.presenter.KeywordPresenter
import nucleus5.factory.PresenterFactory
import nucleus5.presenter.Presenter

@Suppress("UNCHECKED_CAST")
internal class KeywordPresenterFactory<P : Presenter<Any>> : PresenterFactory<P> {


    companion object {

        val instance: KeywordPresenterFactory<Presenter<Any>> = KeywordPresenterFactory()

    }

    override fun createPresenter(): P {
        return newPresenter() as P
    }

    fun newPresenter() = KeywordPresenter()
}
