/*
 * Queue entry saved with IPQ_TYPE "STORE"; it adds no fields or behaviour.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("STORE")
public class ImportStoreJob extends ImportProcessJob
{
}
