/*
 * Persists a link that ties one post function to a source object and a target object. Each object
 * is stored as a class name column plus an id column, so the link can point at any entity type
 * without a foreign key. Unlike the other post-function entities here, this class carries no
 * @Audited annotation, so its changes are not written to an audit table.
 */
package com.dradenor.suite.modules.postfunction.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.DynamicReference;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity(name = "POST_FUNCTION_OBJECT_LINK")
public class PostFunctionObjectLink extends DomainObjectVersionable {

    /**
     * Many links can share one post function, joined through FK_POST_FUNCTION_ID.
     */
    @ManyToOne(targetEntity = PostFunction.class)
    @JoinColumn(name = "FK_POST_FUNCTION_ID")
    private PostFunction postFunction;

    @Embedded
    @AttributeOverrides({
            // The source reference is saved in SOURCE_CLASSNAME and SOURCE_ID.
            @AttributeOverride(name = "domainObjectClassName", column = @Column(name = "SOURCE_CLASSNAME")),
            @AttributeOverride(name = "domainObjectId", column = @Column(name = "SOURCE_ID"))
    })
    private DynamicReference source;

    @Embedded
    @AttributeOverrides({
            // The target reference is saved in TARGET_VALUE_CLASSNAME and TARGET_VALUE_ID.
            @AttributeOverride(name = "domainObjectClassName", column = @Column(name = "TARGET_VALUE_CLASSNAME")),
            @AttributeOverride(name = "domainObjectId", column = @Column(name = "TARGET_VALUE_ID"))
    })
    private DynamicReference target;

    public PostFunction getPostFunction() {
        return postFunction;
    }

    public void setPostFunction(PostFunction postFunction) {
        this.postFunction = postFunction;
    }

    public DynamicReference getSource() {
        return source;
    }

    public void setSource(DynamicReference source) {
        this.source = source;
    }

    public DynamicReference getTarget() {
        return target;
    }

    public void setTarget(DynamicReference target) {
        this.target = target;
    }


}
