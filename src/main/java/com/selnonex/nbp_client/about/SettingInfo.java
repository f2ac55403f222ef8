/*
 * Plain holder for one switch row: a title, the texts for the on and off states, and the current
 * state. The strings start as "" so the getters return non-null unless a setter is given null.
 */
package com.selnonex.nbp_client.about;

public final class SettingInfo
{
	private String title = "";
	private String offText = "";
	private String onText = "";

	private boolean on;

	public final String getTitle()
	{
		return this.title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final void setOn(boolean on)
	{
		this.on = on;
	}

	public final void setOffText(String offText)
	{
		this.offText = offText;
	}

	public final boolean isOn()
	{
		return this.on;
	}

	public final String getOffText()
	{
		return this.offText;
	}

	public final void setOnText(String onText)
	{
		this.onText = onText;
	}

	public final String getOnText()
	{
		return this.onText;
	}

	public final String toString()
	{
		return "SettingInfo [st_title=" + this.title + ", st_off=" + this.offText + ", st_on=" + this.onText + ", isOn=" + this.on + "]";
	}
}
