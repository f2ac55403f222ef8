package com.selnonex.nbp_client.mail;

import static org.junit.Assert.assertEquals;

import com.icegreen.greenmail.util.GreenMail;
import com.selnonex.nbp_client.util.Mailer;
import com.selnonex.nbp_client.util.ResultListener;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import standin.SmtpServer;

@RunWith(RobolectricTestRunner.class)
// GreenMail's SSL server asks for cipher suites that Robolectric's Conscrypt refuses; use the JDK's.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MailMessageTest {

    @Test
    public void feedbackMailArrivesOverSsl() throws Exception {
        GreenMail server = SmtpServer.start();
        try {
            // Built as MailSendTask builds the feedback mail.
            MailMessage msg = new MailMessage("sender@mail.example", "YOUR_MAIL_PASSWORD");
            msg.setHost("smtp.163.com");
            msg.setPort("994");
            msg.setSslPort("994");
            msg.setRecipients(new String[]{"feedback@support.example"});
            msg.setSender("sender@mail.example");
            msg.setSubject("Feedback");
            String body = "Content:\r\n  It works\r\n\r\nContact:\r\n  me@home.example";
            msg.setBody(body);

            final String[] result = new String[1];
            Mailer.getInstance().send(msg, new ResultListener() {
                @Override
                public void onResult(String r) {
                    result[0] = r;
                }
            });
            for (int i = 0; i < 200 && result[0] == null; i++) {
                Thread.sleep(50);
            }
            assertEquals("success", result[0]);
            MimeMessage received = server.getReceivedMessages()[0];
            assertEquals("Feedback", received.getSubject());
            assertEquals(body, received.getContent());
        } finally {
            server.stop();
        }
    }
}
