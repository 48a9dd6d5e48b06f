/*
 * A TranslationKey kind stored with discriminator value "S" and audited by Envers, adding an auto
 * flag kept in column T_AUTO. The no-argument constructor leaves the flag false. The full
 * constructor passes id, label and creation date to TranslationKey and then sets the flag.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "SystemTranslationKey")
@DiscriminatorValue("S")
@XGOEntity(name = "systemTranslationKey", keyAttributeString = "[label]")
public class SystemTranslationKey extends TranslationKey {

    @Column(name = "T_AUTO")
    private boolean auto;

    public SystemTranslationKey() {
    }

    public SystemTranslationKey(final boolean auto) {
        this.auto = auto;
    }
    
    public SystemTranslationKey(final Long id, final String label, final boolean auto, final Date dateCreate) {
    	super(id, label, dateCreate);
    	this.auto = auto;
    }
    
    @NotNull
    public boolean getAuto() {
        return auto;
    }

    public void setAuto(final boolean auto) {
		this.auto = auto;
	}
}
