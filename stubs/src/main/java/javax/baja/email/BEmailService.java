// Stand-in for the station host: the email service (SMTP through Jakarta Mail).
package javax.baja.email;

import java.util.Properties;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import jakarta.activation.DataHandler;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

/** Sends mail over SMTP to the smtpHost and smtpPort settings, from the "from" address. */
public class BEmailService extends BComponent {

    public static final Property smtpHost = newProperty(0, "localhost", null);
    public static final Property smtpPort = newProperty(0, 25, null);
    public static final Property from = newProperty(0, "station@localhost", null);

    public String getSmtpHost() {
        return getString(smtpHost);
    }

    public void setSmtpHost(String h) {
        setString(smtpHost, h, null);
    }

    public int getSmtpPort() {
        return getInt(smtpPort);
    }

    public void setSmtpPort(int p) {
        setInt(smtpPort, p, null);
    }

    public String getFrom() {
        return getString(from);
    }

    /**
     * Sends a mail to the comma separated addresses; with an attachment name, the bytes go with
     * it as an attachment of that name.
     */
    public void send(String to, String subject, String text, String attachmentName, byte[] attachment) throws Exception {
        Properties p = new Properties();
        p.put("mail.smtp.host", getSmtpHost());
        p.put("mail.smtp.port", String.valueOf(getSmtpPort()));
        MimeMessage m = new MimeMessage(Session.getInstance(p));
        m.setFrom(new InternetAddress(getFrom()));
        m.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
        m.setSubject(subject);
        if (attachmentName == null) {
            m.setText(text == null ? "" : text);
        } else {
            MimeBodyPart body = new MimeBodyPart();
            body.setText(text == null ? "" : text);
            MimeBodyPart file = new MimeBodyPart();
            file.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment, "application/octet-stream")));
            file.setFileName(attachmentName);
            file.setHeader("Content-Transfer-Encoding", "base64"); // the bytes arrive as they are
            m.setContent(new MimeMultipart(body, file));
        }
        Transport.send(m);
    }

    public static final Type TYPE = Sys.loadType(BEmailService.class);
}
