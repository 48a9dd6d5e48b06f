/*
 * Lets a domain object own a set of Comment entities that comment services can add to and remove
 * from.
 */
package com.dradenor.suite.modules.comment;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.comment.domain.Comment;

import java.util.Set;

public interface ICommentable extends IDomainObject
{
    Set<Comment> getComments();

    void setComments(Set<Comment> comments);

}
