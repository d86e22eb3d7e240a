/*
 * Extends Authenticator so the mail Session can ask it for the user and password when the server
 * requires a login. Callers fill the recipients, sender, subject and body through the setters and
 * may add attachments, then call send. send builds the message on the calling thread and blocks
 * while the mail is delivered. Attachments and the text body share one multipart, and the text is
 * always placed first.
 */
package com.dramerio.Common;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/** Sends a mail with optional file attachments through the SMTP server named by mailhost and mailport. */
public class GMailSender extends Authenticator {
    /**
     * Static and read at each send, so a change applies to every instance.
     */
    public static String mailhost = "smtp.gmail.com";
    public static int mailport = 587;

    private final String user;
    private final String password;
    private String[] to;
    private String from;
    private String subject;
    private String body;
    /**
     * Collects the attachment parts; send inserts the text part at index 0 before setting the
     * multipart as the content.
     */
    private final Multipart multipart = new MimeMultipart();

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    public void setTo(String[] to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * FileDataSource reads the file when the message is written, so the path must still exist at
     * send time; the attachment is named after the last part of the path.
     */
    public void addAttachment(String filename) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new FileDataSource(filename)));
        part.setFileName(new java.io.File(filename).getName());
        multipart.addBodyPart(part);
    }

    public boolean send() throws Exception {
        // Returns false without contacting the server when any field is unset or there is no
        // recipient.
        if (to == null || to.length == 0 || from == null || subject == null || body == null)
            return false;
        Properties props = new Properties();
        props.put("mail.smtp.host", mailhost);
        props.put("mail.smtp.port", String.valueOf(mailport));
        props.put("mail.smtp.auth", "true");
        // Auth makes the session call getPasswordAuthentication, and STARTTLS upgrades the plain
        // connection before login.
        props.put("mail.smtp.starttls.enable", "true");
        MimeMessage msg = new MimeMessage(Session.getInstance(props, this));
        msg.setFrom(new InternetAddress(from));
        InternetAddress[] addresses = new InternetAddress[to.length];
        for (int i = 0; i < to.length; i++)
            addresses[i] = new InternetAddress(to[i]);
        msg.setRecipients(Message.RecipientType.TO, addresses);
        msg.setSubject(subject);
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body);
        multipart.addBodyPart(text, 0);
        msg.setContent(multipart);
        // Throws on connection or login failures; true means the server accepted the message.
        Transport.send(msg);
        return true;
    }
}
