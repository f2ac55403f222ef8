package com.selnonex.nbp_client.ui2;

/**
 * Posted after the EPG refresher has re-read the current programmes.
 */
public final class EpgRefreshedEvent {
}
