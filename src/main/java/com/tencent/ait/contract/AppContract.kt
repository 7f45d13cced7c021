/*
 * Declares an empty interface with no members.
 */
package com.tencent.ait.contract

interface AppContract
