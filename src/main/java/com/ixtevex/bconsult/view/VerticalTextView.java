/*
 * TextView that stacks its text vertically, one character per line, on a transparent background
 * with vertical centering.
 */
package com.ixtevex.bconsult.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 竖直方向的TextView
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VerticalTextView extends TextView{

    public VerticalTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        
        setSingleLine(false);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setText(CharSequence text, BufferType type){
        StringBuffer stringBuffer = new StringBuffer();

        if (text != null && text.length() > 0){
            int length = text.length();

            for (int i = 0; i < length; i++){
                stringBuffer.append(text.charAt(i) + "\n");
            }
        }

        // Text gets a leading newline and one after each character: "ab" becomes "\na\nb\n", and
        // null or empty becomes "\n". getText returns this form, so passing it back to setText
        // adds line breaks again.
        text = "\n" + stringBuffer;
        super.setText(text, type);
    }
}
