/*
 * Manages notifications whose direct links carry access tokens. It checks whether any link is
 * still unexpired, invalidates link expiry dates, and builds a copy of a notification with freshly
 * registered tokens swapped into its subject and text and its attachments copied. Resending queues
 * such a copy in the background, then loads the old notification, invalidates its links and marks
 * it resent. The two configured token settings are shared by every token this service registers.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.domain.AccessToken;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.notification.domain.Notification;
import com.dradenor.suite.kernel.notification.domain.NotificationAccessTokenData;
import com.dradenor.suite.kernel.security.AccessTokenUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * 消息管理服务
 */
public class NotificationManageService {

	/**
	 * Spring生成
	 */
	@Autowired
	private AccessTokenUtil accessTokenUtil;
	@Autowired
	private NotificationSender notificationSender;
	
	@Autowired
	private AttachmentUtil attachmentUtil;
	
	@Operator(Notification.class)
	private Updator<Notification> notificationUpdator;

	@Operator(Notification.class)
	private Loader<Notification> notificationLoader;

	/**
	 * 由业务配置
	 */
	private Integer taskAuthUrlDefaultDaysToLive = 1;

	/**
	 * 由业务配置
	 */
	private Integer taskAuthUrlDefaultUsageCount = 1;

	@Required
	public void setTaskAuthUrlDefaultUsageCount(Integer taskAuthUrlDefaultUsageCount) {
		this.taskAuthUrlDefaultUsageCount = taskAuthUrlDefaultUsageCount;
	}

	@Required
	public void setTaskAuthUrlDefaultDaysToLive(Integer taskAuthUrlDefaultDaysToLive) {
		this.taskAuthUrlDefaultDaysToLive = taskAuthUrlDefaultDaysToLive;
	}

	/**
	 * Returns true as soon as one token has a validity date later than now; an empty token set or
	 * only null dates gives false.
	 */
	public boolean hasValidDirectLinkExpiredDate(Notification notification) {

		if (notification == null) {

			throw new IllegalArgumentException("Argument 'notification' is null.");
		}

		Date date;

		for (NotificationAccessTokenData accessTokenData : notification.getAccessTokenDataSet()) {

			date = accessTokenData.getAccessToken().getValidityDate();
			// A null validity date does not count as valid, and a date equal to the current
			// millisecond counts as expired.
			if (date != null && date.getTime() > new Date().getTime()) {

				return true;
			}
		}
		return false;
	}

	@Transactional
	public void invalidateDirectLinkExpiredDate(Notification notification) {

		if (notification == null) {

			throw new IllegalArgumentException("Argument 'notification' is null.");
		}

		// Each token's expiry is invalidated through its encoded form; an empty set does nothing.
		for (NotificationAccessTokenData accessTokenData : notification.getAccessTokenDataSet()) {

			accessTokenUtil.invalidateExpiredDate(accessTokenData.getAccessToken().getEncodedToken());
		}
	}

	/**
	 * 准备新消息
	 */
	@Transactional
	public Notification prepareNewNotification(Notification notification) {

		if (notification == null) {

			throw new IllegalArgumentException("Argument 'notification' is null.");
		}

		// The copy is built first so each new token can be registered against the new notification
		// rather than the old one.
		Notification newNotification = notification.copy();

		String subject = notification.getSubject(), text = notification.getText();

		AccessToken accessToken;

		String resource, oldToken, newToken;

		for (NotificationAccessTokenData data : notification.getAccessTokenDataSet()) {

			accessToken = data.getAccessToken();

			resource = accessToken.getAccessResourceURL();

			// Each new token keeps the old token's account, resource URL and URL variable but
			// takes the configured lifetime and usage count.
			newToken = accessTokenUtil.registerMixedAccessToken(accessToken.getAccount(), taskAuthUrlDefaultDaysToLive,
					taskAuthUrlDefaultUsageCount, newNotification, data.getUrlVariable(), resource);

			oldToken = accessToken.getEncodedToken();

			if (StringUtil.notNullOrBlank(subject)) {

				// Every occurrence of the old encoded token is replaced, so after the loop the
				// subject and text point only at the new tokens.
				subject = subject.replaceAll(oldToken, newToken);
			}
			if (StringUtil.notNullOrBlank(text)) {

				text = text.replaceAll(oldToken, newToken);
			}
		}

		newNotification.setSubject(subject);
		newNotification.setText(text);
		
		attachmentUtil.copyAttachments(notification, newNotification);

		return newNotification;
	}

	@Transactional
	public void resendNotification(Long oldNotificationId, Notification newNotification) {

		if (oldNotificationId == null) {

			throw new IllegalArgumentException("Argument 'oldNotificationId' is null.");
		}

		if (newNotification == null) {

			throw new IllegalArgumentException("Argument 'newNotification' is null.");
		}

		// Resetting the fail count and status makes the copy go through sending as a fresh
		// notification.
		newNotification.setFailCount(0);
		newNotification.setStatus(NotificationStatus.CREATED);

		notificationSender.sendAndSaveInBackground(newNotification, null);

		Notification oldNotification;
		try {

			oldNotification = notificationLoader.load(oldNotificationId);

		} catch (NoSuchObjectException e) {

			// A missing old notification is turned into an unchecked InfrastructureException,
			// after the new one has already been handed to the sender.
			throw new InfrastructureException(e);
		}

		// The old notification's links are invalidated so only the replacement's tokens stay
		// usable.
		this.invalidateDirectLinkExpiredDate(oldNotification);

		oldNotification.setResent(true);

		notificationUpdator.update(oldNotification);
	}

}
