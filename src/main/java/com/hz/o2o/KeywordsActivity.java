/*
 * Keyword picker for product search: one grid shows hot keywords fetched by KeywordsTask, the
 * other shows past searches kept in the "O2O_HistoryKeyws" preferences, both drawn by
 * KeywordsAdapter. Grid taps, the sp_keywords view and editor actions on the input all end in
 * toProductSearch. That method saves the keyword to history and either opens VicinityActivity,
 * when the IS_Index extra was true, or returns it as the "keyword" result, then finishes. Clearing
 * history removes both the preference key and the in-memory list.
 */
package com.hz.o2o;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.util.DataInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeywordsActivity extends AbstractAsyncActivity implements View.OnClickListener {
    private List<String> keydaList = new ArrayList<String>(); // 热门关键词
    private List<String> mykeyword = new ArrayList<String>(); // 历史搜索关键词
    private GridView keyView, myView;
    private KeywordsAdapter keywordsAdapter, mykeywordAdapter;
    private TextView sp_keywords;
    private EditText editSearch;
    private boolean isIndex= false;// 标记是否是从找附近页面传递过来的进行搜索，如果是就直接跳转该页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keywords_layout);
        initView();
    }

    private void initView() {
        keyView = (GridView) findViewById(R.id.keygv);
        myView = (GridView) findViewById(R.id.mykeywordgv);
        sp_keywords = (TextView) findViewById(R.id.sp_keywords);
        editSearch = (EditText) findViewById(R.id.edt_search);
        
        isIndex=this.getIntent().getBooleanExtra("IS_Index", false);
        
        // The task starts before keywordsAdapter exists; onPostExecute runs on the main thread, so
        // it cannot run until initView has returned and the adapter is set.
        new KeywordsTask().execute();
        
        // Filled before mykeywordAdapter is built over the same list, so no notify is needed.
        loadHistoryKeyw();  //加载历史搜索关键词
        
        sp_keywords.setOnClickListener(KeywordsActivity.this);
        findViewById(R.id.but_to_clear).setOnClickListener(KeywordsActivity.this);
        
        keywordsAdapter = new KeywordsAdapter(this, keydaList);
        keyView.setAdapter(keywordsAdapter);
        keyView.setOnItemClickListener(onItemClickListener);
        
        mykeywordAdapter = new KeywordsAdapter(this, mykeyword);
        myView.setAdapter(mykeywordAdapter);
        myView.setOnItemClickListener(onItemClickListener);
        
        
        editSearch.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
               
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these IME actions, including none and unspecified, starts the search; the
                // listener returns true for every action, so the editor never handles the key
                // itself.
                if ( actionId == EditorInfo.IME_ACTION_SEND
                        ||actionId == EditorInfo.IME_ACTION_DONE
                        ||actionId == EditorInfo.IME_ACTION_GO
                        ||actionId == EditorInfo.IME_ACTION_SEARCH
                        ||actionId == EditorInfo.IME_ACTION_NONE
                        ||actionId == EditorInfo.IME_ACTION_UNSPECIFIED) { 
                    toProductSearch();
               }
                return true;
            }
        });

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

            String skeyword = null;
            // Clicks from any other view leave skeyword null and do nothing.
            switch (parent.getId()) {
            case R.id.keygv:
               
                skeyword = keydaList.get(position);
                break;
            case R.id.mykeywordgv:
               
                skeyword = mykeyword.get(position);
                break;
            }

            if (skeyword != null) {
                // The keyword goes into the box because toProductSearch reads the text from there.
                editSearch.setText(skeyword);
                toProductSearch();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sp_keywords:
            toProductSearch();
            break;

        case R.id.but_to_clear:
            clearHistoryKew();
            break;

        }

    }
    
    
    
    private void toProductSearch() {
        if (editSearch != null) {
            String skey = editSearch.getText().toString();
            // Empty input only shows a toast and keeps the screen open.
            if (TextUtils.isEmpty(skey)) {
                Toast.makeText(KeywordsActivity.this, "请输入要搜索的内容", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The box is cleared and the keyword saved before leaving, so it shows in history
                // next time.
                editSearch.setText("");
                saveHistoryKey(skey);
                Intent intent = new Intent();
                intent.putExtra("keyword", skey);
                // Either starts VicinityActivity with the keyword or hands it back as the result;
                // the activity finishes in both cases.
                if(isIndex){        //如果是从找附近过来的，就直接跳转
                    intent.setClass(this, VicinityActivity.class);
                    startActivity (intent);
                }else{
                    setResult(RESULT_OK,intent);
                }
                KeywordsActivity.this.finish();
            }
        }
    }
    
    //加载历史搜索关键词 
    private void loadHistoryKeyw(){
        Set<String> values = new HashSet<String>();
        SharedPreferences settings = getSharedPreferences("O2O_HistoryKeyws", MODE_PRIVATE);
        // A missing key yields the empty default set; HashSet order means history is not shown in
        // search order.
        values=settings.getStringSet("O2O_Keyws", values);
        mykeyword.addAll(values);
    }

    
    // 清除搜索关键词
    private void clearHistoryKew() {
        SharedPreferences settings = getSharedPreferences("O2O_HistoryKeyws", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("O2O_Keyws");
        editor.commit();
        mykeyword.clear();
        mykeywordAdapter.notifyDataSetChanged();
    }

    // 保存搜索关键词
    private void saveHistoryKey(String hc) {
        // Union of current history and the new keyword, so repeats are not stored twice; mykeyword
        // is not updated because toProductSearch finishes the activity right after.
        Set<String> values = new HashSet<String>();
        values.addAll(mykeyword);
        values.add(hc);

        SharedPreferences settings = getSharedPreferences("O2O_HistoryKeyws", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet("O2O_Keyws", values);
        editor.commit();
    }

    /**
     * Serves both grids and keeps the given list reference, so the activity edits those lists
     * directly and then calls notifyDataSetChanged.
     */
    class KeywordsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> searchDatas;

        public KeywordsAdapter(Context context, List<String> search) {
            this.inflater = LayoutInflater.from(context);
            this.searchDatas = search;
        }

        public List<String> getSearchDatas() {
            return searchDatas;
        }

        @Override
        public int getCount() {
            // getCount reports 0 for a null list, so getView is never asked for rows in that case.
            return (searchDatas != null) ? searchDatas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (searchDatas != null) ? searchDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            String keywordnm = searchDatas.get(position);
            ViewHolder keywordvh = null;
            // Recycled views carry their ViewHolder as the tag, so only new views are inflated and
            // searched for the text view.
            if (view == null) {
                keywordvh = new ViewHolder();
                view = inflater.inflate(R.layout.keyword_item, null);
                keywordvh.nm_keyword = (TextView) view.findViewById(R.id.keyname);
                view.setTag(keywordvh);
            } else {
                keywordvh = (ViewHolder) view.getTag();
            }
            if (keywordvh != null) {
                keywordvh.nm_keyword.setText(keywordnm);
            }
            return view;
        }
    }

    class ViewHolder {
        private TextView nm_keyword;
    }

    class KeywordsTask extends AsyncTask<Void, Void, DataResponse<List<String>>> {

        @Override
        protected DataResponse<List<String>> doInBackground(Void... params) {
            return DataInterface.GetHotSearch();
        }

        @Override
        protected void onPreExecute() {
            showLoadingProgressDialog();
        }

        @Override
        protected void onPostExecute(DataResponse<List<String>> result) {
            dismissProgressDialog();

            // On status 0 the hot list is replaced, or emptied when no keywords come back; on
            // failure the current list is kept and nothing is shown.
            if (result != null && result.getStatus() == 0) {
                List<String> keywords = result.getData();
                keydaList.clear();
                if (keywords != null &&keywords.size() > 0) {
                    keydaList.addAll(keywords);
                }
                keywordsAdapter.notifyDataSetChanged();
            }
        }
    }
}
