/*
 * A function object taking no arguments whose invoke does nothing.
 */
package com.garvalio.ui.screens

object InterceptorScreenCallback3 : (() -> Unit) {
    override fun invoke() {}
}
