package com.dradenor.suite.modules.md.domain.hierarchical;

import com.dradenor.suite.kernel.domain.hierarchical.HObject;

import javax.persistence.Entity;

/**
 * Entity class used for hierarchical relations processing
 */
@Entity(name = "HSupplier")
public class HSupplier extends HObject {
    
}
