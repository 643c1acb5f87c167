/*
 * Adapts a list of MoSimpleProduct for a list view, rendering each product's image, name,
 * two-decimal price and stock count into a cate_sub_product_item row, and tracks paging figures
 * over that list. The list is held by reference: initDataList replaces it, addSubList appends to
 * it and clear empties it, and each of these resets allNum and pageNum from the new size. getCount
 * exposes only the first perPage × index items, so raising index with setIndex reveals more rows.
 * hasNextPage and hasPrepage move currentPage by one step, clamp it at the ends and report whether
 * the move succeeded.
 */
package com.telbevio.xpshop.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 二级分类商品列表的适配器
 */
public class CateSubAdapter extends BaseAdapter {
    public static final String TAG = CateSubAdapter.class.getSimpleName();

    // 获取应用程序的引用
    private XpShopApplication app;

    private List<MoSimpleProduct> moSimpleProducts;

    private final LayoutInflater layoutInflater;

    private Context context;

    /**
     * Page size; getCount reads it at once, while pageNum only picks up a new value at the next
     * initDataList or addSubList call.
     */
    private int perPage = 10;
    /**
     * Number of pages currently revealed; getCount shows perPage × index items.
     */
    private int index = 1;
    /**
     * Page cursor moved by hasNextPage and hasPrepage, starting at 1.
     */
    private int currentPage = 1;
    private int pageNum = 1;
    private int allNum = 0;

    public CateSubAdapter(final Context context, final List<MoSimpleProduct> moSimpleProducts) {
        this.moSimpleProducts = moSimpleProducts;
        if (this.moSimpleProducts != null) {
            allNum = this.moSimpleProducts.size();
        }
        // Ceiling division: 25 items with perPage 10 give (25 + 9) / 10 = 3 pages, and an empty or
        // null list gives 0.
        pageNum = (allNum + perPage - 1) / perPage;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public MoSimpleProduct getItem(int position) {
        return moSimpleProducts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when the list view has no recycled row to offer; a reused row has all four
        // fields overwritten below whenever the product is non-null.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.cate_sub_product_item, parent, false);
        }

        MoSimpleProduct moSimpleProduct = getItem(position);

        if (moSimpleProduct != null) {

            ImageViewEx productImg = (ImageViewEx) convertView.findViewById(R.id.imgProduct);
            productImg.setImageURL(moSimpleProduct.getProductImg());

            TextView producttvName = (TextView) convertView.findViewById(R.id.tvName);
            producttvName.setText(moSimpleProduct.getProductName());

            TextView producttvPrice = (TextView) convertView.findViewById(R.id.tvPrice);

            // With "#.00" the integer part is optional, so a price of 12.5 shows as 12.50 and 0.5
            // as .50.
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String productPriceFormat = decimalFormat.format(moSimpleProduct.getProductPrice());

            producttvPrice.setText("￥"+productPriceFormat);

            TextView producttvKuCun = (TextView) convertView.findViewById(R.id.tvKucun);
            producttvKuCun.setText(context.getResources().getString(R.string.category_sub_stock_num)
                    + moSimpleProduct.getStocksNum());
        }

        return convertView;
    }

    public int getCount() {
        // Example with 25 items and perPage 10: index 1 gives 10 and index 2 gives 20, while index
        // 3 gives ori 30 and las -5, so the full 25 is returned.
        int ori = perPage * index;
        int las  = moSimpleProducts.size() - ori;
        if(las <= 0){
            ori = allNum;
        }
        return ori;
    }

    /**
     * Keeps the passed list itself rather than a copy, and needs it to be non-null for size().
     */
    public void initDataList(List<MoSimpleProduct> moSimpleProducts) {
        this.moSimpleProducts = moSimpleProducts;
        allNum = this.moSimpleProducts.size();
        pageNum = (allNum + perPage - 1) / perPage;
    }
    public int getPageNum() {
        return pageNum;
    }

    public int getAllNum() {
        return allNum;
    }

    public void setPerPage(int p) {
        perPage = p;
    }

    public int getPerPage() {
        return perPage;
    }

    /**
     * Empties the list that the caller also holds. allNum and pageNum are reset to match.
     */
    public void clear() {
        if (moSimpleProducts != null) {
            moSimpleProducts.clear();
        }
        allNum = 0;
        pageNum = 0;
    }

    public void setIndex(int ind) {
        index = ind;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Appends into the held list object, so a list the caller passed in earlier grows too; the
     * held list must be non-null.
     */
    public void addSubList(List<MoSimpleProduct> moSimpleProducts) {
        this.moSimpleProducts.addAll(moSimpleProducts);
        allNum = this.moSimpleProducts.size();
        pageNum = (allNum + perPage - 1) / perPage;
    }

    /**
     * Trace with pageNum 3: from page 2 it moves to 3 and returns true; from 3 it steps to 4, is
     * pulled back to 3 and returns false.
     */
    public boolean hasNextPage() {
        boolean hasNext = false;
        currentPage++;
        if (currentPage > pageNum) {
            currentPage = pageNum;
            hasNext = false;

        } else {
            hasNext = true;
        }

        return hasNext;

    }

    /**
     * From page 1 it drops to 0, is put back to 1 and returns false; from any higher page it steps
     * down and returns true.
     */
    public boolean hasPrepage() {
        boolean hasPre = true;
        currentPage--;
        if (currentPage <= 0) {
            currentPage = 1;
            hasPre = false;
        }
        return hasPre;

    }

    /**
     * Same move as hasNextPage with the boolean result discarded.
     */
    public void nextPage() {
        hasNextPage();
    }

    public void prePage() {
        hasPrepage();
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
