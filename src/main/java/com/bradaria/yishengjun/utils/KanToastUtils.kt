/*
 * Shows a long, centered toast whose view is a custom inflated layout showing the given text.
 */
package com.bradaria.yishengjun.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.bradaria.yishengjun.R

class KanToastUtils {
    fun showToast(context: Context, alertText: String){
        // Inflated without a parent because the toast hosts the view, not a view tree.
        val view: View = LayoutInflater.from(context).inflate(R.layout.toast_kanjia_layout, null)
        val alertTV = view.findViewById<TextView>(R.id.kan_alertinfo)
        alertTV.text = alertText
        val toast = Toast(context)
        toast.view = view
        toast.duration = Toast.LENGTH_LONG
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
