/*
 * Closes the feedback activity; FeedbackHandler posts this task one second after a successful
 * send.
 */
package com.selnonex.nbp_client;

final class FeedbackFinishTask implements Runnable {

    final FeedbackHandler handler;

    FeedbackFinishTask(FeedbackHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.activity.finish();
    }
}
