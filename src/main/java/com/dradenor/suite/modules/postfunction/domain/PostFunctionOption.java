/*
 * Persists one audited option of a post function. The option is an entity reference stored as a
 * class name column and an id column, together with an attribute string. Post functions own their
 * options and copy them one by one.
 */
package com.dradenor.suite.modules.postfunction.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "POST_FUNCTION_OPTION")
@RelatedEntity(name = "postFunctionOption", XGOClass = void.class)
public class PostFunctionOption extends DomainObjectVersionable {

    @Embedded
    @AttributeOverrides({
            @AttributeOverride(name = "domainObjectClassName", column = @Column(name = "OPTION_CLASSNAME")),
            @AttributeOverride(name = "domainObjectId", column = @Column(name = "OPTION_ID"))
    })
    private DynamicReference option;

    private String attribute;

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public DynamicReference getOption() {
        return option;
    }

    public void setOption(DynamicReference option) {
        this.option = option;
    }

    /**
     * Delegates to the superclass copy and only narrows the returned type; PostFunction.copy calls
     * it for each option.
     */
    public PostFunctionOption copy() {
        return (PostFunctionOption) super.copy();
    }
}
