/*
 * Supplies enter and exit animation resource ids; 0 from either disables animations in
 * BaseFragment.
 */
package app.navigation

interface TransitionAnimations {
    fun getEnterAnimation(): Int
    fun getExitAnimation(): Int
}
