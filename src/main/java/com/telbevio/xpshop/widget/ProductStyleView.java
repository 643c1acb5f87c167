package com.telbevio.xpshop.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.FlowRadioGroup;
import com.telbevio.xpshop.entity_new.ProductStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格选择：一行款式、一行尺码，各为一组单选按钮。
 * A product's specs are pairs of a style name and a size; the view offers each name and each size
 * once. Choosing one of them selects the spec with that value and the other value already chosen,
 * or, when the product has no such pair, the first spec with the chosen value.
 */
public class ProductStyleView extends LinearLayout {

	private List<ProductStyle> productStyles = null;
	private ProductStyle selectedItem = null;
	private OnCheckedChangeListener mListener;

	private View nameRow;
	private View sizeRow;
	private FlowRadioGroup nameGroup;
	private FlowRadioGroup sizeGroup;
	private LayoutInflater inflater;

	public ProductStyleView(Context context) {
		super(context);
		init();
	}

	public ProductStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		inflater = LayoutInflater.from(getContext());
		nameGroup = new FlowRadioGroup(getContext());
		sizeGroup = new FlowRadioGroup(getContext());
		nameRow = makeRow("款式：", nameGroup);
		sizeRow = makeRow("尺码：", sizeGroup);
	}

	private View makeRow(String title, FlowRadioGroup group) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		TextView titleView = new TextView(getContext());
		titleView.setText(title);
		row.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		row.addView(group, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	/**
	 * Shows the product's specs with the first one chosen. The listener is not told of that
	 * first choice; GetSelectedItem returns it. A null or empty list hides the view.
	 */
	public void setProductStyles(List<ProductStyle> styles) {
		productStyles = styles;
		selectedItem = null;
		nameGroup.removeAllViews();
		sizeGroup.removeAllViews();
		if (styles == null || styles.isEmpty()) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		List<String> names = new ArrayList<String>();
		List<String> sizes = new ArrayList<String>();
		for (ProductStyle style : styles) {
			if (!names.contains(style.getStyleName())) {
				names.add(style.getStyleName());
				// The style's own description, when given, is what the button says.
				addRadio(nameGroup, style.getStyleName(), style.getStyleNameDesc(), nameClick);
			}
			if (!sizes.contains(style.getStyleSize())) {
				sizes.add(style.getStyleSize());
				addRadio(sizeGroup, style.getStyleSize(), style.getStyleSizeDesc(), sizeClick);
			}
		}
		// A row whose only value is empty has nothing to choose.
		nameRow.setVisibility(names.size() == 1 && TextUtils.isEmpty(names.get(0)) ? GONE : VISIBLE);
		sizeRow.setVisibility(sizes.size() == 1 && TextUtils.isEmpty(sizes.get(0)) ? GONE : VISIBLE);
		select(styles.get(0));
	}

	private void addRadio(FlowRadioGroup group, String value, String desc, View.OnClickListener click) {
		RadioButton radio = (RadioButton) inflater.inflate(R.layout.pstyleview_radio, group, false);
		radio.setText(TextUtils.isEmpty(desc) ? value : desc);
		radio.setTag(value);
		radio.setOnClickListener(click);
		group.addView(radio);
	}

	/**
	 * Checks the buttons of the spec's name and size.
	 */
	private void select(ProductStyle style) {
		selectedItem = style;
		check(nameGroup, style.getStyleName());
		check(sizeGroup, style.getStyleSize());
	}

	private void check(FlowRadioGroup group, String value) {
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton radio = (RadioButton) group.getChildAt(i);
			if (equalsValue(value, (String) radio.getTag())) {
				radio.setChecked(true);
				return;
			}
		}
	}

	private static boolean equalsValue(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * The spec with this name and size, or the first one with the value just chosen.
	 */
	private ProductStyle find(String name, String size, boolean byName) {
		for (ProductStyle style : productStyles) {
			if (equalsValue(name, style.getStyleName()) && equalsValue(size, style.getStyleSize())) {
				return style;
			}
		}
		for (ProductStyle style : productStyles) {
			if (byName ? equalsValue(name, style.getStyleName()) : equalsValue(size, style.getStyleSize())) {
				return style;
			}
		}
		return null;
	}

	private View.OnClickListener nameClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String size = selectedItem != null ? selectedItem.getStyleSize() : null;
			changed(find((String) v.getTag(), size, true));
		}
	};

	private View.OnClickListener sizeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String name = selectedItem != null ? selectedItem.getStyleName() : null;
			changed(find(name, (String) v.getTag(), false));
		}
	};

	private void changed(ProductStyle style) {
		if (style == null) {
			return;
		}
		select(style);
		if (mListener != null) {
			mListener.onCheckedChanged(style);
		}
	}

	/**
	 * The chosen spec, or null when there are no specs.
	 */
	public ProductStyle GetSelectedItem() {
		return selectedItem;
	}

	public void setOnChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(ProductStyle productStyle);
	}
}
