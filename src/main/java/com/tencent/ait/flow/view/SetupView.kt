// What the topic picker's presenter tells its screen.
package com.tencent.ait.flow.view

interface SetupView {
    /** The groups and their topics, flattened: each SetupGroup followed by its SetupFlows. */
    fun onSuccess(data: List<Any>)

    fun onFailure(message: String)
}
