// The list fragments' name for PlayerListController, which drives the players of a RecyclerView's items.
package com.tencent.ait.core.player

typealias RecyclePlayerUtils = PlayerListController
