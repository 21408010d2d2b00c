/*
 * Holds a marker's name, problem and toilet counts with their totals, and flags choosing which
 * counts to show.
 */
package me.nordador.amapbase.model

class SSPMarker(
        var name: String = "",
        var problemQuantity: Int = 0,
        var problemTotal: Int = 0,
        var wcQuantity: Int = 0,
        var wcTotal: Int = 0,
        var showProblem: Boolean = false,
        var showToilet: Boolean = false
)
