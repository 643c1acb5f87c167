/*
 * Shows a loading dialog, with the default or a given message, and dismisses it.
 */
package com.telbevio.xpshop.base;

public interface AsyncActivity {

    public void showLoadingProgressDialog();
    public void showProgressDialog(CharSequence mes);
    public void dismissProgressDialog();

}
