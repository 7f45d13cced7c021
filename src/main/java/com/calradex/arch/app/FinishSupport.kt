package com.calradex.arch.app

/**
 * Hooks that a hosting activity calls around its finish.
 */
interface FinishSupport {
    fun supportBeforeFinish() {
    }

    fun supportAfterFinish() {
    }
}
