/*
 * A Button whose setup sets its label and its click listener in one call.
 */
package com.valvolor.chat.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button

class CustomButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {

    fun setup(text: String, listener: View.OnClickListener) {
        this.text = text
        setOnClickListener(listener)
    }
}
