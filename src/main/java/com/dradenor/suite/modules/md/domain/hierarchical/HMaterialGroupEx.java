/*
 * Entity named HMaterialGroupEx, declaring nothing beyond what HObject already maps.
 */
package com.dradenor.suite.modules.md.domain.hierarchical;

import com.dradenor.suite.kernel.domain.hierarchical.HObject;

import javax.persistence.Entity;

@Entity(name = "HMaterialGroupEx")
public class HMaterialGroupEx extends HObject {
}
