/*
 * Audited, versionable entity for one task belonging to an action template, with a multilingual
 * title and objective. The task owns its two MctMultilanguageString rows, which are saved and
 * deleted together with it. Its link to the template is read-only in this mapping, so the foreign
 * key is written only by another mapping of the same column. A new task starts with empty title
 * and objective objects rather than nulls, so callers can fill in translations without creating
 * them first.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "MCT_TEMPLATETASK")
@RelatedEntity(XGOClass = MctActionTemplate.class, name = "mctTemplateTask", keyAttributeString = "[title]")
public class MctTemplateTask extends DomainObjectVersionable {

    /**
     * With insertable and updatable set to false, setActionTemplate never writes
     * FKMCTTEMPTASK_ACTTEMP_ID; that non-null column must be filled through another mapping of the
     * same column.
     */
    @ManyToOne
    @JoinColumn(name = "FKMCTTEMPTASK_ACTTEMP_ID", nullable = false, insertable = false, updatable = false)
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private MctActionTemplate actionTemplate;   //actionTemplate this task belongs to

    /**
     * Cascade PERSIST, SAVE_UPDATE and DELETE tie this string's lifecycle to the task. If two
     * tasks shared one MctMultilanguageString instance, deleting either task would delete it for
     * both.
     */
    @ManyToOne
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ML_TITLE")
    protected MctMultilanguageString title = new MctMultilanguageString();

    /**
     * Same ownership and cascade rule as title.
     */
    @ManyToOne
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ML_OBJECTIVE")
    protected MctMultilanguageString objective = new MctMultilanguageString();

    public MctMultilanguageString getTitle() {
        return title;
    }

    public void setTitle(MctMultilanguageString title) {
        this.title = title;
    }

    public MctMultilanguageString getObjective() {
        return objective;
    }

    public void setObjective(MctMultilanguageString objective) {
        this.objective = objective;
    }

    public MctActionTemplate getActionTemplate() {
        return actionTemplate;
    }

    public void setActionTemplate(MctActionTemplate actionTemplate) {
        this.actionTemplate = actionTemplate;
    }

}
