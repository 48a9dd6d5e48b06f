package com.dradenor.suite.kernel.notification;

import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;

/**
 * Service for sending email over SMTP.
 */
public interface MailSenderService {

    /**
     * Sends a single email message.
     *
     * @param message message to send
     */
    public void sendSimpleMessage(final SimpleMailMessage message);

    /**
     * Sends a MIME message prepared by the given preparator.
     *
     * @param preparator
     */
    public void sendMimeMessage(final MimeMessagePreparator preparator);

    /**
     * Creates MimeMessageHelper.
     *
     * @return MimeMessageHelper created MimeMessageHelper, or null if creation
     * was unsuccessful
     */
    public MimeMessageHelper createMimeMessageHelper();

    /**
     * Send MimeMessageHelper.
     */
    public void sendMimeMessage(final MimeMessageHelper message);

}
