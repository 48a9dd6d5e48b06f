/*
 * Persistent language master data: a unique code of up to five characters, an optional title, a
 * status flag, a short done value and a default flag. Rows share one table with subclasses, told
 * apart by the discriminator column, and this class writes "COMMON". Code comparisons through
 * equalsByCode ignore case and treat two null codes as equal. The change date is mapped by
 * property access onto the CHANGEDATE column.
 */
package com.dradenor.suite.kernel.domain;

import com.dradenor.suite.common.translation.language.ILanguage;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.Date;
import java.util.Locale;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

/**
 * When the notIncludeSystemLang filter is enabled, rows whose code equals SYSTEM_CODE are
 * excluded. Instances are kept in a read-write second-level cache and loaded in batches of ten.
 */
@Audited
@Entity(name="LANGUAGE")
@AttributeOverrides({
	// The inherited version and id columns are renamed to l_version and l_id for this table.
	@AttributeOverride(name="version", column=@Column(name="l_version")),
	@AttributeOverride(name="id", column=@Column(name="l_id"))
})
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="discriminator", discriminatorType=DiscriminatorType.STRING, length=10)
@DiscriminatorValue(value="COMMON")
@FilterDef(name = "notIncludeSystemLang")
@Filter(name = "notIncludeSystemLang", condition = "(L_CODE !='sy')")
@XGOEntity(name="language", 
		   keyAttributeString="[code], [title]")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 10)
public class Language extends BasicEntity implements ILanguage, IUniqueCodeMasterData {
	
	/** System language code */
	@TransientField
	public static final String SYSTEM_CODE = "sy";
	
	/** System language */
	@TransientField
	public static final Locale SYSTEM_LOCALE = new Locale("sy", "SY");
	
	// Unique and non-null in the database; the getter's @Length limit of five matches the column
	// length.
	@Column(name="L_CODE", length=5, nullable=false, unique=true)
	private String code;

	@Column(name="L_TITLE", length=20)
	private String title;

	@Column(name="L_STATUS", nullable=false)
	private boolean status;

	@Column(name="L_DONE", nullable=false)
	private short done;

	@Column(name="L_DEFAULT")
	@TransientField
	private boolean defaultLanguage;

	public Language() {
		super();
	}

	// Title stays null. The id is applied through setId after the no-argument super constructor.
	public Language(Long id, String code, boolean status, short done) {
		super();
		setId(id);
		setCode(code);
		setStatus(status);
		setDone(done);
	}

	// The id goes to both super(id) and setId, so both paths store the same value.
	public Language(Long id, String code, String title, boolean status, short done) {
		super(id);
		setId(id);
		setCode(code);
		setTitle(title);
		setStatus(status);
		setDone(done);
	}

	@Override
	@NotNull
	@Length(max = 5, message = "validation.constraints.language.code.max.message")
	public String getCode() {
		return code;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	@Length(max = 20)
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	
	@NotNull
	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	
	@NotNull
	public short getDone() {
		return done;
	}

	public void setDone(short done) {
		this.done = done;
	}

	public boolean getDefaultLanguage() {
		return defaultLanguage;
	}

	public void setDefaultLanguage(boolean defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	/**
	 * Checks, if the assosiated language code of this object is the same 
	 * as the language code of the object, given in the parameter.
	 * 
	 */
	public boolean equalsByCode(Language otherLanguage) {       
        // A null other language never matches, even when this code is null.
        if (otherLanguage == null) {
            return false;
        }
        // A null code matches only a null code. Otherwise "EN" matches "en", and a null code on
        // the other side gives false.
        return (code == null) ? (otherLanguage.getCode() == null) : code.equalsIgnoreCase(otherLanguage.getCode());            
    }

	/**
	 * Checks, if the assosiated language code of this object is the same 
	 * as the language code, given in the parameter.
	 * 
	 */
	public boolean equalsByCode(String languageCode) {
		// Same rule for a plain code: null matches only null, and "De" matches "de".
		return (code == null) ? (languageCode == null) : code.equalsIgnoreCase(languageCode);		
	}

	// Overridden only to map the inherited change date onto a non-null CHANGEDATE column through
	// property access.
	@Override
	@Column(name = "CHANGEDATE", nullable = false)
	@Access(value = AccessType.PROPERTY)
	public Date getChangeDate() {
		return super.getChangeDate();
	}

}
