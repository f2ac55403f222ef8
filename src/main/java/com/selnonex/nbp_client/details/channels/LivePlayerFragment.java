/*
 * Plays a live TV channel in a fragment that switches between a small portrait window and a
 * full-screen landscape view. Every channel change (startup, list tap, swipe or event) goes
 * through playChannel. It stops the old stream, resolves the new base URL, reports viewing time
 * for the previous channel and queues a reset message. startChannelAuth picks a path by the
 * channel's encryption type: it builds the play URL directly or queries the gateway, whose answer
 * reaches handleAuthResult and may start an HlsClient. authState links these steps: state 1 always
 * comes with a scheduled retryRunnable, and lifecycle and EventBus handlers compare it with 3 to
 * choose between resuming the video and restarting the sequence.
 */
package com.selnonex.nbp_client.details.channels;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selnonex.nbp_client.MainActivity;
import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.ad.AdDataManager;
import com.selnonex.nbp_client.ad.Callback;
import com.selnonex.nbp_client.config.ChannelConfig;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.auth.DataCallback;
import com.selnonex.nbp_client.auth.QueryClient;
import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.cia.CiaDao;
import com.selnonex.nbp_client.cookie.AppCookieStore;
import com.selnonex.nbp_client.dialog.BindDeviceDialog;
import com.selnonex.nbp_client.dialog.LoginDialog;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.epg.EpgDownloadManager;
import com.selnonex.nbp_client.epg.EpgLoader;
import com.selnonex.nbp_client.epg.EpgRefresher;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.gateway.GatewaySettings;
import com.selnonex.nbp_client.gateway.GatewayStatusDownloadManager;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.hls.HlsClient;
import com.selnonex.nbp_client.hls.SegmentCallback;
import com.selnonex.nbp_client.service.LiveServiceManager;
import com.selnonex.nbp_client.service.PayConfig;
import com.selnonex.nbp_client.ui2.PageIndexChangedEvent;
import com.selnonex.nbp_client.ui2.FavoriteChangedEvent;
import com.selnonex.nbp_client.ui2.FavoriteRemovedEvent;
import com.selnonex.nbp_client.ui2.GatewayMessage;
import com.selnonex.nbp_client.ui2.LoadInfoRefreshedEvent;
import com.selnonex.nbp_client.ui2.LoadStatus;
import com.selnonex.nbp_client.ui2.LoginEvent;
import com.selnonex.nbp_client.ui2.MenuItemType;
import com.selnonex.nbp_client.ui2.PlaybackCommand;
import com.selnonex.nbp_client.ui2.PlayerViewCreatedEvent;
import com.selnonex.nbp_client.ui2.ChannelSelectedEvent;
import com.selnonex.nbp_client.ui2.ScreenAction;
import com.selnonex.nbp_client.favorite.FavoriteInfo;
import com.selnonex.nbp_client.favorite.FavoriteStore;
import com.selnonex.nbp_client.util.BitmapUtils;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.PacketBuffer;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.view.EpgItemView;
import com.selnonex.nbp_client.view.HorizontalListView;
import com.selnonex.nbp_client.view.ScrollingTextBar;
import com.selnonex.nbp_client.view.SmallScrollingTextBar;
import com.selnonex.nbp_client.widget.player.SoftVideoView;
import com.selnonex.nbp_client.widget.player.SysVideoView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Also serves as the ad data callback: startLiveServices registers it with AdDataManager, and
 * onFinished answers by posting a text-bar refresh.
 */
public class LivePlayerFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, Callback {
    TextView statusText;
    ImageView operationPercent;
    ImageView operationIcon;
    HorizontalListView channelList;
    MainActivity activity;
    TableRow epgRow;
    View rootView;
    private View contentView;
    AudioManager audioManager;
    HorizontalScrollView epgScrollView;
    ViewFlipper viewFlipper;
    ChannelListAdapter channelAdapter;
    ProgressBar loadProgress;
    LinearLayout loadLayoutLandscape;
    private ImageView loadImage;
    private ImageView loadVipImage;
    private TextView loadName;
    LinearLayout loadLayoutPortrait;
    private ImageView loadImageSmall;
    private ImageView loadVipImageSmall;
    private TextView loadNameSmall;
    private ImageView favoriteButtonSmall;
    ProgressBar loadProgressSmall;
    private ImageView favoriteButtonFull;
    private ImageView backButton;
    private ImageView fullScreenSmallButton;
    private FrameLayout danmuLayout;
    private SoftVideoView softVideoView;
    private SysVideoView sysVideoView;
    /**
     * Address handed to whichever video view is active; startChannelAuth sets it for channels that
     * need no query, and startPlayback and captureShareBitmap read it.
     */
    protected String playUrl;
    // 屏幕菜单
    private ScrollingTextBar scrollingTextBar;
    private SmallScrollingTextBar smallScrollingTextBar;
    /** 软硬解码设置 */
    private int playMode;
    // 锁屏
    private ImageView lockButtonFull;
    private ImageView lockButtonSmall;
    private View topBar;
    private View bottomBarWindow;
    // 分享
    private ImageView shareButtonSmall;
    private ImageView shareButtonFull;
    /**
     * Directory on external storage ending in a slash, built in onCreate; it stays null if the
     * package lookup there fails.
     */
    private String sharePath;

    /**
     * Seconds since the epoch, not milliseconds; null until the first playChannel call, after
     * which each channel change moves the start forward to the previous end.
     */
    private Long watchStartTime = null;
    private Long watchEndTime = null;
    /**
     * Channel being timed for the viewing report; while playChannel runs it is still the old
     * channel, not the new channelId.
     */
    private String watchChannelId = null;
    /**
     * Base64 payload built in playChannel and assigned before ReportRunnable's thread is started.
     */
    String watchReport = null;
    /**
     * Set when the share sheet opens so onPause leaves the video running and onStart restarts it;
     * onResume clears it only on the live page with gateway state 9.
     */
    private boolean sharing = false;
    /**
     * Step of the play sequence; the value 1 is only set together with a scheduled retry, and the
     * lifecycle and event handlers treat any value but 3 as a reason to restart.
     */
    int authState;
    /**
     * Cleared before each gateway query in startChannelAuth and passed as it stands to
     * HlsClient.start when a result is successful.
     */
    byte[] authData;
    QueryClient queryClient;
    HlsClient hlsClient;
    protected String baseUrl;
    LoginDialog loginDialog;
    BindDeviceDialog bindDeviceDialog;
    protected int queueId;
    private GestureDetector gestureDetector;
    /**
     * Parent height used for the small window: three quarters of the container width, set in
     * onCreateView and applied by exitFullScreen.
     */
    private int smallHeight;
    int maxVolume;
    String TAG = "LiveFragment";
    String channelId = "";
    /**
     * Position of the playing channel in the horizontal list, kept in step with ChannelManager's
     * page index by switchChannel and the page-index event.
     */
    int channelIndex = 0;
    private EpgLoader epgLoader;
    /**
     * Milliseconds at which the last program-guide fetch began; startPlayback compares it with the
     * clock for its 30 second throttle.
     */
    private long lastEpgFetchTime = 0L;
    /**
     * -1 means no gesture is in progress; the first volume step of a gesture records the stream
     * volume here as the baseline, and ACTION_UP in onTouch resets it.
     */
    int savedVolume = -1;
    /**
     * Brightness counterpart of savedVolume: any negative value means the baseline has not been
     * captured for the current gesture.
     */
    float savedBrightness = -1.0F;
    private List channelItems;
    /**
     * The shared singleton, the same object that the GatewayStatusManager.getInstance calls
     * elsewhere in this class return.
     */
    GatewayStatusManager channelStatusChecker = GatewayStatusManager.getInstance();
    /**
     * Static, so all instances share one table from gateway status code to message text;
     * onCreateView fills it.
     */
    private static final Map channelStatusMessages = new HashMap();
    CiaDao ciaDao;
    private Channel currentChannel;
    View operationOverlay;
    /**
     * Static picture-ratio flag: true applies setScreenFull when entering full screen, false uses
     * the view's own full-screen mode. Loaded from SCREEN_SIZE in onCreate and saved by
     * toggleScreenRatio.
     */
    public static boolean fullScreen = true;
    EpgItemView epgItemView;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries retryRunnable,
     * and resetAndRestart removes pending retries from it.
     */
    Handler handler = new Handler();
    /**
     * Cleared each time playback starts; checkChannelStatus reads it to stop and retry after 5
     * seconds.
     */
    protected boolean loadFailed = false;
    Preferences preferences;
    String udid;

    /**
     * @param errCode
     *            error code
     */
    private void showErrorCode(int errCode) {
        // Shows the loading layout for the current orientation but hides its spinner; an
        // orientation that is neither landscape nor portrait leaves both layouts as they are.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            loadLayoutLandscape.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
        } else if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            loadLayoutPortrait.setVisibility(View.VISIBLE);
            loadProgressSmall.setVisibility(View.GONE);
        }
        statusText.setVisibility(View.VISIBLE);
        // A gateway authentication rejection takes precedence: its message replaces the
        // code-specific text and errCode is not shown.
        if (GatewayStatusManager.getInstance().isAuthRejected()) {
            statusText.setText(activity.getResources().getString(R.string.channel_status_gateWayAuthError));
        } else {
            statusText.setText(channelStatusMessages.get(Integer.valueOf(errCode)) + " (ErrCode:" + errCode + ")");
        }
        statusText.setTextColor(Color.YELLOW);
    }

    /**
     * Switches playback to channelId. stopPlayback runs before baseUrl is replaced, and
     * resetPlayback queues MSG_RESET_PLAY only once the new baseUrl is in place. After that it
     * times and reports the channel being left, then records the new one as selected and last
     * watched and refreshes the favorite and share buttons.
     */
    private void playChannel(String channelId) {
        byte[] devIdBuffer = null;
        this.channelId = channelId;
        // Null when the id is unknown; startPlayback then starts no video and fetches no guide,
        // and toggleFavorite does nothing.
        currentChannel = ChannelManager.getInstance().findChannel(this.channelId);
        // queueId is the channel index minus one, floored at 0. Index 5 gives 4; any index of 0
        // or below gives 0. buildLocalPlayUrl and HlsClient both take queueId.
        int channelIndex = ChannelManager.getInstance().getChannelIndex(this.channelId);
        if (channelIndex > 0) {
            queueId = channelIndex - 1;
        } else {
            queueId = 0;
        }
        stopPlayback();

        baseUrl = ChannelManager.getInstance().resolvePlayUrl(this.channelId);
        resetPlayback();

        // 上报返回消息部分
        if (watchStartTime == null) {
            // On the very first call the timer starts now for this channel, so the check below
            // sees about zero seconds and sends no report.
            watchStartTime = System.currentTimeMillis() / 1000;
            watchChannelId = channelId;
        }
        // The report is for the channel being left (watchChannelId), not the one being opened; an
        // unknown or nameless channel skips the report and leaves the timer running from the old
        // start.
        Channel presentChannel = ChannelManager.getInstance().findChannel(watchChannelId);
        if (presentChannel != null) {
            String presentchannelname = presentChannel.getServiceName();
            if (presentchannelname != null) {
                watchEndTime = System.currentTimeMillis() / 1000;
                // Viewing under 5 seconds is not reported, but the timer still moves on. Example:
                // start 1000 and now 1003 gives 3, so nothing is sent and the next channel is
                // timed from 1003; now 1012 gives 12, passed to the analytics call as 12000 ms.
                if (watchEndTime - watchStartTime >= 5) {
                    long duration = watchEndTime - watchStartTime;
                    ChannelConfig.getInstance();
                    ChannelConfig.initAnalytics(activity);
                    com.baidu.mobstat.StatService.onEventDuration(activity, "watchTv", presentchannelname, duration * 1000);

                    byte[] nameBytes = null;
                    try {
                        nameBytes = presentchannelname.getBytes("UTF-8");
                        GatewayVersionInfoManager.getInstance();
                        devIdBuffer = GatewayVersionInfoManager.getDevId().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The name length is stored in one byte, and attach is that byte followed by
                    // the UTF-8 name, so a 4-byte name gives a 5-byte attach beginning with 4.
                    byte channelNameLength = (byte) nameBytes.length;
                    byte[] startTimeBytes = PacketBuffer.longToBytes(watchStartTime);
                    byte[] endTimeBytes = PacketBuffer.longToBytes(watchEndTime);

                    byte[] attach = new byte[nameBytes.length + 1];
                    int i = 0;
                    attach[i] = channelNameLength;
                    i++;
                    for (byte b : nameBytes) {
                        attach[i] = b;
                        i++;
                    }

                    GatewayVersionInfoManager.getInstance();
                    // The operator id string is turned into an int and written as two big-endian
                    // bytes; 258 gives 0x01 0x02, and bits above the low 16 are dropped.
                    int opId = ByteUtils.parseLeadingInt(GatewayVersionInfoManager.getOperatorId());
                    byte[] opIdBytes = new byte[] { (byte) (opId >> 8 & 0xFF), (byte) (opId & 0xFF) };

                    // Payload order is name block, start time, end time, device id, operator id;
                    // NO_WRAP keeps the Base64 text on one line.
                    byte[] payload = PacketBuffer.concat(attach, startTimeBytes);
                    payload = PacketBuffer.concat(payload, endTimeBytes);
                    payload = PacketBuffer.concat(payload, devIdBuffer);
                    payload = PacketBuffer.concat(payload, opIdBytes);
                    watchReport = Base64.encodeToString(payload, Base64.NO_WRAP);

                    if (ciaDao == null) {
                        ciaDao = CiaDao.getInstance(NbpApp.getAppContext());
                    }
                    // The network report runs off the UI thread. watchReport is assigned before the
                    // thread is started.
                    new Thread(new ReportRunnable(this)).start();
                }
                // After a report or a short visit, the new channel becomes the one being timed,
                // starting from this call's end time.
                watchChannelId = channelId;
                watchStartTime = watchEndTime;
            }
        }
        // 上报返回结束
        ChannelManager.getInstance().setSelectedChannel(channelId); // 记住最后一次播放的，下次打开优先播放它
        // Stores the id that onCreateView reads back next time. refreshFavoriteState reads the
        // selected channel set just above, so both calls must stay after setSelectedChannel.
        saveLastWatch();
        refreshFavoriteState();
    }

    /**
     * 显示报错状态
     * 
     * @param text
     *            the string to show
     * @param color
     *            the color of text to use
     */
    final void showStatus(String text, int color) {
        statusText.setText(text);
        statusText.setTextColor(color);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * True when either stored credential is missing or empty; the stored values are Base64 text
     * that startChannelAuth decodes, so only their presence is checked here.
     */
    final boolean isAccountEmpty() {
        String account = preferences.getString("USER_ACCOUNT", "");
        String password = preferences.getString("USER_PASSWORD", "");
        return account == null || password == null || account.length() == 0 || password.length() == 0;
    }

    /**
     * Flag cleared at the start of each handleAuthResult and set again only on success; the reset
     * checks treat false like a missing account for channels of encrypt type 2.
     */
    final boolean shouldRefreshAuth() {
        return preferences.getBoolean("refreshUserAuth");
    }

    /**
     * Empties both stored credentials so isAccountEmpty becomes true, then posts LoginEvent.OUT.
     */
    final void clearUserCredentials() {
        preferences.putString("USER_ACCOUNT", "");
        preferences.putString("USER_PASSWORD", "");
        EventBus.getDefault().post(LoginEvent.OUT);
    }

    /** 隐藏播放状态提示 */
    final void hideStatus() {
        // INVISIBLE rather than GONE keeps the text's space in the layout.
        statusText.setVisibility(View.INVISIBLE);
    }

    // / 加载介面

    private void refreshLoadInfo() {
        // Shows the loading layout for the current orientation and hides the other. The channel is
        // found by comparing channelId with Channel.getServiceId.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            loadLayoutLandscape.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.VISIBLE);
            loadLayoutPortrait.setVisibility(View.GONE);
            loadProgressSmall.setVisibility(View.GONE);
        } else if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            loadLayoutPortrait.setVisibility(View.VISIBLE);
            loadProgressSmall.setVisibility(View.VISIBLE);
            loadLayoutLandscape.setVisibility(View.GONE);
            loadProgress.setVisibility(View.GONE);
        }
        // The lookup below runs on every start, stop and reset, so the loading card follows each
        // channel change.
        String currentchannelname = channelId;

        // Linear search that stops at the first matching service id; with no match, the name, logo
        // and badge keep what the last match set.
        List<Channel> allChannels = ChannelManager.getInstance().getAllChannels();
        for (Channel c : allChannels) {
            if (currentchannelname.equals(c.getServiceId())) {
                loadName.setText(c.getServiceName());
                loadName.setVisibility(View.VISIBLE);
                loadNameSmall.setText(c.getServiceName());
                loadNameSmall.setVisibility(View.VISIBLE);
                // A logo, when present, replaces the text name in both layouts; the bytes are
                // decoded twice, once for each ImageView.
                if (c.getData() != null) {
                    loadImage.setImageBitmap(BitmapFactory.decodeByteArray(c.getData(), 0, c.getData().length));
                    loadImage.setVisibility(View.VISIBLE);
                    loadName.setVisibility(View.GONE);
                    loadImageSmall.setImageBitmap(BitmapFactory.decodeByteArray(c.getData(), 0, c.getData().length));
                    loadImageSmall.setVisibility(View.VISIBLE);
                    loadNameSmall.setVisibility(View.GONE);
                } else {
                    loadImage.setVisibility(View.GONE);
                    loadImageSmall.setVisibility(View.GONE);
                }
                // Encrypt type 2, the type that startChannelAuth answers with a credential query,
                // shows the VIP badge in both layouts.
                int channelEncryptType = channelStatusChecker.getChannelEncryptType(currentchannelname);
                if (channelEncryptType != 2) {
                    loadVipImage.setVisibility(View.GONE);
                    loadVipImageSmall.setVisibility(View.GONE);
                } else {
                    loadVipImage.setVisibility(View.VISIBLE);
                    loadVipImageSmall.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        // Posted whether or not a channel matched.
        EventBus.getDefault().post(new LoadInfoRefreshedEvent());
    }

    /** 关闭频道 */
    private void hideVideoViews() {
        softVideoView.setVisibility(View.GONE);
        sysVideoView.setVisibility(View.GONE);
    }

    /** 开始播放 */
    final void startPlayback() {
        // Hides both video views before showing the one chosen by playMode, so only one is visible
        // at a time.
        refreshLoadInfo();
        hideStatus();// 隐藏播放状态
        hideVideoViews();// 关闭频道
        // Without a resolved channel neither view is started and no guide is fetched, so the
        // loading layout stays shown.
        if (currentChannel != null) {
            // Only playMode 2 uses the soft view; any other value, including 1, uses the system
            // view.
            if (playMode == 2) {// 软编解码
                softVideoView.setVisibility(View.VISIBLE);
                softVideoView.setVideoPath(playUrl);
                softVideoView.requestFocus();
                softVideoView.start();
            } else {// 硬解码
                sysVideoView.setVisibility(View.VISIBLE);
                sysVideoView.setVideoPath(playUrl);
                sysVideoView.requestFocus();
                sysVideoView.start();
            }
            loadFailed = false;

            // 获取节目列表
            if (epgLoader != null) {// 批量获取节目间隔时间为30秒
                // The video starts before this check, so an early return here only skips the EPG
                // fetch. For the same channel, no new fetch happens while one is running or within
                // 30 s of the last. Example: lastEpgFetchTime 100000 and now 120000 gives 130000 >=
                // 120000, so it is skipped. A different channel cancels the old task first.
                if (epgLoader.getChannelId().equals(channelId)) {
                    if (!epgLoader.isFinished() || (lastEpgFetchTime + 30000 >= System.currentTimeMillis())) {
                        return;
                    }
                } else {
                    epgLoader.cancelTask();
                }
            }
            // The throttle clock is set before the task is created, even when epgRow is missing.
            lastEpgFetchTime = System.currentTimeMillis();
            // Captured so the callback keeps the id this task was started for, even if channelId
            // changes before the task finishes.
            String taskChannelId = channelId;

            // With no epgRow, no task is created and epgLoader keeps the previous one.
            if (epgRow != null) {
                epgRow.removeAllViews();

                EpgLoadCallback callback = new EpgLoadCallback(this, taskChannelId);

                epgLoader = new EpgLoader(activity);
                epgLoader.fetchAsync(taskChannelId, callback);
            }
        }
    }

    /**
     * 停止播放
     */
    final void stopPlayback() {
        // Pauses both views whatever playMode is, so the view not in use is paused as well.
        refreshLoadInfo();
        hideVideoViews();
        // Stopping and dropping the HLS client here means a later successful auth builds a new one
        // from the new baseUrl and queueId.
        if (hlsClient != null) {
            hlsClient.stop();
            hlsClient = null;
        }
        softVideoView.pause();
        sysVideoView.pause();
    }

    /** 重置播放 */
    void resetPlayback() {
        refreshLoadInfo();
        hideStatus();
        hideVideoViews();
        // authState returns to 0 before the reset message is queued; the message is handled later
        // on messageHandler's thread, not inside this call.
        authState = 0;
        messageHandler.sendEmptyMessage(MSG_RESET_PLAY);
    }

    /** 停止播放并重置状态 */
    void resetAndRestart() {
        // Unlike resetPlayback, this cancels any pending retry and queues no message; onResume and
        // the event handlers call resetPlayback right after it to restart the sequence.
        refreshLoadInfo();
        hideStatus();
        hideVideoViews();
        stopPlayback();
        handler.removeCallbacks(retryRunnable);
        authState = 0;
    }

    /**
     * Codes sent to messageHandler: reset after a channel change, screen change, status-text tap,
     * and replay after a login event.
     */
    private static final int MSG_RESET_PLAY = 100;
    private static final int MSG_SCREEN_CHANGED = 103;
    private static final int MSG_STATUS_CLICK = 104;
    private static final int MSG_RETRY_PLAY = 106;

    /**
     * These handler and callback fields are created during construction and hold this fragment, so
     * they exist before onCreateView or playChannel send anything to them.
     */
    protected StateHandler messageHandler = new StateHandler(this);

    /**
     * onClick and onTouch send it messages 257 and 256 with delays; each send first removes the
     * same code, so only the latest delay counts.
     */
    Handler uiHandler = new HideViewHandler(this);// 中间全屏原生控制条出现隐藏延时处理

    /**
     * Posted with delays of 100, 1000 or 5000 ms by the status check and auth paths.
     */
    Runnable retryRunnable = new RetryRunnable(this);

    /**
     * Receives the gateway's answer to the queryClient.query calls made in startChannelAuth.
     */
    DataCallback authCallback = new AuthCallback(this);

    /**
     * Passed to HlsClient.start in handleAuthResult.
     */
    SegmentCallback hlsListener = new SegmentReadyCallback(this);

    /** 手势调节音量 */
    static void adjustVolume(LivePlayerFragment fragment, float percent) {
        // The baseline is captured once per gesture, clamped to 0, and the overlay is shown; later
        // calls in the same gesture add to this baseline, not to the live volume.
        if (fragment.savedVolume == -1) {
            fragment.savedVolume = fragment.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (fragment.savedVolume < 0) {
                fragment.savedVolume = 0;
            }
            fragment.operationIcon.setImageResource(R.drawable.video_volumn_bg);
            fragment.operationOverlay.setVisibility(View.VISIBLE);
        }
        // percent is a share of the full range added to the baseline. Example: max 15, baseline 5
        // and percent 0.4 give 6 + 5 = 11; percent -0.5 gives -7 + 5 = -2, clamped to 0.
        int volume = (int) (fragment.maxVolume * percent) + fragment.savedVolume;
        if (volume > fragment.maxVolume) {
            volume = fragment.maxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        fragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        ViewGroup.LayoutParams layoutParams = fragment.operationPercent.getLayoutParams();
        // The bar width scales with the clamped volume in integer arithmetic: max 15, full width
        // 300 and volume 11 give 11 * 300 / 15 = 220.
        layoutParams.width = volume * fragment.rootView.findViewById(R.id.operation_full).getLayoutParams().width
                / fragment.maxVolume;
        fragment.operationPercent.setLayoutParams(layoutParams);
    }

    /**
     * Gives code outside this class a way to reach the private playChannel.
     */
    static void switchToChannel(LivePlayerFragment fragment, String channelId) {
        fragment.playChannel(channelId);
    }

    /** 横屏时切换到上一个或下一个频道 */
    static void switchChannel(LivePlayerFragment fragment, boolean next) {
        // Ignored in portrait. In landscape with more than one channel the position wraps: with 10
        // channels, index 9 and next gives 0, index 0 and previous gives 9.
        if (Configuration.ORIENTATION_PORTRAIT != fragment.getResources().getConfiguration().orientation) {
            int count = fragment.channelAdapter.getCount();
            if (count > 1) {
                int position;
                if (next) {
                    if (fragment.channelIndex + 1 == count) {
                        position = 0;
                    } else {
                        position = fragment.channelIndex + 1;
                    }
                } else if (fragment.channelIndex == 0) {
                    position = count - 1;
                } else {
                    position = fragment.channelIndex - 1;
                }
                // The adapter highlight, channelIndex, list scroll and ChannelManager page index
                // all move to the same position before playback starts; the posted
                // PageIndexChangedEvent reads that same index back.
                fragment.channelAdapter.setSelectedPosition(position);
                fragment.channelAdapter.notifyDataSetChanged();
                fragment.channelIndex = position;
                Channel channel = fragment.channelAdapter.getChannel(position);
                fragment.channelList.setSelected(true);
                fragment.channelList.scrollToItem(position);
                ChannelManager.getInstance().setPageIndex(position);
                EventBus.getDefault().post(new PageIndexChangedEvent());
                // The channel's service id is passed as the id, the same way refreshLoadInfo matches
                // channels.
                fragment.playChannel(channel.getServiceId());
            }
        }
    }

    /** 手势调节亮度 */
    static void adjustBrightness(LivePlayerFragment fragment, float percent) {
        // A negative window brightness means no override is set, so the baseline falls back to
        // 0.5; zero falls back to 0.5 too.
        if (fragment.savedBrightness < 0.0F) {
            fragment.savedBrightness = fragment.getActivity().getWindow().getAttributes().screenBrightness;
            if (fragment.savedBrightness <= 0.0F) {
                fragment.savedBrightness = 0.5F;
            }
            if (fragment.savedBrightness < 0.01F) {
                fragment.savedBrightness = 0.01F;
            }
            fragment.operationIcon.setImageResource(R.drawable.video_brightness_bg);
            fragment.operationOverlay.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams attributes = fragment.getActivity().getWindow().getAttributes();
        // percent is added directly on the 0 to 1 scale and the sum is kept within 0.01 to 1.
        // Example: baseline 0.5 and percent 0.7 give 1.2, stored as 1.0; percent -0.6 gives -0.1,
        // stored as 0.01.
        attributes.screenBrightness = fragment.savedBrightness + percent;
        if (attributes.screenBrightness > 1.0F) {
            attributes.screenBrightness = 1.0F;
        } else if (attributes.screenBrightness < 0.01F) {
            attributes.screenBrightness = 0.01F;
        }
        fragment.getActivity().getWindow().setAttributes(attributes);
        ViewGroup.LayoutParams layoutParams = fragment.operationPercent.getLayoutParams();
        float fullWidth = fragment.rootView.findViewById(R.id.operation_full).getLayoutParams().width;
        // The bar width is the brightness times the full bar width, so 0.8 of 300 gives 240.
        layoutParams.width = (int) (attributes.screenBrightness * fullWidth);
        fragment.operationPercent.setLayoutParams(layoutParams);
    }

    /** 处理用户授权结果 */
    static void handleAuthResult(LivePlayerFragment fragment, int result) {
        // The refresh flag is cleared before the result is examined and set again only on success,
        // so after any failure checkChannelStatus treats encrypt type 2 channels as needing a new
        // query.
        fragment.preferences.putBoolean("refreshUserAuth", false);
        if (result == 0) {
            // Success: the HLS client starts from the current baseUrl and queueId and gets
            // authData as it stands now.
            fragment.hlsClient = new HlsClient(fragment.baseUrl, fragment.queueId);
            fragment.hlsClient.start(fragment.authData, fragment.hlsListener);
            fragment.authState = 13;
            fragment.preferences.putBoolean("refreshUserAuth", true);
        } else {
            // Providers other than the one named in this check get two outcomes: -51 and -4 show a
            // purchase prompt with state 14, and every other code shows the unknown-error text
            // with the code appended, then a retry.
            if (!PayConfig.getInstance().getProvider().equalsIgnoreCase("STV")) {
                if (result != -51 && result != -4) {
                    fragment.showStatus(fragment.activity.getResources()
                            .getString(R.string.user_auth_player_unknown_error) + result, Color.YELLOW);
                    fragment.authState = 1;
                } else {
                    fragment.showStatus(fragment.activity.getResources()
                            .getString(R.string.user_auth_permission_denied) + "\r\n"
                            + fragment.activity.getResources().getString(R.string.user_auth_tap_to_purchase),
                            Color.GREEN);
                    fragment.authState = 14;
                }
            } else {
                // For that provider each known code has its own message. -53, -51 and 3 also wipe
                // the stored credentials and set state 10, -54 sets state 12, and codes that end
                // in state 1 are retried below.
                switch (result) {
                    case -55:
                        fragment.showStatus(fragment.activity.getResources()
                                .getString(R.string.user_auth_not_bind_gateway), Color.YELLOW);
                        fragment.authState = 1;
                        break;
                    case -54:
                        fragment.showStatus(fragment.activity.getResources()
                                .getString(R.string.user_auth_not_bind_device), Color.GREEN);
                        fragment.authState = 12;
                        break;
                    case -53:
                        fragment.showStatus(fragment.activity.getResources()
                                .getString(R.string.user_auth_username_freeze_error), Color.GREEN);
                        fragment.clearUserCredentials();
                        fragment.authState = 10;
                        break;
                    case -51:
                        fragment.showStatus(fragment.activity.getResources()
                                .getString(R.string.user_auth_username_error), Color.GREEN);
                        fragment.clearUserCredentials();
                        fragment.authState = 10;
                        break;
                    case -5:
                        fragment.showStatus(fragment.activity.getResources()
                                .getString(R.string.user_auth_vip_login_info), Color.GREEN);
                        fragment.authState = 10;
                        break;
                    case -4:
                        // -4 depends on payments being enabled: with them it shows the purchase
                        // prompt and breaks early; otherwise it goes on to the plain denial with a
                        // retry.
                        if (PayConfig.getInstance().isEnabled()) {
                            fragment.showStatus(fragment.activity.getResources()
                                    .getString(R.string.user_auth_permission_denied) + "\r\n"
                                    + fragment.activity.getResources().getString(R.string.user_auth_tap_to_purchase),
                                    Color.GREEN);
                            fragment.authState = 14;
                            break;
                        }
                        fragment.showStatus(fragment.activity.getResources()
                                .getString(R.string.user_auth_permission_denied), Color.YELLOW);
                        fragment.authState = 1;
                        break;
                    case -3:
                        fragment.showStatus(fragment.activity.getResources()
                                .getString(R.string.user_auth_connect_error), Color.YELLOW);
                        fragment.authState = 1;
                        break;
                    case -2:
                        fragment.showStatus(fragment.activity.getResources()
                                .getString(R.string.user_auth_not_match_error), Color.YELLOW);
                        fragment.authState = 1;
                        break;
                    case -1:
                        fragment.showStatus(fragment.activity.getResources()
                                .getString(R.string.user_auth_player_send_data_error), Color.YELLOW);
                        fragment.authState = 1;
                        break;
                    case 1:
                        fragment.showStatus(fragment.activity.getResources()
                                .getString(R.string.user_auth_player_privateKey_timeout), Color.YELLOW);
                        fragment.authState = 1;
                        break;
                    case 3:
                        fragment.showStatus(fragment.activity.getResources()
                                .getString(R.string.user_auth_password_error), Color.GREEN);
                        fragment.clearUserCredentials();
                        fragment.authState = 10;
                        break;
                    default:
                        fragment.showStatus(fragment.activity.getResources()
                                .getString(R.string.user_auth_player_unknown_error) + result, Color.YELLOW);
                        fragment.authState = 1;
                        break;
                }
            }
            // Only state 1 is retried, after 5 seconds; states 10, 12, 13 and 14 are left until
            // something else restarts the sequence.
            if (1 == fragment.authState) {
                fragment.handler.postDelayed(fragment.retryRunnable, 5000L);
            }
        }
    }

    /** 按频道加密类型发起播放授权 */
    static void startChannelAuth(LivePlayerFragment fragment) {
        // A nonzero gateway status for the channel shows its message and retries in 5 seconds
        // without any query.
        int status = fragment.channelStatusChecker.getChannelStatus(fragment.channelId);
        if (status != 0) {
            fragment.showErrorCode(status);
            fragment.handler.postDelayed(fragment.retryRunnable, 5000L);
            fragment.authState = 1;
        } else {
            // Each attempt builds a new QueryClient for the discovered gateway host and port and
            // clears authData, so nothing from an earlier query carries over.
            String host = GatewayDiscoveryManager.getInstance().getIp();
            int port = GatewayDiscoveryManager.getInstance().getPort();
            fragment.authData = null;
            fragment.queryClient = new QueryClient(host, port);
            // The encrypt type chooses the path: 0 plays baseUrl directly, 1 queries without
            // credentials, 2 queries with the stored account, and any other type leaves authState
            // unchanged.
            switch (GatewayStatusManager.getInstance().getChannelEncryptType(fragment.channelId)) {
                case 0: {
                    String url = fragment.baseUrl;
                    // A $S placeholder is replaced by the value of the cookie named wancustomer;
                    // if several cookies match, the last one wins, and with none the URL keeps $S.
                    // Example: a/$S/b with value abc gives a/abc/b.
                    if (fragment.baseUrl.contains("$S")) {
                        for (Cookie cookie : new AppCookieStore(NbpApp.getAppContext()).getCookies()) {
                            AppLog.info("Cookie", "name=" + cookie.getName());
                            url = cookie.getName().equals("wancustomer")
                                    ? fragment.baseUrl.replace("$S", cookie.getValue()) : url;
                        }
                    }
                    // Logs the template, not the substituted url.
                    AppLog.info("m3u8", fragment.baseUrl);
                    fragment.playUrl = url;
                    // For this type startPlayback is called directly and no HLS client is created.
                    fragment.authState = 2;
                    fragment.startPlayback();
                    break;
                }
                case 1: {
                    fragment.queryClient.query(ByteUtils.parseLeadingInt(fragment.channelId), null, null,
                            fragment.udid, false, fragment.authCallback);
                    AppLog.debug(fragment.TAG, "DRM_ENCRYPT_TYPE_COMMON");
                    fragment.authState = 11;
                    break;
                }
                case 2: {
                    // With no stored account the query is skipped and the login hint is shown in
                    // the loading layout; state 10 schedules no retry.
                    if (fragment.isAccountEmpty()) {
                        if (Configuration.ORIENTATION_LANDSCAPE == fragment.getResources().getConfiguration().orientation) {
                            fragment.loadLayoutLandscape.setVisibility(View.VISIBLE);
                            fragment.loadProgress.setVisibility(View.GONE);
                        } else if (Configuration.ORIENTATION_PORTRAIT == fragment.getResources().getConfiguration().orientation) {
                            fragment.loadLayoutPortrait.setVisibility(View.VISIBLE);
                            fragment.loadProgressSmall.setVisibility(View.GONE);
                        }
                        fragment.statusText.setVisibility(View.VISIBLE);
                        fragment.statusText.setText(fragment.activity.getResources()
                                .getString(R.string.user_auth_vip_login_info));
                        fragment.statusText.setTextColor(Color.GREEN);
                        fragment.authState = 10;
                        break;
                    }
                    // Credentials are stored Base64-encoded and decoded just before the query.
                    String account = Crypto.base64Decode(fragment.preferences.getString("USER_ACCOUNT", ""));
                    String password = Crypto.base64Decode(fragment.preferences.getString("USER_PASSWORD", ""));
                    AppLog.debug(fragment.TAG, "DRM_ENCRYPT_TYPE_USERAUTH");
                    // NbpApp's ready flag is read and then cleared, so only the first type-2 query
                    // after it was set goes out with forceAuth true.
                    boolean forceAuth = NbpApp.isReady();
                    NbpApp.setReady(false);
                    fragment.queryClient.query(ByteUtils.parseLeadingInt(fragment.channelId), account, password,
                            fragment.udid, forceAuth, fragment.authCallback);
                    fragment.showStatus(fragment.activity.getResources().getString(R.string.user_auth_get_auth_info),
                            Color.WHITE);
                    // Both spinners are shown, whatever the orientation, while the query runs.
                    fragment.loadProgress.setVisibility(View.VISIBLE);
                    fragment.loadProgressSmall.setVisibility(View.VISIBLE);
                    fragment.authState = 11;
                    break;
                }
                default:
                    break;
            }
        }
    }

    /** 检查频道状态，决定重试间隔 */
    static void checkChannelStatus(LivePlayerFragment fragment) {
        // Picks the next retry delay from the channel state. With status 0: a type 2 channel with
        // no account or no refresh flag stops and retries in 100 ms; a load failure stops and
        // waits 5000 ms; otherwise it polls again in 1000 ms. A nonzero status stops, shows the
        // code and waits 5000 ms.
        int status = fragment.channelStatusChecker.getChannelStatus(fragment.channelId);
        if (status == 0) {
            if (2 == GatewayStatusManager.getInstance().getChannelEncryptType(fragment.channelId)
                    && (fragment.isAccountEmpty() || !fragment.shouldRefreshAuth())) {
                fragment.stopPlayback();
                fragment.authState = 1;
                fragment.handler.postDelayed(fragment.retryRunnable, 100L);
            } else if (fragment.loadFailed) {
                fragment.stopPlayback();
                fragment.authState = 1;
                fragment.handler.postDelayed(fragment.retryRunnable, 5000L);
            } else {
                // Working playback keeps polling every second without stopping and leaves
                // authState unchanged.
                fragment.handler.postDelayed(fragment.retryRunnable, 1000L);
            }
        } else {
            fragment.stopPlayback();
            fragment.showErrorCode(status);
            fragment.handler.postDelayed(fragment.retryRunnable, 5000L);
            fragment.authState = 1;
        }
    }

    /**
     * Always returns null after clearing queryClient.
     */
    static QueryClient clearQueryClient(LivePlayerFragment fragment) {
        fragment.queryClient = null;
        return null;
    }

    /** 本地转发的播放地址 */
    static String buildLocalPlayUrl(LivePlayerFragment fragment) {
        // Builds the playlist address on the loopback host and port 1199, with queueId padded to
        // at least four digits: queueId 4 gives /0004.m3u8, while 12345 stays /12345.m3u8.
        DecimalFormat format = new DecimalFormat("0000");
        StringBuilder builder = new StringBuilder("http://127.0.0.1:");
        builder.append(1199).append("/");
        return builder.append(format.format(fragment.queueId)).append(".m3u8").toString();
    }

    /** 锁屏/解锁切换 */
    private void toggleLock() {
        // Flips NbpApp's lock flag and posts the matching event; both lock buttons get the same
        // icon, so the portrait and landscape bars agree.
        if (NbpApp.isScreenLocked()) {
            EventBus.getDefault().post(ScreenAction.UNLOCK);
            lockButtonFull.setImageResource(R.drawable.play_unlock_btn_selector);
            lockButtonSmall.setImageResource(R.drawable.play_unlock_btn_selector);
            NbpApp.setScreenLocked(false);
        } else {
            EventBus.getDefault().post(ScreenAction.LOCK);
            lockButtonFull.setImageResource(R.drawable.play_lock_btn_selector);
            lockButtonSmall.setImageResource(R.drawable.play_lock_btn_selector);
            NbpApp.setScreenLocked(true);
        }
    }

    /** 分享 */
    private void shareChannel() {
        // sharing is set before the share sheet appears, so the lifecycle callbacks it causes keep
        // the video running.
        sharing = true;
        ShareSDK.initSDK(activity);
        OnekeyShare share = new OnekeyShare();
        share.disableSSOWhenAuthorize();
        share.setTitle(activity.getString(R.string.share));
        // Reads from the directory captureShareBitmap writes to; onClick calls that method first.
        share.setImagePath(sharePath + "share.jpg");
        share.show(activity);
    }

    /** 保存分享图片 */
    private Bitmap captureShareBitmap() {
        BitmapUtils bitmapUtils = new BitmapUtils(NbpApp.getAppContext());
        // The thumbnail comes from playUrl and nothing is written when it is null; onClick ignores
        // the returned bitmap.
        Bitmap bitmap = BitmapUtils.createVideoThumbnail(playUrl);
        if (bitmap != null) {
            bitmapUtils.saveBitmap(bitmap, sharePath, "share", Bitmap.CompressFormat.JPEG);
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.videoPlayer_controlBar_top_layout:
            // Tapping a visible top bar restarts its 5 second hide timer by replacing any pending
            // message 257.
            if (topBar.getVisibility() == View.VISIBLE) {
                uiHandler.removeMessages(257);
                uiHandler.sendEmptyMessageDelayed(257, 5000);
            }
            break;
        // The back and size buttons both unlock a locked screen first, then flip the size:
        // landscape posts SMALL, portrait posts BIG.
        case R.id.videoPlayer_ctrlbar_btn_back:
            /**
             * 锁屏 退出全屏
             */
            if (NbpApp.isScreenLocked()) {
                EventBus.getDefault().post(ScreenAction.UNLOCK);
                lockButtonFull.setImageResource(R.drawable.play_unlock_btn_selector);
                lockButtonSmall.setImageResource(R.drawable.play_unlock_btn_selector);
                NbpApp.setScreenLocked(false);
            }
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                EventBus.getDefault().post(ScreenAction.SMALL);
            } else if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                EventBus.getDefault().post(ScreenAction.BIG);
            }
            break;

        case R.id.player_channel_status:
            // A tap on the status text is forwarded to messageHandler rather than handled here.
            messageHandler.sendEmptyMessage(MSG_STATUS_CLICK);
            break;
        case R.id.video_lock_screen:
            toggleLock();
            break;

        case R.id.im_video_favo_fullscreen: // 收藏
            toggleFavorite();
            break;
        case R.id.video_share_screen:
            /** 分享 */
            EventBus.getDefault().post(ScreenAction.UNLOCK);
            lockButtonFull.setImageResource(R.drawable.play_unlock_btn_selector);
            lockButtonSmall.setImageResource(R.drawable.play_unlock_btn_selector);
            NbpApp.setScreenLocked(false);
            captureShareBitmap();
            EventBus.getDefault().post(ScreenAction.SMALL);
            shareChannel();
            break;
        case R.id.videoPlayer_ctrlbar_bottom_layout_for_window:
            // Same 5 second hide-timer restart as the top bar, for the bottom bar of the small
            // window.
            if (bottomBarWindow.getVisibility() == View.VISIBLE) {
                uiHandler.removeMessages(257);
                uiHandler.sendEmptyMessageDelayed(257, 5000);
            }
            break;
        case R.id.videoPlayer_ctrlbar_full_screen_smallscreen:
            /** 全屏/小屏切换 */
            if (NbpApp.isScreenLocked()) {
                EventBus.getDefault().post(ScreenAction.UNLOCK);
                lockButtonFull.setImageResource(R.drawable.play_unlock_btn_selector);
                lockButtonSmall.setImageResource(R.drawable.play_unlock_btn_selector);
                NbpApp.setScreenLocked(false);
            }
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                EventBus.getDefault().post(ScreenAction.SMALL);
            } else if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                EventBus.getDefault().post(ScreenAction.BIG);
            }
            break;
        case R.id.video_lock_small_screen:
            toggleLock();
            break;
        case R.id.im_favo_smallscreen:
            toggleFavorite();
            break;
        case R.id.im_share_smallscreen:
            EventBus.getDefault().post(ScreenAction.UNLOCK);
            lockButtonFull.setImageResource(R.drawable.play_unlock_btn_selector);
            lockButtonSmall.setImageResource(R.drawable.play_unlock_btn_selector);
            NbpApp.setScreenLocked(false);
            captureShareBitmap();
            shareChannel();

            break;
        default:
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // udid is read once here and sent with every gateway query in startChannelAuth.
        preferences = new Preferences(NbpApp.getAppContext());
        udid = preferences.getString("UDID", "");

        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();

        PackageInfo packageInfo;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // sharePath is an rs folder under a folder named after the package on external
            // storage; if the package lookup fails it stays null.
            sharePath = Environment.getExternalStorageDirectory() + "/" + packageInfo.packageName + "/rs" + "/";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Restores the picture-ratio choice that toggleScreenRatio saved into the static flag.
        fullScreen = new Preferences(activity.getApplicationContext()).getBoolean("SCREEN_SIZE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. When a container exists, the root takes the container's height
        // and smallHeight becomes three quarters of its width, so a width of 1080 gives 810.
        rootView = inflater.inflate(R.layout.video_player, null);
        danmuLayout = (FrameLayout) rootView.findViewById(R.id.danmu_layout);
        rootView.findViewById(R.id.videoplayer_fl).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Touches on this layer go to onTouch, which feeds the gesture detector.
        danmuLayout.setOnTouchListener(this);
        gestureDetector = new GestureDetector(getActivity(), new PlayerGestureListener(this, (byte) 0));
        if (container != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, container.getHeight());
            smallHeight = container.getWidth() * 3 / 4;
            rootView.setLayoutParams(params);
        }

        // 初始化播放器
        playMode = new Preferences(getActivity()).getInt("PLAY_MODE", 2);// 播放模式取偏好设置，1为硬解码，2为软编解码
        // Both views get listeners even though playMode uses only one, so a mode change can swap
        // views without rewiring.
        softVideoView = (SoftVideoView) rootView.findViewById(R.id.videoplayer_nbpsurface_soft);
        sysVideoView = (SysVideoView) rootView.findViewById(R.id.videoplayer_nbpsurface_sys);
        softVideoView.setOnPreparedListener(softPreparedListener);
        softVideoView.setOnErrorListener(softErrorListener);
        softVideoView.setOnCompletionListener(softCompletionListener);
        sysVideoView.setOnPreparedListener(sysPreparedListener);
        sysVideoView.setOnErrorListener(sysErrorListener);
        sysVideoView.setOnCompletionListener(sysCompletionListener);

        // 横屏 加载界面
        loadLayoutLandscape = (LinearLayout) rootView.findViewById(R.id.player_layout_load);
        loadName = (TextView) rootView.findViewById(R.id.player_tv_load_name);
        loadImage = (ImageView) rootView.findViewById(R.id.player_iv_load_img);
        loadVipImage = (ImageView) rootView.findViewById(R.id.player_iv_load_vip_img);
        statusText = (TextView) rootView.findViewById(R.id.player_channel_status);
        statusText.setGravity(Gravity.CENTER);
        loadProgress = (ProgressBar) rootView.findViewById(R.id.pb_progress_info);
        statusText.setFocusable(true);
        statusText.setOnClickListener(this);

        // 竖屏 加载界面
        loadLayoutPortrait = (LinearLayout) rootView.findViewById(R.id.player_layout_load_smallscreen);
        loadNameSmall = (TextView) rootView.findViewById(R.id.player_tv_load_name_smallscreen);
        loadImageSmall = (ImageView) rootView.findViewById(R.id.player_iv_load_img_smallscreen);
        loadVipImageSmall = (ImageView) rootView.findViewById(R.id.player_iv_load_vip_img_smallscreen);
        loadProgressSmall = (ProgressBar) rootView.findViewById(R.id.pb_progress_info_smallscreen);

        // The keys are gateway status codes returned by GatewayStatusManager.getChannelStatus and
        // shown by showErrorCode.
        channelStatusMessages.put(1, activity.getResources().getString(R.string.channel_status_unrecognized_card));
        channelStatusMessages.put(2, activity.getResources().getString(R.string.channel_status_card_overdue));
        channelStatusMessages.put(3, activity.getResources().getString(R.string.channel_status_scrambling));
        channelStatusMessages.put(4, activity.getResources().getString(R.string.channel_status_no_operators));
        channelStatusMessages.put(8, activity.getResources().getString(R.string.channel_status_cardGW_not_match));
        channelStatusMessages.put(9, activity.getResources().getString(R.string.channel_status_permission_denied));
        channelStatusMessages.put(240, activity.getResources().getString(R.string.channel_status_lib_overdue));
        channelStatusMessages.put(241, activity.getResources().getString(R.string.channel_status_signal_weak));
        channelStatusMessages.put(255, activity.getResources().getString(R.string.channel_status_GW_not_connect));
        channelStatusMessages.put(225, activity.getResources().getString(R.string.no_find_gateway_please_test));
        channelStatusMessages.put(226, activity.getResources().getString(R.string.channel_status_lockRate_fail));
        channelStatusMessages.put(227, activity.getResources().getString(R.string.channel_status_over_maxConnectCount));
        channelStatusMessages.put(228, activity.getResources().getString(R.string.channel_status_safeguard));
        channelStatusMessages.put(229, activity.getResources().getString(R.string.channel_status_bufferingData));

        fullScreenSmallButton = (ImageView) rootView.findViewById(R.id.videoPlayer_ctrlbar_full_screen_smallscreen);
        fullScreenSmallButton.setOnClickListener(this);
        scrollingTextBar = new ScrollingTextBar(activity, rootView);
        smallScrollingTextBar = new SmallScrollingTextBar(activity, rootView);

        backButton = (ImageView) rootView.findViewById(R.id.videoPlayer_ctrlbar_btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // Setup content controls
        operationOverlay = rootView.findViewById(R.id.operation_volume_brightness);
        channelList = (HorizontalListView) rootView.findViewById(R.id.hlv_channels);
        operationIcon = (ImageView) rootView.findViewById(R.id.operation_bg);
        operationPercent = (ImageView) rootView.findViewById(R.id.operation_percent);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.video_player_ctrlbar_viewflipper);
        epgScrollView = (HorizontalScrollView) rootView.findViewById(R.id.player_sv_epgs);
        epgScrollView.setOnTouchListener(new ControlsTouchListener(this));
        channelList.setOnTouchListener(new ScreenTouchListener(this));
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The channel list comes from the current category; if it is null the adapter stays unset
        // or keeps an older one.
        channelItems = ChannelManager.getInstance().getChannelsOf(ChannelManager.getInstance().getCurrentCategory());
        if (channelItems != null) {
            channelAdapter = new ChannelListAdapter(getActivity(), channelItems);
        }
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(new ChannelItemClickListener(this));
        epgRow = (TableRow) rootView.findViewById(R.id.player_tab_epgs);
        epgRow.setGravity(Gravity.CENTER);

        favoriteButtonFull = (ImageView) rootView.findViewById(R.id.im_video_favo_fullscreen);
        favoriteButtonSmall = (ImageView) rootView.findViewById(R.id.im_favo_smallscreen);
        lockButtonFull = (ImageView) rootView.findViewById(R.id.video_lock_screen);
        lockButtonSmall = (ImageView) rootView.findViewById(R.id.video_lock_small_screen);
        shareButtonSmall = (ImageView) rootView.findViewById(R.id.im_share_smallscreen);
        shareButtonFull = (ImageView) rootView.findViewById(R.id.video_share_screen);
        topBar = rootView.findViewById(R.id.videoPlayer_controlBar_top_layout);
        bottomBarWindow = rootView.findViewById(R.id.videoPlayer_ctrlbar_bottom_layout_for_window);
        bottomBarWindow.setOnClickListener(this);
        lockButtonFull.setOnClickListener(this);
        lockButtonSmall.setOnClickListener(this);
        topBar.setOnClickListener(this);
        favoriteButtonFull.setOnClickListener(this);
        favoriteButtonSmall.setOnClickListener(this);
        shareButtonSmall.setOnClickListener(this);
        shareButtonFull.setOnClickListener(this);
        // Last watched service id written by saveLastWatch.
        String serviceId = preferences.getString("LASTWATCH_SERVICEID", "");
        // No channel is started while the keyguard restricts input.
        boolean lockFlag = ((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        if (!lockFlag) {
            if (ChannelManager.getInstance().hasChannel(serviceId)) {
                // playChannel runs before channelIndex is set here, so the report and favorite
                // refresh use only the id, not the list position.
                playChannel(serviceId);
                // If the first category is selected, the index comes from the full channel list;
                // if the last category is selected and the id is in the favorites store, the index
                // comes from that store.
                if (ChannelManager.getInstance().getSelectedIndex() == 0 && ChannelManager.getInstance().findChannelIndex(serviceId) != null) {
                    channelIndex = ChannelManager.getInstance().findChannelIndex(serviceId);
                    ChannelManager.getInstance().setPageIndex(channelIndex);
                } else if ((ChannelManager.getInstance().getCategories().size() - 1) == ChannelManager.getInstance().getSelectedIndex()
                        && FavoriteStore.getInstance(NbpApp.getAppContext()).indexOfService(serviceId) != null) {
                    channelIndex = FavoriteStore.getInstance(NbpApp.getAppContext()).indexOfService(serviceId);
                    ChannelManager.getInstance().setSelectedIndex(ChannelManager.getInstance().getCategories().size() - 1);
                    ChannelManager.getInstance().setPageIndex(channelIndex);

                }
            } else {
                // With no saved channel the first service plays, and category 0 with position 0 is
                // selected.
                playChannel(ChannelManager.getInstance().getFirstServiceId());
                ChannelManager.getInstance().setSelectedIndex(0);
                channelIndex = 0;
                ChannelManager.getInstance().setPageIndex(channelIndex);
            }
        }
        // Announces the created player view, then applies the layout for the orientation it was
        // created in.
        EventBus.getDefault().post(new PlayerViewCreatedEvent());
        /** 横屏竖屏切换，刷新界面 */
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            enterFullScreen();
        } else if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            exitFullScreen();
        }

        // getView returns contentView, so it is null until this line runs.
        contentView = rootView;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregistered in onPause and onStop; onResume registers again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Plain onEvent runs on the posting thread. BACK and SMALL shrink and BIG enlarges; any other
     * action changes nothing here but still queues MSG_SCREEN_CHANGED.
     */
    public void onEvent(ScreenAction action) {
        if (action.equals(ScreenAction.BACK)) {
            exitFullScreen();
        } else if (action.equals(ScreenAction.BIG)) {
            enterFullScreen();
        } else if (action.equals(ScreenAction.SMALL)) {
            exitFullScreen();
        }
        messageHandler.sendEmptyMessage(MSG_SCREEN_CHANGED);
    }

    public void onEventMainThread(PlaybackCommand action) {
        // Every playback command, including the STAR posted by startLiveServices and onFinished,
        // reloads and redraws both scrolling text bars.
        if (scrollingTextBar != null) {
            scrollingTextBar.refreshData();
            scrollingTextBar.refreshView();
        }

        if (smallScrollingTextBar != null) {
            smallScrollingTextBar.refreshData();
            smallScrollingTextBar.refreshView();
        }

    }

    public void onEventMainThread(LoadStatus state) {
        // ERROR and EMPTY pause only the view in use; SUCCESS matters only while the live page is
        // showing.
        if (state.equals(LoadStatus.ERROR)) {
            if (playMode == 2) {
                softVideoView.pause();
            } else {
                sysVideoView.pause();
            }
        }

        if (((MainActivity) getActivity()).getCurrentPage().equals(MenuItemType.LIVE)) {
            if (state.equals(LoadStatus.SUCCESS)) {
                // && binds tighter than ||, so this resets when the channel is type 2 with no
                // account or no refresh flag, or when authState is anything but 3. Example:
                // authState 13 resets even a type 0 channel, while authState 3 on a type 0 channel
                // resumes the view.
                if ((GatewayStatusManager.getInstance().getChannelEncryptType(channelId) == 2) && (isAccountEmpty() || !shouldRefreshAuth()) || authState != 3) {
                    // resetAndRestart cancels pending retries and stops playback, then
                    // resetPlayback queues the reset message.
                    resetAndRestart();
                    resetPlayback();
                } else {
                    if (playMode == 2) {
                        softVideoView.start();
                    } else {
                        sysVideoView.start();
                    }
                }
            }
        }
        if (state.equals(LoadStatus.EMPTY)) {
            if (playMode == 2) {
                softVideoView.pause();
            } else {
                sysVideoView.pause();
            }
        }
    }

    /** 更新界面，刷新收藏信息 */
    public void onEventMainThread(FavoriteRemovedEvent event) {
        // Shows both favorite buttons as not selected and passes the change on as a
        // FavoriteChangedEvent.
        favoriteButtonSmall.setImageResource(R.drawable.detail_play_favo_selector);
        favoriteButtonFull.setImageResource(R.drawable.detail_play_favo_selector);
        EventBus.getDefault().post(new FavoriteChangedEvent());
    }

    public void onEventMainThread(GatewayMessage message) {
        // Only the play-mode message is handled: the new mode is read, stopPlayback pauses both
        // views and also stops and drops hlsClient, and startPlayback shows the newly chosen view
        // with the existing playUrl.
        if (message.equals(GatewayMessage.MSG_PLAY_MODE_CHANGE)) {
            playMode = new Preferences(getActivity()).getInt("PLAY_MODE", 2);
            stopPlayback();
            startPlayback();
        }
    }

    public void onEventMainThread(ChannelSelectedEvent holder) {
        // Plays by the chosen channel's service id, the same key refreshLoadInfo matches on.
        playChannel(holder.getChannel().getServiceId());
    }

    public void onEventMainThread(MenuItemType item) {
        // On the live page before probing, this resumes or restarts with the same test as the
        // LoadStatus handler and starts the live services; after probing, or on any other page, it
        // pauses the view in use and stops them.
        if (item.equals(MenuItemType.LIVE)) {
            if (!GatewaySettings.getInstance().isHasProbed()) {
                if ((GatewayStatusManager.getInstance().getChannelEncryptType(channelId) == 2) && (isAccountEmpty() || !shouldRefreshAuth()) || authState != 3) {
                    resetAndRestart();
                    resetPlayback();
                } else {
                    if (playMode == 2) {
                        softVideoView.start();
                    } else {
                        sysVideoView.start();
                    }
                }
                startLiveServices();
            } else {
                if (playMode == 2) {
                    softVideoView.pause();
                } else {
                    sysVideoView.pause();
                }
                stopLiveServices();
            }
        } else {
            if (playMode == 2) {
                softVideoView.pause();
            } else {
                sysVideoView.pause();
            }
            stopLiveServices();
        }
    }

    /** 刷新播放列表位置 */
    public void onEventMainThread(PageIndexChangedEvent event) {
        // Keeps channelIndex in step with the page index that other screens set.
        channelIndex = ChannelManager.getInstance().getPageIndex();
    }

    /** 接收登陆消息 */
    public void onEventMainThread(LoginEvent loginEvent) {
        // Only LOGIN_PLAY triggers a replay; other login events are ignored.
        if (loginEvent.equals(LoginEvent.LOGIN_PLAY)) {
            messageHandler.sendEmptyMessage(MSG_RETRY_PLAY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While sharing, the video keeps playing behind the share sheet; services stop and events
        // are unsubscribed either way.
        if (!sharing) {
            if (playMode == 2) {
                softVideoView.pause();
            } else {
                sysVideoView.pause();
            }
        }
        stopLiveServices();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes first so events posted from here on are received.
        EventBus.getDefault().register(this);
        // A decoder chosen on the settings screen was posted while this fragment was paused.
        if (playMode != new Preferences(getActivity()).getInt("PLAY_MODE", 2)) {
            onEventMainThread(GatewayMessage.MSG_PLAY_MODE_CHANGE);
        }
        // Resumes only on the live page with gateway state 9, using the same reset test as the
        // event handlers; sharing is cleared only in this branch.
        if (MenuItemType.LIVE.equals(((MainActivity) getActivity()).getCurrentPage()) && ((MainActivity) getActivity()).getGatewayState() == 9) {
            if ((GatewayStatusManager.getInstance().getChannelEncryptType(channelId) == 2) && (isAccountEmpty() || !shouldRefreshAuth()) || authState != 3) {
                resetAndRestart();
                resetPlayback();
            } else {
                if (playMode == 2) {
                    softVideoView.start();
                } else {
                    sysVideoView.start();
                }
            }
            startLiveServices();
            sharing = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back from the share sheet restarts the view in use.
        if (sharing) {
            if (playMode == 2) {
                softVideoView.start();
            } else {
                sysVideoView.start();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses even while sharing; onStart undoes this when sharing is still set.
        if (playMode == 2) {
            softVideoView.pause();
        } else {
            sysVideoView.pause();
        }
        stopLiveServices();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every event goes to the gesture detector first, and returning true keeps the rest of the
        // gesture coming to this listener.
        this.gestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
            // On finger up, the volume and brightness baselines are cleared so the next gesture
            // captures fresh ones, and message 256 is rescheduled 500 ms out.
            savedVolume = -1;
            savedBrightness = -1.0F;
            uiHandler.removeMessages(256);
            uiHandler.sendEmptyMessageDelayed(256, 500);

            break;
        default:
            break;
        }
        return true;
    }

    private void enterFullScreen() {
        // Stretches the parent to full height, shows the channel-list page of the flipper and
        // rebuilds the adapter from the current category. With no parent, only the text bars
        // change mode.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();// 获取最外层的容器layout
        if (viewGroup != null) {
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewGroup.setLayoutParams(layoutParams);

            // 显示播放频道列表的翻屏
            viewFlipper.setDisplayedChild(1);
            // 频道列表
            channelItems = ChannelManager.getInstance().getChannelsOf(ChannelManager.getInstance().getCurrentCategory());
            if (channelItems != null) {
                channelAdapter = new ChannelListAdapter(getActivity(), channelItems);
            }
            channelList.setAdapter(channelAdapter);

            // The selection uses channelIndex, the position kept in step by switchChannel and
            // page-index events.
            channelAdapter.setSelectedPosition(channelIndex);
            channelList.setSelected(true);
            channelList.setSelection(channelIndex);
            // 全屏比例
            if (fullScreen)
                applyScreenFull();
            else {
                // With the ratio flag off, the view uses its own full-screen mode instead of
                // setScreenFull.
                if (playMode == 2) {
                    softVideoView.changFullScreen();
                } else {
                    sysVideoView.changFullScreen();
                }
            }
        }
        // The text bars switch mode even when the root has no parent.
        scrollingTextBar.setSmallMode(false);
        smallScrollingTextBar.setSmallMode(false);
    }

    private void exitFullScreen() {
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            // The height comes from smallHeight, set in onCreateView; the width fills the parent.
            layoutParams.height = smallHeight;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewGroup.setLayoutParams(layoutParams);
            // 显示播放频道的翻屏
            viewFlipper.setDisplayedChild(0);
            if (playMode == 2) {
                softVideoView.changSmallScreen();
            } else {
                sysVideoView.changSmallScreen();
            }
        }
        scrollingTextBar.setSmallMode(true);
        smallScrollingTextBar.setSmallMode(true);
    }

    /** 画面铺满全屏 */
    private void applyScreenFull() {
        if (playMode == 2) {
            softVideoView.setScreenFull();
        } else {
            sysVideoView.setScreenFull();
        }
    }

    /** 收藏，界面刷新 */
    private void toggleFavorite() {
        // Does nothing without a resolved channel.
        if (currentChannel != null) {
            FavoriteInfo favoriteInfo = new FavoriteInfo();
            favoriteInfo.setServiceId(currentChannel.getServiceId());
            favoriteInfo.setServiceName(currentChannel.getServiceName());
            favoriteInfo.setGatewayMac(GatewayDiscoveryManager.getInstance().getMac());

            FavoriteStore store = FavoriteStore.getInstance(activity);
            GatewayVersionInfoManager.getInstance();
            // Favorites are checked by channel id and operator id joined with an underscore, so
            // 101 and 5 give 101_5; removal uses the channel id alone.
            if (store.isFavorite(channelId + "_" + GatewayVersionInfoManager.getOperatorId())) {
                FavoriteStore.getInstance(activity).removeByServiceId(channelId);
                favoriteButtonSmall.setImageResource(R.drawable.detail_play_favo_selector);
                favoriteButtonFull.setImageResource(R.drawable.detail_play_favo_selector);
            } else {
                FavoriteStore.getInstance(NbpApp.getAppContext()).addFavorite(favoriteInfo);
                favoriteButtonSmall.setImageResource(R.drawable.detail_play_favo_select_pressed);
                favoriteButtonFull.setImageResource(R.drawable.detail_play_favo_select_pressed);
            }

            // Posted after either change so other favorite views refresh.
            EventBus.getDefault().post(new FavoriteChangedEvent());
        }
    }

    @Override
    public final void onFinished() {
        // Called back by AdDataManager after startLiveServices registers this fragment; the STAR
        // command makes the PlaybackCommand handler refresh both text bars.
        EventBus.getDefault().post(PlaybackCommand.STAR);
    }

    /** 关闭加载界面 */
    final void hideLoadLayouts() {
        loadLayoutLandscape.setVisibility(View.GONE);
        loadLayoutPortrait.setVisibility(View.GONE);
    }

    /** 刷新收藏 */
    protected final void refreshFavoriteState() {
        FavoriteStore store = FavoriteStore.getInstance(activity);
        GatewayVersionInfoManager.getInstance();
        // Uses the same key as toggleFavorite, so the icon matches what a tap would change.
        boolean contains = store.isFavorite(channelId + "_" + GatewayVersionInfoManager.getOperatorId());
        if (contains) {
            favoriteButtonFull.setImageResource(R.drawable.detail_play_favo_select_pressed);
            favoriteButtonSmall.setImageResource(R.drawable.detail_play_favo_select_pressed);
        } else {
            favoriteButtonFull.setImageResource(R.drawable.detail_play_favo_selector);
            favoriteButtonSmall.setImageResource(R.drawable.detail_play_favo_selector);
        }
        // Both favorite buttons are hidden while the favorites category is shown.
        if (ChannelManager.getInstance().getCurrentCategory().equals(NbpApp.favoriteLabel)) {
            favoriteButtonSmall.setVisibility(View.INVISIBLE);
            favoriteButtonFull.setVisibility(View.INVISIBLE);
        } else {
            favoriteButtonSmall.setVisibility(View.VISIBLE);
            favoriteButtonFull.setVisibility(View.VISIBLE);
        }
        // Reads the channel ChannelManager holds as selected, which playChannel sets just before
        // calling here; encrypt types 1 and 2 hide sharing.
        int channelEncryptType = GatewayStatusManager.getInstance().getChannelEncryptType(ChannelManager.getInstance().getSelectedChannel());
        if (channelEncryptType == 2 || channelEncryptType == 1) {
            shareButtonSmall.setVisibility(View.GONE);
            shareButtonFull.setVisibility(View.GONE);
        } else {
            shareButtonSmall.setVisibility(View.VISIBLE);
            shareButtonFull.setVisibility(View.VISIBLE);
        }
        // Sharing is hidden entirely unless the English app name equals the one build name checked
        // here.
        if (!getString(R.string.app_name_en).equals("PPTong")) {
            shareButtonSmall.setVisibility(View.GONE);
            shareButtonFull.setVisibility(View.GONE);
        }

    }

    protected final void toggleScreenRatio() {
        // Switches between 4:3 and full fill and saves the flag under SCREEN_SIZE, which onCreate
        // reads back.
        if (fullScreen) {
            if (playMode == 2) {
                softVideoView.setScreen4_3();
            } else {
                sysVideoView.setScreen4_3();
            }
            fullScreen = false;
        } else {
            applyScreenFull();
            fullScreen = true;
        }
        Preferences preferences = new Preferences(activity.getApplicationContext());
        preferences.putBoolean("SCREEN_SIZE", fullScreen);

    }

    @Override
    public View getView() {
        // Returns contentView, which is null until onCreateView finishes.
        return this.contentView;
    }

    private void startLiveServices() {
        // Posts STAR to refresh the text bars, starts guide refresh and the live service, loads
        // ads with this fragment as listener, and starts downloading status.xml from the
        // discovered gateway URL.
        EventBus.getDefault().post(PlaybackCommand.STAR);
        EpgRefresher.getInstance().start();
        LiveServiceManager.getInstance().start();
        AdDataManager.getInstance(NbpApp.getAppContext()).loadAd();
        AdDataManager.getInstance(NbpApp.getAppContext()).setListener(this);
        String statusUrl = GatewayDiscoveryManager.getInstance().getUrl() + "/status.xml";
        GatewayStatusDownloadManager.getInstance().start(statusUrl);
    }

    private void stopLiveServices() {
        // Stops the downloads and the live service, saves the last watched channel and hides both
        // text bars; onPause, onStop and page changes call it.
        EpgDownloadManager.getInstance(NbpApp.getAppContext()).stop();
        GatewayStatusDownloadManager.getInstance().stop();
        LiveServiceManager.getInstance().stop();
        saveLastWatch();
        scrollingTextBar.hide();
        smallScrollingTextBar.hide();
    }

    private void saveLastWatch() {
        // The channel id is read back in onCreateView; Position stores the selected category
        // index.
        preferences.putString("LASTWATCH_SERVICEID", channelId);
        preferences.putInt("Position", ChannelManager.getInstance().getSelectedIndex());
    }

    /**
     * Created during construction, so they exist before onCreateView attaches them; the soft view
     * takes the IMediaPlayer listener types and the system view the platform MediaPlayer ones.
     */
    private IMediaPlayer.OnPreparedListener softPreparedListener = new IjkPreparedListener(this);
    private IMediaPlayer.OnErrorListener softErrorListener = new IjkErrorListener(this);
    public IMediaPlayer.OnCompletionListener softCompletionListener = new IjkCompletionListener(this);

    private MediaPlayer.OnPreparedListener sysPreparedListener = new MediaPlayerPreparedListener(this);
    private MediaPlayer.OnErrorListener sysErrorListener = new MediaPlayerErrorListener(this);
    public MediaPlayer.OnCompletionListener sysCompletionListener = new MediaPlayerCompletionListener(this);

}
