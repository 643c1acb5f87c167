/*
 * Shows the signed-in user's shipping addresses and lets the user add, edit, pick or set a default
 * address. The "requestcode" extra sets the mode: 0 opens the editor on a tapped row, and any
 * other value returns the tapped address to the caller and finishes. AddressTask fills
 * addressList, which is the same list object the adapter holds. It runs again when the editor
 * returns RESULT_OK or when the empty view asks for a refresh. Checking a row's box posts a
 * default-address request and, on success, updates the default flags locally without reloading.
 */
package com.telbevio.xpshop.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoShippingAddress;
import com.telbevio.xpshop.entity_new.request.SetDefaultAddressRequest;
import com.telbevio.xpshop.entity_new.request.ShippingAddressRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.ShippingAddressResponse;
import com.telbevio.xpshop.mall.MoShippingAddressAdapter;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends AbstractAsyncActivity
{

	private ListView lv;

	private MoShippingAddressAdapter adapter;
	private List<MoShippingAddress> addressList;
	public static ListView listView;
	/**
	 * Nonzero means the screen was opened to choose an address; the adapter is given the same
	 * flag.
	 */
	private int requestCode = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_activity_layout);
		requestCode = getIntent().getIntExtra("requestcode", 0);
		XpShopApplication.getInstance().addActivity(this);
		init();
	}

	private void init()
	{
		addressList = new ArrayList<MoShippingAddress>();

		lv = (ListView)findViewById(R.id.lv_addresslist);
		adapter = new MoShippingAddressAdapter(this, addressList, requestCode != 0);
		adapter.setItemOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Only the change to checked does anything; clearing a box sends nothing.
				if(!isChecked)return;
				Object obj = buttonView.getTag();
				if(obj==null||addressList==null)return;
				try{
					// The box tag holds the row position as text. A tag that does not parse is
					// ignored by the empty catch, and the size check skips positions beyond the
					// current list.
					int position = Integer.parseInt(obj.toString());
					if(position<addressList.size())
					{
						MoShippingAddress address = addressList.get(position);
						if(address!=null)
						{
							//设置默认收货地址
							new SetDefaultAddressTask(address.getShippingAddressId()).execute();
						}
					}
				}catch(Exception e){}
				
			}
		});
		lv.setAdapter(adapter);

		new AddressTask().execute();
		initListener();
	}

	private void initListener()
	{
		findViewById(R.id.but_barck).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{	
				finish();
			}
		});
		
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Add and edit both use R.id.btn_add as the request code, so onActivityResult
				// reloads the list after either one.
				startActivityForResult(new Intent(AddressActivity.this, AddAddressActivity.class), R.id.btn_add);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				MoShippingAddress address = addressList.get(position);
				//更改
				if( requestCode==0)
				{
					//供编辑使用
					Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
					intent.putExtra("editAddress", address);
					startActivityForResult(intent, R.id.btn_add);
				}else{
					// Pick mode hands back the id, detail text, recipient, mobile, area id and
					// city id of the tapped row.
					setResult(RESULT_OK,new Intent().putExtra("shippingAddressId", address.getShippingAddressId())
							.putExtra("addr", String.format("%s", address.getDetailAddress()))
							.putExtra("name", address.getInceptMan())
							.putExtra("phone", address.getMobile())
							.putExtra("areaid", address.getAreaId())
							.putExtra("cityid", address.getCityId())
							);
					finish();
				}
			}
		});
	}
	
	@Override
	public void noDataRefresh()
	{
		// Reloads from the server with the same task used at startup.
		new AddressTask().execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (RESULT_OK == resultCode)
		{
			switch (requestCode)
			{
				case R.id.btn_add:
					new AddressTask().execute();
					break;
			}

		}
	}


	/**
	 * 获取地址列表
	 */
	private class AddressTask extends AsyncTask<Void, Void, ShippingAddressResponse>
	{
		@Override
		protected ShippingAddressResponse doInBackground(Void... params)
		{
			ShippingAddressRequest request = new ShippingAddressRequest(LoginManage.getName(), LoginManage.getPassword());
			RestUtil client = new RestUtil();
			return client.post(request, ShippingAddressResponse.class);
		}

		@Override
		protected void onPreExecute()
		{
			showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(ShippingAddressResponse shippingAddressResponse)
		{
			show(shippingAddressResponse);
			dismissProgressDialog();
			// Runs after show, so the empty view follows the list just loaded. On a null reply the
			// old contents are kept and decide it.
			triggerNoDataView(addressList.size() == 0);
		}

		private void show(ShippingAddressResponse response)
		{
			if (response == null)
			{
				Toast.makeText(AddressActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			else
			{
				List<MoShippingAddress> addresses = response.getShippingAddressList();
				// Cleared and refilled in place rather than replaced, because the adapter keeps
				// this list instance. A null list in the reply leaves it empty.
				addressList.clear();
				if (addresses != null)
					addressList.addAll(addresses);
				adapter.notifyDataSetChanged();
				
				
			}

		}
	}
	/**
	 * 设置默认收货地址
	 *
	 */
	private class SetDefaultAddressTask extends AsyncTask<Void, Void, BaseResponse>
	{
		private long addressId;
		public SetDefaultAddressTask(long addressId)
		{
			this.addressId = addressId;
		}
		@Override
		protected BaseResponse doInBackground(Void... params)
		{
			SetDefaultAddressRequest request = new SetDefaultAddressRequest(LoginManage.getId(), addressId);
			RestUtil rest = new RestUtil();
			return rest.post(request, BaseResponse.class);
		}

		@Override
		protected void onPreExecute()
		{
			showLoadingProgressDialog();
		}
		@Override
		protected void onPostExecute(BaseResponse response)
		{
			dismissProgressDialog();
			if(response==null)
			{
				Toast.makeText(AddressActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				
			}else{
				// State 0 means success here. The loop marks the chosen id as 1 and every other
				// non-null row as 0, so the list shows the new default without a reload.
				if(response.getState()==0)
				{
					Toast.makeText(AddressActivity.this, "设置默认收货地址成功！", Toast.LENGTH_SHORT).show();
					for(MoShippingAddress address :addressList)
					{
						if(address!=null)
						{
							if(address.getShippingAddressId()==addressId)
							{
								address.setIsDefault(1);
							}else{
								address.setIsDefault(0);
							}
						}
					}
					adapter.notifyDataSetChanged();

				}else{
					Toast.makeText(AddressActivity.this, "设置默认收货地址失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
