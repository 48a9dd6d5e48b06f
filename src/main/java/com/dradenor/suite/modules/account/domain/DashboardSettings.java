/*
 * Audited entity holding a dashboard's news portlets, with a fixed id of -1 and three portlets
 * created by the constructor. The portlets are owned through a cascading one-to-many with orphan
 * removal, and getNewsPortletByPosition looks one up by its position.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Audited
@Entity
@XGOEntity(name = "dashboardSettings")
public class DashboardSettings extends BasicEntity {

    @TransientField
    public static final long DASHBOARD_SETTINGS_ID = -1l;

    @TransientField
    public static final long NEWS_PORTLET_COUNT = 3l;

    /**
     * Cascade and orphan removal tie each portlet's lifecycle to these settings, and loaded rows
     * are ordered by position.
     */
    @OneToMany(fetch = FetchType.EAGER, orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumn(name = "FKDASHBOARDSETTINGS_ID", nullable = false)
    @AuditJoinTable(name = "AUDIT_DASHBOARDSET_PORTLET",
            inverseJoinColumns = @JoinColumn(name = "FKNEWS_PORTLET_ID")
    )
    @OrderBy("position")
    private Set<NewsPortlet> newsPortlets = new HashSet<NewsPortlet>();

    public DashboardSettings() {
        super(DASHBOARD_SETTINGS_ID);
        // Creates portlets with i = 0, 1 and 2, matching the position range that
        // getNewsPortletByPosition accepts.
        for (long i = 0; i < NEWS_PORTLET_COUNT; i++) {
            NewsPortlet newsPortlet = new NewsPortlet(i);
            newsPortlets.add(newsPortlet);
        }
    }

    public Set<NewsPortlet> getNewsPortlets() {
        return newsPortlets;
    }

    public void setNewsPortlets(Set<NewsPortlet> newsPortlets) {
        this.newsPortlets = newsPortlets;
    }

    /**
     * Overridden only to map the change date to a non-null CHANGEDATE column through property
     * access.
     */
    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    public NewsPortlet getNewsPortletByPosition(Long position) {
        NewsPortlet newsPortlet = null;
        // Positions outside 0 to 2 return null without scanning, so 3 or -1 give null; an in-range
        // position with no matching portlet also gives null.
        if (position >= 0 && position < NEWS_PORTLET_COUNT) {
            for (NewsPortlet nPortlet : newsPortlets) {
                if (nPortlet.getPosition().equals(position)) {
                    newsPortlet = nPortlet;
                    break;
                }
            }
        }
        return newsPortlet;
    }

}
