/*
 * Callback fired when a forced update's screen is cancelled.
 */
package com.yz.update

interface ForceUpdateListener {
    fun onShouldForceUpdate()
}
