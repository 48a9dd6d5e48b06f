/*
 * Abstract root of all indicator types, stored in one RIS_INDICATOR_TYPE table. The OBJECT_TYPE
 * string column tells the subclasses apart. It adds the comment option setting to versioning
 * inherited from DomainObjectVersionable.
 */
package com.dradenor.suite.modules.ris.domain.indicator;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

import org.hibernate.envers.Audited;

@Entity(name = "RIS_INDICATOR_TYPE")
@DiscriminatorColumn(name = "OBJECT_TYPE", discriminatorType = DiscriminatorType.STRING)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@RelatedEntity(name = "risIndicatorType", XGOClass = Indicator.class)
@Audited
public abstract class IndicatorType
    extends DomainObjectVersionable {

    /**
     * Stored by constant name, so renaming a CommentOptions constant breaks existing rows. A new
     * type starts with NONE.
     */
    @Column(name = "COMMENT_OPTIONS")
    @Enumerated(EnumType.STRING)
    private CommentOptions commentOptions = CommentOptions.NONE;

    /**
     * Empty constructor for JPA.
     */
    public IndicatorType() {}

    /**
     * Constructor with a given id.
     */
    protected IndicatorType(Long id) {
        // Passes the id to the versionable base for subclasses built around an existing id.
        super(id);
    }

    public CommentOptions getCommentOptions() {
        return commentOptions;
    }

    public void setCommentOptions(CommentOptions commentOptions) {
        this.commentOptions = commentOptions;
    }

}
