/*
 * Registration is an inquiry kind stored under discriminator "R"; both constructors and copy set
 * its workflow id to "SpontaneousRegistration". It owns one list of redirects, in which finish,
 * abort and error redirects are told apart only by subclass. Each getter returns the first
 * redirect of its kind or appends a new empty one, and each setter adds its argument only when
 * none of that kind exists. Auto-start and auto-release follow the spontaneous template and are
 * false without one.
 */
package com.dradenor.suite.modules.qlf.domain.process.registration;

import com.dradenor.suite.kernel.validation.constrants.EmailAddress;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.followup.domain.FollowupDTO;
import com.dradenor.suite.modules.followup.domain.IFollowupDTO;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierScopeUtil;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFAbortGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFErrorGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFFinishGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Target;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@DiscriminatorValue("R")
@XGOEntity(name = "qlfRegistration", keyAttributeString = "[code], [name]")
@Audited
public class Registration extends BaseInquiry {

    private String email;

    /**
     * Redirects are owned by the registration. Persist, save-update and remove cascade to them,
     * orphan removal deletes entries dropped from the list, they load eagerly with it, and Envers
     * does not audit them.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST, CascadeType.REFRESH, CascadeType.REMOVE}, targetEntity = QLFGenericRedirect.class, orphanRemoval = true)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    @JoinColumn(name = "FKLSAINQ_ID")
    @Target(QLFGenericRedirect.class)
    @NotAudited
    private Collection<QLFGenericRedirect> redirects = new ArrayList<>();

    public Registration() {
        workflowId = "SpontaneousRegistration";
    }

    public Registration(Long id) {
        super(id);
        workflowId = "SpontaneousRegistration";
    }

    /**
     * Calling this getter can change the collection: on a fresh registration the first call
     * appends a finish redirect, and a second call returns that same instance.
     */
    public QLFGenericRedirect getOnFinishRedirect() {
        for (QLFGenericRedirect curRedirect: redirects) {
            if (curRedirect instanceof QLFFinishGenericRedirect) {
                return curRedirect;
            }
        }

        QLFFinishGenericRedirect newRedirect = new QLFFinishGenericRedirect();
        redirects.add(newRedirect);

        return newRedirect;
    }

    // only added when no finish redirect exists yet
    public void setOnFinishRedirect(QLFGenericRedirect onFinishRedirect) {
        // The type is checked only when the JVM runs with assertions enabled.
        assert onFinishRedirect instanceof QLFFinishGenericRedirect;
        // An existing finish redirect is kept and the argument is dropped, even one a getter just
        // created. So calling getOnFinishRedirect first turns this setter into a no-op.
        for (QLFGenericRedirect curRedirect: redirects) {
            if (curRedirect instanceof QLFFinishGenericRedirect) {
                return;
            }
        }

        redirects.add(onFinishRedirect);
    }

    /**
     * Same find-or-create rule as the finish redirect, keyed on QLFAbortGenericRedirect.
     */
    public QLFGenericRedirect getOnAbortRedirect() {
        for (QLFGenericRedirect curRedirect: redirects) {
            if (curRedirect instanceof QLFAbortGenericRedirect) {
                return curRedirect;
            }
        }

        QLFAbortGenericRedirect newRedirect = new QLFAbortGenericRedirect();
        redirects.add(newRedirect);

        return newRedirect;
    }

    /**
     * Keeps any existing abort redirect; the argument is added only when none is present.
     */
    public void setOnAbortRedirect(QLFGenericRedirect onAbortRedirect) {
        assert onAbortRedirect instanceof QLFAbortGenericRedirect;
        for (QLFGenericRedirect curRedirect: redirects) {
            if (curRedirect instanceof QLFAbortGenericRedirect) {
                return;
            }
        }

        redirects.add(onAbortRedirect);
    }

    /**
     * Same find-or-create rule, keyed on QLFErrorGenericRedirect.
     */
    public QLFGenericRedirect getOnErrorRedirect() {
        for (QLFGenericRedirect curRedirect: redirects) {
            if (curRedirect instanceof QLFErrorGenericRedirect) {
                return curRedirect;
            }
        }

        QLFErrorGenericRedirect newRedirect = new QLFErrorGenericRedirect();
        redirects.add(newRedirect);

        return newRedirect;
    }

    /**
     * Keeps any existing error redirect; the argument is added only when none is present.
     */
    public void setOnErrorRedirect(QLFGenericRedirect onErrorRedirect) {
        assert onErrorRedirect instanceof QLFErrorGenericRedirect;
        for (QLFGenericRedirect curRedirect: redirects) {
            if (curRedirect instanceof QLFErrorGenericRedirect) {
                return;
            }
        }

        redirects.add(onErrorRedirect);
    }

    @EmailAddress
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Builds a follow-up view from id, concrete class, name and scope. Suppliers pass through
     * findOriginalSuppliers and a raw Set cast, and the last two arguments are fresh empty sets.
     */
    public IFollowupDTO getFollowupDto() {
        return new FollowupDTO(getId(), this.getClass(), getName(), (Set) SupplierScopeUtil.findOriginalSuppliers(getScopeSuppliers()),
                getScopeOrganizations(), getScopeMaterialGroups(), new HashSet<>(), new HashSet<>());
    }

    /**
     * Loaded lazily through property access on SPONTANEOUS_TEMPLATE_ID. The inherited field is
     * downcast, so it must hold a SpontaneousRegistrationTemplate, or the call throws
     * ClassCastException.
     */
    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "SPONTANEOUS_TEMPLATE_ID")
    @Access(AccessType.PROPERTY)
    @Relation
    public SpontaneousRegistrationTemplate getSpontaneousTemplate() {
        return (SpontaneousRegistrationTemplate) this.spontaneousTemplate;
    }

    public void setSpontaneousTemplate(SpontaneousRegistrationTemplate spontaneousAssessmentTemplate) {
        this.spontaneousTemplate = spontaneousAssessmentTemplate;
    }

    /**
     * Relies on the base copy returning a Registration. It then prefixes the name, resets the
     * workflow id and shares the same template, so a registration named "Q1 intake" yields "Copy
     * of Q1 intake".
     */
    @Override
    public IAbstractInquiry copy() {
        Registration newRegistration = (Registration) super.copy();
        newRegistration.name = "Copy of " + name;
        newRegistration.workflowId = "SpontaneousRegistration";
        newRegistration.setSpontaneousTemplate(getSpontaneousTemplate());
        return newRegistration;
    }

    /**
     * True only when a template exists and reports auto-start; without a template the registration
     * never auto-starts.
     */
    @Override
    public boolean shouldAutoStart() {
        if (this.getSpontaneousTemplate() != null) {
            if (this.getSpontaneousTemplate().isAutoStart()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same rule for auto-release, read from the template's isAutoRelease.
     */
    @Override
    public boolean shouldAutoRelease() {
        if (this.getSpontaneousTemplate() != null) {
            if (this.getSpontaneousTemplate().isAutoRelease()) {
                return true;
            }
        }

        return false;
    }
}
