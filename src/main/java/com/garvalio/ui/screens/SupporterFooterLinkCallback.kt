/*
 * A function object taking no arguments whose invoke does nothing.
 */
package com.garvalio.ui.screens

object SupporterFooterLinkCallback : (() -> Unit) {
    override fun invoke() {}
}
