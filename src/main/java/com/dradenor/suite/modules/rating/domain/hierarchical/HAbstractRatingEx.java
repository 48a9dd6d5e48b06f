/*
 * Entity named HAbstractRatingEx, adding nothing to what HObject maps.
 */
package com.dradenor.suite.modules.rating.domain.hierarchical;

import com.dradenor.suite.kernel.domain.hierarchical.HObject;

import javax.persistence.Entity;

@Entity(name = "HAbstractRatingEx")
public class HAbstractRatingEx extends HObject {
}
