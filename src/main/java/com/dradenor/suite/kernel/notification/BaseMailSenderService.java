package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.StringUtils;
import org.springframework.mail.MailException;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;

/**
 * Special class for working with SMTP.
 */
public class BaseMailSenderService implements MailSenderService {

    private JavaMailSender mailSender;
    protected final Logger logger = Log.getLogger(getClass());

    public void setMailSender(JavaMailSender mailSender) {
        this.mailSender = mailSender;
    }

    /**
     * Sends a single email message.
     *
     * @param message message to send
     */
    @Override
    public void sendSimpleMessage(SimpleMailMessage message) {
        // Fails fast with a MailException when no host is set, before any connection attempt.
        checkConfiguration(mailSender);
        try {
            mailSender.send(message);
        } catch (MailException ex) {
            logger.error("Mail sending error!", ex);
            // Rethrown after logging so callers such as retry logic still see the failure.
            throw ex;
        }
    }

    /**
     * Sends a MIME message prepared by the given preparator.
     *
     * @param preparator
     */
    @Override
    public void sendMimeMessage(MimeMessagePreparator preparator) {
        checkConfiguration(mailSender);
        try {
            mailSender.send(preparator);
        } catch (MailException ex) {
            logger.error("Mail sending error!", ex);
            throw ex;
        }
    }

    /**
     * Sends the MIME message of the given helper.
     *
     * @param helper an object of class MimeMessageHelper
     */
    @Override
    public void sendMimeMessage(MimeMessageHelper helper) {
        checkConfiguration(mailSender);
        try {
            mailSender.send(helper.getMimeMessage());
        } catch (MailException ex) {
            logger.error("Mail sending error!", ex);
            throw ex;
        }
    }

    /**
     * Creates MimeMessageHelper.
     *
     * @return MimeMessageHelper created MimeMessageHelper, or null if creation
     * was unsuccessful
     */
    @Override
    public MimeMessageHelper createMimeMessageHelper() {
        //initially we need create MimeMessage in the mailSender
        MimeMessage message = mailSender.createMimeMessage();
        //and then, using this message, create MimeMessageHelper
        MimeMessageHelper helper = null;
        try {
            // The multipart flag allows attachments and inline parts on the helper.
            helper = new MimeMessageHelper(message, true);
        } catch (MessagingException ex) {
            logger.error("MimeMessageHelper creation error!", ex);
            // Callers must check for null, because creation errors are logged and swallowed.
            helper = null;
        }
        return helper;
    }

    /**
     * Check if property 'Host' was set.
     *
     * @param mailSender MailSender for checking
     */
    private static void checkConfiguration(JavaMailSender mailSender) {
        // Assumes the sender is a JavaMailSenderImpl; any other implementation fails here with
        // ClassCastException. A null or empty host counts as unset.
        if (StringUtils.isEmpty(JavaMailSenderImpl.class.cast(mailSender).getHost())) {
            // MailException is abstract, hence the anonymous subclass.
            throw new MailException("Property 'email.host' has not set! Please verify your application properties file.") {
            };
        }
    }

}
