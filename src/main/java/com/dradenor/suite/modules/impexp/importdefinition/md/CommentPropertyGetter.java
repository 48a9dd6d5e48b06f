/*
 * Exports the comments of a commentable object as one text value. Comments are fetched through the
 * comment service by the object's id. Their non-empty texts are joined with the flat file newline.
 * Null is returned when the object is not commentable or has no comment text.
 */
package com.dradenor.suite.modules.impexp.importdefinition.md;

import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.services.impl.CommentServiceImpl;
import com.dradenor.suite.modules.impexp.exp.command.process.IPropertyGetter;
import com.dradenor.suite.modules.impexp.exp.datadestination.impl.FlatFileDataDestination;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class CommentPropertyGetter implements IPropertyGetter {

	@Autowired
	CommentServiceImpl commentService;

	@Override
	public Object getProperty(Object object, String propertyName) {
		StringBuilder sb = new StringBuilder();
		if (object instanceof ICommentable) {
			List<Comment> comments = commentService.findAllCommentsByDomainObjectId(((ICommentable) object).getId());
			if (CollectionUtils.isNotEmpty(comments)) {
				for (Comment comment : comments) {
					if (StringUtils.isNotEmpty(comment.getText())) {
						// The separator goes only before the second and later texts, so texts "a",
						// "" and "b" give "a", then a newline, then "b".
						sb = (sb.length() > 0 ? sb.append(FlatFileDataDestination.NEWLINE) : sb).append(comment.getText());  
					}
				}
			}

		}
		return sb.length() > 0 ? sb.toString() : null;
	}

}
