/*
 * Shows the comments attached to a domain object, newest first by id, each with a read-only
 * creation date, author and text. Users with VIEWALL permission can add comments through a shared
 * modal panel. The add button puts this sub tab and the panel into EDIT mode. The panel's save,
 * create-new and cancel commands are bound when the content is built; they persist through the
 * comment service, redraw the list and return the tab to VIEW. With first-init-on-expand set and
 * the tab collapsed, a placeholder is shown and the real content is built on the first expand.
 */
package com.dradenor.suite.modules.comment.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CExternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.frontend.model.mainframe.content.formpanel.modalpanel.CommentModalPanel;
import com.dradenor.suite.modules.comment.services.CommentService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.authority.IControlAuthoritiesProcessor;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.column.CColumnImpl;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.CollectionUtils;

/**
 * Sub tab listing the comments of a domain object.
 * <p/>
 * onBeforeSave stores the comment of the modal panel when this sub tab is the editing box.
 */
public class CommentSubTab extends AbstractDomainObjectSubTab<ICommentable> {

    /**
     * Shared by the add button and the commands bound in initControlContainer. Inside this
     * anonymous subclass, setBoxMode resolves to the panel's own method, since the panel has one,
     * so closing returns the panel, not the sub tab, to VIEW mode.
     */
    final CommentModalPanel commentModalPanel = new CommentModalPanel() {
        @Override
        public void close() {
            super.close();
            setBoxMode(BoxMode.VIEW);
        }
    };

    /**
     * Set through setFirstInitOnExpand; when true, onAfterOpen defers building the content until
     * the tab is first expanded.
     */
    private boolean isFirstInitOnExpand = false;
    /**
     * Every load and save of comments goes through this service, so it must be injected before the
     * content is built.
     */
    private CommentService commentService;

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        onAfterOpen();
    }

    @Override
    public void onAfterOpen() {
        // Applies only while collapsed. The expand command clears itself after its first run, so
        // later expands do not rebuild the content. The current box mode is re-applied once the
        // real container is in place.
        if (!isExpanded() && isFirstInitOnExpand) {
            setControlContainer(new CTransparentLayoutImpl());
            setOnExpandCommand(new ICommand() {
                @Override
                public void execute() {
                    initControlContainer();
                    setOnExpandCommand(null);
                    setBoxMode(getBoxMode());
                }
            });
        }
        super.onAfterOpen();
    }


    @Override
    public void onBeforeSave() {
        // Stores the panel's comment only when this sub tab is the form panel's editing box, so
        // saving while another box is being edited leaves it unsaved.
        if (getFormPanel().getEditingBox() == this&&commentModalPanel.getComment() != null) {
            commentService.save(getObject(), commentModalPanel.getComment());
        }
        super.onBeforeSave();
    }

    @Override
    protected void initControlContainer() {
        final CMAutoControlsContainer<CMControl> commentsContainer = new CTransparentLayoutImpl();
        setControlContainer(commentsContainer);

        // Without VIEWALL on the object only a message is shown, and the method returns before the
        // modal panel commands below are bound.
        if (!getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, getObject().toIdClassPair())) {
            CText textControl = new CTextImpl();
            textControl.setObjectToModel(new TranslatableLabel("grid.emptyMessage.inactive"));
            commentsContainer.addControl(textControl);
            return;
        }

        // drawComments clears and refills this inner column; the commands below capture it, so
        // each rebuild binds them to the new column.
        final CMAutoControlsContainer<CMControl> commentsInnerContainer = (CMAutoControlsContainer) new CColumnImpl();
        commentsContainer.addControl(commentsInnerContainer);
        drawComments(commentsInnerContainer);

        commentModalPanel.setOnSaveCommand(new ICommand() {
            @Override
            public void execute() {
                commentService.save(getObject(), commentModalPanel.getComment());
                drawComments(commentsInnerContainer);
                setBoxMode(BoxMode.VIEW);
            }
        });

        // Saves and redraws like the save command, but instead of returning to VIEW it gives the
        // panel a new comment from the service, so another one can be entered.
        commentModalPanel.setCreateNewCommand(new ICommand() {
            @Override
            public void execute() {
                commentService.save(getObject(), commentModalPanel.getComment());
                drawComments(commentsInnerContainer);
                commentModalPanel.setComment(commentService.createNewComment(getObject()));
            }
        });

        // Cancel stores nothing; only the tab's mode goes back to VIEW.
        commentModalPanel.setOnCancelCommand(new ICommand() {
            @Override
            public void execute() {
                setBoxMode(BoxMode.VIEW);
            }
        });
    }

    /**
     * Rebuilds the list from the service on every call, so newly saved comments appear. The
     * service is queried twice: once for the emptiness check and again to fill the sorted set.
     */
    private void drawComments(final CMAutoControlsContainer<CMControl> commentsListContainer) {
        commentsListContainer.removeAllControls();
        if (!CollectionUtils.isEmpty(commentService.findAllCommentsByDomainObjectId(getObject().getId()))) {
	    /* create a sorted set in order to be able to show them to the user in reversed order */
            final TreeSet<Comment> sortedComment;
            // Orders by descending id: ids 3, 7, 5 are shown as 7, 5, 3. A TreeSet treats a
            // comparison of zero as equal, so comments sharing an id appear once, and every id
            // must be non-null.
            sortedComment = new TreeSet<Comment>(new Comparator<Comment>() {
                @Override
                public int compare(Comment c1, Comment c2) {
                    return c2.getId().compareTo(c1.getId());
                }
            });
            sortedComment.addAll(commentService.findAllCommentsByDomainObjectId(getObject().getId()));
            for (final Comment comment : sortedComment) {
                final CMAutoControlsContainer<CMControl> commentContainer = new CTransparentLayoutImpl();
                commentsListContainer.addControl(commentContainer);

                final CMAutoControlsContainer<CMControl> personDateContainer = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
                commentContainer.addControl(personDateContainer);

                // Overriding getState keeps the date read-only whatever state is set from outside.
                CTextField<Date> dateBox = new CTextFieldImpl<Date>() {
                    @Override
                    public ControlState getState() {
                        return ControlState.READONLY;
                    }
                };
                dateBox.setLabelKey("comment.created.on");
                dateBox.setModel(new Model() {
                    @Override
                    public Serializable getObject() {
                        // The format is rebuilt from the current user's preferences on each
                        // render. A mask of dd.MM.yyyy becomes dd.MM.yyyy  HH:mm, with two spaces
                        // before the time, and the date is shown in the user's time zone.
                        String DATE_FORMAT = CurrentUser.get().getPreferences().getDateFormat().getMask() + "  HH:mm";
                        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
                        sdf.setTimeZone(TimeZone.getTimeZone(CurrentUser.get().getPreferences().getTimeZone()));
                        return sdf.format(comment.getCreateDate());
                    }
                });
                personDateContainer.addControl(dateBox);
                personDateContainer.addControl(new CSeparatorImpl());

                CEntitySingleSelectImpl userSingleSelect;
                // The select type follows the comment author's account, not the current user, so
                // the comment must have an account here.
                if (comment.getAccount().isExternal()) {
                    userSingleSelect = new CExternalUserSingleSelectImpl() {
                        // The authoritiesProcessor argument is dropped in favour of the
                        // comment-based processor.
                        @Override
                        public boolean processAuthorities(IControlAuthoritiesProcessor authoritiesProcessor) {
                            // authorities are checked against the account of the comment
                            return super.processAuthorities(new AccountCommentControlAuthoritiesProcessor(comment));
                        }
                    };
                } else {
                    userSingleSelect = new CInternalUserSingleSelectImpl() {
                        @Override
                        public boolean processAuthorities(IControlAuthoritiesProcessor authoritiesProcessor) {
                            // authorities are checked against the account of the comment
                            return super.processAuthorities(new AccountCommentControlAuthoritiesProcessor(comment));
                        }
                    };
                }
                // Display only: no additional entity fields, read-only, and bound to the comment's
                // account property.
                userSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
                userSingleSelect.setState(CControl.ControlState.READONLY);
                userSingleSelect.setModel(new PropertyModel(comment, "account"));
                userSingleSelect.setLabelKey("comment.created.by");
                personDateContainer.addControl(userSingleSelect);

                // Read-only through the same getState override as the date box; the text is read
                // from the comment on each render.
                final CTextAreaImpl<String> commentText = new CTextAreaImpl<String>() {
                    @Override
                    public ControlState getState() {
                        return ControlState.READONLY;
                    }
                };
                commentText.setLabelKey("comment.text");
                commentText.setModel(new Model<String>() {
                    @Override
                    public String getObject() {
                        return comment.getText();
                    }
                });
                // Twenty rows, placed wide in an extensible chapter below the author and date.
                commentText.setRowCount(20);
                final CMExtensibleControlsChapter<CMControl> commentTextChapter = (CMExtensibleControlsChapter) new CExtensibleControlsChapterImpl();
                commentContainer.addControl(commentTextChapter);
                commentTextChapter.addControl(commentText, CMChapter.ControlViewMode.WIDE);
            }
        } else if (getBoxMode().equals(BoxMode.VIEW)) {
            // The hint appears only in VIEW mode; in any other mode an empty list stays blank.
            final CText noCommentsText = new CTextImpl();
            noCommentsText.setObjectToModel(new TranslatableLabel("comment.press.edit.and.add.btn"));
            commentsListContainer.addControl(noCommentsText);
        }
    }

    @Override
    public List<IButton> getButtons() {
        // In VIEW mode the buttons are rebuilt on each call, so the permission and the sub tab
        // modes are checked again every time.
        if (BoxMode.VIEW.equals(getBoxMode())) {
            return createBoxButtons();
        } else {
            return super.getButtons();
        }
    }

    @Override
    protected List<IButton> createBoxButtons() {
        final List<IButton> boxRelatedButtons = new ArrayList<IButton>();
        // Without VIEWALL the returned list is empty and no add button is offered.
        if (getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, getObject().toIdClassPair())) {
            boxRelatedButtons.add(new AddToolbarButton("comment.add", new ICommand() {
                @Override
                public void execute() {
                    // The sub tab is put into EDIT before the panel gets its new comment and is
                    // shown on the form panel.
                    setBoxMode(BoxMode.EDIT);
                    commentModalPanel.setComment(commentService.createNewComment(getObject()));
                    commentModalPanel.setBoxMode(BoxMode.EDIT);
                    commentModalPanel.show(getSubTabContainer().getFormPanel());
                }
            }) {
                @Override
                public boolean isEnabled() {
                    // Enabled only if no sub tab of the container, this one included, is in EDIT
                    // mode; the loop continues after a match but the result stays false.
                    boolean commentTabIsEnabled = true;
                    for (IMSubTab subTab : getSubTabContainer().getSubTabs()){
                        if (subTab.getBoxMode().equals(BoxMode.EDIT)){
                            commentTabIsEnabled = false;
                        }
                    }
                    return commentTabIsEnabled;
                }
            });
        }

        return boxRelatedButtons;
    }

    @Required
    public void setCommentService(CommentService commentService) {
        this.commentService = commentService;
    }

    @Override
    public boolean isContainData() {
        // False when there is no object or when the service finds no comments for its id.
        if (getObject() != null && !CollectionUtils.isEmpty(commentService.findAllCommentsByDomainObjectId(getObject().getId()))) {
            return true;
        }
        return false;
    }

    public void setFirstInitOnExpand(boolean firstInitOnExpand) {
        // Content initialization becomes manual sub tab activation whatever the argument, so
        // passing false still changes it.
        setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        isFirstInitOnExpand = firstInitOnExpand;
    }

    @Override
    public boolean isVisible() {
        // External users never see this tab, whatever the superclass decides.
        if (CurrentUser.get().isExternal()) {
            return false;
        }
        return super.isVisible();
    }

    /**
     * Authorizes a control only if the current user has VIEWASSIGNED permission on the account of the comment.
     * Without an account or a permission service the control is authorized.
     */
    class AccountCommentControlAuthoritiesProcessor implements IControlAuthoritiesProcessor {
        /**
         * The comment whose account is checked; the control passed to process is not consulted.
         */
        private Comment comment;

        AccountCommentControlAuthoritiesProcessor(Comment comment) {
            this.comment = comment;
        }

        /**
         * Evaluated at call time with the current user and the outer tab's permission service.
         */
        @Override
        public boolean process(CMControl control) {
            if ((comment.getAccount() != null) && (getPermissionService() != null)) {
                return getPermissionService().isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, comment.getAccount().toIdClassPair());
            }
            return true;
        }
    }

}
