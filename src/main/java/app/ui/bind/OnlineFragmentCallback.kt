/*
 * Single-method contract: implementors receive the battles fragment itself and act on it directly.
 */
package app.ui.bind

/**
 * Given by the app component: injects the lobby fragment's controller.
 */
interface OnlineFragmentCallback {
    fun onFragmentEvent(feed: BatallasOnlineFragment)
}
