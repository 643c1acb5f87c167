/*
 * Lists the products recorded locally as browsed, fetching their details from the server, and lets
 * the user delete checked entries or all of them. OperaterBrowseProduct supplies the stored
 * product numbers and performs the deletions, while selectList holds the product numbers checked
 * in the adapter. The delete button reads 删除 when something is checked and 删除所有 otherwise, and
 * tapping a row opens the product detail.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.hz.hzshop.Adapter.BrowseProducListAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.hzshop.widget.ListViewEx;
import com.telbevio.xpshop.SqliteHelper.OperaterBrowseProduct;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.FavoriteProduct;
import com.telbevio.xpshop.entity_new.request.BrowseProductRequest;
import com.telbevio.xpshop.entity_new.response.BrowseProductResponse;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class BrowseProductListAcitvity extends AbstractAsyncActivity {
	
	private ListViewEx listView;
	private List<FavoriteProduct> productList=new ArrayList<FavoriteProduct>();
	private BrowseProducListAdapter adapter;
	private Button delView;
	private OperaterBrowseProduct operater;
	
	/**
	 * Product numbers taken from the checkbox tags; the contains check keeps duplicates out.
	 */
	private List<String> selectList=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_product_layout);
		
		operater=new OperaterBrowseProduct(this);
		
		listView=(ListViewEx)findViewById(R.id.lv_browse_product);
		listView.setAdapter(adapter=new BrowseProducListAdapter(this, productList));
		
		adapter.setItemOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The checkbox tag carries the product number; with no tag the selection is
				// unchanged but the button label is still refreshed.
				Object object=buttonView.getTag();
				if(object!=null){
					try{
						String productNo=object.toString();
						if(isChecked){
							if(!selectList.contains(productNo)){
								selectList.add(productNo);	
							}
						}else{
							// Removes the entry equal to the tag object itself.
							selectList.remove(object);	
						}
					}catch(Exception e){
						
					}
				}
				
				// delView is assigned only after the adapter listener is set, so callbacks before
				// that skip the label update.
				if(delView!=null){
					delView.setText(selectList.size()>0?"删除":"删除所有");
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				FavoriteProduct product=productList.get(position);
				if(product!=null){
					Intent intent=new Intent(BrowseProductListAcitvity.this,ProducDetailActivity.class);
					intent.putExtra("productNo",product.getProductNo());
					intent.putExtra("ProductName", product.getProductName());
					startActivity(intent);
				}
			}
		});
		
		listView.removeLodingView();	
		
		delView=(Button)findViewById(R.id.but_del_browse);
		delView.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				AlertDialogEx dialogEx=new AlertDialogEx(BrowseProductListAcitvity.this);
				dialogEx.setMessage("确定删除浏览记录？");
				dialogEx.setCancelButton("取消", null);
				dialogEx.setConfirmButton("删除", new AlertDialogEx.OnClickListener() {
					
					public void onClick(AlertDialogEx dialog, int button) {
						// Nothing to delete when the list is already empty.
						if(productList.size()==0){
							return;
						}
						// With a selection, only those products leave the database and the list;
						// without one, every record is wiped.
						if(selectList.size()>0){
							for(String productNo:selectList){
								operater.deleteProductById(productNo);
								// Breaking right after the removal stops the for-each from
								// continuing over a modified list, which would throw
								// ConcurrentModificationException.
								for(FavoriteProduct product:productList){
									if(product.getProductNo().equals(productNo)){
										productList.remove(product);
										break;
									}
								}
							}
							selectList.clear();
						}else{
							operater.deleteProductAll();
							productList.clear();
						}
						
						// Both branches leave nothing selected, so the label resets to delete-all.
						delView.setText("删除所有");						
						adapter.notifyDataSetChanged();
						triggerNoDataView(productList==null||productList.size()==0);						
					}
				});
				
				dialogEx.show();
			}
		});
		
		new BrowseProductsTask().execute();
	}
	
	private class BrowseProductsTask extends AsyncTask<Void, Void, BrowseProductResponse>{
		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();	
		}
		@Override
		protected BrowseProductResponse doInBackground(Void... params) {	
			// With no stored product numbers, no request is made and an empty response is shown as
			// an empty list.
			String productNos=operater.getBrowseProducts();
			if(productNos!=null&&productNos.length()>0){
				return new RestUtil().post(new BrowseProductRequest(productNos,false), 
						BrowseProductResponse.class);				
			}
			
			return new BrowseProductResponse();
		}
		@Override
		protected void onPostExecute(BrowseProductResponse result) {
			listView.dismissLoading();
			dismissProgressDialog();
			showProductList(result);
			triggerNoDataView(productList==null||productList.size()==0);
		}
	}
	
	private void showProductList(BrowseProductResponse result) {
		// A null result (network failure) keeps the current list and only shows the error; a
		// response without products clears it.
		if(result != null ){							
			productList.clear();
			List<FavoriteProduct> products = result.getProducts();
			if(products != null){
				productList.addAll(products);				
				
			}	
			adapter.notifyDataSetChanged();	
		}else{
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}
}
