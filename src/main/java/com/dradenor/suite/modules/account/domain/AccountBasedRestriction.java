/*
 * Persistent, Envers-audited restriction subtype stored with discriminator value A. It holds a
 * relationship name and an optional role. It supplies a display type and detail text, and it
 * extends the superclass business equality and hash with both fields.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

/**
 * Restricts a permission to objects related to the grantee's account through a relationship path,
 * optionally in a given role.
 */
@Audited
@Entity
@DiscriminatorValue("A")
@RelatedEntity(name = "accountbasedrestriction", XGOClass = Account.class)
public class AccountBasedRestriction extends Restriction {

    /**
     * The relationship and role columns each hold up to 100 characters.
     */
    @Column(name = "relationship", length = 100)
    private String relationship;

    @Column(name = "role", length = 100)
    private String role;

    @Override
    public String getType() {
        return "Account based";
    }

    @Override
    public String getDetails() {
        // Without a role, only the relationship is shown. A relationship "owner" with role "admin"
        // gives "owner admin".
        return role == null ? relationship : relationship + " " + role;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public boolean businessEquals(Object o) {
        if (this == o) {
            return true;
        }
        // The superclass check runs first, so the shared restriction fields must match before
        // relationship and role are compared.
        if (!(o instanceof AccountBasedRestriction) || !super.businessEquals(o)) {
            return false;
        }
        AccountBasedRestriction that = (AccountBasedRestriction) o;
        return (relationship != null ? relationship.equals(that.relationship) : that.relationship == null)
                && (role != null ? role.equals(that.role) : that.role == null);
    }

    @Override
    public int businessHashCode() {
        // Uses the same fields as businessEquals, so restrictions that are equal by business
        // fields get equal hashes.
        int result = super.businessHashCode();
        result = 31 * result + (relationship != null ? relationship.hashCode() : 0);
        result = 31 * result + (role != null ? role.hashCode() : 0);
        return result;
    }
}
