/*
 * Lets the user create, edit or delete one shipping address. onCreate reads an optional
 * "editAddress" extra; when it is present the form is prefilled, the delete button is shown and
 * the save task sends an edit request instead of an add request. The region is chosen as a chain:
 * tapping the region field loads the top-level areas, and each pick in the province or city dialog
 * fetches the children of that area and opens the next dialog. The picked ids are kept in
 * provinceId, cityId and areaId. Submitting validates the form, joins the region text with the
 * detail text and posts it; a successful save or delete sets RESULT_OK and finishes.
 */
package com.telbevio.xpshop.user;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoShippingAddress;
import com.telbevio.xpshop.entity_new.MoShippingArea;
import com.telbevio.xpshop.entity_new.request.ShippingAddressAddRequest;
import com.telbevio.xpshop.entity_new.request.ShippingAddressDeleteRequest;
import com.telbevio.xpshop.entity_new.request.ShippingAddressEditRequest;
import com.telbevio.xpshop.entity_new.request.ShippingAreaRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.ShippingAreaResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

public class AddAddressActivity extends AbstractAsyncActivity
{

	/**
	 * Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. matches()
	 * requires the whole input to fit, so "13812345678" passes, while a leading "+86" or a
	 * 10-digit number fails.
	 */
	public static final Pattern IS_PHONE = Pattern.compile("^(1(3|4|5|7|8))\\d{9}$");
	/**
	 * Each list holds the last server reply for its level. Dialog positions index into it, so it
	 * must stay in step with the matching name array in provinces, citys or areas.
	 */
	private List<MoShippingArea> provinceList; // 省份
	private List<MoShippingArea> cityList; // 城市
	private List<MoShippingArea> areaList; // 地区

	/**
	 * Zero means not chosen, and onClick refuses to submit while any of the three is 0. Picking a
	 * province resets the other two to 0.
	 */
	private int provinceId, cityId, areaId;

	private EditText etName, etAddrDetail, etPhone;
	
	private TextView btnProvince;
	private Button btn_delete;

	private String[] provinces, citys,areas;
	/**
	 * Built up as the user picks, e.g. "P", then "P,C", then "P,C,A". It is shown in btnProvince
	 * and later put in front of the detail address.
	 */
	private String selectAdd = "省、市、区";
	
	/**
	 * Non-null only when the caller passed an address to edit; it switches init and
	 * EditAddressTask into edit mode.
	 */
	private MoShippingAddress editAddress;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_layout);
		XpShopApplication.getInstance().addActivity(this);
		{
			Serializable obj = getIntent().getSerializableExtra("editAddress");
			if(obj!=null)
			{
				editAddress = (MoShippingAddress) obj;
			}
			
		}
		init();
	}

	/*
	 * 选择省/市/区的对话框，1:省，2:市，3:区
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Because this method returns null, the framework keeps no dialog for the id. Each
		// showDialog call from ShippingAreaTask comes back here and builds a fresh list from the
		// current array, shown directly through builder.show().
		AlertDialogEx builder = new AlertDialogEx(this);
		switch (id)
		{
			case 1:
				builder.setTitle("选择省份");
				builder.setItems(provinces, new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						MoShippingArea area = provinceList.get(position);
						provinceId = area.getShippingAreaId();
						// A new province makes any earlier city and area invalid, so both are
						// cleared and the chain restarts from this province's children.
						cityId = 0;
						areaId = 0;
						selectAdd = area.getShippingAreaName();
						btnProvince.setText(selectAdd);
						// Level 2 loads the cities under this province; their dialog opens from
						// ShippingAreaTask.show once the reply arrives.
						new ShippingAreaTask(Integer.toString(provinceId),2).execute();
					}
				});
				builder.show();
				break;
			case 2:
				builder.setTitle("选择市");
				builder.setItems(citys, new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						MoShippingArea area = cityList.get(position);
						cityId = area.getShippingAreaId();
						// Appends to the text set by the province pick, turning "P" into "P,C".
						selectAdd = selectAdd + "," + area.getShippingAreaName();
						btnProvince.setText(selectAdd);
						new ShippingAreaTask(Integer.toString(cityId),3).execute();
					}
				});
				builder.show();
				break;
			case 3:
				builder.setTitle("选择区");
				builder.setItems(areas, new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						MoShippingArea area = areaList.get(position);
						// This is the last level, so no further request is sent; the text now
						// reads "P,C,A".
						areaId = area.getShippingAreaId();
						selectAdd = selectAdd + "," + area.getShippingAreaName();
						btnProvince.setText(selectAdd);
					}
				});
				builder.show();
				break;
			default:
				break;
		}
		return null;
	}
	/**
	 * 初始化
	 */
	private void init()
	{
		btnProvince = (TextView) findViewById(R.id.btn_province);
		etName = (EditText) findViewById(R.id.et_name);
		etAddrDetail = (EditText) findViewById(R.id.et_addr_detail);
		etPhone = (EditText) findViewById(R.id.et_phone);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		// Hidden by default; only the edit branch below shows it.
		btn_delete.setVisibility(View.GONE);
		if(editAddress!=null)
		{
			etName.setText(editAddress.getInceptMan());
			etPhone.setText(editAddress.getMobile());
			provinceId = editAddress.getProvinceId();
			cityId = editAddress.getCityId();
			areaId = editAddress.getAreaId();
			// Rebuilds the "P,C,A" prefix that onClick puts in front of the detail text, so it can
			// be stripped for display: a stored "P,C,A,Room 5" shows as "Room 5".
			String area = String.format("%s,%s,%s", editAddress.getProvinceName(),editAddress.getCityName(),editAddress.getAreaName());
			btnProvince.setText(area);
			etAddrDetail.setText(editAddress.getDetailAddress().replace(area+",", ""));
			
			btn_delete.setVisibility(View.VISIBLE);
		}
		initListener();
	}

	private void initListener()
	{
		btnProvince.setOnClickListener(new android.view.View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Parent id "0" requests the top-level areas, and tag 1 makes the reply open the
				// province dialog.
				new ShippingAreaTask("0",1).execute();

			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Delete applies only to a stored address with a positive id.
				if(editAddress!=null&&editAddress.getShippingAddressId()>0)
				{
					new DelAddressTask(editAddress.getShippingAddressId()).execute();
				}
			}
		});

	}
	
	/**
	 * Handles only btn_submit. The checks run in a fixed order and stop at the first failure with
	 * a toast: recipient, province, city, area, detail, mobile present, then mobile format.
	 */
	public void onClick(View v)
	{
		String phone,mobile,zipcode,inceptMan,detailAddress;
		switch (v.getId())
		{
			case R.id.btn_submit:
				mobile = etPhone.getText().toString();
				// The landline and zip code are always sent as empty strings.
				phone = "";
				zipcode = "";
				inceptMan = etName.getText().toString();
				detailAddress = etAddrDetail.getText().toString();
				if(TextUtils.isEmpty(inceptMan))
				{
					Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
					return;
				}
				if(provinceId==0)
				{
					Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
					return;
				}
				if(cityId==0)
				{
					Toast.makeText(this, "请选择市区", Toast.LENGTH_SHORT).show();
					return;
				}
				if(areaId==0)
				{
					Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(TextUtils.isEmpty(detailAddress))
				{
					Toast.makeText(this, "请输入地址详情", Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(mobile))
				{
					Toast.makeText(this, "请输入手机或电话号码", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(!IS_PHONE.matcher(mobile).matches())
				{
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				//地址
				detailAddress  = btnProvince.getText()+				","+detailAddress;
				new EditAddressTask(provinceId,cityId,areaId,phone,mobile,zipcode,inceptMan,detailAddress).execute();
				break;

			default:
				break;
		}
	}

	/**
	 * 转变地区数据
	 */
	private String[] transformData(List<MoShippingArea> list)
	{
		String[] array = null;
		// Returns null for a null or empty list rather than an empty array.
		if(list==null||list.size()==0)return null;
		array = new String[list.size()];
		int index = 0;
		for(MoShippingArea area:list)
		{
			array[index++] = area.getShippingAreaName();
			
		}
		return array;
	}
	
	/**
	 * 获取区域列表
	 */
	private class ShippingAreaTask extends AsyncTask<Void, Void, ShippingAreaResponse>
	{
		/**
		 * Id of the area whose children are requested; "0" asks for the top level.
		 */
		private String parentId;
		private int tag;//1:省，2：市，3：区
		private ShippingAreaTask(String parentId,int tag)
		{
			this.parentId = parentId;
			this.tag = tag;
		}

		@Override
		protected ShippingAreaResponse doInBackground(Void... params)
		{
			ShippingAreaRequest request = new ShippingAreaRequest(parentId);
			RestUtil client = new RestUtil();
			return client.post(request, ShippingAreaResponse.class);
		}

		@Override
		protected void onPreExecute()
		{
			showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(ShippingAreaResponse shippingAreaResponse)
		{
			show(shippingAreaResponse);
			dismissProgressDialog();
		}

		private void show(ShippingAreaResponse response)
		{
			// A null reply is dropped with no dialog and no toast; onPostExecute still dismisses
			// the progress dialog.
			if (response == null)
				return;
			List<MoShippingArea> list = response.getShippingAreaList();
			
			if(list==null||list.size()==0)
			{
				Toast.makeText(AddAddressActivity.this,"无有效的区域信息！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Stores the list and its names for the level before calling showDialog, so the dialog
			// built in onCreateDialog sees the new array.
			switch(tag)
			{
				case 1://省
					provinceList = list;
					provinces = transformData(list);
					AddAddressActivity.this.showDialog(1);
					break;
				case 2://市
					cityList = list;
					citys = transformData(list);
					AddAddressActivity.this.showDialog(2);
					break;
				case 3://区
					areaList = list;
					areas = transformData(list);
					AddAddressActivity.this.showDialog(3);
					break;
			}
		}
	}
	
	
	/**
	 * 保存收货地址（新增或修改）
	 */
	private class EditAddressTask extends AsyncTask<Void, Void, BaseResponse>
	{
		/**
		 * Stays 0 for a new address. It is taken from editAddress at construction, and a nonzero
		 * id makes doInBackground send an edit request instead of an add request.
		 */
		private int addressId = 0;
		private int provinceId,cityId,areaId;
		private String phone,mobile,zipcode,inceptMan,detailAddress;
		private EditAddressTask(int provinceId,int cityId,int areaId,String phone,String mobile,String zipcode,String inceptMan,String detailAddress)
		{
			this.provinceId = provinceId;
			this.cityId = cityId;
			this.areaId = areaId;
			this.phone = phone;
			this.mobile = mobile;
			this.zipcode = zipcode;
			this.inceptMan = inceptMan;
			this.detailAddress = detailAddress;
			if(editAddress!=null)
			{
				this.addressId = editAddress.getShippingAddressId();
			}
		}
		@Override
		protected BaseResponse doInBackground(Void... params)
		{
			BaseResponse response = null;
			if(addressId==0)//添加
			{
				ShippingAddressAddRequest abs = new ShippingAddressAddRequest(LoginManage.getName(), provinceId,cityId,areaId,phone,mobile,zipcode,inceptMan,detailAddress);
				RestUtil client = new RestUtil();
				response = client.post(abs, BaseResponse.class);
			}else{
				ShippingAddressEditRequest abs = new ShippingAddressEditRequest(addressId,provinceId,cityId,areaId,phone,mobile,zipcode,inceptMan,detailAddress);
				RestUtil client = new RestUtil();
				response = client.post(abs, BaseResponse.class);
			}
			
			return response;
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
			// Only states -500 and -502 count as saved. Any other state, or a null reply, shows
			// the failure toast and keeps the form open.
			if (null == response||!(response.getState()==-500||response.getState()==-502))
			{
				Toast.makeText(AddAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(AddAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}
	/**
	 * 删除收货地址
	 */
	private class DelAddressTask extends AsyncTask<Void, Void, BaseResponse>
	{
		private int addressid;
		private DelAddressTask(int address)
		{
			this.addressid = address;
		}
		@Override
		protected BaseResponse doInBackground(Void... params)
		{
			ShippingAddressDeleteRequest request = new ShippingAddressDeleteRequest(Integer.toString(addressid));
			RestUtil client = new RestUtil();
			return  client.post(request, BaseResponse.class);
		}
		
		@Override
		protected void onPreExecute()
		{
			showLoadingProgressDialog();
		}
		
		@Override
		protected void onPostExecute(BaseResponse response)
		{
			// Only state -504 counts as deleted. On success, RESULT_OK lets the caller reload its
			// list.
			if(response==null||response.getState()!=-504)
			{
				Toast.makeText(AddAddressActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(AddAddressActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				AddAddressActivity.this.finish();
			}
			dismissProgressDialog();
		}
	}
}
