/*
 * Renders HightechInfoWindowAdapter's view for markers whose title picks the mode and whose
 * snippet carries either the text or a station as JSON, then checks which rows show and what they
 * say. showText gives a bare title, and showInfoWindow gives a station card with a navigate
 * button. Any other title hides the container.
 */
package me.nordador.amapbase.map.views

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import io.flutter.plugin.common.PluginRegistry
import me.nordador.amapbase.AMapBasePlugin
import me.nordador.amapbase.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HightechInfoWindowAdapterTest {
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  /**
   * The also block registers the plugin at construction, before any render, so the navigate click
   * starts its activity from this activity.
   */
  private val adapter = HightechInfoWindowAdapter().also { AMapBasePlugin.registerWith(PluginRegistry.Registrar(activity)) }
  private val rows = listOf(R.id.tv_number, R.id.tv_leader, R.id.tv_mobile, R.id.tv_address)

  /**
   * A null view from getInfoWindow fails the test at the !!.
   */
  private fun render(title: String, snippet: String) = adapter.getInfoWindow(Marker(null, MarkerOptions().title(title).snippet(snippet), "marker"))!!

  private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

  /**
   * The coordinates are JSON strings here, yet they come out as the doubles 39.9 and 116.4 in the
   * route intent.
   */
  private fun station(number: String = "A01") = """{"name":"一号站","number":"$number","stationmasterName":"张三",
    "stationmasterPhone":"13800000000","address":"长安街1号","latitude":"39.9","longitude":"116.4","administer":"",
    "city":"","county":"","province":"","town":"","type":"","viceStationmasterName":"","viceStationmasterPhone":""}"""

  @Test
  fun showTextShowsTheSnippetAsTheTitleAlone() {
    val view = render("showText", "信号弱")
    assertEquals("信号弱", view.findViewById<TextView>(R.id.tv_title).text.toString())
    assertEquals(listOf(false, false, false, false), listOf(R.id.tv_number, R.id.tv_leader, R.id.tv_mobile, R.id.ll_address_container).map { view.shown(it) })
  }

  @Test
  fun showInfoWindowShowsTheStationCard() {
    val view = render("showInfoWindow", station())
    // Each row adds its label prefix to the station field.
    assertEquals(listOf("一号站", "编号：A01", "站长：张三", "电话：13800000000", "地址：长安街1号"),
        (listOf(R.id.tv_title) + rows).map { view.findViewById<TextView>(it).text.toString() })
    assertTrue((rows + R.id.ll_container + R.id.ll_address_container).all { view.shown(it) })
  }

  @Test
  fun anotherTitleHidesTheWindowAndThereAreNoContents() {
    // getInfoContents answers null even for a null marker.
    assertFalse(render("other", "").shown(R.id.ll_container))
    assertNull(adapter.getInfoContents(null))
  }

  @Test
  fun navigateOpensTheDrivingRouteToTheStation() {
    render("showInfoWindow", station()).findViewById<View>(R.id.tv_nav).performClick()
    val intent = shadowOf(activity).nextStartedActivity
    assertEquals(39.9, intent.getDoubleExtra("latitude", 0.0), 0.0)
    assertEquals(116.4, intent.getDoubleExtra("longitude", 0.0), 0.0)
    assertEquals("DRIVER", intent.getStringExtra("naviType"))
  }

  @Test
  fun anEmptyFieldHidesJustItsRow() {
    val view = render("showInfoWindow", station(number = ""))
    // An empty number hides only tv_number.
    assertEquals(listOf(false, true, true, true), rows.map { view.shown(it) })
  }

  @Test
  fun showTextAfterAnotherTitleShowsTheWindowAgain() {
    // The container hidden by the first render must come back for the next one, so visibility does
    // not carry over between renders.
    render("other", "")
    assertTrue(render("showText", "信号弱").shown(R.id.ll_container))
  }
}
