/*
 * Lets the user redeem one prize, identified by the "winningId" extra, by choosing a delivery
 * address and a shipping method and then sending an exchange request. onCreate checks the id,
 * wires the views and starts WinningInitTask. showInitInfo then uses the result to show the prize,
 * preselect the first shipping method, build the shipping-method picker and prefill an address.
 * The address can be replaced through AddressActivity and onActivityResult, and the shipping
 * method through the picker dialog. The exchange button runs checkWinningExchange, which needs
 * nonzero address and shipping ids before it starts WinningExchangeTask; on success the order
 * screen opens and this screen finishes with RESULT_OK.
 */
package com.hz.hzshop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MoShippingAddress;
import com.telbevio.xpshop.entity_new.MoShippingType;
import com.telbevio.xpshop.entity_new.WinningRecord;
import com.telbevio.xpshop.entity_new.request.WinningExchangeInitRequest;
import com.telbevio.xpshop.entity_new.request.WinningExchangeRequest;
import com.telbevio.xpshop.entity_new.response.OrderResponse;
import com.telbevio.xpshop.entity_new.response.WinningExchangeInitResponse;
import com.telbevio.xpshop.entity_new.response.WinningExchangeResponse;
import com.telbevio.xpshop.mall.ConfirmOrderResultActivity;
import com.telbevio.xpshop.user.AddressActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import java.text.DecimalFormat;
import java.util.List;

public class WinningExchangeActivity extends AbstractAsyncActivity  implements View.OnClickListener{
	private TextView tvName;	//收货人
	private TextView tvPhone;	//联系电话
	private TextView tvAddr; 	//收货地址-详细地址
	/**
	 * Zero means no address has been chosen, and checkWinningExchange will not submit while it is
	 * zero; it is set from the init response or from AddressActivity's result.
	 */
	private int shippingAddressId=0;  //选择配送地址id
	private int winningId=0;	//中奖ID
	private TextView tvShipName; //配送方式
	/**
	 * Zero means no shipping method; showInitInfo sets it to the first returned method and the
	 * picker dialog changes it.
	 */
	private int shippingId=0;   //配送ID
	private TextView tvWinningName; //奖品名称
	private ImageViewEx image_winning;	//奖品图标
	private TextView txt_shipPrice;		//配送费
	/**
	 * Renders amounts with exactly two decimals, e.g. 5 becomes "5.00".
	 */
	private DecimalFormat format = new DecimalFormat("0.00");
	/**
	 * Set from the init response; shippingId only becomes nonzero once this is loaded, so it is
	 * set whenever an exchange can be submitted and its success handler reads it.
	 */
	private WinningRecord winningRecord;
	/**
	 * Kept so the picker's click handler can map a list position back to a shipping type.
	 */
	private List<MoShippingType> shipTypes=null; //配送方式
	/**
	 * Created only when the init response has at least one shipping type; it stays null otherwise,
	 * and tapping the shipping name then does nothing.
	 */
	private AlertDialogEx dialogEx=null;
	private CheckBox ckb_pay; //是否使用余额支付
	private EditText edt_paypwd;
	private View linePayView;
	/**
	 * Empty string when balance payment is off; otherwise the MD5 of the entered password, sent
	 * with the exchange request.
	 */
	private String payPassword; //支付密码MD5
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.winning_exchange_layout);
		View butBack = findViewById(R.id.but_barck);
		if(butBack!=null)butBack.setOnClickListener(this);
		// An id below 1 is treated as missing and closes the screen at once.
		winningId = getIntent().getIntExtra("winningId", 0);
		if(winningId<1){
			Toast.makeText(this,"奖品信息错误！", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			
			View addrView =findViewById(R.id.winning_ex_address);
			addrView.setOnClickListener(this);
			findViewById(R.id.txt_shipName).setOnClickListener(this);
			
			tvName = (TextView)findViewById(R.id.txt_name);
			tvAddr=(TextView)findViewById(R.id.txt_address);
			tvPhone=(TextView)findViewById(R.id.txt_phone);
			tvWinningName = (TextView)findViewById(R.id.txt_winningName);
			image_winning=(ImageViewEx)findViewById(R.id.image_winning);
			tvShipName = (TextView)findViewById(R.id.txt_shipName);
			tvShipName.setOnClickListener(this);
			txt_shipPrice = (TextView)findViewById(R.id.txt_shipPrice);
			findViewById(R.id.but_winning).setOnClickListener(this);
			ckb_pay=(CheckBox) findViewById(R.id.ckb_pay);
			ckb_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The password row is shown only while balance payment is checked.
					linePayView.setVisibility(isChecked?View.VISIBLE:View.GONE);
					
				}
			});
			edt_paypwd=(EditText) findViewById(R.id.edt_paypwd);
			linePayView = findViewById(R.id.line_pay);
			// Hidden at start to match the unchecked checkbox.
			linePayView.setVisibility(View.GONE);
			// Loads the prize, shipping types and default address; until it returns, the zero ids
			// block any exchange.
			final WinningInitTask initTask =new WinningInitTask();
			initTask.execute();
		}
	}

	private void selectAddress() {
		Intent intent = new Intent(this, AddressActivity.class);
		intent.putExtra("requestcode", R.id.winning_ex_address);
		// The view id doubles as the request code, which onActivityResult matches to recognise the
		// address result.
		startActivityForResult(intent, R.id.winning_ex_address);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the current address unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == R.id.winning_ex_address) {
				shippingAddressId =data.getIntExtra("shippingAddressId", 0);
				String addr = data.getStringExtra("addr");
				// Commas in the returned address are shown as spaces, e.g. "A,B,C" becomes "A B
				// C".
				tvAddr.setText(addr.replace(",", " "));
				tvName.setText(data.getStringExtra("name"));
				tvPhone.setText(data.getStringExtra("phone"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_barck:
			finish();
			break;
		case R.id.winning_ex_address:
			selectAddress();
			break;
		case R.id.txt_shipName: //配送方式
			// Does nothing until the init response has supplied shipping types.
			if(dialogEx!=null)dialogEx.show();
			break;
		case R.id.but_winning: //兑奖
			checkWinningExchange();
			break;
		default:
			break;
		}
		
	}

	private void checkWinningExchange() {
		if(winningId<=0){
			Toast.makeText(this, "奖品信息错误，不能兑奖！", Toast.LENGTH_SHORT).show();
		}else if(shippingAddressId==0){
			Toast.makeText(this, "请选择收货地址！", Toast.LENGTH_SHORT).show();
		}else if(shippingId==0){
			Toast.makeText(this,"请选择配送方式！", Toast.LENGTH_SHORT).show();
		}else{
			// With balance payment on, an empty password stops here with a prompt, and no request
			// is sent.
			if(ckb_pay.isChecked()){
				payPassword=edt_paypwd.getText().toString();
				if(TextUtils.isEmpty(payPassword))
				{
					Toast.makeText(this, "请输入支付密码！", Toast.LENGTH_SHORT).show();
					return;
				}
				payPassword=MD5Util.MD5(payPassword);
			}else{
				// With balance payment off, an empty password is sent.
				payPassword="";
			}
			final WinningExchangeTask task =new WinningExchangeTask();
			task.execute();
		}
	}
	
	/**
	 *中奖兑换任务 
	 */
	public class WinningExchangeTask extends AsyncTask<Void, Void, WinningExchangeResponse> {

		@Override
		protected WinningExchangeResponse doInBackground(Void... params) {
			// The activity fields are read when the task runs on the background thread, not when
			// it was created.
			WinningExchangeRequest request = new WinningExchangeRequest(LoginManage.getId(), winningId, shippingAddressId, shippingId,payPassword);
			return new RestUtil().post(request, WinningExchangeResponse.class);
		}

		

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在兑奖..");
		}

		@Override
		protected void onCancelled(WinningExchangeResponse result) {
			dismissProgressDialog();
		}

		@Override
		protected void onPostExecute(WinningExchangeResponse result) {
			dismissProgressDialog();
			if (result != null) {
				// State 0 is success; any other state is a failure reported by the server.
				if (result.getState() == 0) {
					String orderNo=result.getOrderNo();
					double shipPrice =result.getOrderPrice();
					String meString ="兑奖成功！";
					// A positive order price means the order still awaits a shipping payment,
					// which changes the message: e.g. 8.00 gives the pay-freight prompt, while 0
					// gives plain success.
					if(shipPrice>0){
						meString="兑奖订单创建成功，请及时支付运费！";
					}
					Toast.makeText(WinningExchangeActivity.this,meString, Toast.LENGTH_SHORT).show();
					// Packs the order number, the record's freight, 0.0 and the returned order
					// price for the order result screen.
					OrderResponse orderRes = new OrderResponse(orderNo, winningRecord.getFreight(), 0.0, shipPrice);	
					Intent intent = new Intent(WinningExchangeActivity.this, ConfirmOrderResultActivity.class);
					intent.putExtra("orderResult",orderRes);
					intent.putExtra("orderPlay","在线支付");
					intent.putExtra("orderPlayId", 1);
					intent.putExtra("orderTitle", winningRecord.getPrizeName());
					intent.putExtra("orderDesc",new StringBuilder(String.valueOf(winningRecord.getPrizeName())).append("奖品兑奖订单[").append(orderNo).append("]运费支付").toString());
					startActivity(intent);
					// RESULT_OK tells the calling screen that an exchange happened, so it can
					// reload.
					setResult(RESULT_OK);
					finish();
				} else {
					String msg="兑奖失败，";
					// State 9999 gets a generic busy message; other states append the server's
					// error text.
					if(result.getState()==9999){
						msg+="系统繁忙！";
					}else{
						msg+=result.getErrorMsg();
					}
					Toast.makeText(WinningExchangeActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}else{
				// A null result is treated as a network error.
				Toast.makeText(WinningExchangeActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 *兑奖初始化任务 
	 */
	public class WinningInitTask extends AsyncTask<Void, Void, WinningExchangeInitResponse> {

		@Override
		protected WinningExchangeInitResponse doInBackground(Void... params) {
			WinningExchangeInitRequest request = new WinningExchangeInitRequest(LoginManage.getId(), winningId);
			return new RestUtil().post(request, WinningExchangeInitResponse.class);
		}

		

		@Override
		protected void onPreExecute() {
			showProgressDialog("初始化兑奖信息..");
		}

		@Override
		protected void onCancelled(WinningExchangeInitResponse result) {
			dismissProgressDialog();
		}

		@Override
		protected void onPostExecute(WinningExchangeInitResponse result) {
			dismissProgressDialog();
			// All handling, including closing the screen on failure, happens in showInitInfo.
			showInitInfo(result);
		}
	}
	/**
	 * Closes the screen on a null response, a nonzero state or a missing prize; on success,
	 * shipping types and address are optional, and a missing part just leaves its id at zero.
	 */
	private void showInitInfo(WinningExchangeInitResponse winningExchangeInfo){
		if(winningExchangeInfo!=null){
			if(winningExchangeInfo.getState()==0){
				winningRecord=winningExchangeInfo.getWinning();
				if(winningRecord!=null){
					tvWinningName.setText(winningRecord.getPrizeName());
					image_winning.setImageURL(winningRecord.getPrizeImageUrl());
					txt_shipPrice.setText(format.format(winningRecord.getFreight()));
					shipTypes=winningExchangeInfo.getShipTypes();
					if(shipTypes!=null && shipTypes.size()>0){
						// The first shipping type is preselected, so the user can exchange without
						// opening the picker.
						MoShippingType shipType=shipTypes.get(0);
						shippingId=shipType.getShippingId();
						tvShipName.setText(shipType.getName());
						// Names are copied in list order, so a picker position indexes the same
						// entry in shipTypes.
						String[] shipTypesArray = new String[shipTypes.size()];
						int i=0;
						for(MoShippingType st:shipTypes){
							shipTypesArray[i]=st.getName();
							i++;
						}
						dialogEx = new AlertDialogEx(this);
						dialogEx.setTitle("选择配送方式");
						dialogEx.setItems(shipTypesArray, new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								MoShippingType shipType=shipTypes.get(position);
								shippingId=shipType.getShippingId();
								tvShipName.setText(shipType.getName());
							}
						});
					}
					MoShippingAddress shippingAddress=winningExchangeInfo.getAddress();
					if(shippingAddress!=null){
						String addr = shippingAddress.getDetailAddress();
						tvAddr.setText(addr.replace(",", " "));
						tvName.setText(shippingAddress.getInceptMan());
						tvPhone.setText(shippingAddress.getMobile());
						// Setting this id makes the prefilled address usable for submission.
						shippingAddressId=shippingAddress.getShippingAddressId();
					}
				}else{
					Toast.makeText(WinningExchangeActivity.this,"奖品信息错误！", Toast.LENGTH_SHORT).show();
					finish();
				}
			}else{
				Toast.makeText(WinningExchangeActivity.this,"兑奖初始化错误！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}else{
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}
}
