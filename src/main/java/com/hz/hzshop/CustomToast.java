/*
 * Shows a short toast with a custom inflated layout, setting the message into its text view, as
 * soon as the constructor runs.
 */
package com.hz.hzshop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {

    public CustomToast(Context context, String message){
            View layout = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
            TextView text = (TextView) layout.findViewById(R.id.tv_toast);
            text.setText(message);
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Centers the toast vertically, then shifts it 150 pixels down from center.
            toast.setGravity(Gravity.CENTER_VERTICAL , 0, 150);
            toast.setView(layout);
            toast.show();
    }
}
