/*
 * JPA entity with no fields of its own, persisting HObject's inherited state under its own entity
 * name.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.hierarchical.HObject;

import javax.persistence.Entity;

@Entity(name = "HMCT_MEAMLS")
public class HMCT_MEAMLS extends HObject {

}
