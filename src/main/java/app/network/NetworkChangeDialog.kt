/*
 * Turns connectivity events into listener calls: on connect it runs a full NetworkLoadTask and
 * calls onAction only once loading ends, while on disconnect it calls onNetworkStateChanged at
 * once.
 */
package app.network

import android.content.Context
import app.receiver.ConnectivityReceiver

class NetworkChangeDialog(context: Context, val listener: NetworkChangeListener) :
    ConnectivityReceiver(context) {

    override fun onConnected(context: Context) {
        object : NetworkLoadTask(context) {
            override fun onLoaded() {
                listener.onAction()
            }
        }.load()
    }

    override fun onDisconnected(context: Context) {
        listener.onNetworkStateChanged()
    }
}
