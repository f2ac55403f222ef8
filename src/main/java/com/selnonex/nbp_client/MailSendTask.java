/*
 * Composes the feedback email and hands it to Mailer on whatever thread runs it, which is the
 * thread that FeedbackSubmitListener starts. The body holds the content text, the contact text,
 * the gateway's device id and display info, and the stored HTTP user agent, each under a localized
 * heading. The outcome arrives through MailSendResultHandler, which posts 1 or 0 to the activity's
 * handler.
 */
package com.selnonex.nbp_client;

import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.mail.MailMessage;
import com.selnonex.nbp_client.util.Mailer;
import com.selnonex.nbp_client.util.Preferences;
import com.selnonex.nbp_client.util.ResultListener;

import java.util.Map;

final class MailSendTask implements Runnable {

    final UserFeedBackActivity activity;

    MailSendTask(UserFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        MailMessage msg = new MailMessage("sender@mail.example", "YOUR_MAIL_PASSWORD");
        msg.setHost("smtp.163.com");
        msg.setPort("994");
        msg.setSslPort("994");
        msg.setRecipients(new String[]{"feedback@support.example"});
        msg.setSender("sender@mail.example");
        msg.setSubject(activity.getString(R.string.userFeedBack_mail_title));

        // Sections are separated by CRLF line breaks, and values are indented by two spaces after
        // each heading.
        StringBuffer sbuffer = new StringBuffer();
        sbuffer.append(activity.getString(R.string.about_userFeedback_content) + ":");
        sbuffer.append("\r\n  ");
        sbuffer.append(activity.contentEdit.getText().toString());
        sbuffer.append("\r\n\r\n");

        sbuffer.append(activity.getString(R.string.about_userFeedback_contact) + ":");
        sbuffer.append("\r\n  ");
        sbuffer.append(activity.contactEdit.getText().toString());
        sbuffer.append("\r\n\r\n");

        sbuffer.append(activity.getString(R.string.about_gateway_info) + ":");
        sbuffer.append("\r\n  ");
        sbuffer.append("DevID: ");
        sbuffer.append(GatewayVersionInfoManager.getInstance().getDevId() + "  ");
        sbuffer.append("\r\n  ");

        // Each display-info entry becomes one "key: value" line, and the map's iteration order
        // decides the order of those lines.
        Map<String, String> map = GatewayVersionInfoManager.getInstance().getDisplayInfo();
        for(Map.Entry<String, String> entry: map.entrySet()) {
            sbuffer.append(entry.getKey().toString() + ": ");
            sbuffer.append(entry.getValue().toString());
            sbuffer.append("\r\n  ");
        }

        sbuffer.append("\r\n\r\n");
        Preferences prefs = new Preferences(NbpApp.getAppContext());
        String userAgent = prefs.getString("HttpUserAgent", "");
        sbuffer.append(activity.getString(R.string.userFeedBack_userAgent) + ":");
        sbuffer.append("\r\n  ");
        sbuffer.append(userAgent);

        msg.setBody(sbuffer.toString());


        final ResultListener listener = new MailSendResultHandler(this);

        // The send outcome comes back through the listener, not as a return value, so this method
        // ends without knowing the result.
        Mailer.getInstance().send(msg, listener);
    }
}
