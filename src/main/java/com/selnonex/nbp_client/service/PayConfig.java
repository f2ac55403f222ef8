/*
 * Holds the payment backend settings as a lazily created singleton. loadConfig resets to defaults,
 * fetches the gateway's app registry, finds the x-pay entry and parses the XML file it points to.
 * That file sets the action URL, provider and payment URLs. The request classes read getActionUrl
 * to build their post address. Until a load finds a backend actionurl, the settings stay disabled
 * with empty URLs.
 */
package com.selnonex.nbp_client.service;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.selnonex.nbp_client.config2.AppRegistry;
import com.selnonex.nbp_client.config2.AppEntry;
import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.util.HttpUtil;

public class PayConfig {
	private static PayConfig instance = null;

	/**
	 * Set only when a backend tag carries an actionurl attribute.
	 */
	private boolean enabled = false;

	/**
	 * Provider name that isStvProvider compares without regard to case. A backend tag without a
	 * provider attribute puts it back to STV.
	 */
	private String provider = "STV";
	private String actionUrl = "";
	private String alipayUrl = "";
	private String wechatPayUrl = "";

	private PayConfig() {
		resetDefaults();
	}

	public static PayConfig getInstance() {
		// Creation is locked on the class, so concurrent first calls create a single instance.
		synchronized(PayConfig.class) {
			if(instance==null) {
				instance = new PayConfig();
			}
		}
		return instance;
	}

	private void parseConfig(String url) {
		// A null fetch result returns early and leaves the defaults from resetDefaults in place.
		byte[] data = HttpUtil.fetchBytes(url, 3000);
		if(data==null) {
			return;
		}
		ByteArrayInputStream input = new ByteArrayInputStream(data);
		XmlPullParser xmlpp = null;
		try {
			xmlpp = XmlPullParserFactory.newInstance().newPullParser();
			xmlpp.setInput(input, "UTF-8");
			int eventType = xmlpp.getEventType();
			// Walks every parser event, but only start tags named backend, alipay or wechatpay
			// change fields. A repeated tag overwrites the earlier values.
			while(XmlPullParser.END_DOCUMENT!=eventType) {
				String name = xmlpp.getName();
				switch(eventType) {
				case XmlPullParser.START_TAG:
					if("backend".equals(name)) {
						String actionurl = xmlpp.getAttributeValue(null, "actionurl");
						if(actionurl==null) {
							this.actionUrl = "";
							this.enabled = false;
						} else {
							this.actionUrl = actionurl;
							this.enabled = true;
						}
						String provider = xmlpp.getAttributeValue(null, "provider");
						if(provider==null) {
							provider = "STV";
						}
						this.provider = provider;
					} else if("alipay".equals(name)) {
						String alipayUrl = xmlpp.getAttributeValue(null, "url");
						if(alipayUrl==null) {
							alipayUrl = "";
						}
						this.alipayUrl = alipayUrl;
					} else if("wechatpay".equals(name)) {
						String wechatPayUrl = xmlpp.getAttributeValue(null, "url");
						if(wechatPayUrl==null) {
							wechatPayUrl = "";
						}
						this.wechatPayUrl = wechatPayUrl;
					}
					break;
				default:
					break;
				}
				eventType = xmlpp.next();
			}
			input.close();
		} catch (Exception e) {

		}
	}
	
	private void resetDefaults() {
		this.enabled = false;
		this.provider = "STV";
		this.actionUrl = "";
		this.alipayUrl = "";
		this.wechatPayUrl = "";
	}

	public final void loadConfig() {
		// Resetting first means a reload that finds no x-pay app, or no backend tag, ends disabled
		// instead of keeping old URLs.
		resetDefaults();
		
		String baseUrl = GatewayDiscoveryManager.getInstance().getUrl();
		StringBuilder builder = new StringBuilder();
		builder.append(baseUrl).append("/").append("x-app.xml");
		String registryUrl = builder.toString();
		
		AppRegistry apps = new AppRegistry();
		apps.fetchAndParse(registryUrl, 3000);

		AppEntry payApp = apps.getApp("x-pay");
		if(payApp!=null) {
			StringBuilder configBuilder = new StringBuilder();
			configBuilder.append(GatewayDiscoveryManager.getInstance().getUrl()).append("/").append(payApp.getValue());
			parseConfig(configBuilder.toString());
		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final boolean isStvProvider() {
		// False whenever the backend is disabled, even though provider defaults to STV.
		return enabled && this.provider.equalsIgnoreCase("STV");
	}

	public final String getActionUrl() {
		return actionUrl;
	}

	public final String getProvider() {
		return provider;
	}

	public final String getAlipayUrl() {
		return alipayUrl;
	}
}
