/*
 * Lazily builds a binding on the first property read from a fragment and caches it until the
 * fragment's view lifecycle reaches destroy, so each new fragment view gets its own binding.
 */
package com.dylanc.viewbinding

import androidx.base.BindingDestroyCallback
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

class FragmentBindingDelegate<VB : ViewBinding>(
  private val viewBlock: () -> VB
) {
  private var binding: VB? = null

  operator fun getValue(thisRef: Fragment, property: KProperty<*>): VB {
    if (binding == null) {
      binding = viewBlock().apply {
        if (this is ViewDataBinding) lifecycleOwner = thisRef.viewLifecycleOwner
      }
      thisRef.viewLifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroyView() {
          (thisRef as? BindingDestroyCallback)?.onDestroyBinding(binding!!)
          // Clearing here makes the next read call viewBlock again instead of returning a binding
          // of a destroyed view.
          binding = null
        }
      })
    }
    return binding!!
  }
}
