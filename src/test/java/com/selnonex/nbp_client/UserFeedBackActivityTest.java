/*
 * Tests the feedback screen and the Mailer behind it against a GreenMail SMTP server started
 * through SmtpServer. The first test submits the form, checks the toast, the mail subject and the
 * body layout, and that the screen finishes; it then submits again with the server stopped and
 * expects the failure toast and a re-enabled button. The second test queues two mails on the
 * Mailer singleton and checks that each listener gets its own result. The third test checks the
 * 150-character limit on the text field. Outcomes are read from toasts, the received mails and the
 * view state.
 */
package com.selnonex.nbp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.selnonex.nbp_client.mail.MailMessage;
import com.selnonex.nbp_client.util.Mailer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SmtpServer;

@RunWith(RobolectricTestRunner.class)
public class UserFeedBackActivityTest {

    /**
     * Each call builds a new activity, so the second send in the first test does not reuse the one
     * that has already finished.
     */
    private static UserFeedBackActivity submit(String text, String contact) {
        UserFeedBackActivity activity = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
        activity.contentEdit.setText(text);
        activity.contactEdit.setText(contact);
        activity.confirmButton.performClick();
        return activity;
    }

    @Test
    public void feedbackIsMailedThenAFailedSendSaysSo() throws Exception {
        GreenMail server = SmtpServer.start();
        try {
            UserFeedBackActivity activity = submit("The EPG is an hour late", "me@home.example");
            // The success toast is checked before the received mail is inspected.
            assertEquals(activity.getString(R.string.about_userFeedback_sendSuccess), AppHarness.nextToast(0));

            // The server was started for this test alone, so its first received message is the
            // feedback mail.
            MimeMessage mail = server.getReceivedMessages()[0];
            assertEquals(activity.getString(R.string.userFeedBack_mail_title), mail.getSubject());
            String body = (String) mail.getContent();
            // startsWith allows text after the contact block. Each section is a label line
            // followed by the value indented two spaces, lines end in CRLF, and a blank line
            // separates the sections.
            assertTrue(body, body.startsWith("Content:\r\n  The EPG is an hour late\r\n\r\nContact:\r\n  me@home.example\r\n"));
            // The screen finishes some time after the success, so one second of main-looper time
            // is run before checking.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }

        // With the server gone, the next send fails and says so (not the earlier success).
        ShadowToast.reset();
        UserFeedBackActivity activity = submit("Hello", "");
        assertEquals(activity.getString(R.string.about_userFeedback_sendFail), AppHarness.nextToast(0));
        // After a failed send the confirm button is enabled again, so the user can retry.
        assertTrue(activity.confirmButton.isEnabled());
    }

    @Test
    public void twoSendsInARowEachMailTheirOwnAndTellTheirOwnListener() throws Exception {
        GreenMail server = SmtpServer.start();
        try {
            // Listener results may arrive from other threads, so a thread-safe list collects them.
            List<String> results = new CopyOnWriteArrayList<>();
            for (String subject : new String[] {"first", "second"}) {
                MailMessage mail = new MailMessage("sender@mail.example", "YOUR_MAIL_PASSWORD");
                mail.setHost("smtp.163.com");
                mail.setPort("994");
                mail.setSslPort("994");
                mail.setRecipients(new String[] {"feedback@support.example"});
                mail.setSender("sender@mail.example");
                mail.setSubject(subject);
                mail.setBody(subject);
                // Both sends are handed over back to back without waiting, and each listener tags
                // its result with its own subject, so a result reported to the wrong listener
                // shows as a mismatched pair.
                Mailer.getInstance().send(mail, result -> results.add(subject + "=" + result));
            }
            AppHarness.await(() -> results.size() == 2);
            assertTrue(results.toString(), results.containsAll(Arrays.asList("first=success", "second=success")));
            MimeMessage[] mails = server.getReceivedMessages();
            assertEquals(2, mails.length);
            // Arrival order is not fixed, so the two subjects are compared as a set.
            assertTrue(Arrays.asList(mails[0].getSubject(), mails[1].getSubject()).containsAll(Arrays.asList("first", "second")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void overLongTextIsRefused() {
        UserFeedBackActivity activity = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
        // A char array starts zero-filled, so replacing '\0' yields exactly 150 'a' characters.
        String text = new String(new char[150]).replace('\0', 'a');
        activity.contentEdit.setText(text);
        assertEquals("150/150", activity.textCountView.getText().toString());
        // One character over the limit is refused with a toast, and the counter stays at 150/150.
        activity.contentEdit.setText(text + "a");
        assertEquals(activity.getString(R.string.feedback_edit_inputerror), AppHarness.toast());
        assertEquals("150/150", activity.textCountView.getText().toString());
    }
}
