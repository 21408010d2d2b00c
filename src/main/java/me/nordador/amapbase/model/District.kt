/*
 * Pairs a district search result item with its boundary points, which may be null.
 */
package me.nordador.amapbase.model

import com.amap.api.maps.model.LatLng
import com.amap.api.services.district.DistrictItem

class District(var item: DistrictItem, var latLngs: List<LatLng>?)
