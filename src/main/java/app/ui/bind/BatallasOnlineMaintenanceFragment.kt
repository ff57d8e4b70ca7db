/*
 * Stateless fragment that only inflates the maintenance layout passed to BaseFragment; newInstance
 * just calls the constructor.
 */
package app.ui.bind

import app.base.BaseFragment
import com.torraria.rapbattle.R

/**
 * Battles tab while remote config turns online battles off: a maintenance notice.
 */
class BatallasOnlineMaintenanceFragment : BaseFragment(R.layout.fragment_batallas_online_mantenimiento) {

    companion object {
        @JvmStatic
        fun newInstance(): BatallasOnlineMaintenanceFragment = BatallasOnlineMaintenanceFragment()
    }
}
