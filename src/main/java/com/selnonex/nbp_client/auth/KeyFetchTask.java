/*
 * Background job started by BaseClient.send. It posts the client's payload to the getkey path on
 * the client's host and port over plain HTTP with a 15000 ms timeout, then passes the reply,
 * whatever it is, to onResponse.
 */
package com.selnonex.nbp_client.auth;

import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.HttpUtil;

final class KeyFetchTask implements Runnable {
    KeyFetchTask(BaseClient baseClient) {
    	this.client = baseClient;
    }

    final BaseClient client;

    public final void run() {
        StringBuilder str = new StringBuilder();
        str.append("http://").append(client.host).append(":").append(client.port);
        str.append("/getkey");

        AppLog.verbose("Asset", str.toString());

        byte[] response = HttpUtil.postBytes(str.toString(), ((BaseClient) this.client).payload, 15000);
        client.onResponse(response);
    }
}
