/*
 * Imports a comment text by attaching a new comment to a commentable object. A null or empty
 * value, or an object that is not commentable, leaves the object unchanged. Otherwise the service
 * creates the comment and its text is set. It is then added to the object's existing comments,
 * which are stored back as a new set.
 */
package com.dradenor.suite.modules.impexp.importdefinition.md;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.services.impl.CommentServiceImpl;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class CommentPropertySetter implements IPropertySetter {

	@Autowired
	CommentServiceImpl commentService;

	@Override
	public Object setProperty(Object object, String propertyName, Object value, IRecord recordToProcess) {
		if(object instanceof ICommentable){
			// The value must be a String, or the cast fails.
			if (value != null && ((String) value).length() != 0) {
				Set<Comment> comments = ((ICommentable) object).getComments();
				if (comments == null) {
					comments = new HashSet<>();
				}

				Comment comment = commentService.createNewComment((IDomainObject) object);
				comment.setText((String) value);
				comments.add(comment);
				((ICommentable) object).setComments(new HashSet<>(comments));
			}
		}

		return object;
	}

}
