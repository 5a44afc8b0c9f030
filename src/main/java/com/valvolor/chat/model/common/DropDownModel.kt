package com.valvolor.chat.model.common

/**
 * A drop-down entry: the option's position and the string resource that labels it, which is also
 * its id.
 */
class DropDownModel(val position: Int, val id: Int)
