/*
 * Downloads and stores one channel's program list. It tries the remote listing server first when
 * that server was reachable, and falls back to the gateway's copy of the same channel file.
 */
package com.selnonex.nbp_client.epg;

import android.content.Context;

import com.selnonex.nbp_client.discovery.GatewayDiscoveryManager;
import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.HttpUtil;

final class EpgDownloadTask implements Runnable {
	/**
	 * Gateway address of the form <gateway>/epg/<serviceId>.xml.
	 */
	private String url;
	private boolean isOnline;  //epg服务器是否可连接
	private Context context;
	private String remoteUrl;

	public EpgDownloadTask(Context context, String serviceId, boolean isOnline, String operatorId) {
		this.context = context;
		this.isOnline = isOnline;
		
		StringBuilder epgBuilder = new StringBuilder();
		epgBuilder.append(GatewayDiscoveryManager.getInstance().getUrl());
		epgBuilder.append("/epg/");
		epgBuilder.append(serviceId).append(".xml");
		this.url = epgBuilder.toString();
		
		if(!isOnline) {
			remoteUrl = "";
		}else {
			StringBuilder remoteBuilder = new StringBuilder("http://listings.example");
			remoteBuilder.append("/epg/");
			// A blank operator id leaves out its path segment. Operator "A" and service "101" give
			// /epg/A/101.xml; a blank operator gives /epg/101.xml.
			if(operatorId.trim().length() > 0) {
				remoteBuilder.append(operatorId).append("/");
			}
			remoteBuilder.append(serviceId).append(".xml");
			remoteUrl = remoteBuilder.toString();
		}
	}
	
	@Override
	public final void run() {
		boolean parsed = false;
		if(isOnline) {
			byte[] data = HttpUtil.fetchBytes(remoteUrl, 5000);
			if(null == data) {
				AppLog.warn("DownloadEPGTask", "Download " + remoteUrl + " fail");
			}else {
				parsed = EpgRepository.getInstance(context).parseBytes(data);
			}
		}
		
		// Falls back to the gateway when the remote server was offline, its download returned
		// nothing, or its data did not parse fully.
		if(!parsed) {
			byte[] bytes = HttpUtil.fetchBytes(url, 5000);
			if(null != bytes) {
				boolean parseRet = EpgRepository.getInstance(context).parseBytes(bytes);
				AppLog.info("DownloadEPGTask", "parse " + url+(parseRet ? " success" : " fail"));
			}else {
				AppLog.warn("DownloadEPGTask", "Download " + url + " fail");
			}
		}
	}
}
