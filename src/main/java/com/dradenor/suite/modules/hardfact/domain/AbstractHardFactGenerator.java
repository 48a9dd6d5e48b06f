/*
 * Base JPA entity for hard-fact generators, all stored in one HF_GENERATOR table and told apart by
 * the MODULE discriminator column. Each generator carries a title, a description, an active flag,
 * a HardFactType and a unique code. The code is held in a transient UniqueCode wrapper and
 * persisted through the getCode property. Concrete subclasses supply getModuleName, and copy()
 * gives each duplicate its own newly generated code. Envers audits the entity's changes.
 */
package com.dradenor.suite.modules.hardfact.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Audited
@Entity(name = "HF_GENERATOR")
@DiscriminatorColumn(name = "MODULE", discriminatorType = DiscriminatorType.STRING)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@XGOEntity(name = "hfHardFactGenerator", keyAttributeString = "[title]")
public abstract class AbstractHardFactGenerator extends BasicEntity implements IUniqueCodeConfigObject {

    /**
     * Not mapped itself: the CODE column is filled through getCode/setCode, which delegate to this
     * wrapper, so it must never be null.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();
    @Column(name = "TITLE")
    private String title;
    @Column(name = "DESCRIPTION")
    private String description;
    @Column(name = "ACTIVE")
    private Boolean active;
    
	/**
	 * The existence check runs only when the Flush validation group is validated, so ordinary
	 * validation does not check this reference.
	 */
	@ManyToOne
	@JoinColumn(name = "HF_TYPE_ID")
	@Fetch(FetchMode.SELECT)
	@Relation
	@ExistsInDB(groups = {Flush.class})
    private HardFactType hardFactType = null;

    /**
     * Maps the discriminator column read-only. Hibernate writes MODULE from the subclass, so
     * setModule changes only the in-memory value and is never persisted.
     */
    @Column(name = "MODULE", insertable = false, updatable = false)
    private String module;
    
    public AbstractHardFactGenerator() {
        super();
    }

    /**
     * Property access makes Hibernate read and write CODE through this getter and setCode, since
     * the code field itself is transient.
     */
    @NotNull
    @Access(AccessType.PROPERTY)
    @Column(name = "CODE", length = 256, unique = true)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public HardFactType getHardFactType() {
        return hardFactType;
    }

    public void setHardFactType(HardFactType hardFactType) {
        this.hardFactType = hardFactType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public abstract String getModuleName();

    @Override
    public AbstractHardFactGenerator copy() {
        // The code is replaced after super.copy() so the duplicate has its own UniqueCode object
        // and a fresh value. This keeps the unique CODE column free of a clash with the original.
        AbstractHardFactGenerator copy = (AbstractHardFactGenerator) super.copy();
        copy.code = new UniqueCode(UniqueCodeUtil.getInstance().generateCode(copy));
        return copy;
    }

}
