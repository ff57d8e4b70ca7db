/*
 * Dialog fragment that hosts a BaseFragment inside a layout chosen at runtime. Callers must call
 * attachContent before showInFragmentManager, since it supplies the layout resource, the content
 * fragment and the fragment manager used for showing. onCreateView inflates the stored resource.
 * onViewCreated adds the content fragment into the layoutId container on first creation only.
 * onStart sizes the window and wires the cancel and dismiss listeners. The layout resource
 * survives recreation through the saved-state bundle.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.fragment.BaseFragment

abstract class ContainerDialogFragment : DialogFragment(), DialogContract {
    protected abstract val layoutId: Int

    /**
     * 0 means no layout was attached; onCreateView then returns null and no view is created.
     */
    private var viewResId: Int = 0
    private var cancelCallback: ((DialogContract) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    /**
     * -1 equals the platform's MATCH_PARENT value, so the window fills each dimension unless
     * setWidth or setHeight changes it.
     */
    private var _width: Int = -1
    private var _height: Int = -1

    protected lateinit var contentFragment: BaseFragment
    private lateinit var fragmentManager: FragmentManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (viewResId == 0) return null

        return inflater.inflate(viewResId, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate under the same key, so a recreated dialog re-inflates the same
        // layout.
        outState.putInt("viewId", viewResId)
    }

    override fun onStart() {
        super.onStart()

        dialog?.let { dialog ->
            dialog.window?.setLayout(_width, _height)
            // Both listeners are set only when a cancel callback exists; a dismiss callback on its
            // own is not wired here.
            if (cancelCallback != null) {
                dialog.setOnCancelListener { cancelCallback?.invoke(this) }
                dialog.setOnDismissListener { dismissCallback?.invoke() }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val transaction = childFragmentManager.beginTransaction()

        // layoutId is the container inside the inflated view that receives contentFragment; it
        // must be attached first or lateinit access throws.
        // After recreation the child fragment manager restores the content fragment itself.
        if (savedInstanceState == null) {
            transaction.add(layoutId, contentFragment)
            transaction.commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView, so the restored resource id is in place when the view
        // is inflated.
        savedInstanceState?.let { bundle -> viewResId = bundle.getInt("viewId") }
    }

    open fun closeDialog() {
        dismiss()
    }

    /**
     * Must run before the dialog is shown, because contentFragment and fragmentManager are
     * lateinit and showInFragmentManager and onViewCreated read them.
     */
    fun attachContent(
        viewResId: Int,
        fragment: BaseFragment,
        fragmentManager: FragmentManager,
    ) {
        this.viewResId = viewResId
        this.contentFragment = fragment
        this.fragmentManager = fragmentManager
    }

    fun setHeight(height: Int) {
        _height = height
    }

    fun setWidth(width: Int) {
        _width = width
    }

    open fun showInFragmentManager() {
        // The content fragment's class name is the tag, so two dialogs with the same content class
        // share a tag.
        val tag = contentFragment.javaClass.name
        show(fragmentManager, tag)
    }
}
