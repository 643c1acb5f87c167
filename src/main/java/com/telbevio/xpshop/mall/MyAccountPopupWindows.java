package com.telbevio.xpshop.mall;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hz.hzshop.R;

/**
 * 选择照片来源的弹出菜单：拍照、从相册选择、取消。
 * The camera and album buttons go to the listener the screen gives; cancel only closes the menu.
 */
public class MyAccountPopupWindows extends PopupWindow {

	private View mMenuView;

	public MyAccountPopupWindows(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		mMenuView = inflater.inflate(R.layout.item_menu, null);
		mMenuView.findViewById(R.id.btn_photo_upload).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_photo_pick).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_photo_cance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setOutsideTouchable(true);
		// A background lets a touch outside the menu or the back key close it.
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
