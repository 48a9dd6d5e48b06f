/*
 * Implements comment handling in two ways. save and delete update the owner's comment set and go
 * through the Persister or Deleter registered for Comment in nServiceRegister. Lookup and bulk
 * delete by owner id use a Comment DAO directly. That DAO filters on doID and leaves the owners'
 * in-memory sets untouched. createNewComment only builds a comment. The caller must fill in the
 * text and call save.
 */
package com.dradenor.suite.modules.comment.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.services.CommentService;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

public class CommentServiceImpl implements CommentService
{

    /**
     * Created when the service is constructed, not injected.
     */
    private DAO<Comment> commentDao = DAOImpl.createDAO(Comment.class);

    private NServiceRegister nServiceRegister;

    @Override
    @Transactional
    public void save(ICommentable commentableObject, Comment comment)
    {
        // CollectionUtils.isEmpty is true for null or empty, so either case gets a new HashSet
        // before the add.
        if (CollectionUtils.isEmpty(commentableObject.getComments()))
        {
            commentableObject.setComments(new HashSet<Comment>());
        }
        commentableObject.getComments().add(comment);
        nServiceRegister.getService(Comment.class, Persister.class).persist(comment);
    }

    @Override
    @Transactional
    public void delete(ICommentable commentableObject, Comment comment)
    {
        // Expects the owner's comment set to be non-null. The stored row is deleted before the
        // comment leaves that set.
        nServiceRegister.getService(Comment.class, Deleter.class).delete(comment);
        commentableObject.getComments().remove(comment);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Comment> findAllCommentsByDomainObjectId(final long entityId)
    {
        DetachedCriteria criteria = commentDao.getDetachedCriteria();
        criteria.add(Restrictions.eq("doID", entityId));
        return commentDao.findByCriteria(criteria);
    }

    @Override
    @Transactional
    public void deleteAllCommentsByDomainObjectId(final long entityId)
    {
        // Goes through commentDao rather than the registered Deleter.
        List<Comment> commentsToBeDeleted = findAllCommentsByDomainObjectId(entityId);
        for (Comment comment : commentsToBeDeleted)
        {
            commentDao.delete(comment);
        }
    }

    @Override
    public Comment createNewComment(IDomainObject bEntity)
    {
        Comment comment = new Comment();
        comment.setCreateDate(new Date());
        comment.setAccount(CurrentUser.get());
        comment.setDoID(bEntity.getId());
        comment.setType(bEntity.getClass().getName());
        return comment;
    }

    @Required
    public void setnServiceRegister(NServiceRegister nServiceRegister)
    {
        this.nServiceRegister = nServiceRegister;
    }

}
