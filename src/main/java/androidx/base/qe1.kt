package androidx.base

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** A Home menu item: a its title, b its icon. */
data class qe1(@StringRes val a: Int, @DrawableRes val b: Int)
