/*
 * Lists the logged-in user's transaction records in a ListView. onCreate fills a table of type
 * labels and starts TransactionRecordTask; onCreateView sets an adapter built from whatever
 * trResponse holds at that moment, and the task's onPostExecute stores the response and sets a
 * fresh adapter once it arrives. getDataB turns the records into string maps, AllAdapter renders
 * them with the inflater captured in onActivityCreated, and a row click forwards the row's shown
 * texts to RevAndExpInfoOtherActivity.
 */
package com.hz.hzshop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevio.xpshop.entity_new.request.TransactionRecordRequest;
import com.telbevio.xpshop.entity_new.TransactionRecordList;
import com.telbevio.xpshop.entity_new.response.TransactionRecordResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RevAndExpInfoFragment2 extends Fragment {
    private Intent intent;
    private Bundle argBundle;
    private List<Map<String, Object>> mData;
    private LayoutInflater inflater;
    private ListView lv;
    private TransactionRecordResponse trResponse;
    /**
     * Labels are looked up by type code minus one, so code 1 reads entry 0; with 22 entries, codes
     * 1 to 21 resolve to a label.
     */
    private List<String> tranTypeDescription;
    /**
     * Shared field that holds received minus spent for the record currently being converted; each
     * record overwrites it.
     */
    private double difference=0;
    private AllAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tranTypeDescription = new ArrayList<String>();
        tranTypeDescription.add("商城购物");
        tranTypeDescription.add("还款");
        tranTypeDescription.add("退款");
        tranTypeDescription.add("充值");
        tranTypeDescription.add("加盟费");
        tranTypeDescription.add("实体店消费返佣");
        tranTypeDescription.add("商城消费返佣");
        tranTypeDescription.add("长期收益返佣");
        tranTypeDescription.add("赠送");
        tranTypeDescription.add("结算扣款");
        tranTypeDescription.add("实体店消费");
        tranTypeDescription.add("Wifi商户服务费");
        tranTypeDescription.add("账户提现");
        tranTypeDescription.add("金额调整");
        tranTypeDescription.add("通讯计费");

        tranTypeDescription.add("幸运日返款");
        tranTypeDescription.add("转账");
        tranTypeDescription.add("推荐奖");
        tranTypeDescription.add("区域补贴");
        tranTypeDescription.add("手续费");
        tranTypeDescription.add("转入");
        tranTypeDescription.add("转出");

        try{
            // The request runs in the background; onPostExecute stores trResponse and refreshes
            // the list. Until then, or if the task throws, trResponse stays null and getDataB
            // yields an empty list.
            new TransactionRecordTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expenditure_info_fragment,null);
        argBundle = getArguments();
        // The caller must supply arguments, since getArguments is dereferenced here; the "tag"
        // value is only logged.
        Log.i("phg", argBundle.getInt("tag")+"---<2222");

        lv = (ListView)view.findViewById(R.id.explv);
        lv.setAdapter(getAdapter());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView inflates rows through this field, so it has to be set before the list draws its
        // first row.
        inflater = getLayoutInflater(savedInstanceState);
        intent = new Intent();

        // The click reads the tapped row's own TextViews rather than mData, so it forwards the
        // formatted date, the type label and the amount string; the one intent field is reused and
        // its extra overwritten on each click.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                //数据bundle
                TextView ItemTime=(TextView)view.findViewById(R.id.time);
                TextView itemDif=(TextView)view.findViewById(R.id.expenses);
                TextView itemType=(TextView)view.findViewById(R.id.type);
                Bundle bundle=new  Bundle();
                bundle.putString("createDate", ItemTime.getText().toString());
                bundle.putString("type", itemType.getText().toString());
                bundle.putString("difference", itemDif.getText().toString());

                intent.putExtra("bundle", bundle);
                intent.setClass(getActivity().getApplicationContext(), RevAndExpInfoOtherActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setType(int type){}

    public AllAdapter getAdapter(){
        // Each call rebuilds mData from the current trResponse and wraps it in a new adapter.
        mData = getDataB(trResponse);
        if(mData !=null) {
            adapter=new AllAdapter(mData);
            return adapter;
        }
        return null;
    }

    static final class ViewHold {
        public TextView tvTime;
        public TextView tvType;
        public TextView tvExpenses;
    }

    /**
     * Builds one map per record of type 1, 3, 4 or 9 with "time", "type" and "expenses" as
     * strings; records of other types are skipped. The list is always non-null, so getAdapter
     * never returns null.
     */
    public List<Map<String, Object>> getDataB(TransactionRecordResponse trr){
        mData = new ArrayList<Map<String, Object>>();
        String createDate;
        int tranType;
        double received;
        double spend;

        try{
            String strData="yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(strData);

            String datee = "" ;
            // An exception anywhere in the loop ends it, and the maps gathered up to that point
            // are returned.
            for (final TransactionRecordList trList : trr.getArrayList()) {

                Map<String, Object> map = new HashMap<String, Object>();

                createDate=trList.getCreateDate();
                tranType=trList.getTranType();
                received=trList.getAmountReceived();
                spend=trList.getAmountSpended();
                // For example, received 0 and spent 25.5 give -25.5, stored below as the string
                // "-25.5".
                difference = received - spend;

                // Parsing and reformatting keeps only the yyyy-MM-dd part of a longer timestamp.
                // An empty, null or unparseable date reuses the previous record's date, or an
                // empty string for the first record.
                if(createDate!=null&& !createDate.isEmpty()) {
                    try {
                        Date mDate = sdf.parse(createDate);
                        datee= sdf.format(mDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // All four accepted codes store the same three keys, with the code kept as a
                // string so getView can parse it back.
                switch (tranType){
                    case 1:
                        map.put("time", datee);
                        map.put("type", String.valueOf(tranType));
                        map.put("expenses",String.valueOf(difference));
                        break;
                    case 3:
                        map.put("time", datee);
                        map.put("type", String.valueOf(tranType));
                        map.put("expenses",String.valueOf(difference));
                        break;

                    case 4:
                        map.put("time", datee);
                        map.put("type",String.valueOf(tranType));
                        map.put("expenses",String.valueOf(difference));
                        break;

                    case 9:
                        map.put("time", datee);
                        map.put("type", String.valueOf(tranType));
                        map.put("expenses",String.valueOf(difference));
                        break;
                }
                if (!map.isEmpty()) {
                    mData.add(map);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mData;
    }

    class AllAdapter extends BaseAdapter {
        private List<Map<String, Object>> mList;
        public AllAdapter(List<Map<String, Object>> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i("arg","anybody here?");
            Log.i("arg",inflater+"<------null?????");
            Map<String,Object> map = mList.get(position);
            String time=(String)map.get("time").toString();
            String expense = (String)map.get("expenses").toString();
            String type = (String)map.get("type").toString();
            String indexContent=null;

            // This parse succeeds because getDataB stored the type with String.valueOf of an int.
            int theParseType=Integer.parseInt(type);
            final ViewHold vh;
            Log.i("phg",expense+"----??!");
            // A recycled row already carries its ViewHold tag; only a new row is inflated and
            // tagged.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.expenditure_item, null);
                vh = new ViewHold();
                convertView.setTag(vh);
            } else {
                vh = (ViewHold) convertView.getTag();
            }

            // Only the index equal to the code matches, and its label is read one entry earlier,
            // e.g. code 4 gives 充值 and code 9 gives 赠送; a code of 22 or more matches nothing and
            // leaves the label null.
            for(int i3=0;i3<tranTypeDescription.size();i3++){
               if (theParseType==i3){
                   indexContent=tranTypeDescription.get(i3-1);
               }
            }
            vh.tvTime = (TextView) convertView.findViewById(R.id.time);
            vh.tvType = (TextView) convertView.findViewById(R.id.type);
            vh.tvExpenses = (TextView) convertView.findViewById(R.id.expenses);

            if (vh != null) {
                vh.tvTime.setText(time);
                vh.tvType.setText(indexContent);
                vh.tvExpenses.setText(expense);
            }
            return convertView;
        }
    }

    class TransactionRecordTask extends AsyncTask<Void,Void,TransactionRecordResponse> {
        @Override
        protected TransactionRecordResponse doInBackground(Void... voids) {
            // Runs on the worker thread; onPostExecute receives this return value.
            try {
                // Requests records for the logged-in user's id; any exception is printed and
                // turned into a null result.
                TransactionRecordResponse transactionRecordResponse = new RestUtil().post(new TransactionRecordRequest(LoginManage.getId(), 2, 10, null, null, 1), TransactionRecordResponse.class);
                return transactionRecordResponse;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(TransactionRecordResponse result) {
            // If the view does not exist yet, lv is null and onCreateView later builds its adapter
            // from this stored response instead.
            trResponse = result;
            if (lv != null) {
                lv.setAdapter(getAdapter());
            }
        }
    }

}
