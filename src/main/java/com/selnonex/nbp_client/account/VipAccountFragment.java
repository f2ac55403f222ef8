/*
 * Shows the account screen: the device UDID, the decoded account name and the login icon, and
 * sends every tap on its buttons and rows through one click handler. Login state is worked out
 * again on each check from the base64-encoded USER_ACCOUNT preference by isLoggedIn. When signed
 * out, a tap opens a LoginDialog; when signed in, it starts the matching activity. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy, and onEventMainThread updates
 * the views on LoginEvent changes, including the OUT event this fragment posts on logout. The
 * register button either opens registration or sends a query through QueryClient, whose reply goes
 * to VipAccountRefreshListener.
 */
package com.selnonex.nbp_client.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnonex.nbp_client.BindDeviceActivity;
import com.selnonex.nbp_client.HavePurchasedActivity;
import com.selnonex.nbp_client.MyAccountActivity;
import com.selnonex.nbp_client.MyOrderActivity;
import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.RegisterActivity;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.auth.DataCallback;
import com.selnonex.nbp_client.auth.QueryClient;
import com.selnonex.nbp_client.dialog.LoginDialog;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.service.PayConfig;
import com.selnonex.nbp_client.ui2.LoginEvent;
import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;

public class VipAccountFragment extends Fragment implements View.OnClickListener {

    private Context context;
    /**
     * Device identifier read from the UDID preference in onCreate; it is shown on screen and sent
     * with the authorization query.
     */
    private String udid;
    private TextView deviceIdText;
    private TextView accountNumText;
    private View bindDeviceLayout, userInfoLayout, havePurchaseLayout, myOrderLayout;
    private Button registerButton, cancelButton;
    private View rootView;
    private LinearLayout productInfoLayout;
    /**
     * Copied from PayConfig.isStvProvider in onCreate; it decides both what the register button
     * does in onClick and whether its label and the product info row are shown.
     */
    private boolean registerEnabled;
    private boolean vipChannelEnabled;
    private ImageView loginIcon;
    /**
     * Assigned in onCreate and package-visible because VipAccountRefreshListener writes through
     * it, so it has to be set before any query reply arrives.
     */
    Preferences prefs;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_register_vip_fragment:
		    // With registration enabled the button opens RegisterActivity; otherwise it sends the
		    // stored credentials to the gateway found by discovery.
		    if (registerEnabled) {
		        // enter registration activity
                Intent regIntent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(regIntent);
                
            } else {
                // request VIP authorization
                GatewayStatusManager gsMan = GatewayStatusManager.getInstance();
                GatewayDiscoveryManager discMan = GatewayDiscoveryManager.getInstance();

                QueryClient client = new QueryClient(
                            discMan.getIp(),
                            discMan.getPort());

                // The id of the first channel whose encrypt type is 2 is parsed to an int and
                // passed as the query's first argument; when several channels qualify, HashMap
                // iteration order picks one.
                String timeout = gsMan.getVipServiceId();
                int failTime = ByteUtils.parseLeadingInt(timeout);

                // Credentials are stored base64-encoded and are decoded here before sending; the
                // query result comes back to authListener.
                String userAccountStr = Crypto.base64Decode(new Preferences(context).getString("USER_ACCOUNT",""));
                String userPasswordStr = Crypto.base64Decode(new Preferences(context).getString("USER_PASSWORD",""));
                client.query(failTime, userAccountStr, userPasswordStr, udid, true, authListener);
            }
			break;

		case R.id.about_vip_button_cancel:
			// log out, or ask to log in when not logged in
		    boolean isLogined = isLoggedIn(prefs);
            if (!isLogined) {
                LoginDialog dialog = new LoginDialog(context);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                prefs.putString("USER_ACCOUNT", "");
                prefs.putString("USER_PASSWORD", "");
                prefs.putString("USER_ADDRESS", "");
                prefs.putString("USER_NICKNAME", "");
                prefs.putString("USER_PHONE", "");
                
                ToastUtil.show(context.getResources().getString(R.string.about_user_auth_cancel_ok));
                // The icon is reset here because the OUT handler in onEventMainThread only changes
                // the button text and the account name.
                loginIcon.setImageResource(R.drawable.login_icon);
                // Posting OUT lets this fragment's own subscriber, and any other subscriber,
                // refresh for the logged-out state.
                EventBus.getDefault().post(LoginEvent.OUT);
            }
			break;

		// The user info, order, purchase and bind-device rows follow one rule: when signed out
		// they show the login dialog, and when signed in they start the row's activity.
		case R.id.layout_user_informtion_vip_fragment:
		    if (!isLoggedIn(prefs)) {
		        LoginDialog dialog = new LoginDialog(context);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else {
                Intent regIntent = new Intent(context, MyAccountActivity.class);
                startActivity(regIntent);
            }
			break;

		case R.id.layout_my_order_vip_fragment:
		    if (isLoggedIn(prefs)) {
	            Intent bindIntent = new Intent(getActivity(), MyOrderActivity.class);
	            startActivity(bindIntent);
		    } else {
                LoginDialog dialog = new LoginDialog(context);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
			break;

		case R.id.layout_have_purchase_vip_fragment:
		    if (isLoggedIn(prefs)) {
	            Intent bindIntent = new Intent(getActivity(), HavePurchasedActivity.class);
	            startActivity(bindIntent);
		    } else {
		        LoginDialog dialog = new LoginDialog(context);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
		    }
			break;

		case R.id.layout_bind_device_vip_fragment:
		    if (isLoggedIn(prefs)) {
	            Intent bindIntent = new Intent(getActivity(), BindDeviceActivity.class);
	            startActivity(bindIntent);
		    } else {
                LoginDialog dialog = new LoginDialog(context);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
			break;

        // Tapping the icon only acts when signed out; when signed in it does nothing.
        case R.id.iv_login_icon:
            if (!isLoggedIn(prefs)) {
                LoginDialog dialog = new LoginDialog(context);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
            break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle pInstanceState) {
		// Setup runs before super.onCreate; context is the hosting activity and is used later for
		// preferences, dialogs and resources.
		context = getActivity();
		// Paired with unregister in onDestroy so that events stop arriving once the fragment is
		// destroyed.
		EventBus.getDefault().register(this);
		registerEnabled = PayConfig.getInstance().isStvProvider();
        prefs = new Preferences(context);
		udid = prefs.getString("UDID", "");

		// True only when channel "1" has encrypt type 2, which is the low four bits of its
		// mediatype; an unknown channel yields 0 and so false.
		vipChannelEnabled = (2 == GatewayStatusManager.getInstance().getChannelEncryptType("1"));
		
		super.onCreate(pInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent; the fragment framework attaches the returned root.
        rootView = inflater.inflate(R.layout.about_vip, null);

        View v = rootView;

        deviceIdText = (TextView) v.findViewById(R.id.tv_device_id_vip_fragment);

        cancelButton = (Button) v.findViewById(R.id.about_vip_button_cancel);
        registerButton = (Button) v.findViewById(R.id.btn_register_vip_fragment);
        userInfoLayout = v.findViewById(R.id.layout_user_informtion_vip_fragment);
        havePurchaseLayout = v.findViewById(R.id.layout_have_purchase_vip_fragment);
        bindDeviceLayout = v.findViewById(R.id.layout_bind_device_vip_fragment);
        myOrderLayout = v.findViewById(R.id.layout_my_order_vip_fragment);
        loginIcon = (ImageView) v.findViewById(R.id.iv_login_icon);
        accountNumText = (TextView) v.findViewById(R.id.tv_account_num);
        productInfoLayout = (LinearLayout) v.findViewById(R.id.ll_product_info);

        // Shows the decoded stored account name; onEventMainThread refreshes it on login and
        // clears it on logout.
        String userName = Crypto.base64Decode(prefs.getString("USER_ACCOUNT",""));
        accountNumText.setText(userName);

        deviceIdText.setText(udid);

        boolean isLoggedIn = isLoggedIn(prefs);
        // When signed in, the custom icon is loaded from external storage; when signed out, the
        // default drawable is shown.
        if (!isLoggedIn) {
            loginIcon.setImageResource(R.drawable.login_icon);
        } else {
            loadLogo(loginIcon);
        }

        loginIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        havePurchaseLayout.setOnClickListener(this);
        bindDeviceLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        
        // Without registration the button keeps its click listener but shows no text, and the
        // product row is hidden but still takes up its space (INVISIBLE).
        if (!registerEnabled) {
            registerButton.setText("");
            productInfoLayout.setVisibility(View.INVISIBLE);
        } else {
            registerButton.setText(getResources().getString(R.string.user_auth_register_button));
            productInfoLayout.setVisibility(View.VISIBLE);
        }

        // The cancel button reads as log in or as exit, matching what onClick will do in the
        // current state.
        if (!isLoggedIn) {
            cancelButton.setText(getResources().getString(R.string.user_auth_login_dlg_button));
        } else {
            userInfoLayout.setVisibility(View.VISIBLE);
            cancelButton.setText(getResources().getString(R.string.init_dialog_exit));
        }

        // Runs last, so for any provider other than STV (compared ignoring case) it overrides the
        // visibility set above and hides the user info row and both buttons.
        String provider = PayConfig.getInstance().getProvider();
        if (!provider.equalsIgnoreCase("STV")) {
            userInfoLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.INVISIBLE);
            registerButton.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    @Override
	public void onDestroy() {
	    // Balances the register call in onCreate; without it EventBus would keep delivering events
	    // to a destroyed fragment.
	    EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
    

    /**
     * Created with the fragment instance and reused for every query started from the register
     * button.
     */
    DataCallback authListener = new VipAccountRefreshListener(this);

    /**
     * Reads icon.jpg from a folder named after the app's package on external storage and shows it.
     * A missing file or any other exception is printed and leaves the current image unchanged. It
     * is static and uses the application context, so it needs no fragment state.
     */
    private static void loadLogo(ImageView logo) {
		try {
			Context othercontext = NbpApp.getAppContext();

			PackageManager pm;
			PackageInfo info = null;
			pm = othercontext.getPackageManager();
			info = pm.getPackageInfo(othercontext.getPackageName(), 0);
			String path = Environment
					.getExternalStorageDirectory()
					+ "/"
					+ info.packageName
					+ "/icon/icon.jpg";
			FileInputStream fis = new FileInputStream(path);
			Bitmap bmp = BitmapFactory.decodeStream(fis);// 把流转化为Bitmap图片
			fis.close();
			logo.setImageBitmap(bmp);// 把图片显示在ImageView控件上
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Signed in means the decoded USER_ACCOUNT value is not empty; callers read it again each time
     * rather than caching it.
     */
    private static boolean isLoggedIn(Preferences prefs){
        String accountNum = Crypto.base64Decode(prefs.getString("USER_ACCOUNT",""));
        if ("".equals(accountNum)) {
            return false;
        } else {
            return true;
        }
    }
    
    @Override
    public void onStart() {

        super.onStart();
    }

    /**
     * The method name follows EventBus's main-thread delivery convention, so these view updates
     * run on the UI thread. LOGIN reloads the icon and shows the exit label and the account name;
     * OUT shows the login label and clears the name; any other event only reloads the icon.
     */
    public void onEventMainThread(LoginEvent event){
        if (event == LoginEvent.LOGIN) {
            loadLogo(loginIcon);
            cancelButton.setText(context.getResources().getString(R.string.init_dialog_exit));
            accountNumText.setText(Crypto.base64Decode(prefs.getString("USER_ACCOUNT","")));
        } else if (event == LoginEvent.OUT){
            cancelButton.setText(context.getResources().getString(R.string.user_auth_login_dlg_button));
            accountNumText.setText("");
        } else {
            loadLogo(loginIcon);
        }
    }
}
