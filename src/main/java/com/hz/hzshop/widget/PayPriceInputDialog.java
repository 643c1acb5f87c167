/*
 * Dialog for entering a price within a range, reporting the result to a subclass through
 * onComplete together with the request id passed to show. One content view, holding the edit field
 * and the max, cancel and confirm buttons, is inflated once and reused by every dialog that show
 * creates. Typed text is parsed after removing grouping commas and clamped to [MIN_VALUE,
 * MAX_VALUE], and a clamped value is written back into the field. Cancel always reports 0. Confirm
 * reports the parsed value, or 0 for empty or unreadable text.
 */
package com.hz.hzshop.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hz.hzshop.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class PayPriceInputDialog {
    private AlertDialog.Builder builder;
    AlertDialog nowDialog;
    private View contentView;
    private EditText edit;
    Context mContext;
    private double nowValue;
    private double MAX_VALUE = Double.MAX_VALUE;
    /**
     * Double.MIN_VALUE is the smallest positive double, so with the default bounds an entry of 0
     * falls below the minimum: it is stored as that tiny value and the field shows "0.00".
     */
    private double MIN_VALUE = Double.MIN_VALUE;
    private int rid;

    public PayPriceInputDialog(Context context) {
        super();
        mContext=context;
        init(context);
    }

    private void init(Context context) {
        builder = new AlertDialog.Builder(context);
        contentView= LayoutInflater.from(context).inflate(R.layout.pay_price_input,null);
        edit=(EditText)contentView.findViewById(R.id.edt_pricNumber);

        // Runs on each key event delivered to the field. It returns false so the field still
        // handles the key, and text that will not parse leaves nowValue unchanged.
        edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

               String valueStr= edit.getText().toString();
                if(valueStr!=null&&!valueStr.isEmpty()){
                    // setValue writes grouping separators, which parseDouble cannot read
                    Double value;
                    try{
                        value=Double.parseDouble(valueStr.replace(",", ""));
                    }catch(NumberFormatException e){
                        return false;
                    }
                    // With setValueScope(100, 1), typing 150 shows "100.00" and stores 100.
                    if(value>MAX_VALUE){
                        edit.setText(new DecimalFormat("0.00").format(MAX_VALUE));
                        nowValue=MAX_VALUE;
                    }else if(value<MIN_VALUE){
                        edit.setText(new DecimalFormat("0.00").format(MIN_VALUE));
                        nowValue=MIN_VALUE;
                    } else
                        nowValue=value;
                }
                return false;
            }
        });

        contentView.findViewById(R.id.but_max).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.setText(new DecimalFormat("0.00").format(MAX_VALUE));
                nowValue=MAX_VALUE;
            }
        });

        contentView.findViewById(R.id.but_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nowDialog!=null&&nowDialog.isShowing())
                nowDialog.dismiss();
                // Cancel reports 0, not the last typed value.
                nowValue=0d;
                onComplete(rid,nowValue);
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 1);
            }
        });

        contentView.findViewById(R.id.but_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nowDialog!=null&&nowDialog.isShowing())
                    nowDialog.dismiss();
              String valueStr= edit.getText().toString();
                if(valueStr!=null&&!valueStr.isEmpty()){
                    // Text that is still not a number after dropping commas, such as a lone ".",
                    // makes parseDouble throw; such text confirms as 0, like an empty field.
                    Double value=null;
                    try{
                        value=Double.parseDouble(valueStr.replace(",", ""));
                    }catch(NumberFormatException e){
                    }
                    if(value==null)
                        nowValue=0d;
                    else if(value>MAX_VALUE){
                        edit.setText(new DecimalFormat("0.00").format(MAX_VALUE));
                        nowValue=MAX_VALUE;
                    }else if(value<MIN_VALUE){
                        edit.setText(new DecimalFormat("0.00").format(MIN_VALUE));
                        nowValue=MIN_VALUE;
                    } else
                        nowValue=value;
                }else
                    nowValue=0d;
                onComplete(rid,nowValue);
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 1);
            }
        });
    }

    public double getValue() {
        return nowValue;
    }

    public void setValue(double value) {
        // 1234.5 becomes "1,234.50". US symbols keep comma grouping and a dot decimal, so the
        // listeners' comma removal and parseDouble can read the text back.
        String payPrice = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
        edit.setText(payPrice);
        nowValue=value;
    }

    /**
     * Takes max first, then min.
     */
    public void setValueScope(double max, double min){
        MAX_VALUE=max;
        MIN_VALUE=min;
    }

    /**
     * rid is stored so onComplete can tell the caller which request the result belongs to.
     */
    public void show(int rid, String title) {
        this.rid=rid;
        nowDialog = builder.setTitle(title).show();
        // The previous dialog still holds this shared contentView, and a view that already has a
        // parent cannot be added elsewhere, so it is detached first.
        if(contentView.getParent()!=null)
            ((ViewGroup)contentView.getParent()).removeView(contentView);
        nowDialog.setContentView(contentView);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the edit field when the
        // content is set after show.
        nowDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


    /**
     * Called once per confirm or cancel, with the rid from the latest show.
     */
    public abstract void onComplete(int rid, double value);


}
