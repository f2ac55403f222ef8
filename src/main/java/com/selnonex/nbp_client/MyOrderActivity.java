/*
 * Lists the account's orders in a pull-to-refresh list, loading eight at a time through
 * OrderListRequest and passing each result to OrderResultCallback. The page counter and the
 * isRefreshing flag are state shared with that result path. Pulling down resets to page 0 and
 * marks a refresh; pulling up moves to the next page and clears the flag. onRestart and a
 * DialogAction.CANCEL event from the default EventBus clear the list and reload page 0. The
 * EventBus subscription lasts from onCreate to onDestroy.
 */
package com.selnonex.nbp_client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.ui2.DialogAction;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.service.OrderListRequest;
import com.selnonex.nbp_client.skin.ThemeConfig;
import com.selnonex.nbp_client.skin.ThemeManager;
import com.selnonex.nbp_client.ui.OrderAdapter;
import com.selnonex.nbp_client.util.Preferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends Activity
  implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2
{
  private String account;
  private View titleBar;
  private TextView titleView;
  private ImageView backButton;
  private Preferences preferences;
  PullToRefreshListView listView;
  OrderAdapter adapter;
  Button goBuyButton;
  /**
   * Passed to OrderAdapter in onCreate and cleared here before each full reload.
   */
  List orders = new ArrayList();
  /**
   * Zero-based page index: after the initial load and two pull-ups it is 2, and any pull-down
   * resets it to 0.
   */
  int page = 0;
  private int pageSize = 8;
  boolean isRefreshing = false;
  Handler handler = new MyOrderHandler(this);

  private void loadOrders(int page)
  {
    // Decodes the stored Base64 account on every call, then requests one page of pageSize orders.
    this.account = Crypto.base64Decode(this.preferences.getString("USER_ACCOUNT", ""));
    new OrderListRequest().queryOrders(this.account, page, this.pageSize, new OrderResultCallback(this));
  }

  public final void onPullDownToRefresh()
  {
    this.page = 0;
    this.isRefreshing = true;
    loadOrders(0);
  }

  public final void onPullUpToRefresh()
  {
    // Incremented before loading, so the first pull-up after the initial load requests page 1.
    this.page = (1 + this.page);
    this.isRefreshing = false;
    loadOrders(this.page);
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      return;
    case R.id.img_back_head_tab_layout:
      finish();
      return;
    case R.id.btn_go_buy_my_order_activity:
    }
    startActivity(new Intent(this, ProductsDisplayActivity.class));
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Registered first in onCreate so CANCEL events arrive for the activity's whole life until
    // onDestroy unregisters it.
    EventBus.getDefault().register(this);
    setContentView(R.layout.activity_my_order);
    this.preferences = new Preferences(this);
    this.titleBar = findViewById(R.id.title_id_my_order_activity);
    this.titleView = ((TextView)findViewById(R.id.tv_head_tab_layout));
    this.backButton = ((ImageView)findViewById(R.id.img_back_head_tab_layout));
    this.listView = ((PullToRefreshListView)findViewById(R.id.ptrlistview_my_order_activity));
    this.goBuyButton = ((Button)findViewById(R.id.btn_go_buy_my_order_activity));
    this.titleView.setText(getResources().getString(R.string.my_order));
    this.adapter = new OrderAdapter(this, this.orders);
    this.listView.setOnRefreshListener(this);
    // BOTH turns on pull-down refresh and pull-up loading of the next page.
    this.listView.setMode(PullToRefreshBase.Mode.BOTH);
    this.listView.setAdapter(this.adapter);
    this.backButton.setOnClickListener(this);
    this.goBuyButton.setOnClickListener(this);
    LoadingDialog.showLoading(this, getString(R.string.product_loading));
    loadOrders(0);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  public void onEventMainThread(DialogAction action)
  {
    // Only CANCEL triggers a reload; other DialogAction values are ignored.
    if (action == DialogAction.CANCEL)
    {
      this.page = 0;
      this.orders.clear();
      loadOrders(0);
    }
  }

  protected void onRestart()
  {
    super.onRestart();
    // Returning to the screen discards the loaded pages and starts again from page 0.
    this.orders.clear();
    this.page = 0;
    loadOrders(this.page);
  }

  protected void onStart()
  {
    super.onStart();
    // A non-default skin themes the title bar, title and buy button, then returns; every other
    // case, including a null skin, drops through to the default colours.
    ThemeConfig theme = ThemeManager.getInstance(NbpApp.getAppContext()).getCurrentSkin();
    if (theme != null)
    {
      if (ThemeManager.getInstance(NbpApp.getAppContext()).isNotDefaultSkin(theme))
      {
        this.titleBar.setBackgroundColor(theme.getBackgroundColor());
        this.titleView.setTextColor(theme.getTextColor());
        this.goBuyButton.setBackgroundDrawable(theme.getBackgroundDrawable());
        return;
      }
    }
    this.titleBar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
    this.titleView.setTextColor(getResources().getColor(R.color.white));
  }
}
