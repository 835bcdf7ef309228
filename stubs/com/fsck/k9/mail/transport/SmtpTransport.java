/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * sends messages to an SMTP server through JavaMail.
 */
package com.fsck.k9.mail.transport;

import com.fsck.k9.mail.Address;
import com.fsck.k9.mail.ConnectionSecurity;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.ServerSettings;
import com.fsck.k9.mail.Transport;
import com.fsck.k9.mail.internet.JavaMailConverter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;

/**
 * Sends through one JavaMail SMTP transport instead of K-9's own SMTP code. Every recipient type,
 * Bcc included, becomes an envelope address, and the Bcc header is then removed. When sendMessage
 * finds no open connection, it opens one and closes it afterwards. A connection the caller opened
 * with open() stays open.
 */
public class SmtpTransport extends Transport {
    private final ServerSettings mSettings;
    private final Session mSession;
    private javax.mail.Transport mTransport;

    public SmtpTransport(ServerSettings settings) {
        mSettings = settings;
        Properties props = new Properties();
        // name the provider class, so another mail library on the class path can't stand in
        props.setProperty("mail.smtp.class", "com.sun.mail.smtp.SMTPTransport");
        props.setProperty("mail.smtp.host", settings.host);
        props.setProperty("mail.smtp.port", String.valueOf(settings.port));
        props.setProperty("mail.smtp.auth", String.valueOf(settings.username != null && !settings.username.isEmpty()));
        props.setProperty("mail.smtp.connectiontimeout", "30000");
        props.setProperty("mail.smtp.timeout", "60000");
        if (settings.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED) {
            props.setProperty("mail.smtp.ssl.enable", "true");
        } else if (settings.connectionSecurity == ConnectionSecurity.STARTTLS_REQUIRED) {
            props.setProperty("mail.smtp.starttls.enable", "true");
            props.setProperty("mail.smtp.starttls.required", "true");
        }
        mSession = Session.getInstance(props);
    }

    @Override
    public synchronized void open() throws MessagingException {
        try {
            if (mTransport == null || !mTransport.isConnected()) {
                javax.mail.Transport transport = mSession.getTransport("smtp");
                transport.connect(mSettings.host, mSettings.port, mSettings.username, mSettings.password);
                mTransport = transport;
            }
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("Can't connect to " + mSettings.host + ": " + e.getMessage(), e);
        }
    }

    @Override
    public synchronized void sendMessage(Message message) throws MessagingException {
        List<InternetAddress> recipients = new ArrayList<>();
        try {
            for (Message.RecipientType type : Message.RecipientType.values()) {
                for (Address address : message.getRecipients(type)) {
                    recipients.add(new InternetAddress(address.getAddress(), address.getPersonal(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (recipients.isEmpty()) {
            throw new MessagingException("Message has no recipients");
        }
        boolean openedHere = mTransport == null || !mTransport.isConnected();
        if (openedHere) {
            open();
        }
        try {
            javax.mail.internet.MimeMessage server = JavaMailConverter.toJavaMail(message, mSession);
            server.removeHeader("Bcc");
            mTransport.sendMessage(server, recipients.toArray(new InternetAddress[recipients.size()]));
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("Sending failed: " + e.getMessage(), e);
        } finally {
            if (openedHere) {
                close();
            }
        }
    }

    @Override
    public synchronized void close() {
        if (mTransport != null) {
            try {
                mTransport.close();
            } catch (javax.mail.MessagingException e) {
                // already disconnected
            }
            mTransport = null;
        }
    }
}
