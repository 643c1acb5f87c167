/*
 * A radio-button-styled control that opens a two-column type picker in a shared popup. The left
 * list holds top-level MerchantType entries, and the right list shows the sub-types of whichever
 * top entry was tapped. setDatas fills the left list behind an added first entry, and
 * setSpinnerExPopup supplies the popup that a click on the button toggles with contentView as its
 * content. Picking a leaf, either a right-hand row or a left entry with no sub-types, sets the
 * button text, closes the popup and reports the chosen type to the listener. mId, sMid and nIndex
 * carry state between the two list listeners, so a parent tapped again re-checks its last chosen
 * child.
 */
package com.hz.hzshop.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.entity_new.MerchantType;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义多级下拉框
 * */
public class SpinnerMultiEx extends RadioButton implements View.OnClickListener
{
    /**
     * Both lists are handed by reference to the adapters in init, so they are only cleared and
     * refilled in place; reassigning them would leave the adapters showing the old lists.
     */
    private List<MerchantType> mainDatas = new ArrayList<>();       //一级数据源 （上级类型）
    private List<MerchantType> nodedatas = new ArrayList<>();       //二级数据源（下级类型）

    private TypeAdapter nAdapter;        // 二级菜单数据适配(下级类型)
    private TypeAdapter mAdapter;        // 一级菜单数据适配(上级类型)
    /**
     * The item listeners call this popup directly, so one must be supplied through
     * setSpinnerExPopup before the lists can appear; until then a click on the button does
     * nothing.
     */
    private SpinnerExPopup popupWindow;
    private ListView mainLv;
    private ListView nodeLv;
    private LinearLayout contentView;
    private OnItemSelectedListener mItemSelectedListener;       //选择显示那个分类

    /**
     * mId is the id of the last tapped top-level entry. sMid and nIndex hold the parent id and row
     * of the last chosen sub-type, and only the sub-type listener writes them.
     */
    int mId=0;
    int sMid=0;
    int nIndex =0;
    public SpinnerMultiEx(Context context)
    {
        super(context);
        init();
    }

    public SpinnerMultiEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SpinnerMultiEx(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);

        //设置了下拉控件弹出层的样式
        setOnClickListener();
        DisplayMetrics display = getResources().getDisplayMetrics();
        // Half the screen height in pixels, for example 960 on a 1920-pixel-tall display, so both
        // lists scroll inside a fixed-height panel.
        int height =display.heightPixels/2;

        ViewGroup.LayoutParams layoutParams
                = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);

        contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundResource(R.color.white);
        View showView = inflate(getContext(), R.layout.merchant_filter_type_v,null);
        contentView.addView(showView, layoutParams);

        //一级菜单listView
        mainLv = (ListView)showView.findViewById(R.id.lv_main_mtype);
        //二级菜单 listViwe
        nodeLv = (ListView)showView.findViewById(R.id.lv_node_mtype);

        // The last flag marks the adapter as the sub-type list, which hides the row icon on the
        // right-hand side.
        mAdapter = new TypeAdapter(getContext(), mainDatas, false);
        nAdapter = new TypeAdapter(getContext(), nodedatas, true);

        mainLv.setAdapter(mAdapter);
        nodeLv.setAdapter(nAdapter);
        //一级菜单item点击事件监听
        mainLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取当前点击的index

                MerchantType mType = mainDatas.get(position);
                // Stored before branching so the sub-type listener can later record which parent a
                // chosen child came from.
                mId = mType.getId();
                // Row 0 is the "全部类型" entry, which has no second level, so picking it, or a type
                // without sub-types, closes the popup and reports it straight away.
                if(position==0 || mType.getNodeTypes()==null || mType.getNodeTypes().isEmpty()){
                    String name = mainDatas.get(position).getName();
                    setText(name);
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                    if(mItemSelectedListener != null)
                        mItemSelectedListener.onItemSelected(mType);
                }else{
                    // Choices are cleared first so a check mark from another parent's children
                    // does not carry over. The previous pick is re-checked only under the parent
                    // it was made in: after choosing row 2 under id 7, tapping id 7 again checks
                    // row 2, while tapping id 9 leaves nothing checked.
                    nodedatas.clear();
                    nodeLv.clearChoices();
                    if(sMid==mId){

                        nodeLv.setItemChecked(nIndex,true);
                    }
                    List<MerchantType> types =mType.getNodeTypes();
                    if(types != null && types.size()>0){
                        nodedatas.addAll(types);
                    }
                    nAdapter.notifyDataSetChanged();
                }
            }
        });
        //二级菜单item 点击事件监听
         nodeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 if (popupWindow.isShowing())
                     popupWindow.dismiss();
                 MerchantType mType = nodedatas.get(position);
                 // Saving the parent id and row lets the left list's listener restore this check
                 // when the same parent is tapped again.
                 sMid =mId;
                 nIndex = position;
                 String name = mType.getName();
                 setText(name);
                 if(mItemSelectedListener != null)
                     mItemSelectedListener.onItemSelected(mType);

             }
         });
    }

    /**
     * 设置数据源
     * */
   public void setDatas(List<MerchantType> datas){
       // Null or empty input is ignored and leaves the current lists as they are. Otherwise both
       // lists are rebuilt with a new "全部类型" entry at index 0 ahead of the caller's items, so
       // caller item i ends up at row i + 1.
       if(datas != null && datas.size()>0){
           mainDatas.clear();
           nodedatas.clear();
           MerchantType mType = new MerchantType();
           mType.setName("全部类型");
           mainDatas.add(mType);
           mainDatas.addAll(datas);
           //设置默认选择第一项
           mainLv.setItemChecked(0, true);

           //更新二级菜单数据源
           MerchantType mType1 = mainDatas.get(0);
           List<MerchantType> types =mType1.getNodeTypes();
           if(types != null && types.size()>0){
               nodedatas.addAll(types);
           }
           if(nAdapter != null){
               nAdapter.notifyDataSetChanged();
           }
           if(mAdapter != null){
               mAdapter.notifyDataSetChanged();
           }


       }
   }

    /**
     * 设置弹出窗体
     * */
    public void setSpinnerExPopup(SpinnerExPopup popup) {
        if (popup != null) {
            popupWindow = popup;
        }
    }

    private void setOnClickListener() {
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null) {
            // Both lists are refreshed before toggling. The popup is closed only when it is
            // showing and isShowCountEquals(contentView) holds; otherwise this panel becomes the
            // popup's content and the popup is shown.
            mAdapter.notifyDataSetChanged();
            nAdapter.notifyDataSetChanged();
            if (popupWindow.isShowing() && popupWindow.isShowCountEquals(contentView)) {
                popupWindow.dismiss();
            } else {
                popupWindow.setContentView(contentView);
                popupWindow.show();
            }
        }
    }

    /**
     * 定义回调接口，
     * 点击后触发可以监听其他数据操作
     * */
    public interface OnItemSelectedListener {
        void onItemSelected(MerchantType mType);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    /**
     * 分类类型
     * */
    public class TypeAdapter extends BaseAdapter{
        private List<MerchantType> datas;
        private LayoutInflater layoutInflater;
        private  boolean isNode=false;
        public TypeAdapter(Context context,List<MerchantType> data,boolean isNode){
            datas =data;
            layoutInflater = LayoutInflater.from(context);
            this.isNode =isNode;
        }

        /**
         * Ids are reported as stable while getItemId returns the row position, so an id stays with
         * the row, not with the type shown in it.
         */
        public boolean hasStableIds ()
        {
            return true;
        }

        public int getCount() {
            return datas!=null?datas.size():0;
        }

        @Override
        public MerchantType getItem(int position) {
            return datas!=null?datas.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Each adapter works in only one mode, so a recycled row already has the right icon
            // visibility, and only its text and icon URL need rewriting.
            if(view ==null){
                view = layoutInflater.inflate(R.layout.merchant_filter_item,null,false);
            }
            MerchantType mType = datas.get(position);
            TextView textView =(TextView) view.findViewById(R.id.txt_type_name);
            textView.setText(mType.getName());
            ImageViewEx imgEx =(ImageViewEx) view.findViewById(R.id.img_logo);
            imgEx.setDefaultBG(android.R.color.transparent);
            // Sub-type rows hide the icon, but the URL is still set on the hidden view.
            if(isNode){
                imgEx.setVisibility(View.GONE);
            }
            imgEx.setImageURL(mType.getIcon2());
            return view;
        }
    }
}
