/*
 * Pairs two Double bounds, minKwh and maxKwh, as an immutable value.
 */
package eu.jaltador.data.entity.electricity

data class ElectricityPriceLimits(val minKwh: Double, val maxKwh: Double)
