/*
 * Downloads step history and writes it into the local Step table. doInBackground only hands a
 * response handler to HttpClientApi.loadStep and returns null at once, so parsing and inserts
 * happen later in that handler's onSuccess. The response is an array of day records, each with a
 * date, a device type and parallel counts, calories and miles arrays indexed by slot. Rows are
 * written through the static Db.daoSession, which must be set up before the task runs.
 */
package com.lanriren.android.band.http;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.sqlite.Step;
import com.lanriren.android.band.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步下载
 * Downloads step history and stores every non-zero 15-minute slot as a Step row.
 */
public class DownloadSprotTask extends AsyncTask {

    private Context mContext;

    public DownloadSprotTask(Context context){
        mContext = context;
    }
    @Override
    protected Object doInBackground(Object[] params) {
        HttpClientApi.loadStep(mContext, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                MyLog.e("返回的数据",s+"");
                try {

                    JSONArray jsonArray = new JSONArray(s);

                    for(int i = 0;i < jsonArray.length(); i++){
                        // Each record has its own try, so a JSONException ends only the rest of
                        // that record. Slots already inserted for it are kept, and the next record
                        // is read.
                        try {
                            if(jsonArray.optJSONObject(i) != null){
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                JSONArray jsonArraycalories = jsonObject.optJSONArray("calories");
                                JSONArray jsonArraycount = jsonObject.optJSONArray("counts");
                                JSONArray jsonArraymiles = jsonObject.optJSONArray("miles");
                                //年月日
                                String TIME = jsonObject.optString("date");

                                TIME = TIME.replace("T"," ");
                                TIME=TIME.replace("Z","");


                                // The length of counts bounds the loop, and calories and miles are
                                // read at the same index. If either array is shorter, getString
                                // throws and the record's remaining slots are skipped.
                                for(int j=0;j< jsonArraycount.length();j++){

                                    int count=(Integer)jsonArraycount.get(j);
                                    float calories = Float.parseFloat(jsonArraycalories.getString(j));
                                    float miles =  Float.parseFloat(jsonArraymiles.getString(j));

                                    // 每项间隔15分钟，再加一天
                                    long times =  DbData.getTimeLong(TIME)+j*60*1000*15+24*3600*1000L;

                                    // For example, j = 3 adds 3 × 900,000 = 2,700,000 ms (45
                                    // minutes) plus 86,400,000 ms to the date's value.
                                    // j*60*1000*15 is int arithmetic and stays exact only while j
                                    // is below 2,387.
                                    MyLog.e("时间",times+"");
                                    /**
                                     * 如果count 为0就不插入数据库
                                     */
                                    if(!(count==0)){

                                        // Only slots with a non-zero count become rows, and the
                                        // calories and miles of zero-count slots are dropped with
                                        // them.
                                        Step step=new Step();
                                        step.setCount(count);
                                        step.setCalorie(calories);
                                        step.setActiveTime(123L);
                                        // getString throws if device-type is absent, which ends
                                        // this record at its first non-zero slot.
                                        step.setDevice(jsonObject.getString("device-type"));
                                        step.setIsSync(true);
                                        step.setDistance(miles);
                                        step.setStartTime(times);
                                        // insertOrReplace overwrites a stored row with the same
                                        // key, so loading the same history twice replaces rows
                                        // rather than failing.
                                        Db.daoSession.getStepDao().insertOrReplace(step);
                                    }

                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    // A body that is not a JSON array ends up here, and nothing is stored.
                    e.printStackTrace();
                }
            }
        });
        return null;
    }

    protected void onPostExecute(JSONArray jsonArray) {
        super.onPostExecute(jsonArray);
        MyLog.e("aaa", "aaa");
        MyLog.e("aaa", jsonArray.toString());

    }

    @Override
    protected void onCancelled(Object o) {
        super.onCancelled(o);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
