/*
 * Timer body for AlarmManagerUtil. Each run checks the shared stopped flag; while it is false, the
 * run starts DownloadProgramService and reposts the owner's task after intervalMillis, which is
 * every 10 seconds by default.
 */
package com.selnonex.nbp_client.record;

import android.content.Intent;

import com.selnonex.nbp_client.record.down.DownloadProgramService;

final class DownloadRunnable
  implements Runnable
{
  final AlarmManagerUtil owner;

  DownloadRunnable(AlarmManagerUtil alarmManagerUtil)
  {
    this.owner = alarmManagerUtil;
  }

  public final void run()
  {
    if (!AlarmManagerUtil.stopped)
    {
      Intent intent = new Intent(AlarmManagerUtil.context, DownloadProgramService.class);
      AlarmManagerUtil.context.startService(intent);
      AlarmManagerUtil.handler.postDelayed(this.owner.task, AlarmManagerUtil.intervalMillis);
    }
  }
}
