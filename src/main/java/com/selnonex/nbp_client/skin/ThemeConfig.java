package com.selnonex.nbp_client.skin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.selnonex.nbp_client.NbpApp;

/**
 * A skin: its name, the paths of its images and the colours of its colorSchedule.xml, each
 * written "r.g.b.a" in decimal. A new instance is the default skin.
 */
public class ThemeConfig {

	public String name = NbpApp.defaultSkinLabel;

	public String thumbnailPath;
	public String slideMenuBgPath;
	public String channelLogoBgPath;
	public String channelLogoBgVipPath;
	public String navLeftMenuNormalPath;
	public String navLeftMenuPressPath;
	public String colorSchedulePath;

	/** Title bar colour. */
	public String navigationBg;
	/** Title text colour. */
	public String navigationTitle;
	/** Channel list row colour. */
	public String channelListBg;
	/** Channel list EPG text colour. */
	public String channelListTitle;

	/**
	 * A background that shows pressedColor while pressed and normalColor otherwise.
	 */
	public static Drawable createDrawable(int normalColor, int pressedColor) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
		drawable.addState(new int[0], new ColorDrawable(normalColor));
		return drawable;
	}

	/**
	 * Reads "r.g.b.a" as FavoriteAdapter does: the colour itself is opaque, the alpha part
	 * serves the pressed state.
	 */
	private static int color(String value, boolean withAlpha) {
		String[] c = value.split("\\.");
		int r = Integer.parseInt(c[0]), g = Integer.parseInt(c[1]), b = Integer.parseInt(c[2]);
		return withAlpha ? Color.argb(Integer.parseInt(c[3]), r, g, b) : Color.rgb(r, g, b);
	}

	public int getTitleBarColor() {
		return color(navigationBg, false);
	}

	public int getTitleBgColor() {
		return getTitleBarColor();
	}

	public int getPrimaryColor() {
		return getTitleBarColor();
	}

	public int getBackgroundColor() {
		return getTitleBarColor();
	}

	public int getTitleTextColor() {
		return color(navigationTitle, false);
	}

	public int getTextColor() {
		return getTitleTextColor();
	}

	public int getEpgTextColor() {
		return color(channelListTitle, false);
	}

	/** Button background in the title bar colour. */
	public Drawable getButtonDrawable() {
		return createDrawable(color(navigationBg, false), color(navigationBg, true));
	}

	public Drawable getBackgroundDrawable() {
		return getButtonDrawable();
	}

	public Drawable getDrawable() {
		return getButtonDrawable();
	}

	public Drawable getLogoBackground() {
		return Drawable.createFromPath(channelLogoBgPath);
	}

	public Drawable getChannelBackground() {
		return getLogoBackground();
	}

	public Drawable getNormalBackground() {
		return getLogoBackground();
	}

	public Drawable getVipLogoBackground() {
		return Drawable.createFromPath(channelLogoBgVipPath);
	}

	public Drawable getVipChannelBackground() {
		return getVipLogoBackground();
	}

	public Drawable getVipBackground() {
		return getVipLogoBackground();
	}
}
