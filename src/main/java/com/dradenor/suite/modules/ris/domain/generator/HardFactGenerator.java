/*
 * Audited hard-fact generator entity for the risk module, marked by the RIS discriminator. It has
 * an optional one-to-one dependency record that it cascades to, and a fixed module name.
 */
package com.dradenor.suite.modules.ris.domain.generator;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.hardfact.domain.AbstractHardFactGenerator;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "risHardFactGenerator")
@DiscriminatorValue("RIS")
@XGOEntity(name = "risHardFactGenerator", keyAttributeString = "[title]")
public class HardFactGenerator extends AbstractHardFactGenerator {
    /**
     * The dependency owns the foreign key, so its back-reference must point here as well. Cascade
     * and orphan removal delete the dependency when it is replaced or set to null.
     */
    @OneToOne(mappedBy = "hardFactGenerator", cascade = CascadeType.ALL, orphanRemoval = true)
    private HardFactGeneratorDependency hardFactGeneratorDependency;

    public HardFactGenerator() {

    }

    public HardFactGeneratorDependency getHardFactGeneratorDependency() {
        return hardFactGeneratorDependency;
    }

    public void setHardFactGeneratorDependency(HardFactGeneratorDependency hardFactGeneratorDependency) {
        this.hardFactGeneratorDependency = hardFactGeneratorDependency;
    }

    /**
     * Constant that matches the ris-module name used by RiskMultilanguageString.
     */
    public String getModuleName() {
        return "ris-module";
    }
}
