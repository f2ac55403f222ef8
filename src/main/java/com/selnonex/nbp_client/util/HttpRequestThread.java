/*
 * Worker thread that performs one HTTP GET or POST and reports through a map that the caller polls
 * from another thread. The constructor fixes the mode and inputs. For GET, run picks either a
 * pooled client from createClient or, for a manually set gateway, a basic client with stored
 * credentials and a cookie store; for POST it delegates to doPost. Results land under string keys:
 * HTTP_FINISHED is "SUCCESS" or "FALSE", the body goes under DOGET_KEY_INPUTSTREAM or
 * DOPOST_KEY_RETURNBYTES, and GET also records HTTP_STATUS_CODE. Afterwards the client this thread
 * used has its connection manager shut down.
 */
package com.selnonex.nbp_client.util;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.cookie.AppCookieStore;
import com.selnonex.nbp_client.gateway.GatewaySettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

final class HttpRequestThread extends Thread {

	/**
	 * Written by this thread while the caller reads it, so it must be thread-safe; HttpUtil passes
	 * Collections.synchronizedMap over a HashMap, which also accepts the null values written on
	 * failure.
	 */
	private Map results;
	private String url;
	private int mode; // 0:GET, 1:POST
	private byte[] body;
	/**
	 * Overwritten by every createClient call with its newest client; run and doPost work through
	 * ownClient instead.
	 */
	private static HttpClient client;
	/** The client this request built, shut down once the request is done. */
	private HttpClient ownClient;

	public HttpRequestThread(String url, Map results) {
		super();
		this.url = url;
		this.results = results;
		mode = 0;
	}

	/**
	 * POST constructor; body is sent unchanged as the request entity.
	 */
	public HttpRequestThread(String url, byte[] body, Map results) {
		super();
		this.url = url;
		this.body = body;
		mode = 1;
		this.results = results;
	}

	/**
	 * Builds a new pooled client on each call: HTTP/1.1, UTF-8 content charset, no Expect:
	 * 100-continue handshake, and the user agent from the HttpUserAgent preference, empty when
	 * unset. Plain http is mapped to the given port and https always to 443, so the port only
	 * matters for http URLs.
	 */
	private synchronized static HttpClient createClient(int port) {

		final String USER_AGENT = (new Preferences(NbpApp.getAppContext()))
				.getString("HttpUserAgent", "");

		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpProtocolParams.setUserAgent(params, USER_AGENT);

		// Set the timeout in milliseconds used when requesting a connection
		// from the connection manager. The default value is zero, that means
		// the timeout is not used.
		ConnManagerParams.setTimeout(params, 10 * 1000);

		// Set the connection timeout and the default socket timeout (SO_TIMEOUT)
		// in milliseconds, the latter being the timeout for waiting for data.
		HttpConnectionParams.setConnectionTimeout(params, 5 * 1000);
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);
		// Nagle's algorithm off, so small requests go out without delay.
		HttpConnectionParams.setTcpNoDelay(params, true);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), port));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		client = new DefaultHttpClient(cm, params);

		return client;
	}

	/**
	 * Stores the full reply only when the status is exactly 200; any other status, a null content
	 * stream or any exception records HTTP_FINISHED as "FALSE" with a null body. Every catch does
	 * the same; the IOException subclasses come before IOException itself, as Java requires.
	 */
	private void doPost() {
		InputStream in = null;
		ByteArrayOutputStream out = null;
		HttpPost post;
		try {
			post = new HttpPost(url);
			ByteArrayEntity bae = new ByteArrayEntity(body);
			post.setEntity(bae);

			int port = post.getURI().getPort();
			if (port <= 0) {
				port = 80;
			}
			ownClient = createClient(port);
			HttpResponse response = ownClient.execute(post);

			// Checked before reading, so a 404 or 500 reply body is never stored.
			if (response.getStatusLine().getStatusCode() != 200) {
				failPost(null, null);
				return;
			}

			in = response.getEntity().getContent();
			if (in == null) {
				failPost(in, null);
				return;
			}

			out = new ByteArrayOutputStream();
			byte[] b = new byte[100];

			int read = 0;
			// Copies in 100-byte chunks until read returns -1; an empty reply yields a zero-length
			// array, which postBytes still takes as a result because it is not null.
			while ((read = in.read(b, 0, 100)) > 0) {
				out.write(b, 0, read);
			}
			results.put("DOPOST_KEY_RETURNBYTES", out.toByteArray());
			results.put("HTTP_FINISHED", "SUCCESS");
			
			in.close();
			in = null;
			out.close();

		} catch (SocketTimeoutException e) {

			results.put("HTTP_FINISHED", "FALSE");
			results.put("DOPOST_KEY_RETURNBYTES", null);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

		} catch (UnsupportedEncodingException e) {
			results.put("HTTP_FINISHED", "FALSE");
			results.put("DOPOST_KEY_RETURNBYTES", null);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			results.put("HTTP_FINISHED", "FALSE");
			results.put("DOPOST_KEY_RETURNBYTES", null);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} catch (IOException e) {
			results.put("HTTP_FINISHED", "FALSE");
			results.put("DOPOST_KEY_RETURNBYTES", null);

			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e) { // 未知错误

			results.put("HTTP_FINISHED", "FALSE");
			results.put("DOPOST_KEY_RETURNBYTES", null);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

		}
	}

	@Override
	public final void run() {
		HttpEntity entity = null;
		HttpResponse response = null;
		if (mode == 0) {
			InputStream in = null;
			ByteArrayOutputStream out = null;
			try {
				// The default path uses the pooled client, with the same port defaulting as
				// doPost.
				if (!GatewaySettings.getInstance().isManualSet()) {
					HttpGet httpGet = new HttpGet(url);
					int port = httpGet.getURI().getPort();
					if (port <= 0) {
						port = 80;
					}
					ownClient = createClient(port);
					response = ownClient.execute(httpGet);
					entity = response.getEntity();
				} else {
					// Manually configured gateway: authenticate with the stored credentials
					String userName = GatewaySettings.getInstance()
							.getAuthUserName();
					String passwd = GatewaySettings.getInstance()
							.getAuthPasswd();
					// The credentials provider lives in a fresh context passed to execute, so
					// these credentials apply to this request only.
					HttpContext httpContext = new BasicHttpContext();
					httpContext.setAttribute(
							ClientContext.CREDS_PROVIDER,
							new BasicCredentialsProvider());
					CredentialsProvider credentialsProvider = (CredentialsProvider) httpContext
							.getAttribute(ClientContext.CREDS_PROVIDER);

					URL targetUrl;
					targetUrl = new URL(url);
					// Scoped to the URL's host and port; getPort gives -1 when no port is written,
					// which AuthScope reads as any port.
					credentialsProvider.setCredentials(new AuthScope(
							targetUrl.getHost(), targetUrl.getPort()),
							new UsernamePasswordCredentials(userName, passwd));
					HttpGet httpGet = new HttpGet(url);
					DefaultHttpClient httpClient = new DefaultHttpClient();
					ownClient = httpClient;
					
					// Cookies persist through AppCookieStore only on this path; the pooled client
					// gets no store here.
					org.apache.http.client.CookieStore cookieStore = new AppCookieStore(NbpApp.getAppContext());
					httpClient.setCookieStore(cookieStore);

					response = httpClient.execute(httpGet, httpContext);
					entity = response.getEntity();
				}

				in = entity.getContent();
				if (in != null) {
					out = new ByteArrayOutputStream();
					byte[] b = new byte[100];
					int read = 0;
					while ((read = in.read(b, 0, 100)) > 0) {
						out.write(b, 0, read);
					}
					// Unlike POST, any status is accepted. The code is stored first, as an
					// Integer, then the body, then the success flag; this order lets
					// HttpUtil.fetchBytes see a 401 before it could see the body.
					results.put("HTTP_STATUS_CODE", response.getStatusLine()
							.getStatusCode());
					results.put("DOGET_KEY_INPUTSTREAM", out.toByteArray());
					results.put("HTTP_FINISHED", "SUCCESS");
					
					in.close();
					in = null;
					out.close();
				} else {
					results.put("HTTP_FINISHED", "FALSE");
					results.put("DOGET_KEY_INPUTSTREAM", null);

					if (in != null) {
						try {
							in.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();

				results.put("HTTP_FINISHED", "FALSE");
				results.put("DOGET_KEY_INPUTSTREAM", null);
				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();

				results.put("HTTP_FINISHED", "FALSE");
				results.put("DOGET_KEY_INPUTSTREAM", null);

				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();

				results.put("HTTP_FINISHED", "FALSE");
				results.put("DOGET_KEY_INPUTSTREAM", null);

				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} catch (Exception e) { // 未知错误
				e.printStackTrace();

				results.put("HTTP_FINISHED", "FALSE");
				results.put("DOGET_KEY_INPUTSTREAM", null);

				if (in != null) {
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}

		// POST path, handled entirely by doPost.
		if (mode == 1) {
			doPost();
		}
		// Runs after either path, failures included, so the connection pool of the client used
		// here is released; ownClient stays null if the failure came before a client was assigned.
		if (ownClient != null) {
			ownClient.getConnectionManager().shutdown();
		}
	}

	private void failGet(InputStream in) {
		results.put("HTTP_FINISHED", "FALSE");
		results.put("DOGET_KEY_INPUTSTREAM", null);
		if (in != null) {
			try {
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Records a POST failure and closes whichever streams are non-null; close errors only print a
	 * stack trace.
	 */
	private void failPost(InputStream in, ByteArrayOutputStream out) {
		results.put("HTTP_FINISHED", "FALSE");
		results.put("DOPOST_KEY_RETURNBYTES", null);

		if (in != null) {
			try {
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
}
