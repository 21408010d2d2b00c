/*
 * Holds one station record as an immutable value: address and name, province-to-town region names
 * with numeric codes, coordinates kept as strings, staff and contact details, plus numeric status
 * and timestamps.
 */
package me.nordador.amapbase.model

/**
 * Every one of the twenty-four properties is a non-null val without a default, so all must be
 * supplied at construction, and equals, hashCode and copy cover all of them.
 */
data class StationInfo(
        val address: String,
        val administer: String,
        val city: String,
        val cityCode: Long,
        val county: String,
        val countyCode: Long,
        val createdTime: Long,
        val id: Int,
        val latitude: String,
        val longitude: String,
        val name: String,
        val number: String,
        val province: String,
        val provinceCode: Long,
        val staffOnActiveDuty: Int,
        val stationmasterName: String,
        val stationmasterPhone: String,
        val status: Int,
        val town: String,
        val townCode: Long,
        val type: String,
        val updatedTime: Long,
        val viceStationmasterName: String,
        val viceStationmasterPhone: String
)
