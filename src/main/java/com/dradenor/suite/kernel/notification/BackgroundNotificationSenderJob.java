/*
 * Scheduled job that tries to send every pending notification and records failures.
 * executeInternal gets the pending notifications from the notification service and sends each one
 * by id through the notification sender. When a send returns false or throws, the job raises that
 * notification's fail count. Once the count reaches the configured retry limit the status becomes
 * ERROR; otherwise it becomes CREATED.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.services.INotificationService;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BackgroundNotificationSenderJob extends SystemJob {

    private static Logger logger = Log.getLogger(BackgroundNotificationSenderJob.class);
    @Autowired
    private INotificationService notificationService;
    @Autowired
    private NotificationSender notificationSender;
    private DAO<Notification> dao = DAOImpl.createDAO(Notification.class);

    @Override
    @Transactional
    public void executeInternal(IJobParametersConfigurer parametersConfigurer) {

        // The parameters must be this job's own configurer type, because the cast is what gives
        // access to the retry limit.
        BackgroundNotificationSenderJobParametersConfigurer configurer = (BackgroundNotificationSenderJobParametersConfigurer) parametersConfigurer;
        

        List<Notification> toSend = notificationService.findNotificationPendingToBeSent();
        // A null or empty list ends the run without sending anything.
        if (!CollectionUtils.isEmpty(toSend)) {
            for (Notification notification : toSend) {
                // Each notification is handled on its own, so a false result or an exception is
                // recorded for that one and the loop moves on to the next.
                try {
                    if (!sendNowNotificationInNewTx(notification.getId())) {
                        incrementNumberOfFailsOnNotificationAndSuppressError(configurer, notification);
                    }
                } catch (Exception e) {
                    incrementNumberOfFailsOnNotificationAndSuppressError(configurer, notification);
                }
            }
        }

    }

    private void incrementNumberOfFailsOnNotificationAndSuppressError(BackgroundNotificationSenderJobParametersConfigurer configurer, Notification notification) {
        // Errors while recording a failure are logged and swallowed, so the remaining
        // notifications still get processed.
        try {
            incrementNumberOfFailsOnNotification(notification.getId(), notification.getFailCount(), configurer.getMaxRetryNumber());
        } catch (Exception e) {
            logger.error("unable to record info about failed notification because of " + e.getMessage(), e);
        }
    }

    /**
     *
     * @param notificationId
     * @return true if sent otherwise false
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private boolean sendNowNotificationInNewTx(long notificationId) {
        Notification notification = dao.load(notificationId);
        return notificationSender.sendAndSaveImmediate(notification, null);
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private void incrementNumberOfFailsOnNotification(long notificationId, int oldFailCount, int maxFailCount) {
        Notification not = dao.load(notificationId);
        // The count only goes up if the stored value still equals the one read with the pending
        // list; if it has changed since then, it is left as is. Example: read 2, stored 2, becomes
        // 3.
        if (oldFailCount == not.getFailCount()) {
            not.setFailCount(oldFailCount + 1);
        }
        // With a limit of 3, a count of 3 gives ERROR and a count of 2 gives CREATED; with a limit
        // of 0, every failure gives ERROR.
        if (not.getFailCount() >= maxFailCount) {
            not.setStatus(NotificationStatus.ERROR);
        } else {
            not.setStatus(NotificationStatus.CREATED);
        }
    }
}
