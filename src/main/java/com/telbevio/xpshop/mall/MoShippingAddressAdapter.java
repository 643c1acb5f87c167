/*
 * Shows a list of shipping addresses, one row each, with the recipient, a province, city and area
 * line, the detail address with those region names stripped out, the phone number, and a default
 * marker with a radio button. All rows share one inner listener for radio-button changes, and it
 * forwards each event to the listener given to setItemOnCheckedChangeListener. Each button carries
 * its row position as its tag, so that listener can find the address with getItem. When
 * isSelectAddress is true, the radio buttons are hidden in every row.
 */
package com.telbevio.xpshop.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.entity_new.MoShippingAddress;

import java.util.List;

public class MoShippingAddressAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private List<MoShippingAddress> moShippingAddress;
    /**
     * Set only by the constructor. When true, getView hides the radio button in every row.
     */
    private boolean isSelectAddress = false;

    public MoShippingAddressAdapter(Context context,
            List<MoShippingAddress> moShippingAddress, boolean isSelectAddress) {
        this.moShippingAddress = moShippingAddress;
        this.isSelectAddress = isSelectAddress;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called on it without a check.
        return moShippingAddress.size();
    }

    @Override
    public MoShippingAddress getItem(int position) {
        return moShippingAddress.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no tag, check state
        // or listener from another row carries over.
        convertView = this.layoutInflater.inflate(
                R.layout.address_content_listview_item, parent, false);
        MoShippingAddress moShippingAdd = getItem(position);
        if (moShippingAdd != null) {
            TextView userNameText = (TextView) convertView
                    .findViewById(R.id.address_username_text);
            userNameText.setText(moShippingAdd.getInceptMan());

            // With province "P", city "C" and area "A", this gives "P C A".
            String str = String.format("%s %s %s",
                    moShippingAdd.getProvinceName(),
                    moShippingAdd.getCityName(), moShippingAdd.getAreaName());
            TextView provinceText = (TextView) convertView
                    .findViewById(R.id.address_user_address_province_text);
            provinceText.setText(str);

            TextView addressText = (TextView) convertView
                    .findViewById(R.id.address_user_address_detail_text);
            // Each region name is removed literally wherever it appears, then commas become spaces
            // and the ends are trimmed. For example, "P,C,A,12 Road" becomes "P,,A,12 Road", then
            // ",,,12 Road", then "   12 Road", and finally "12 Road". String.replace throws on a
            // null target, so all three names must be non-null.
            addressText
                    .setText(moShippingAdd.getDetailAddress()
                            .replace(moShippingAdd.getCityName(), "")
                            .replace(moShippingAdd.getProvinceName(), "")
                            .replace(moShippingAdd.getAreaName(), "")
                            .replace(",", " ").trim());

            TextView mobileText = (TextView) convertView
                    .findViewById(R.id.address_user_phone_text);
            mobileText.setText(moShippingAdd.getMobile());

            RadioButton rb = (RadioButton) convertView
                    .findViewById(R.id.rb_address_setdefault);
            // A focusable child in a ListView row stops the row from getting item clicks, so the
            // button is made non-focusable.
            rb.setFocusable(false);
            // The forwarded listener reads this tag to know which address the button belongs to.
            rb.setTag(position);
            if(isSelectAddress) {
                rb.setVisibility(View.GONE);
            }
            
            // Only 0 means the address is not the default. Any other value shows the marker and
            // checks the button.
            if (moShippingAdd.getIsDefault() == 0) {
                convertView.findViewById(R.id.address_isdefault_txt)
                        .setVisibility(View.GONE);
                rb.setChecked(false);
            } else {
                convertView.findViewById(R.id.address_isdefault_txt)
                        .setVisibility(View.VISIBLE);
                rb.setChecked(true);
            }
            // The listener is attached after setChecked, so setting the initial state above does
            // not fire the callback.
            rb.setOnCheckedChangeListener(mChangeListener);
        } else {
            convertView = null;
        }

        return convertView;
    }
    
    /**
     * Stays null until set, and while it is null, check changes are dropped.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
    public void setItemOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
    
    /**
     * One instance serves every row. It reads the field when each event happens, so a listener set
     * after the rows are built still receives events.
     */
    private CompoundButton.OnCheckedChangeListener mChangeListener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
        }
    };
}
