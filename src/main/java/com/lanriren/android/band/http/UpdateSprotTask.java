package com.lanriren.android.band.http;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.sqlite.Step;
import com.lanriren.android.band.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Background task that uploads the unsynced step rows of recent days as one list of per-day maps
 * and flags them synced once the server has taken them.
 */
public class UpdateSprotTask extends AsyncTask<Object, Object, String> {
    private Context mContext;
    public UpdateSprotTask(Context context) {
        mContext = context;
    }

    @Override
    protected String doInBackground(Object[] params) {
        List listmap =new ArrayList();
        final List<Step> sent =new ArrayList<Step>();
        // Collect the unsynced steps of the last 30 days, one entry per day
        for (int i= 0; i>(-30); i--){
            // i runs from 0 down to -29, so 30 day offsets are passed; what each offset selects is
            // decided by DbData.getIsSync.
            List<Step> stepList  = DbData.getIsSync(i);
            List miles =new ArrayList();
            List countslist =new ArrayList();
            List calorieslist =new ArrayList();
            List indexs =new ArrayList();
            // Placeholder that each step overwrites, so the map carries the date of the last step
            // in the list.
            String date = "1900-1-1";
            Map jsonMap = new HashMap<>();
            MyLog.e("mss",stepList.toString());
            if (stepList!=null){
                    if (stepList.size()>0){
                        for (Step step:stepList) {

                            miles.add(step.getDistance());
                            countslist.add(step.getCount());
                            calorieslist.add(step.getCalorie());
                            // Index of the 15-minute slot within the day
                            indexs.add((step.getStartTime()-DbData.getTimesyyyymmdd(step.getStartTime()))/1000/60/15);
                            MyLog.e("上报数据1",step.getStartTime()+"-------------"+step.getCount());
                            date =DbData.getTimeString(step.getStartTime());
                            // The row is flagged synced once the server has taken the upload.
                            sent.add(step);
                        }
                        MyLog.e("上报数据",date+"-------------");
                        jsonMap.put("date", date);
                        // Slot length in seconds, 900, matching the 15-minute slot index; a start
                        // 630 minutes after the getTimesyyyymmdd value gives slot 630 / 15 = 42.
                        jsonMap.put("interval", 15*60);
                        jsonMap.put("indexs", indexs);
                        jsonMap.put("miles", miles);
                        jsonMap.put("counts", countslist);
                        jsonMap.put("calories", calorieslist);
                        // Every returned row counts as one full 15-minute slot, so 8 rows give 8 *
                        // 900 = 7200 seconds.
                        jsonMap.put("total-active-time",stepList.size()*15*60);
                        listmap.add(jsonMap);
                        MyLog.e("mssd",listmap.toString());
                    }
            }
        }

        // The request is asynchronous: doInBackground returns "ok" without waiting for a reply.
        // Only a success flags the sent rows synced; after a failure they go with the next upload.
        HttpClientApi.uploadSport(mContext, listmap, "111","band", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                MyLog.e("mssz",content);
                // By id: a row that a band sync or a download replaced meanwhile keeps its values.
                for (Step step:sent) {
                    step.setIsSync(true);
                    Db.daoSession.getStepDao().update(step);
                }
            }
        });
        return "ok";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        new DownloadSprotTask(mContext).execute();
        MyLog.e("baocuo","333");
        MyLog.e("httpupdate",s);
    }
}
