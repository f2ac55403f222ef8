/*
 * Builds the slide-out menu: a list of sections plus about, skin, feedback and login views, each
 * wired to a small listener class that holds this fragment. The login area shows the logged-out
 * state when the stored USER_ACCOUNT decodes to an empty string, and the account name otherwise.
 * The fragment registers with EventBus in onCreate and unregisters in onDestroy. Between those
 * calls, login events refresh the login area and menu refresh events rebuild the list. Menu item
 * events update selectedPosition, which MenuItemClickListener also reads and writes.
 */
package com.selnonex.nbp_client.ui2;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.R;
import com.selnonex.nbp_client.auth.Crypto;
import com.selnonex.nbp_client.dialog.LoginDialog;
import com.selnonex.nbp_client.update2.AppUpdateInfo;
import com.selnonex.nbp_client.util.Preferences;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MenuFragment extends Fragment {
	/**
	 * Package-visible so MenuItemClickListener can read the tapped row's map. It is replaced whole
	 * when a REFRESH event rebuilds the list.
	 */
	SimpleAdapter menuAdapter;
	private TextView reminderText;
	private View vipInfoView;
	/**
	 * Set by VipClickListener when it opens the login dialog.
	 */
	LoginDialog loginDialog;
	private Button loginButton;
	private ImageView loginIcon;
	private ListView listView;
	// 菜单选择记录
	int selectedPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_menu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		Button btnAbout = (Button) view.findViewById(R.id.btnAbout);
		listView.setEnabled(true);
		btnAbout.setOnClickListener(new AboutClickListener(this));

		Button btnSkin = (Button) view.findViewById(R.id.btnSkin);
		btnSkin.setOnClickListener(new SkinClickListener(this));

		// 点击弹出登陆
		vipInfoView = view.findViewById(R.id.VIPinfo);
		vipInfoView.setOnClickListener(new VipClickListener(this));

		reminderText = (TextView) view.findViewById(R.id.tv_tixing);
		loginButton = (Button) view.findViewById(R.id.btnLogin);
		// 用户反馈
		Button btnFeedback = (Button) view.findViewById(R.id.btnUseAgreement);
		btnFeedback.setOnClickListener(new FeedbackClickListener(this));
		// Each row map's "title" goes to R.id.title, and "img", a drawable id, goes to R.id.img in
		// the vlist row layout.
		menuAdapter = new SimpleAdapter(getActivity(), buildMenuItems(), R.layout.vlist, new String[] { "title", "img" }, new int[] {
				R.id.title, R.id.img });
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(new MenuItemClickListener(this));
		// 设置文字
		if ("".equals(Crypto.base64Decode(new Preferences(getActivity()).getString("USER_ACCOUNT", "")))) {
			loginButton.setText(getString(R.string.init_dialog_in));
			reminderText.setVisibility(View.VISIBLE);
			vipInfoView.setClickable(true);
		} else {
			loginButton.setText(Crypto.base64Decode(new Preferences(getActivity()).getString("USER_ACCOUNT", "")));
			reminderText.setVisibility(View.INVISIBLE);
			vipInfoView.setClickable(false);
		}
		loginIcon = (ImageView) view.findViewById(R.id.iv_login);
		// The same check runs again for the icon: the default login icon when logged out,
		// otherwise the saved user image.
		if ("".equals(Crypto.base64Decode(new Preferences(getActivity()).getString("USER_ACCOUNT", "")))) {
			loginIcon.setImageResource(R.drawable.login_icon);
		} else {
			loadUserIcon(loginIcon);
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, matched by the unregister call there.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Rows come in fixed order: live, favorites, browser, search, VIP, settings. The browser row
	 * is added only when AppUpdateInfo has a URL. Without it there are five rows, and search sits
	 * at position 2 instead of 3.
	 */
	private List buildMenuItems() {
		List<Map<String, Object>> menuItems = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = null;
		map = new HashMap<String, Object>();
		map.put("title", this.getActivity().getResources().getString(R.string.slidememu_live));
		map.put("img", R.drawable.img_1);
		menuItems.add(map);

		map = new HashMap<String, Object>();
		map.put("title", this.getActivity().getResources().getString(R.string.slidememu_favorite));
		map.put("img", R.drawable.img_3);

		menuItems.add(map);

		if (AppUpdateInfo.getInstance().hasUrl()) {
			map = new HashMap<String, Object>();
			map.put("title", this.getActivity().getResources().getString(R.string.slidememu_browser));
			map.put("img", R.drawable.img_2);
			menuItems.add(map);
		}

		map = new HashMap<String, Object>();
		map.put("title", this.getActivity().getResources().getString(R.string.slidememu_search));
		map.put("img", R.drawable.img_4);
		menuItems.add(map);


		map = new HashMap<String, Object>();
		map.put("title", this.getActivity().getResources().getString(R.string.slidememu_vip));
		map.put("img", R.drawable.img_11);
		menuItems.add(map);

		map = new HashMap<String, Object>();
		map.put("title", this.getActivity().getResources().getString(R.string.slidememu_setting));
		map.put("img", R.drawable.setting);
		menuItems.add(map);

		return menuItems;
	}

	/**
	 * EventBus calls onEvent on the posting thread, and this method changes views, so LoginEvent
	 * must be posted on the main thread. LOGIN and LOGIN_PLAY switch to the logged-in look with
	 * the stored account name, and OUT restores the logged-out look.
	 */
	public void onEvent(LoginEvent loginEvent) {
		if (loginEvent.equals(LoginEvent.LOGIN) || loginEvent.equals(LoginEvent.LOGIN_PLAY)) {
			loadUserIcon(loginIcon);
			loginButton.setText(Crypto.base64Decode(new Preferences(getActivity()).getString("USER_ACCOUNT", "")));
			reminderText.setVisibility(View.INVISIBLE);
			vipInfoView.setClickable(false);
		} else if (loginEvent.equals(LoginEvent.OUT)) {
			loginButton.setText(getString(R.string.init_dialog_in));
			reminderText.setVisibility(View.VISIBLE);
			vipInfoView.setClickable(true);
			loginIcon.setImageResource(R.drawable.login_icon);
		} else {
			loadUserIcon(loginIcon);
		}
	}

	/**
	 * Loads <external storage>/<package name>/icon/icon.jpg into the view through Picasso,
	 * center-cropped to 80 by 80 pixels. A missing or unreadable file shows login_icon instead.
	 */
	private static void loadUserIcon(ImageView img) {
		try {
			PackageInfo info = NbpApp.getAppContext().getPackageManager()
					.getPackageInfo(NbpApp.getAppContext().getPackageName(), 0);
			String localIconFilePath = Environment.getExternalStorageDirectory() + "/" + info.packageName + "/icon/icon.jpg";

			// skipMemoryCache makes Picasso read the file again rather than reuse a cached bitmap,
			// so a replaced icon file shows up on the next load.
			Picasso.with(NbpApp.getAppContext()).load("file://" + localIconFilePath).resize(80, 80).skipMemoryCache()
					.centerCrop().error(R.drawable.login_icon).tag(NbpApp.getAppContext()).into(img);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only LIVE changes selectedPosition, setting it to 0 to match the live row. Every other type
	 * leaves the recorded position as it is.
	 */
	public void onEventMainThread(MenuItemType type) {
		// 选择方式
		if (type.equals(MenuItemType.LIVE)) {
			selectedPosition = 0;
		} else if (!type.equals(MenuItemType.VOD) && !type.equals(MenuItemType.COLLECT)
				&& !type.equals(MenuItemType.SEARCH) && !type.equals(MenuItemType.VIP)) {
			type.equals(MenuItemType.SETTING);
		}

	}

	/**
	 * REFRESH builds a new adapter because the row list can change, for example the browser row
	 * appearing once an update URL exists. CLOSE and other values are ignored here.
	 */
	public void onEventMainThread(MenuEvent type) {
		if (type.equals(MenuEvent.REFRESH)) {
			menuAdapter = new SimpleAdapter(getActivity(), buildMenuItems(), R.layout.vlist, new String[] { "title", "img" },
					new int[] { R.id.title, R.id.img });
			listView.setAdapter(menuAdapter);
			menuAdapter.notifyDataSetChanged();
		}
	}
}
