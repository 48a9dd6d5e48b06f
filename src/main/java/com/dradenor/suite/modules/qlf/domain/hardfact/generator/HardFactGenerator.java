/*
 * Persists a qlf hard-fact generator as an audited entity stored under the discriminator value
 * QLF, owning at most one HardFactGeneratorDependency. copy builds on the parent's copy, renames
 * the title through QLFCopyUtil and deep-copies the dependency, then rewires the copied
 * dependency's back reference to the new generator.
 */
package com.dradenor.suite.modules.qlf.domain.hardfact.generator;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.hardfact.domain.AbstractHardFactGenerator;
import com.dradenor.suite.modules.qlf.services.utils.QLFCopyUtil;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToOne;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "qlfHardFactGenerator")
@DiscriminatorValue("QLF")
@XGOEntity(name = "qlfHardFactGenerator", keyAttributeString="[title]")
public class HardFactGenerator extends AbstractHardFactGenerator {

	/**
	 * This is the inverse side of the link, because the dependency's GENERATOR_ID column owns the
	 * join. All operations cascade, and orphan removal deletes the dependency row when this field
	 * is cleared.
	 */
	@OneToOne(mappedBy = "hardFactGenerator", cascade = CascadeType.ALL, orphanRemoval = true)
	HardFactGeneratorDependency hardFactGeneratorDependency;

	public HardFactGeneratorDependency getHardFactGeneratorDependency() {
		return hardFactGeneratorDependency;
	}

	public void setHardFactGeneratorDependency(HardFactGeneratorDependency hardFactGeneratorDependency) {
		this.hardFactGeneratorDependency = hardFactGeneratorDependency;
	}

	public String getModuleName() {
		return "qlf-module";
	}

	@Override
	public HardFactGenerator copy() {
		HardFactGenerator hardFactGenerator = (HardFactGenerator) super.copy();
		hardFactGenerator.setTitle(QLFCopyUtil.copyString(getEntityName(), getTitle()));
		if (hardFactGeneratorDependency != null) {
			HardFactGeneratorDependency toCopy = hardFactGeneratorDependency.copy();
			// The dependency's copy comes back with its generator cleared. It must be pointed at
			// the new generator here, or the owning side would leave GENERATOR_ID empty.
			toCopy.setHardFactGenerator(hardFactGenerator);
			hardFactGenerator.setHardFactGeneratorDependency(toCopy);
		}

		return hardFactGenerator;
	}

}
