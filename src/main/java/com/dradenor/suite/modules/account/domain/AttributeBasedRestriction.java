/*
 * Persistent, Envers-audited restriction subtype stored with discriminator value T. It holds an
 * attribute name, a Condition operator and a comparison value as text. It builds detail text from
 * the three, and it extends the superclass business equality and hash with them.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.envers.Audited;

/**
 * Restricts a permission to objects whose attribute compares to a stored value with an operator.
 */
@Audited
@Entity
@DiscriminatorValue("T")
@RelatedEntity(name = "attributebasedrestriction", XGOClass = Account.class)
public class AttributeBasedRestriction extends Restriction {

    @Column(name = "attribute", length = 100)
    private String attribute;

    /**
     * Stored as the enum constant's name, so renaming a Condition constant leaves existing rows
     * unreadable. The column holds names up to 50 characters.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "operator", length = 50)
    private Condition operator;

    /**
     * The value is always text of up to 50 characters, whatever the attribute's type. This class
     * does not convert it.
     */
    @Column(name = "value", length = 50)
    private String value;

    @Override
    public String getType() {
        return "Attribute based";
    }

    @Override
    public String getDetails() {
        // Joins the attribute, the operator's string form and the value with single spaces. A null
        // part appears as the text null.
        return attribute + " " + operator + " " + value;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public Condition getOperator() {
        return operator;
    }

    public void setOperator(Condition operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean businessEquals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AttributeBasedRestriction) || !super.businessEquals(o)) {
            return false;
        }
        AttributeBasedRestriction that = (AttributeBasedRestriction) o;
        // The operator is compared with == because each enum constant is a single instance.
        // Attribute and value use null-safe equals, and this runs only after the superclass fields
        // have matched.
        return (attribute != null ? attribute.equals(that.attribute) : that.attribute == null)
                && operator == that.operator
                && (value != null ? value.equals(that.value) : that.value == null);
    }

    @Override
    public int businessHashCode() {
        int result = super.businessHashCode();
        result = 31 * result + (attribute != null ? attribute.hashCode() : 0);
        // Enum hashCode is identity-based, so the hash is stable within one JVM but can differ
        // between runs.
        result = 31 * result + (operator != null ? operator.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
