/*
 * Fragment base class that inflates the layout passed to its constructor and adds helpers for
 * finding views and swapping child fragments. onViewCreated forwards to onViewReady, so subclasses
 * hook in once the view exists. Both replaceFragment and replaceFragmentWithAnimations funnel into
 * replaceFragmentWithAnimationIds. That method runs a replace transaction on the child fragment
 * manager and commits it.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.navigation.TransitionAnimations

abstract class BaseFragment(layoutId: Int) : Fragment(layoutId) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = super.onCreateView(inflater, container, savedInstanceState)

    /**
     * Throws IllegalArgumentException when the view is not created yet, when id is -1, or when no
     * view carries the id. The cast to T is unchecked, so a wrong T fails where the caller uses
     * the result.
     */
    fun <T : View> requireViewById(id: Int): T {
        if (view == null || id == -1) {
            throw IllegalArgumentException("ID does not reference a View inside this View")
        }

        @Suppress("UNCHECKED_CAST")
        return view!!.findViewById<View>(id) as T?
            ?: throw IllegalArgumentException("ID does not reference a View inside this View")
    }

    fun replaceFragment(
        id: Int,
        fragment: BaseFragment,
        tag: String,
    ) {
        replaceFragmentWithAnimations(id, fragment, tag, null)
    }

    fun replaceFragmentWithAnimationIds(
        id: Int,
        fragment: BaseFragment,
        tag: String,
        enterAnimation: Int,
        exitAnimation: Int,
    ) {
        val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        // Animations apply only when both ids are nonzero; for example, enter set but exit 0 gives
        // a plain replace.
        val useAnimations = enterAnimation != 0 && exitAnimation != 0

        if (useAnimations) {
            transaction.setCustomAnimations(enterAnimation, exitAnimation)
        }

        transaction.replace(id, fragment, tag)
        // commit is asynchronous, so the new fragment is not yet attached when this method
        // returns.
        transaction.commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(savedInstanceState)
    }

    fun replaceFragmentWithAnimations(
        id: Int,
        fragment: BaseFragment,
        tag: String,
        transitionAnimations: TransitionAnimations?,
    ) {
        // A null transitionAnimations yields 0 for both ids, which turns animations off in the
        // called method.
        val enterAnimation = transitionAnimations?.getEnterAnimation() ?: 0
        val exitAnimation = transitionAnimations?.getExitAnimation() ?: 0

        replaceFragmentWithAnimationIds(id, fragment, tag, enterAnimation, exitAnimation)
    }

    protected open fun onViewReady(savedInstanceState: Bundle?) {
        // optional override
    }
}
