/*
 * Shows a menu of seven text entries and opens a screen based on which position is tapped. The
 * first two entries, my mall and my coupons, check LoginManage.isLogin and send logged-out users
 * to LoginActivity. Search, code scanning and feedback open their screens without any login check.
 * The last entry asks for confirmation before calling XpShopApplication.exit(). The activity
 * registers itself with XpShopApplication in onCreate.
 */
package com.telbevio.xpshop.mall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hz.hzshop.Activity.CouponMeberActivity;
import com.hz.hzshop.R;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.zxing.activity.CaptureActivity;

public class MoreActivity extends AbstractAsyncActivity
{

    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * The menu list, set up once in onCreate.
     */
    private ListView list_view_more_item;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
        // Registered with XpShopApplication. The exit entry below ends the app through
        // XpShopApplication.exit().
        XpShopApplication.getInstance().addActivity(this);
        list_view_more_item = (ListView) findViewById(R.id.list_view_more_items);
        // The click handler switches on the index in this array, so reordering or inserting an
        // entry means changing the switch cases to match.
        String[] ss = { "我的商城", "我的优惠", "搜索", "扫码购物", "意见反馈","分享", "退出" };
        // simple_list_item_1 is a platform layout with one TextView per row, so each row shows
        // only its label.
        list_view_more_item.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ss));
        list_view_more_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Cases 2 to 4 set a target class on this shared intent before starting it. Cases
                // 0, 1 and 5 build their own intents instead.
                Intent toIntent = new Intent();
                switch (position) {
                // If the user is logged in, this opens MyCenterActivity, and otherwise it opens
                // LoginActivity.
                case 0:
                    // On Android, System.out is written to logcat.
                    System.out.println("clicked" + position + "item");
                    if (LoginManage.isLogin()) {
                        startActivity(new Intent(MoreActivity.this,
                                MyCenterActivity.class));
                    } else {
                        startActivity(new Intent(MoreActivity.this,
                                LoginActivity.class));
                    }
                    break;
                // The same login check as case 0, but the target for a logged-in user is
                // CouponMeberActivity.
                case 1:
                    if (LoginManage.isLogin()) {
                        startActivity(new Intent(MoreActivity.this,
                                CouponMeberActivity.class));
                    } else {
                        startActivity(new Intent(MoreActivity.this,
                                LoginActivity.class));
                    }
                    break;
                case 2:

                    System.out.println("clicked" + position + "item");
                    toIntent.setClass(MoreActivity.this,
                            SearchMainActivity.class);
                    startActivity(toIntent);
                    break;
                case 3:
                    // Starts the scanner activity from the zxing package.
                    toIntent.setClass(MoreActivity.this, CaptureActivity.class);
                    startActivity(toIntent);
                    System.out.println("clicked" + position + "item");
                    break;
                case 4:
                    System.out.println("clicked" + position + "item");
                    toIntent.setClass(MoreActivity.this, FeedBackActivity.class);
                    startActivity(toIntent);
                    break;
                case 5: 
                    if (!LoginManage.isLogin()) {
                        startActivity(new Intent(MoreActivity.this,
                                LoginActivity.class));
                    }                	
                    break;
                case 6:
                    System.out.println("clicked" + position + "item");
                    // The title, message and both button labels come from string resources, so
                    // they follow the device locale.
                    new AlertDialog.Builder(MoreActivity.this)
                    .setTitle(
                            MoreActivity.this.getResources().getString(
                                    R.string.notify))
                    .setMessage(
                            MoreActivity.this.getResources().getString(
                                    R.string.exit_notify))
                    .setPositiveButton(
                            MoreActivity.this.getResources().getString(
                                    R.string.sure),
                            new DialogInterface.OnClickListener() {
                                // The exit call runs only when the confirm button is pressed.
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // 单击确定按钮退出程序
                                    XpShopApplication.getInstance()
                                            .exit();
                                }

                            })
                    .setNegativeButton(
                            MoreActivity.this.getResources()
                                    .getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                // Pressing cancel does nothing more, because an AlertDialog button
                                // click dismisses the dialog by itself.
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                }
                            }).show();
                    break;
                }
            }
        });

    }

}
