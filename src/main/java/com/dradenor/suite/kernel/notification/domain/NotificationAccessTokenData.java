/*
 * Link entity that ties a notification to an access token and keeps a URL variable string of up to
 * 256 characters. It belongs to Notification's owned token set and is created, saved and removed
 * through that collection.
 */
package com.dradenor.suite.kernel.notification.domain;

import com.dradenor.suite.kernel.domain.AccessToken;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity(name ="NotificationAccessTokenData")
@RelatedEntity(
        name = "notificationAccessTokenData",
        XGOClass = Notification.class
)
public class NotificationAccessTokenData extends DomainObjectVersionable{

    /**
     * This mapping is read-only: Notification's one-to-many writes FKNOTIFICATION_ID, so
     * setNotification changes only the object in memory and never the stored link.
     */
    @ManyToOne
    @JoinColumn(name="FKNOTIFICATION_ID", insertable = false, updatable = false)
    private Notification notification;

    @ManyToOne
    @JoinColumn(name="FKACCESSTOKEN_ID")
    private AccessToken accessToken;

    @Column(name = "URLVARIABLE", length = 256)
    private String urlVariable;

    /**
     * JPA needs this no-argument constructor to create instances when it loads rows.
     */
    public NotificationAccessTokenData() {
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public String getUrlVariable() {
        return urlVariable;
    }

    public void setUrlVariable(String urlVariable) {
        this.urlVariable = urlVariable;
    }
}
