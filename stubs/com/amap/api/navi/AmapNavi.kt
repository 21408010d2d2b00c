// Plain stand-in for AMap's navigation route page, whose SDK loads a native Android library and can't run
// here: showRouteActivity starts an activity intent that carries where the route page would go.
package com.amap.api.navi

import android.content.Context
import android.content.Intent
import com.amap.api.maps.model.Poi

enum class AmapNaviType { DRIVER }

class AmapNaviParams(val start: Poi?, val ways: List<Poi>?, val end: Poi, val type: AmapNaviType)

class AmapNaviPage private constructor() {
  /**
   * The callback is ignored here, whereas the AMap SDK reports navigation events to it.
   */
  fun showRouteActivity(context: Context, params: AmapNaviParams, callback: Any?) {
    context.startActivity(Intent("com.amap.api.navi.ROUTE")
        .putExtra("latitude", params.end.coordinate.latitude)
        .putExtra("longitude", params.end.coordinate.longitude)
        .putExtra("naviType", params.type.name))
  }

  companion object {
    private val instance = AmapNaviPage()

    @JvmStatic
    fun getInstance() = instance
  }
}
