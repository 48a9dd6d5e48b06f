/*
 * Runs a minimal SMTP server on a daemon thread for the tests. Each mail it receives is decoded to
 * its recipients, subject and text parts and appended to a shared list. Tests read that list
 * through await or mails. Clients are served one at a time in order. Every command except DATA and
 * QUIT gets "250 OK", so any sender's greeting, sender and recipient commands are accepted.
 */
package com.dradenor.suite.modules.account;

import com.dradenor.suite.start.SuiteServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * The local SMTP server the program mails its notifications to (email.host, email.port of the
 * settings; a system property of that name overrides the setting, as for the program): it takes
 * every mail and keeps its receivers, subject and decoded text for the tests. One inbox serves
 * all tests of the JVM and stays open: a mail the program is sending when an inbox closes would
 * keep its sender waiting for the greeting. With the server this JVM started, the inbox takes a
 * free port and points the program's mail sender at it (the settings' port may be another run's).
 */
public final class SmtpInbox {

    /**
     * Created once by get and never closed.
     */
    private static SmtpInbox inbox;

    private final ServerSocket server;
    /**
     * Written by the inbox thread and read by the test threads; the copy-on-write list lets await
     * iterate over it while mails are added, without a ConcurrentModificationException.
     */
    private final List<String> mails = new CopyOnWriteArrayList<String>();

    /** The inbox, started on the first call. */
    public static synchronized SmtpInbox get() throws IOException {
        // get is synchronized, so two tests asking at once still start only one server and bind
        // only one port.
        if (inbox == null) {
            inbox = new SmtpInbox();
        }
        return inbox;
    }

    private SmtpInbox() throws IOException {
        JavaMailSenderImpl sender;
        try {
            // SuiteServer.bean throwing IllegalStateException is taken to mean no mail sender bean
            // is reachable in this JVM; the inbox then listens on the configured port instead.
            sender = SuiteServer.bean("javaMailSender", JavaMailSenderImpl.class);
        } catch (IllegalStateException e) {
            sender = null;
        }
        // Port 0 lets the operating system pick a free port; that port is then given to the
        // program's sender.
        server = new ServerSocket(sender == null ? Integer.parseInt(setting("email.port")) : 0);
        if (sender != null) {
            sender.setPort(server.getLocalPort());
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Once the socket is closed, accept throws, the exception is swallowed, and this
                // check ends the loop.
                while (!server.isClosed()) {
                    try (Socket client = server.accept()) {
                        converse(client);
                    } catch (IOException e) {
                        // the server closed, or the client went away
                    }
                }
            }
        }, "smtp-inbox");
        // A daemon thread does not keep the JVM alive after the tests end.
        thread.setDaemon(true);
        thread.start();
    }

    /** The first mail whose text holds all the given parts, waiting up to the given seconds for it. */
    public String await(int seconds, String... parts) throws InterruptedException {
        // For seconds = 10 the deadline is now + 10000 ms. The do-while scans the mails at least
        // once, even for 0 seconds, then rescans every 500 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            for (String mail : mails) {
                boolean all = true;
                for (String part : parts) {
                    // With no parts given, every mail matches, so the first mail received is
                    // returned. The method returns null when the deadline passes.
                    all &= mail.contains(part);
                }
                if (all) {
                    return mail;
                }
            }
            Thread.sleep(500);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The path and query of the mail's first link with an access token (its host names the program's own address). */
    public static String tokenLink(String mail) {
        // Group 1 starts at the first slash after the scheme and host and runs to the next
        // whitespace. For a link ending in /p?token=t, it returns /p?token=t.
        Matcher link = Pattern.compile("https?://[^/\\s]*(/\\S*token=\\S+)").matcher(mail);
        return link.find() ? link.group(1) : null;
    }

    public List<String> mails() {
        // The live list itself, which keeps growing as mails arrive.
        return mails;
    }

    private void converse(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = client.getOutputStream();
        reply(out, "220 localhost SMTP");
        String line;
        while ((line = in.readLine()) != null) {
            // Commands are compared on their first four characters, case-insensitively; a line
            // shorter than four is compared whole.
            String command = line.length() < 4 ? line.toUpperCase() : line.substring(0, 4).toUpperCase();
            if (command.equals("DATA")) {
                reply(out, "354 end with .");
                StringBuilder mail = new StringBuilder();
                while ((line = in.readLine()) != null && !line.equals(".")) {
                    // A leading dot on a data line is removed, undoing SMTP dot-stuffing; a line
                    // of a single dot ends the mail.
                    mail.append(line.startsWith(".") ? line.substring(1) : line).append('\n');
                }
                // The decoded mail is stored before "250 OK" is sent, so by the time the sender
                // sees success the mail is already visible to await.
                mails.add(decode(mail.toString()));
                reply(out, "250 OK");
            } else if (command.equals("QUIT")) {
                reply(out, "221 bye");
                return;
            } else {
                reply(out, "250 OK");
            }
        }
    }

    private static String decode(String raw) throws IOException {
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw.getBytes(StandardCharsets.UTF_8)));
            // The decoded text starts with a To line and a Subject line, so a test's parts can
            // match recipients and subject as well as the body.
            StringBuilder text = new StringBuilder("To: " + InternetAddress.toString(message.getAllRecipients()) + "\nSubject: " + message.getSubject() + "\n");
            return append(text, message.getContent()).toString();
        } catch (MessagingException e) {
            // A mail that MimeMessage cannot parse is kept in its raw form rather than dropped.
            return raw;
        }
    }

    private static StringBuilder append(StringBuilder text, Object content) throws IOException, MessagingException {
        // Multiparts are walked depth first, so nested parts are appended in document order, one
        // per line.
        if (content instanceof Multipart) {
            for (int i = 0; i < ((Multipart) content).getCount(); i++) {
                append(text, ((Multipart) content).getBodyPart(i).getContent());
            }
            return text;
        }
        return text.append(content).append('\n');
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String setting(String name) throws IOException {
        // A system property of the same name wins over the packaged default.properties.
        if (System.getProperty(name) != null) {
            return System.getProperty(name);
        }
        Properties settings = new Properties();
        try (InputStream stream = SmtpInbox.class.getResourceAsStream("/com/dradenor/suite/default.properties")) {
            settings.load(stream);
        }
        return settings.getProperty(name);
    }
}
