/*
 * A URL load is blocked when any registered interceptor returns true from intercepts.
 */
package com.selnonex.nbp_client.browser;

/**
 * 网页请求拦截
 */
public interface UrlInterceptor {
    boolean intercepts();
}
