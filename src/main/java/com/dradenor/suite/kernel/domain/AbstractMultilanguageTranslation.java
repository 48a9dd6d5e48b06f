/*
 * One language's text within a multilanguage string, holding the language, the text and a
 * back-reference to the owning string through column tr_id. The owner's translation set is mapped
 * by that back-reference field. Equality compares language and text only, not id or owner.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageTranslation;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.constrants.LengthInBytes;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

@Audited
@MappedSuperclass
public abstract class AbstractMultilanguageTranslation<MS extends AbstractMultilanguageString> extends DomainObject implements IMultilanguageTranslation<MS> {

    /**
     * Required link to a Language row, loaded eagerly by a separate select and checked to exist in
     * the database in the Flush validation group.
     */
    @ManyToOne(fetch = FetchType.EAGER, targetEntity = Language.class)
    @JoinColumn(name = "L_ID", nullable = false)
    @Fetch(FetchMode.SELECT)
    @Relation(relatedEntityClass = Language.class)
    @ExistsInDB(groups = Flush.class)
    private ILanguage language;

    @Column(name = "TR_TRANSLATION")
    private String translation;

    @ManyToOne
    @JoinColumn(name = "tr_id")
    private MS multilanguageString;

    @Override
    public MS getMultilanguageString() {
        return multilanguageString;
    }

    @Override
    public void setMultilanguageString(MS multilanguageString) {
        this.multilanguageString = multilanguageString;
    }

    /**
     * Validated against a 4000 limit by two constraints, Length on characters and LengthInBytes.
     */
    @Override
    @Length(max = 4000)
    @LengthInBytes(max = 4000)
    public String getTranslation() {
        return translation;
    }

    @Override
    public void setTranslation(String translation) {
        this.translation = translation;
    }

    @Override
    @NotNull
    public ILanguage getLanguage() {
        return language;
    }

    public void setLanguage(ILanguage language) {
        this.language = language;
    }

    @Override
    public boolean equals(Object obj) {
        if (!DomainObjectUtil.isInstanceOf(obj, this.getClass())) {
            return false;
        }
        AbstractMultilanguageTranslation tr = (AbstractMultilanguageTranslation) obj;
        // Two objects with no language are equal only when both texts are null; a text on either
        // language-less side makes the comparison throw InappropriateUsageException instead of
        // returning false.
        if (language == null && tr.getLanguage() == null) {
            if (translation == null && tr.getTranslation() == null) {
                return true;
            } else {
                throw new InappropriateUsageException();
            }
        } else {
            // With the same language, null and blank texts match each other; otherwise the texts
            // must be exactly equal.
            if (tr.getLanguage().equals(language) && StringUtil.isNullOrBlank(translation)
                    && StringUtil.isNullOrBlank(tr.getTranslation())) {
                return true;
            }
            if (tr.getLanguage().equals(language) && tr.getTranslation() != null && tr.getTranslation().equals(translation)) {
                return true;
            }
        }
        return false;
    }
}
