// View of the sub-brand subscription screen: the brand's series list.
package com.tencent.ait.car.view

import com.tencent.ait.car.contract.RecyclerViewProvider

interface SubscribeView : RecyclerViewProvider
