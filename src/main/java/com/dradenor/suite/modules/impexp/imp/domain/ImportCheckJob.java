package com.dradenor.suite.modules.impexp.imp.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Job für den Check.
 * 
 */
@Entity
@DiscriminatorValue(value = "CHECK")
public class ImportCheckJob extends ImportProcessJob {

}
