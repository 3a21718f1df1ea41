/*
 * Stand-in for the pin-edittext-field library, which no registry here serves: an edit text that shows
 * the digits set on it.
 */
package com.poovam.pinedittextfield;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SquarePinField extends AppCompatEditText {

    public SquarePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
