package com.dradenor.suite.modules.md.domain.container;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.md.domain.Supplier;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * A container of suppliers.
 */
@Audited
@Entity
@DiscriminatorValue("SUPPL")
@XGOEntity(name = "supplierContainer", keyAttributeString = "[code], [name]")
public class SupplierContainer extends Container<Supplier> {
}
