/*
 * Persists the EVA hard-fact generator as an audited entity with discriminator EVA, and owns at
 * most one EVAHardFactGeneratorDependency that is saved, merged and removed along with it.
 * Dropping or replacing that dependency deletes the old row through orphan removal.
 */
package com.dradenor.suite.modules.rating.domain.generator;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.hardfact.domain.AbstractHardFactGenerator;
import com.dradenor.suite.modules.rating.services.EvaCopyUtil;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("EVA")
@XGOEntity(name = "evaHardFactGenerator", keyAttributeString = "[title]")
public class EVAHardFactGenerator extends AbstractHardFactGenerator {

    /**
     * Mapped by the dependency's hardFactGenerator field, so the dependency row holds the foreign
     * key and this side only mirrors it.
     */
    @OneToOne(mappedBy = "hardFactGenerator", cascade = CascadeType.ALL, orphanRemoval = true)
    private EVAHardFactGeneratorDependency hardFactGeneratorDependency;   

    public EVAHardFactGeneratorDependency getHardFactGeneratorDependency() {
        return hardFactGeneratorDependency;
    }

    public void setHardFactGeneratorDependency(EVAHardFactGeneratorDependency hardFactGeneratorDependency) {
        this.hardFactGeneratorDependency = hardFactGeneratorDependency;
    }
    
    public String getModuleName() {
        return "rating-module";
    }
    
    @Override
    public EVAHardFactGenerator copy() {
        EVAHardFactGenerator copy = (EVAHardFactGenerator)super.copy();
        // The title is rebuilt with EvaCopyUtil from the entity name and the current title instead
        // of being reused as-is.
        copy.setTitle(EvaCopyUtil.copyString(getEntityName(), getTitle()));
        if (hardFactGeneratorDependency != null) {
            EVAHardFactGeneratorDependency depCopy = hardFactGeneratorDependency.copyDependency();
            // copyDependency clears the back-link, and the dependency owns GENERATOR_ID, so
            // without this line the copied dependency would point at no generator.
            depCopy.setHardFactGenerator(copy);
            copy.setHardFactGeneratorDependency(depCopy);
        }
        return copy;
    }
}
