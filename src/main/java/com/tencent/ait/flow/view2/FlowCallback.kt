/*
 * Declares an empty interface with no members to implement.
 */
package com.tencent.ait.flow.view2

interface FlowCallback
