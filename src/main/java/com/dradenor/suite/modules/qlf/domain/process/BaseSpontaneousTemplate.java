/*
 * Abstract persisted and audited template that adds a multilingual name to the scheduling settings
 * it inherits from BaseTemplate. copy() first lets the parent chain duplicate the template, then
 * sets on the duplicate a copy of the name with "Copy of " put before every translation.
 * getStringRepresentation reads that name, and getSpontaneousTemplate always throws when called on
 * this type.
 */
package com.dradenor.suite.modules.qlf.domain.process;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantTemplatePolicyProvider;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageTranslation;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.postfunction.services.IPostFunctionHolder;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity
@XGOEntity(name = "qlfBaseSpontaneousTemplate", keyAttributeString = "[name]")
@Audited
public abstract class BaseSpontaneousTemplate extends BaseTemplate implements IParticipantTemplatePolicyProvider,
        IPostFunctionHolder {

    /**
     * Loaded eagerly in the same join and cascaded on persist, remove and save-update, so saving
     * or deleting the template also saves or deletes its name row. It starts as an empty string
     * object, not null.
     */
    @Attribute
    @ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.REMOVE })
    @Fetch(FetchMode.JOIN)
    @Cascade(value = { org.hibernate.annotations.CascadeType.SAVE_UPDATE })
    @JoinColumn(name = "ML_TITLE")
    QLFMultilanguageString name = new QLFMultilanguageString();

    // === Getter / Setter ===

    public QLFMultilanguageString getName() {
        return name;
    }

    public void setName(QLFMultilanguageString newName) {
        this.name = newName;
    }

    @Deprecated
    @Override
    public ITemplate getSpontaneousTemplate() {
        // Throws InappropriateUsageException unconditionally, so this override never returns a
        // template.
        throw new InappropriateUsageException(new TranslatableLabel(
                "You should not use method getSpontaneousTemplate on SpontaneousRegistrationTemplate itself"));
    }

    public String getStringRepresentation() {
        return name.getTranslation();
    }

    @Override
    public IAbstractInquiry copy() {
        BaseSpontaneousTemplate copy = (BaseSpontaneousTemplate) super.copy();
        // Replaces whatever name super.copy() left on the duplicate; for example, a name "Audit"
        // becomes "Copy of Audit".
        copy.setName(this.getCopyTitle("Copy of "));
        return copy;
    }

    /**
     * Copies the name and puts the given prefix in front of every translation.
     */
    private QLFMultilanguageString getCopyTitle(String searchTerm) {
        QLFMultilanguageString titleCopy = getName().copy();
        for (QLFMultilanguageTranslation multilanguageString : titleCopy.getMultilanguageSet()) {
            // String concatenation turns a null translation into "Copy of null"; an empty
            // translation set leaves the copied name unchanged.
            multilanguageString.setTranslation(searchTerm + multilanguageString.getTranslation());
        }
        return titleCopy;
    }

}
