package androidx.base

import androidx.viewbinding.ViewBinding

/** A fragment's hook, called by FragmentBindingDelegate before it drops the binding of a destroyed view. */
interface BindingDestroyCallback {
    fun onDestroyBinding(binding: ViewBinding)
}
