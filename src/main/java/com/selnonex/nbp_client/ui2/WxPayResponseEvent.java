package com.selnonex.nbp_client.ui2;

/**
 * Posted when a WeChat pay response has come in.
 */
public final class WxPayResponseEvent {
}
