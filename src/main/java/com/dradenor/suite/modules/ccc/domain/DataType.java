package com.dradenor.suite.modules.ccc.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Тип данных поля.
 *
 */
@Entity
@DiscriminatorValue("D")
public class DataType extends AbstractType {

}
