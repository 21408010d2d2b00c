/*
 * Builds the custom info window shown for map markers, reusing one inflated view for every marker
 * and refilling it each time it is requested. getInfoWindow inflates the layout once with the
 * plugin registrar's context, then hands it to renderWindow, which fills it from the marker's
 * title and snippet. In station mode the snippet is parsed as StationInfo JSON, and the navigation
 * label starts a driving route to the station's coordinates. getInfoContents always returns null.
 */
package me.nordador.amapbase.map.views

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType

import me.nordador.amapbase.AMapBasePlugin
import me.nordador.amapbase.R
import me.nordador.amapbase.model.StationInfo

class HightechInfoWindowAdapter : AMap.InfoWindowAdapter {
    /**
     * Inflated lazily and shared by all markers, so a row hidden for one marker stays hidden for
     * the next unless renderWindow sets it again.
     */
    var infowindow: View? = null

    override fun getInfoWindow(marker: Marker?): View? {
        if (infowindow == null) {
            infowindow = LayoutInflater.from(AMapBasePlugin.registrar.context()).inflate(R.layout.map_hightech_infowindow, null)
        }
        // Rendering runs on every request, so the cached view always shows the marker being asked
        // about.
        renderWindow(marker, infowindow)
        return infowindow
    }

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    // The marker title selects the mode: "showText" shows the snippet as plain text,
    // "showInfoWindow" treats the snippet as StationInfo JSON.
    private fun renderWindow(marker: Marker?, view: View?) {
        // Every lookup goes through view?., so a null view leaves all these references null and
        // every later update is skipped.
        val llContainer = view?.findViewById<LinearLayout>(R.id.ll_container)
        val tvTitle = view?.findViewById<TextView>(R.id.tv_title)
        val tvNumber = view?.findViewById<TextView>(R.id.tv_number)
        val tvLeader = view?.findViewById<TextView>(R.id.tv_leader)
        val tvMobile = view?.findViewById<TextView>(R.id.tv_mobile)
        val tvAddress = view?.findViewById<TextView>(R.id.tv_address)
        val llAddress = view?.findViewById<LinearLayout>(R.id.ll_address_container)
        val tvNav = view?.findViewById<TextView>(R.id.tv_nav)

        if (marker?.title == "showText") {
            llContainer?.visibility = View.VISIBLE
            // Text mode hides llAddress, which also hides tvAddress, so tvAddress's own visibility
            // is left as the last station render set it.
            tvTitle?.text = marker.snippet
            tvNumber?.visibility = View.GONE
            tvLeader?.visibility = View.GONE
            tvMobile?.visibility = View.GONE
            llAddress?.visibility = View.GONE
        } else if (marker?.title == "showInfoWindow") {
            llContainer?.visibility = View.VISIBLE

            // Rows are made visible first and then hidden again below when their field is empty.
            tvNumber?.visibility = View.VISIBLE
            tvLeader?.visibility = View.VISIBLE
            tvMobile?.visibility = View.VISIBLE
            llAddress?.visibility = View.VISIBLE

            // This branch is reached only when the title matched, so the marker is non-null here.
            val json: String = marker!!.snippet
            // fastjson throws on malformed JSON, which would propagate out of getInfoWindow.
            val info = JSON.parseObject<StationInfo>(json, object : TypeReference<StationInfo>() {}.type)

            tvTitle?.text = info.name

            // TextUtils.isEmpty treats null as empty; a number "A12" shows as "编号：A12", and a null
            // or empty one hides the row.
            if (!TextUtils.isEmpty(info.number)) {
                tvNumber?.text = "编号：${info.number}"
                tvNumber?.visibility = View.VISIBLE
            } else {
                tvNumber?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(info.stationmasterName)) {
                tvLeader?.text = "站长：${info.stationmasterName}"
                tvLeader?.visibility = View.VISIBLE
            } else {
                tvLeader?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(info.stationmasterPhone)) {
                tvMobile?.text = "电话：${info.stationmasterPhone}"
                tvMobile?.visibility = View.VISIBLE
            } else {
                tvMobile?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(info.address)) {
                tvAddress?.text = "地址：${info.address}"
                tvAddress?.visibility = View.VISIBLE
            } else {
                tvAddress?.visibility = View.GONE
            }

            // The listener is replaced on every render, so a tap navigates using the info parsed
            // for the current marker.
            tvNav?.setOnClickListener {
                val lat = info.latitude.toDouble()
                val lon = info.longitude.toDouble()
                val latLng = LatLng(lat, lon)
                // Only the destination is passed: a Poi with a null name and an empty id, with
                // null start and waypoints.
                val poi = Poi(null, latLng, "")
                AmapNaviPage.getInstance()
                        .showRouteActivity(AMapBasePlugin.registrar.activity(), AmapNaviParams(null, null, poi, AmapNaviType.DRIVER), null)
            }
        } else {
            // Any other title, or a null marker, hides the whole container.
            llContainer?.visibility = View.GONE
        }
    }
}
