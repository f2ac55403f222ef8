package com.selnonex.nbp_client.record;

import android.content.Intent;

import com.selnonex.nbp_client.record.down.DownloadProgramService;

final class DownloadRunnable
  implements Runnable
{
  final AlarmManagerUtil owner;

  DownloadRunnable(AlarmManagerUtil paramAlarmManagerUtil)
  {
    this.owner = paramAlarmManagerUtil;
  }

  public final void run()
  {
    if (!AlarmManagerUtil.stopped)
    {
      Intent localIntent = new Intent(AlarmManagerUtil.context, DownloadProgramService.class);
      AlarmManagerUtil.context.startService(localIntent);
      AlarmManagerUtil.handler.postDelayed(this.owner.task, AlarmManagerUtil.intervalMillis);
    }
  }
}
