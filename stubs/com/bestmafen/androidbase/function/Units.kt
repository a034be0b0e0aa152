// Replacement for the unit functions of the base library (com.bestmafen.androidbase).
package com.bestmafen.androidbase.function

fun km2Mile(km: Float) = km * 0.6213712f

fun kg2Lbs(kg: Float) = kg * 2.2046226f
