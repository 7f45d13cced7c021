package com.calradex.arch.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

/**
 * Shows one fragment at a time in a container, keyed by a type: each is created once, added under
 * its tag, and the others are hidden.
 */
abstract class FragmentManagerAdapter(private val containerId: Int, private val fm: FragmentManager) {
    private var currentType = 0

    abstract fun createFragment(type: Int): Fragment

    abstract fun createTag(type: Int): String

    fun switchTo(type: Int) {
        val transaction = fm.beginTransaction()
        val tag = createTag(type)
        fm.fragments.filter { it.id == containerId && it.tag != tag }.forEach { transaction.hide(it) }
        val target = fm.findFragmentByTag(tag)
        if (target == null) {
            transaction.add(containerId, createFragment(type), tag)
        } else {
            transaction.show(target)
        }
        transaction.commitNowAllowingStateLoss()
        currentType = type
    }

    fun currentFragment(): Fragment? = if (currentType == 0) null else fm.findFragmentByTag(createTag(currentType))
}
