/*
 * Base audited entity for an aggregate that groups content-type language rows. All subclasses
 * share one table, and the DISCRIMINATOR column, a string of at most 5 characters, tells them
 * apart. This class only holds the set of language rows and leaves its mapping to subclasses,
 * while fixing the change-date column as non-null.
 */
package com.dradenor.suite.modules.language.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.Date;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "CONTENT_TYPE_LANG_AGG")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "DISCRIMINATOR", length = 5, discriminatorType = DiscriminatorType.STRING)
@XGOEntity(name = "abstractContentTypeLanguageWrapper")
public abstract class AbstractContentTypeLanguageAggregator<CTL extends IContentTypeLanguage> extends BasicEntity {
    /**
     * Not mapped here. Subclasses map this set by overriding the getter with property access,
     * because the mappedBy field name differs for each child type.
     */
    @Transient
    @TransientField
    private Set<CTL> contentTypeLanguages;

    public Set<CTL> getContentTypeLanguages() {
        return contentTypeLanguages;
    }

    public void setContentTypeLanguages(Set<CTL> contentTypeLanguages) {
        this.contentTypeLanguages = contentTypeLanguages;
    }

    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

}
