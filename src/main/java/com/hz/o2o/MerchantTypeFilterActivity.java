/*
 * Shows a two-level merchant type picker and hands the chosen type back to the caller via
 * setResult with the extras "mtypeId" and "mtypeName". The main list comes from the shared
 * Constant.MERCHANT_TYPES cache, or from a background request that also refills that cache. A
 * placeholder entry is put at index 0 of the main list. Tapping it, or any main entry without node
 * types, returns that entry. Tapping another main entry loads its node types into the second list,
 * where any tap returns the choice. Both lists are the very objects the adapters read, so each
 * change is followed by notifyDataSetChanged.
 */
package com.hz.o2o;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.hzshop.Constant;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MerchantType;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.util.DataInterface;

import java.util.ArrayList;
import java.util.List;

public class MerchantTypeFilterActivity extends AbstractAsyncActivity {

	private ListView mainLv;
	private ListView nodeLv;

	private TypeAdapter mAdapter;
	private TypeAdapter nAdapter;

	/**
	 * Index 0 holds the placeholder once filled, so list positions line up with main list rows.
	 */
	private List<MerchantType> mainDatas = new ArrayList<MerchantType>();
	/**
	 * Holds the node types of the last tapped main entry and is replaced on each such tap.
	 */
	private List<MerchantType> nodedatas = new ArrayList<MerchantType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_filter_type);

		mainLv = (ListView) findViewById(R.id.lv_main_mtype);
		nodeLv = (ListView) findViewById(R.id.lv_node_mtype);

		// The boolean marks the node list, whose rows hide the icon.
		mAdapter = new TypeAdapter(this, mainDatas,false);
		nAdapter = new TypeAdapter(this, nodedatas,true);

		mainLv.setAdapter(mAdapter);
		nodeLv.setAdapter(nAdapter);

		mainLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MerchantType mtType = (MerchantType) mainDatas.get(position);
				int tId = mtType.getId();
				// 选择所有类型
				// A type with no node types is returned directly as the selection too.
				if (position == 0 || mtType.getNodeTypes() == null || mtType.getNodeTypes().isEmpty()) {
					Intent intent = new Intent();
					intent.putExtra("mtypeId", tId);
					intent.putExtra("mtypeName", mtType.getName());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// 有子类型，显示子类型
					nodedatas.clear();
					// Clears the checked row left over from the previous parent, since the new
					// children reuse the same positions.
					nodeLv.clearChoices();
					List<MerchantType> nodeTypes = mtType.getNodeTypes();
					if (nodeTypes != null && nodeTypes.size() > 0) {
						nodedatas.addAll(nodeTypes);
					}
					nAdapter.notifyDataSetChanged();
				}
			}

		});

		nodeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MerchantType mtType = nodedatas.get(position);

				Intent intent = new Intent();
				intent.putExtra("mtypeId", mtType.getId());
				intent.putExtra("mtypeName", mtType.getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// 初始化数据
		if (Constant.MERCHANT_TYPES != null
				&& Constant.MERCHANT_TYPES.size() > 0) {
			// Placeholder with only a name set; its id is never assigned here, and the click
			// listener treats position 0 as this entry.
			MerchantType mtType = new MerchantType();
			mtType.setName("全部类型");
			mainDatas.add(mtType);

			mainDatas.addAll(Constant.MERCHANT_TYPES);
			mAdapter.notifyDataSetChanged();
		} else {
			// 加载获取商家类别接口
			new MTypesRequestTask().execute();
		}

		// Checks the placeholder row even before async data arrives.
		mainLv.setItemChecked(0, true);
	}

	private class MTypesRequestTask extends
			AsyncTask<Void, Void, DataResponse<List<MerchantType>>> {

		@Override
		protected DataResponse<List<MerchantType>> doInBackground(Void... params) {
			// Runs off the UI thread; the result may be null, which onPostExecute checks.
			return DataInterface.AllMerchantTypes();
		}

		@Override
		protected void onPostExecute(DataResponse<List<MerchantType>> result) {
			// Only status 0 is used; any other response leaves the lists unchanged.
			if (result != null && result.getStatus() == 0) {
				List<MerchantType> mTypes = result.getData();
				if (mTypes != null) {
					// 储存，页面显示
					mainDatas.clear();
					
					// Refills the shared cache so that the next opening of this screen skips the
					// request.
					Constant.MERCHANT_TYPES.clear();
					Constant.MERCHANT_TYPES.addAll(mTypes);

					
					MerchantType mtType = new MerchantType();
					mtType.setName("全部类型");
					mainDatas.add(mtType);

					mainDatas.addAll(mTypes);
					mAdapter.notifyDataSetChanged();

				}
			}
		}
	}

	public class TypeAdapter extends BaseAdapter {

		private List<MerchantType> datas;
		private LayoutInflater layoutInflater;
		private boolean isNode = false;

		public TypeAdapter(Context context, List<MerchantType> data,boolean isNode) {
			this.datas = data;
			this.layoutInflater = LayoutInflater.from(context);
			this.isNode = isNode;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of a crash.
			return datas != null ? datas.size() : 0;
		}

		@Override
		public MerchantType getItem(int position) {
			return datas != null ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = layoutInflater.inflate(R.layout.merchant_filter_item,
						null, false);
			}
			MerchantType mtype = datas.get(position);

			TextView txtName = (TextView) view.findViewById(R.id.txt_type_name);
			txtName.setText(mtype.getName());

			ImageViewEx imgLogo = (ImageViewEx) view.findViewById(R.id.img_logo);
			// Set on every bind because rows are recycled between positions.
			imgLogo.setDefaultBG(android.R.color.transparent);
			
			if(isNode){
				// Never set back to visible, which holds because each adapter keeps one fixed
				// isNode value.
				imgLogo.setVisibility(View.GONE);
			}
			
			imgLogo.setImageURL(mtype.getIcon2());

			return view;
		}

	}
}
