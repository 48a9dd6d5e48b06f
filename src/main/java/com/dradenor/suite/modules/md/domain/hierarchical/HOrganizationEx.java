package com.dradenor.suite.modules.md.domain.hierarchical;

import com.dradenor.suite.kernel.domain.hierarchical.HObject;

import javax.persistence.Entity;

/**
 * {@link HOrganizationEx} helps manage the changes in the hierarchy of hDataTypes with EXTENDED tracking of child-parent 
 * relationships. It is used in queries for history data search based on hierarchies.
 */
@Entity(name = "HOrganizationEx")
public class HOrganizationEx extends HObject {
}
