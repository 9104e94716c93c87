/*
 * A quote with its translation and source; its category drives DuaScreen's filter.
 */
package com.garvalio.data

data class WisdomItem(
    val id: Int,
    val arabicText: String,
    val translation: String,
    val source: String,
    val category: String
)
