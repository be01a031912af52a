package androidx.base

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** A Home menu item: its title, its icon. */
data class HomeMenuItem(@StringRes val title: Int, @DrawableRes val icon: Int)
