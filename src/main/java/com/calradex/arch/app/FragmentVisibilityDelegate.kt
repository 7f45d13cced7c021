/*
 * Tracks whether a fragment is really visible to the user and, for fragments implementing
 * ISupportLifecycle, sends onSupportVisible, onSupportInvisible and a one-time onLazyInit. The
 * host fragment forwards its resume, pause, hidden-change and user-visible-hint callbacks here.
 * Each callback checks that the fragment and every ancestor are not hidden and have a true
 * user-visible hint before it dispatches. Hidden and hint changes also push the new state one
 * level down, to direct children, through each child's own delegate. The supportVisible and
 * invisibleDispatched flags make each dispatch happen once per transition, however many callbacks
 * arrive.
 */
package com.calradex.arch.app

import android.os.Bundle
import android.support.v4.app.Fragment

/**
 * Fragment可见性分发代理，对于嵌套的子Fragment，需要由父Fragment向其分发可见性，下面定义了分发规则：
 */
class FragmentVisibilityDelegate {

    /**
     * 所属Fragment是否处于resume状态，在[onFragmentResume]中置为true，在[onFragmentPause]中置为false
     */
    private var visible = false

    /**
     * 是否已向当前Fragment分发过可见事件，应与[visible]结合使用，此时可以认定是实际可见的
     */
    private var supportVisible = false

    /**
     * Passed to onLazyInit; it is null unless setSavedState ran before the first visible dispatch.
     */
    private var savedState: Bundle? = null

    /**
     * 是否通知过当前Fragment不可见
     */
    private var invisibleDispatched = false

    /**
     * 是否需要进行懒加载事件的分发
     */
    private var lazyInitPending = true

    /**
     * 设置Fragment的savedState，用于在懒加载时传入[ISupportLifecycle.onLazyInit]
     */
    fun setSavedState(savedState: Bundle?) {
        this.savedState = savedState
    }

    fun onFragmentResume(fragment: Fragment) {
        if (fragment is ISupportLifecycle) {
            // 这里需要做判断，确保当前Fragment是可见的才进行分发
            if (isFragmentVisibleInHierarchy(fragment)) {
                dispatchSupportVisible(fragment)
            }
        }
        // Set even when nothing was dispatched, so later hidden or hint changes are still
        // evaluated while resumed.
        visible = true
    }

    fun onFragmentPause(fragment: Fragment) {
        if (fragment is ISupportLifecycle) {
            // 这里需要做判断，确保当前Fragment是可见的才进行分发
            if (isFragmentVisibleInHierarchy(fragment)) {
                dispatchSupportInvisible(fragment)
            }
        }
        visible = false
    }

    fun onHiddenChanged(fragment: Fragment, hidden: Boolean) {
        // Before the first resume or after a pause, hidden and hint changes are ignored; the next
        // resume re-evaluates the state.
        if (!visible) {
            return
        }

        if (fragment !is ISupportLifecycle) {
            return
        }

        // The result is recomputed from fragment.isHidden and the ancestors, so showing a fragment
        // under a hidden parent still yields invisible.
        if (isFragmentVisibleInHierarchy(fragment)) {
            dispatchSupportVisible(fragment)
            dispatchChildrenVisible(fragment)
        } else {
            dispatchSupportInvisible(fragment)
            dispatchChildrenInvisible(fragment)
        }
    }

    fun onUserVisibleHintChanged(fragment: Fragment, isVisibleToUser: Boolean) {
        if (!visible) {
            return
        }

        if (fragment !is ISupportLifecycle) {
            return
        }

        // Same rule as onHiddenChanged: the hint is read back from the fragment and its ancestors.
        if (isFragmentVisibleInHierarchy(fragment)) {
            dispatchSupportVisible(fragment)
            dispatchChildrenVisible(fragment)
        } else {
            dispatchSupportInvisible(fragment)
            dispatchChildrenInvisible(fragment)
        }
    }

    /**
     * 返回所属Fragment是否处于resume状态（[visible]）
     */
    fun isSupportVisible(fragment: Fragment): Boolean {
        return visible
    }

    /**
     * 是否完全可见，[visible]和[supportVisible]均为true时返回true
     */
    fun isFullyVisible(fragment: Fragment): Boolean {
        return visible && supportVisible
    }

    /**
     * 向当前Fragment分发可见事件，如果当前Fragment已调用[onSupportVisible]，则不再进行分发。
     *
     * 如果是第一次分发可见事件，需要检查是否需要调用懒加载初始化事件[lazyInitPending]
     */
    private fun dispatchSupportVisible(fragment: ISupportLifecycle) {
        // Repeated visible calls are no-ops until an invisible dispatch clears supportVisible.
        if (supportVisible) {
            return
        }
        // 首次可见，要检查是否需要进行懒加载初始化
        if (lazyInitPending) {
            // The flag is never set back to true, so onLazyInit runs only once per delegate, just
            // before the first onSupportVisible.
            fragment.onLazyInit(savedState)
            lazyInitPending = false
        }
        fragment.onSupportVisible()
        supportVisible = true
        // This re-arms dispatchSupportInvisible, so the sequence visible, invisible, visible,
        // invisible, invisible yields exactly four events.
        invisibleDispatched = false
    }

    /**
     * 给当前Fragment中可见的子[ISupportLifecycle]Fragment分发visible事件
     */
    private fun dispatchChildrenVisible(fragment: ISupportLifecycle) {
        // Only direct children are reached, because the child's dispatchSupportVisible does not
        // recurse; the parent chain was already checked, so each child tests only its own flags.
        val parentFragment = fragment as? Fragment
        parentFragment?.childFragmentManager?.fragments
            ?.filterIsInstance<ISupportLifecycle>()
            ?.forEach {
                val childDelegate = it.supportDelegate
                if (childDelegate.isFragmentVisible(it as Fragment)) {
                    childDelegate.dispatchSupportVisible(it)
                }
            }
    }

    /**
     * 向当前Fragment分发不可见事件，如果当前Fragment已调用[onSupportInvisible]，则不再进行分发
     */
    private fun dispatchSupportInvisible(fragment: ISupportLifecycle) {
        // The flag starts false, so one invisible event can be sent before any visible one.
        if (invisibleDispatched) {
            return
        }
        fragment.onSupportInvisible()
        supportVisible = false
        invisibleDispatched = true
    }

    /**
     * 给当前Fragment中可见的子[ISupportLifecycle]Fragment分发invisible事件
     */
    private fun dispatchChildrenInvisible(fragment: ISupportLifecycle) {
        val parentFragment = fragment as? Fragment
        parentFragment?.childFragmentManager?.fragments
            ?.filterIsInstance<ISupportLifecycle>()
            ?.forEach {
                val childDelegate = it.supportDelegate
                // Children that are hidden or have a false hint are skipped and keep their current
                // state.
                if (childDelegate.isFragmentVisible(it as Fragment)) {
                    childDelegate.dispatchSupportInvisible(it)
                }
            }
    }

    /**
     * Fragment自身的[Fragment.isHidden]为false且[Fragment.getUserVisibleHint]为true时返回true
     */
    private fun isFragmentVisible(fragment: Fragment?): Boolean {
        return fragment != null && !fragment.isHidden && fragment.userVisibleHint
    }

    /**
     * Fragment自身可见，且其parentFragment为null或同样可见时返回true
     */
    private fun isFragmentVisibleInHierarchy(fragment: Fragment?): Boolean {
        if (fragment == null) {
            return false
        }
        // With no parent the elvis operator yields true. Example: a visible child with a hidden
        // parent gives false.
        return isFragmentVisible(fragment) && (fragment.parentFragment?.let {
            isFragmentVisibleInHierarchy(it)
        } ?: true)
    }
}
