/*
 * A TextView subclass that also declares Serializable and adds no state or behaviour of its own.
 * Its four constructors pass their arguments straight to the matching TextView constructors.
 */
package com.store.trolley.Data;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.Serializable;

public class TextViewSerializable extends TextView implements Serializable
{
    public TextViewSerializable(Context context) {
        super(context);
    }

    public TextViewSerializable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewSerializable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument TextView constructor exists only from API 21, which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewSerializable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
