// Stand-in for the feedback mail server smtp.163.com (SMTP with implicit SSL on port 994):
// GreenMail on 127.0.0.1:994 with the sender account that the app logs in with. Its certificate
// is GreenMail's own; the test JVM trusts it through javax.net.ssl.trustStore (see pom.xml).
package standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public final class SmtpServer {

    public static GreenMail start() {
        GreenMail mail = new GreenMail(new ServerSetup(994, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        mail.setUser("sender@mail.example", "sender@mail.example", "YOUR_MAIL_PASSWORD");
        mail.start();
        return mail;
    }
}
