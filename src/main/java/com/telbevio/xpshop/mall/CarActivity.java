/*
 * Shows the signed-in user's shopping cart from the server and lets the user tick rows, see the
 * total for the ticked rows, delete them, or check them out when they all come from one supplier.
 * Each resume clears the shared list and runs UpdateCartRequest to reload it. When the cart ends
 * up empty, BrowseProductsTask fetches products from the browse record and lays them out three per
 * GridView page in a ViewPager, with one RadioButton dot per page. CarActivity and CarItemAdapter
 * share the same list object. The adapter's itemChecked override rebuilds selectCar and the price
 * label, and updateHandler switches between the empty and cart layouts before refreshing the
 * adapter.
 */
package com.telbevio.xpshop.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.CarLickGridViewAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ViewPageEx;
import com.telbevio.xpshop.SqliteHelper.OperaterBrowseProduct;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.FavoriteProduct;
import com.telbevio.xpshop.entity_new.ShoppingCar;
import com.telbevio.xpshop.entity_new.ShoppingCartProduct;
import com.telbevio.xpshop.entity_new.request.BrowseProductRequest;
import com.telbevio.xpshop.entity_new.request.DelShoppingCartRequest;
import com.telbevio.xpshop.entity_new.request.MyCartProductsRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.BrowseProductResponse;
import com.telbevio.xpshop.entity_new.response.MyCartProductsResponse;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarActivity extends AbstractAsyncActivity {

	private CarItemAdapter adapter;
	private ListView lvCar;
	private Button btnSubmit;
	private Button btnShopping;
	private Button delButton;
	private View lyCar;
	private View lyEmpty;
	private TextView tvCarPrice;
	private List<ShoppingCartProduct> list;
	/**
	 * Snapshot of the ticked rows, rebuilt from scratch by the adapter's itemChecked on every
	 * check change and on every adapter refresh.
	 */
	private ShoppingCar selectCar;
	/**
	 * Sent as the last argument of DelShoppingCartRequest; it starts false.
	 */
	boolean isClear=false;
	boolean isMain=false;//判断是否为当前app的主页购物车
	OperaterBrowseProduct operater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_layout);
		application=(XpShopApplication)getApplication();
		
		isMain=this.getIntent().getBooleanExtra("MainCarSHow", false);
		operater = new OperaterBrowseProduct(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is emptied before syncing, and the UpdateCartRequest constructor immediately
		// shows this empty state; rows appear only after the server replies.
		list.clear();

		new UpdateCartRequest().execute();
		
	}

	private void init() {		
		list=new ArrayList<ShoppingCartProduct>();		
		btnShopping = (Button) findViewById(R.id.btn_go_shop);
		lyEmpty = findViewById(R.id.ly_empty_car);
		lyCar = findViewById(R.id.ly_car);
		tvCarPrice = (TextView) findViewById(R.id.tv_total_price_value);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		lvCar = (ListView) findViewById(R.id.lv_car);
		delButton = (Button)findViewById(R.id.btn_del);
		likeViewpager=(ViewPageEx)findViewById(R.id.like_viewpager);
		likeViewpager.setHeightAutoToChild(true);
		line_lick_view=findViewById(R.id.line_lick_view);
		// Stays hidden until BrowseProductsTask gets back at least one product.
		line_lick_view.setVisibility(View.GONE); 
		view_nav=(RadioGroup)findViewById(R.id.view_nav);
		initListener();
	}

	private void initListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checkout needs a login; a guest is sent to LoginActivity instead.
				if (LoginManage.isLogin()) {
				
					
					if (selectCar.getProductItems() == null || selectCar.getProductItems().size() <= 0)
					{
						Toast.makeText(CarActivity.this, "请选择要购买的产品", Toast.LENGTH_SHORT).show();
						return;
						
					}
					
					long shopid = -1;
					
					for (ShoppingCartProduct pItem : selectCar.getProductItems()) {
						// Blocks checkout only when stock is positive but below the quantity, e.g.
						// storage 2 with quantity 5; a storage of 0 passes this check.
						if(pItem.getStorage()>0 && pItem.getStorage()<pItem.getQuantity()){
							Toast.makeText(CarActivity.this, "有商品库存不足，不能购买！", Toast.LENGTH_SHORT).show();
							return;
						}
						// -1 marks that no supplier has been seen yet, and every later item must
						// match the first one's supplier; with suppliers 7, 7, 9 the loop stops at
						// the third item.
						if (shopid == -1) {
							//如果是第一个元素，记录门店id
							shopid = pItem.getSupplierID();
						} else {
							//如果存在上一个门店id，并且与当前循环中的id不相等
							//则退出循环，显示提示信息
							if (shopid != pItem.getSupplierID()) {
								Toast.makeText(CarActivity.this, "请选择单个商家的商品进行结算！", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
					
						Intent iniIntent = new Intent(CarActivity.this,
								ConfirmOrderActivity.class);
				
						iniIntent.putExtra("prodects", selectCar);
						CarActivity.this.startActivity(iniIntent);
				} else {
					startActivity(new Intent(CarActivity.this,
							LoginActivity.class));
				}
			}
		});
		btnShopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isMain comes from the MainCarSHow extra; a cart opened on its own just closes,
				// while the main-screen cart asks the main activity to switch to categories.
				if (!isMain) 
					finish();
				else{
					if (application!=null) {
						if (application.getMainActivity()!=null) {							
							application.getMainActivity().toCategory();
						}
					}					
				}
			}
		});
		// 初始化购物车列表adapter
		adapter = new CarItemAdapter(this, list) {
			@Override
			public void itemChecked(HashMap<Integer, Boolean> checkMap) {
				selectCar = new ShoppingCar();

				
				BigDecimal totalPrice = BigDecimal.ZERO;
				
				float totalHuiBi = 0f;
				int count = 0;
				List<ShoppingCartProduct> selectProduct = new ArrayList<ShoppingCartProduct>();
				// Both buttons stay disabled unless at least one row is ticked.
				delButton.setEnabled(false);
				btnSubmit.setEnabled(false);
				
				for (Map.Entry<Integer, Boolean> e : checkMap.entrySet()) {
					if (e.getValue()) {
						count++;
						// checkMap keys are list positions, and they match because the adapter
						// sorts this same list object in place before drawing.
						ShoppingCartProduct pro = list.get(e.getKey());
						
						//有阶梯优惠价就用阶梯价计算
						double price;
						// A positive ruleid selects pmtprice over memberprice; quantity 3 at 9.99
						// adds 29.97.
						if (pro.getRuleid()>0) {
							 price = pro.getQuantity()* pro.getPmtprice();
						}else {
							 price = pro.getQuantity()* pro.getMemberprice();
						}
						double huibi = pro.getQuantity()* pro.getHuibi();
						// Prices are summed through BigDecimal.valueOf and rounded only once at
						// the end, while huibi is summed as a float.
						totalPrice = totalPrice.add(BigDecimal.valueOf(price));
						totalHuiBi+=huibi;
						selectProduct.add(pro);
					}
				}
				if(count>0){
					delButton.setEnabled(true);
					btnSubmit.setEnabled(true);
				}
				selectCar.setProductItems(selectProduct);
				selectCar.setTotalCount(count);
				// Rounded to two places HALF_UP, so a total of 10.005 is stored as 10.01.
				selectCar.setTotalPrice(totalPrice.setScale(2, RoundingMode.HALF_UP));
				if (totalHuiBi>0) {
					tvCarPrice.setText(String.format("￥%.2f + %.2f惠币",totalPrice,totalHuiBi));
				}else {
					tvCarPrice.setText(String.format("￥%.2f", totalPrice));
				}				
			}
		};
		lvCar.setAdapter(adapter);
		lvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Toggling the row's checkbox fires the adapter's change listener, which reruns
				// itemChecked.
				adapter.setCheckedItem(position);
			}
		});
		delButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new DeleteCarRequest().execute();
			}
		});

		likeViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (view_nav!=null) {
					View view=view_nav.getChildAt(position);
					if (view!=null) {
						view_nav.check(view.getId());
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		likeViewpager.setAdapter(lickAdapter=new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view==object;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				if (object!=null) {
					container.removeView((View)object);
				}
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view=null;
				// Returns null without adding anything if the page list has shrunk below the
				// requested position.
				if(lickGridViews.size()>position){
					view=lickGridViews.get(position);
					container.addView(view);
				}
				return view;
			}
			
			@Override
			public int getCount() {
				return lickGridViews.size();
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the ViewPager drop and rebuild every page on
				// notifyDataSetChanged, which is needed because lickGridViews is replaced
				// wholesale.
				return POSITION_NONE;
			}
		});
	}
	
	/**
	 * Backing list shared by every page's grid adapter; each adapter reads from its own start
	 * offset.
	 */
	List<FavoriteProduct> lickProductList=new ArrayList<FavoriteProduct>();
	List<GridView> lickGridViews=new ArrayList<GridView>();
	PagerAdapter lickAdapter;
	ViewPageEx likeViewpager;
	RadioGroup view_nav;
	View line_lick_view;

	/**
	 * Created on the main thread, so messages posted from the tasks update views there; the
	 * adapter refresh also re-sorts the list and clears all checks.
	 */
	private Handler updateHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (list.size() > 0) {
				lyEmpty.setVisibility(View.GONE);
				lyCar.setVisibility(View.VISIBLE);
			} else {
				lyEmpty.setVisibility(View.VISIBLE);
				lyCar.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	XpShopApplication application;	
	
	public class UpdateCartRequest extends
			AsyncTask<Void, Void, MyCartProductsResponse> {
		
		public UpdateCartRequest() {			
			// Posts a refresh from the constructor so the cleared list is shown before the network
			// call starts.
			updateHandler.sendEmptyMessage(0);
		}
		
		@Override
		protected MyCartProductsResponse doInBackground(Void... params) {
			// A guest makes no request and gets null.
			return LoginManage.isLogin() ? new RestUtil().post(
					new MyCartProductsRequest(LoginManage.getName()),
							MyCartProductsResponse.class) : null;
		}

		@Override
		protected void onPreExecute() {
			if (LoginManage.isLogin()) {
				Toast.makeText(CarActivity.this, "购物车同步中..", Toast.LENGTH_SHORT).show();
			}			
		}
		
		@Override
		protected void onPostExecute(MyCartProductsResponse result) {
			updateResult(result);
		}

		
		
		/**
		 * Only a response with state 0 replaces the list. On failure, or for a guest, the list
		 * keeps whatever it already held.
		 */
		public void updateResult(MyCartProductsResponse result) {
			if (LoginManage.isLogin()) {
				if (result!=null && result.getState()==0) {
					Toast.makeText(CarActivity.this, "购物车已同步", Toast.LENGTH_SHORT).show();
					list.clear();
					if (result.getCartProducts()!=null) {
						list.addAll(result.getCartProducts());
					}
				}else{
					Toast.makeText(CarActivity.this, "购物车同步失败", Toast.LENGTH_SHORT).show();					
				}
			}
			// An empty cart triggers the browse-record recommendations; otherwise the
			// recommendation panel is hidden.
			if (list==null || list.size()==0) {
				//如果购物车没有数据，就去获取历史浏览数据 用来展示购物车列表为空时的猜你喜欢
				new BrowseProductsTask().execute();
			}else {
				line_lick_view.setVisibility(View.GONE); 
			}			
			updateHandler.sendEmptyMessage(0);

		}


	}
	
	/**
	 * 浏览记录
	* @ClassName: BrowseProductsTask
	* Description: 	商品浏览记录
	 */
	private class BrowseProductsTask extends AsyncTask<Void, Void, BrowseProductResponse> {

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected BrowseProductResponse doInBackground(Void... params) {
			String productNos = operater.getBrowseProducts();
			return new RestUtil().post(new BrowseProductRequest(productNos,true), BrowseProductResponse.class);
		}

		@Override
		protected void onPostExecute(BrowseProductResponse result) {
			// A null response leaves the previous pages in place; any other response rebuilds the
			// pages and dots from scratch so they are not duplicated.
			if (result != null) {
				lickProductList.clear();
				lickGridViews.clear();
				view_nav.removeAllViews(); 
				List<FavoriteProduct> list = result.getProducts();
				if (list==null || list.size()==0) {
					line_lick_view.setVisibility(View.GONE); 
					lickAdapter.notifyDataSetChanged();//告诉viewpager界面已改变
					return ;
				}
				line_lick_view.setVisibility(View.VISIBLE); 
				lickProductList.addAll(list);
				// Page count is the ceiling of size divided by 3, e.g. 7 products gives 2 plus 1,
				// so 3 pages.
				int count=(lickProductList.size()/3);
				if (lickProductList.size()%3!=0) {
					count+=1;
				}
				for (int i=0;i<count;i++) {//一个viewpager可能包含多页使用多个GridView+多个RadioButton
					GridView gridView=new GridView(CarActivity.this);
					gridView.setOnItemClickListener(gridListener);
					gridView.setNumColumns(3);
					gridView.setHorizontalSpacing(0);
					gridView.setVerticalSpacing(0);
					gridView.setSelector(R.color.white);
					// Every grid gets the full list plus a start offset i*3, i.e. 0, 3, 6.
					CarLickGridViewAdapter adapter=new CarLickGridViewAdapter(CarActivity.this, lickProductList,i*3);
					gridView.setAdapter(adapter);
					gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					
					lickGridViews.add(gridView);
					RadioButton rButton=new RadioButton(CarActivity.this);
					// Hides the radio circle so only the background drawable marks the dot.
					rButton.setButtonDrawable(R.color.transparent);
					rButton.setBackgroundResource(R.drawable.bottom_view_nav_style);
					
					view_nav.addView(rButton);
				}
				// The first dot is checked after a rebuild, to match page 0.
				View view=view_nav.getChildAt(0);
				if (view!=null) {
					view_nav.check(view.getId());
				}
				lickAdapter.notifyDataSetChanged();//告诉viewpager界面已改变
			}
		}
	}
	
	AdapterView.OnItemClickListener gridListener=new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The tapped cell's tag, when set, is passed on as the productNo extra.
			Object object=view.getTag();
			if (object!=null) {
				Intent intent = new Intent(CarActivity.this, ProducDetailActivity.class);
				// REORDER_TO_FRONT brings an existing detail activity in the task to the front
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("productNo", object.toString());
				intent.putExtra("ProductName", "");
				startActivity(intent);
			}
		}
	};

	public class DeleteCarRequest extends AsyncTask<String, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(String... params) {	
			try {
				if (selectCar!=null && selectCar.getProductItems()!=null) {
					// IDs are appended after a leading "0", so goods 12 and 15 give "0,12,15"; a
					// bare "0" means no rows are ticked.
					String goodids = "0";
					for (ShoppingCartProduct item: selectCar.getProductItems()) {
						goodids += ","+item.getGoodsID();		
					}
					if (!goodids.equals("0") && LoginManage.isLogin()) {
						return new RestUtil().post(new DelShoppingCartRequest(LoginManage.getName(), goodids,isClear),
								BaseResponse.class);
					}else {
						return null;	
					}
				}else {
					return null;
				}
				
			} catch (Exception e) {
				
				e.printStackTrace();
				return null;
			}
						
		}
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在删除购物车商品..");
		}
		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			showResult(result);
		}

	}

	/**
	 * On state 0, the objects that selectCar took from list are removed locally and shown at once,
	 * and then the cart is re-synced from the server.
	 */
	public void showResult(BaseResponse result) {

		if (result != null && result.getState()==0) {

			if (selectCar != null && selectCar.getProductItems() != null) {
				list.removeAll(selectCar.getProductItems()) ;
			}
			updateHandler.sendEmptyMessage(0);
			Toast.makeText(this,
					R.string.delete_car_success, Toast.LENGTH_SHORT)
					.show();
			new UpdateCartRequest().execute();
		} else {
			Toast.makeText(this,
					R.string.delete_car_fail, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
