/*
 * Copies a set of comments for a copied domain object by calling each comment's copy method with
 * that object and gathering the results into a new set; a null set gives null.
 */
package com.dradenor.suite.modules.comment.util;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.comment.domain.Comment;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.functors.InvokerTransformer;

public abstract class CommentCopyUtil {
    public static Set<Comment> getCopy(Set<Comment> comments, IDomainObject copy) {
        assert copy != null;
        if(comments==null){
            return null;
        }
        // Reflection looks up copy(IDomainObject) on each element, and copies that are equal
        // collapse into one entry of the HashSet.
        return new HashSet<Comment>(CollectionUtils.collect(
                comments,
                new InvokerTransformer(
                        "copy",
                        new Class[]{IDomainObject.class},
                        new Object[]{copy}
                )));
    }

}
