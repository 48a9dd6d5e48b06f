/*
 * Manages comments attached to a commentable object, keeping the owner's in-memory set and the
 * stored rows in step, and looks them up or removes them in bulk by owner id.
 */
package com.dradenor.suite.modules.comment.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;

import java.util.List;

public interface CommentService
{
    void save(ICommentable commentableObject, Comment comment);

    void delete(ICommentable commentableObject, Comment comment);

    List<Comment> findAllCommentsByDomainObjectId(final long entityId);

    void deleteAllCommentsByDomainObjectId(final long entityId);

    /**
     * Builds an unsaved comment bound to the given entity.
     */
    Comment createNewComment(IDomainObject bEntity);
}
