package com.dradenor.suite.modules.ccc.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Перечисляемый тип данных.
 *
 */
@Entity
@DiscriminatorValue("E")
public class EnumerationType extends AbstractType {

}
