/*
 * Background loop that runs a pass every 60 seconds while activity.started is set. Each pass reads
 * the stored report records from ciaDao, sends each record's data as the query string of a request
 * through HttpUtil.isReachable, and deletes a record only after its request succeeds, so records
 * are removed in list order.
 */
package com.selnonex.nbp_client;

import com.selnonex.nbp_client.cia.CiaInfo;
import com.selnonex.nbp_client.util.HttpUtil;

import java.util.List;

/**
 * 定期上传本地缓存的上报记录
 * 
 * 上传失败时停止本轮，等待下一轮再试
 * 
 */
final class ReportUploadTask implements Runnable
{
    final MainActivity activity;

    ReportUploadTask (MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run ()
    {
        // The report store is opened once, before the loop starts.
        activity.ciaDao.open();
        boolean uploadSucceed = false;
        String url = "";
        while (true)
        {
            if (activity.started)
            {
                List<CiaInfo> list = activity.ciaDao.queryAll("50");
                int length = list.size();
                for (int i = 0; i < length; i++)
                {
                    url = "http://r.reports.example/report?" + list.get(i).getData();
                    uploadSucceed = HttpUtil.isReachable(url);
                    if (!uploadSucceed)
                    {
                        // Stopping at the first failure keeps the later records as well, e.g. with
                        // five records and a failure on the third, the first two are deleted and
                        // records three to five remain.
                        break;
                    }
                    else
                    {
                        // 删除记录信息
                        activity.ciaDao.deleteById(list.get(i).getRecordId());
                    }
                }
            }

            try
            {
                Thread.sleep(60 * 1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
