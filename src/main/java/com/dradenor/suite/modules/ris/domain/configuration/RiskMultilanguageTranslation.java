/*
 * Audited translation entity paired with RiskMultilanguageString; it adds no state and only binds
 * the generic base class to the risk string type and its own table.
 */
package com.dradenor.suite.modules.ris.domain.configuration;

import com.dradenor.suite.kernel.domain.AbstractMultilanguageTranslation;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;

import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "RIS_MLTRANSLATION")
@ComponentEntity
public class RiskMultilanguageTranslation extends AbstractMultilanguageTranslation<RiskMultilanguageString>
{

}
