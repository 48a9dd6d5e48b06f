/*
 * Abstract persistent redirect settings: a flag to redirect to a URL, the target URL and a
 * message, read through the IGenericRedirect getters. All subclasses share the LSA_REDIRECT table
 * through single-table inheritance. They are told apart by the OBJECT_TYPE column, whose values
 * "A", "E" and "F" select abort, error and finish. Besides plain accessors the class carries no
 * behaviour, and Envers audits its changes.
 */
package com.dradenor.suite.modules.qlf.domain.process.redirect;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.IGenericRedirect;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

import org.hibernate.envers.Audited;

@Entity(name = "LSA_REDIRECT")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@RelatedEntity(name = "qlfGenericRedirect", XGOClass = AbstractInquiry.class)
@Audited
public abstract class QLFGenericRedirect extends DomainObjectVersionable implements IGenericRedirect, IBasicEntity {

    /**
     * Defaults to false, so a redirect that Registration creates on demand does not redirect until
     * the flag is set.
     */
    @Column(name = "IS_REDIRECT")
    private boolean useRedirectToUrl = false;

    /**
     * URL and message are plain columns with no validation or default here.
     */
    @Column(name = "R_URL")
    private String redirectUrl;

    @Column(name = "R_MESSAGE")
    private String redirectMessage;

    @Override
    public boolean isUseRedirectToUrl() {
        return useRedirectToUrl;
    }

    public void setUseRedirectToUrl(boolean useRedirectToUrl) {
        this.useRedirectToUrl = useRedirectToUrl;
    }

    @Override
    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public String getRedirectMessage() {
        return redirectMessage;
    }

    public void setRedirectMessage(String redirectMessage) {
        this.redirectMessage = redirectMessage;
    }

    // redirects are never flagged as deleted
    public boolean isDeleteFlag() {
        return false;
    }

    // the delete flag is ignored
    public void setDeleteFlag(boolean deleteFlag) {
    }
}
