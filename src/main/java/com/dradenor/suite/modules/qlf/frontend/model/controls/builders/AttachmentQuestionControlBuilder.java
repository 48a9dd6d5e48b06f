/*
 * Builds the question control for an attachment answer and keeps the state that the upload and
 * save helpers share with it. After injection, afterPropertiesSet may copy the documents of
 * another answer onto this one and fills attachmentCodes from the stored code strings. Then
 * buildControl lists the answer's documents. In EDIT it builds one editable chapter per document
 * and pads with blank chapters, in DESIGN it builds one blank chapter, and in any other mode it
 * builds read-only attachment views. Editable chapters register their container in attachments,
 * which AttachmentUploadModel fills with uploaded file paths and AttachmentSaveCommand later
 * stores and clears. The layout mode, dojo type and background colour setters must be called
 * before buildControl, which reads them.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.attachment.domain.DocumentType;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.model.common.DownloadDocumentCommand;
import com.dradenor.suite.modules.attachment.model.components.subtab.Attachment;
import com.dradenor.suite.modules.attachment.services.configuration.impl.DocumentTypeService;
import com.dradenor.suite.modules.attachment.services.management.IDelayedDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFArchivingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPurchaserResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.controls.question.attachment.CAttachmentInnerQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.attachment.CAttachmentQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.complex.CInnerButtonImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.complex.CInnerComplexQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.model.controls.VisibilityResolver;
import com.dradenor.suite.modules.qlf.frontend.util.command.QLFAttachmentSaveCommand;
import com.dradenor.suite.modules.qlf.services.impl.QLFContributionServiceImpl;
import com.dradenor.suite.modules.qlf.services.utils.QLFAttachmentsInAnswerUtil;
import com.dradenor.suite.view.controls.attachment.CAttachment;
import com.dradenor.suite.view.controls.attachment.CAttachmentImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.button.CButtonImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.controls.text.base.WTextField;
import com.dradenor.suite.view.controls.text.upload.CUpload;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.command.file.download.FileData;
import com.dradenor.suite.view.model.common.icon.GeneralIcon;
import com.dradenor.suite.view.model.common.mode.LayoutMode;
import com.dradenor.suite.view.model.components.box.IBox;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.controls.button.base.Button;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.RemoveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ToolbarSeparator;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.validators.DraftSaveIgnoringValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.annotation.Nullable;
import javax.annotation.Resource;

import org.apache.wicket.model.Model;
import org.apache.wicket.validation.IValidator;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class AttachmentQuestionControlBuilder extends BaseQuestionControlBuilder<QLFAttachmentAnswer> implements InitializingBean, IBackgroundColorChangeable {

    /**
     * Null until buildControl runs; the add and remove commands and AttachmentSaveCommand all read
     * it afterwards.
     */
    CAttachmentQuestionImpl attachmentQuestion;
    /**
     * Set only in EDIT mode by initializeAddButtonControl, which is also the only mode that
     * creates remove buttons that use it.
     */
    private CInnerButtonImpl addButtonControl;

    @Autowired
    private IDocumentAttributesFactory documentAttributesFactory;

    @Autowired
    @Qualifier("documentManagementFacadeService")
    private IDocumentManagementFacadeService documentManagementFacadeService;

    /**
     * Used to list, delete and store the documents of this answer; the plain facade service is
     * only used to read the shadowed answer's documents during copying.
     */
    @Autowired
    IDelayedDocumentManagementFacadeService delayedDocumentManagementFacadeService;

    @Autowired
    private QLFContributionServiceImpl contributionService;

    @Autowired
    QLFAttachmentsInAnswerUtil qlfAttachmentUtil;

    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;

    // document type given to every uploaded attachment
    DocumentType documentType;

    /**
     * NONE by default, which leads buildControl to the read-only branch.
     */
    private LayoutMode layoutMode;
    /**
     * Null means the control keeps its own dojo type.
     */
    private DojoType dojoType;
    private CMChapter.BackgroundColor segmentAndButtonBackgroundColor;

    // maps each attachment to the path of its uploaded file, null if no new file has been uploaded
    LinkedHashMap<IDocumentAttributesContainer, String> attachments;

    // maps document ids to the attachment codes stored in the answer
    LinkedHashMap<Long, Long> attachmentCodes;

    /**
     * Has to be set before buildControl, because the mode chooses between the editable, blank and
     * read-only chapters.
     */
    public void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    public QLFAttachmentSaveCommand getSpecificValidationAndSaveCommand() {
        // The command keeps a reference to this builder and works directly on its attachments and
        // attachmentCodes maps.
        return new AttachmentSaveCommand(this);
    }

    /**
     * Stores the number of usable attachments as the answer value, so a required check on the
     * answer only sees attachments that exist or were really uploaded. A container counts if its
     * document already has an id, or if it has a filename and a recorded upload path. Example: one
     * saved document, one fresh upload and one blank panel give 2.
     */
    final void adjustAttachmentsCount() {
        Collection<IDocumentAttributesContainer> filteredAttachments = Collections2.filter(attachments.keySet(), new Predicate<IDocumentAttributesContainer>() {
            @Override
            public boolean apply(@Nullable IDocumentAttributesContainer container) {
                // an unsaved attachment item without filename or uploaded file path is not counted
                if (container.getDocumentAttributes().getId() == null) {
                    if (container.getDocumentAttributes().getFilename() == null ||
                            attachments.get(container) == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        // If nothing is counted, the answer is set to null rather than 0.
        if (filteredAttachments.size() > 0) {
            answer.setAnswer(filteredAttachments.size());
        } else {
            answer.setAnswer(null);
        }
    }

    /**
     * True only if this answer and every ancestor reached through getParent report a visible
     * question. Example: a visible answer under a hidden parent gives false at the parent.
     */
    final boolean isQuestionVisibleRecursive(IAbstractAnswer inputAnswer) {
        if (!inputAnswer.isQuestionVisible()) {
            return false;
        }
        if (inputAnswer.getParent() != null) {
            return isQuestionVisibleRecursive(inputAnswer.getParent());
        }
        return true;
    }

    /**
     * The maps start empty; the chapter builders and the copy step fill them later.
     */
    public AttachmentQuestionControlBuilder(QLFQuestionReference reference, QLFAttachmentAnswer answer) {
        super(reference, answer);

        // general initializers
        layoutMode = LayoutMode.NONE;
        dojoType = null;
        segmentAndButtonBackgroundColor = CMChapter.BackgroundColor.BLUE_DARK;
        attachments = new LinkedHashMap<IDocumentAttributesContainer, String>();
        attachmentCodes = new LinkedHashMap<Long, Long>();

        // The document type with id 1 is loaded once here; AttachmentUploadModel stamps it onto
        // every upload.
        DocumentTypeService typeService = new DocumentTypeService();
        documentType = typeService.load(1L);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after the services are injected, so the copy and the code parsing below can use
        // them before any control is built or saved.
        makeAnswerCopy();
    }

    /**
     * Creates the question control, fills its attachment panels for the current mode, draws them,
     * then adds the add button and the required marker.
     */
    @Override
    public CAbstractQuestion buildControl() {
        attachmentQuestion = new CAttachmentQuestionImpl(reference, answer);

        // general binders
        attachmentQuestion.setLayoutMode(layoutMode);
        if (dojoType != null) {
            attachmentQuestion.setDojoType(dojoType);
        }
        attachmentQuestion.setSegmentBackGroundColor(segmentAndButtonBackgroundColor);

        List<IDocumentAttributes> documentsAttributes = loadAttachments();

        // DESIGN also goes through createEditControls, but there it only gets a single blank
        // chapter. The count is adjusted only in these two modes because only they register
        // containers in attachments.
        if (layoutMode.equals(LayoutMode.EDIT) || layoutMode.equals(LayoutMode.DESIGN)) {
            createEditControls(documentsAttributes);
            adjustAttachmentsCount();
        } else {
            createReadonlyControls(documentsAttributes);
        }

        attachmentQuestion.drawAttachments(layoutMode);

        // The add button appears only while fewer chapters exist than the maximum number of
        // repetitions. Example: maximum 3 with 2 loaded shows it, with 3 loaded it is left out.
        if (layoutMode.equals(LayoutMode.EDIT)) {
            initializeAddButtonControl();
            int maxRepNumber = reference.getQuestion().getMaxNumberOfRepetitions();
            if (attachments.size() < maxRepNumber) {
                attachmentQuestion.addButton(addButtonControl);
            }
        }

        // A mandatory reference is only marked as required for users who may edit it.
        attachmentQuestion.setMarkedAsRequired(VisibilityResolver.isQuestionReferenceEditableForCurrentUser(reference) && reference.isMandatory());
        return attachmentQuestion;
    }

    /*
        Copies the attachments of the answer that this answer shadows, within a transaction
     */
    @Transactional
    private void makeAnswerCopy() {
        // Delegates to the static copy so that the whole procedure runs against this builder's
        // fields.
        copyAnswerAttachments(this);
    }

    /**
     * Finds the answer this one should shadow and, when the conditions hold, replaces this
     * answer's documents with copies of that answer's documents. In an Approval workflow the
     * source is the same question's answer in the inquiry's prefilling contribution, and
     * shadowingContribution stays null. Otherwise findQuestionAnswerByRule supplies it, and a
     * complex question is narrowed to the matching child, first by the parent's position when
     * multiple answers are allowed, then by this answer's position.
     */
    static final void copyAnswerAttachments(AttachmentQuestionControlBuilder builder) {

        // Without a responder contribution on the root answer, nothing is copied and no codes are
        // parsed.
        if (builder.answer.getRootParent().getResponderContribution() != null) {
            IAbstractAnswer answerToShadow = null;
            IAbstractResponderContribution shadowingContribution = null;

            if (builder.answer.getRootParent().getResponderContribution().getInquiry().getType().getWorkflow().equals(WorkflowValue.Approval)) {
                QLFPrefillingContribution prefillingContribution = builder.contributionService.getPrefillingContribution(builder.answer.getRootParent().getResponderContribution().getInquiry());
                if (prefillingContribution != null && prefillingContribution.getContributionItems() != null) {
                    answerToShadow = builder.contributionService.findQuestionAnswerInContribution(builder.answer.getQuestion(), prefillingContribution);
                }
            } else { // search for other inquiry contributions
                answerToShadow = builder.contributionService.findQuestionAnswerByRule(builder.answer.getRootParent().getResponderContribution().getInquiry(), builder.answer.getQuestion());
                if (answerToShadow != null) {
                    shadowingContribution = answerToShadow.getResponderContribution();
                    if (builder.answer.getQuestion() instanceof QLFComplexQuestion) {
                        if (builder.answer.getQuestion().isAllowMultipleAnswers()) {
                            answerToShadow = answerToShadow.getAnswer(builder.answer.getParent().getPosition());
                            answerToShadow = answerToShadow.getAnswer(builder.answer.getPosition());
                        } else {
                            answerToShadow = answerToShadow.getAnswer(builder.answer.getPosition());
                        }
                    }
                }
            }
            // This answer's own codes are loaded first; codes of the shadowed answer parsed below
            // overwrite entries with the same document id.
            if (builder.answer.getAttachmentCodes() != null) {
                // load the attachment codes for the current answer
                builder.parseCodes(builder.answer.getAttachmentCodes());
            }
            // check if we need to copy the attachments to the current question answer
            if (builder.answerNeedsShadowing(builder.answer.getRootParent()) &&
                    answerToShadow != null && !builder.answer.equals(answerToShadow) &&
                    !(shadowingContribution instanceof QLFPrefillingContribution && !builder.answer.isNew()) &&
                    !(shadowingContribution instanceof QLFArchivingContribution)) {
                // The guard requires all of these: a new root answer or a reopened external
                // purchaser contribution, a different answer to shadow, no prefilled source for an
                // answer that is not new, and no archived source.
                if (((QLFAttachmentAnswer) answerToShadow).getAttachmentCodes() != null) {
                    // load the codes from the shadowed answer
                    builder.parseCodes(((QLFAttachmentAnswer) answerToShadow).getAttachmentCodes());
                }
                // remove the documents of the current answer before copying

                if (!(builder.answer.getRootParent().getResponderContribution() instanceof QLFPrefillingContribution)) {
                    // Each current document of this answer is deleted before the copies are added,
                    // unless the answer itself belongs to a prefilling contribution.
                    IDocumentAttributesContainer attributes = builder.documentAttributesFactory.createDocumentAttributes();
                    attributes.setBusinessEntity(builder.answer.toIdClassPair());

                    DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
                    searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
                    searchAttributes.useChronologicalOrder();

                    List<IDocumentAttributes> itemAttributesList = builder.delayedDocumentManagementFacadeService.listDocuments(searchAttributes);
                    for (IDocumentAttributes attr : itemAttributesList) {
                        builder.delayedDocumentManagementFacadeService.deleteDocument(attr);
                    }
                }

                // copy the blob from the shadowed answer itself
                IDocumentAttributesContainer attributes = builder.documentAttributesFactory.createDocumentAttributes();
                attributes.setBusinessEntity(answerToShadow.toIdClassPair());

                DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
                searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
                searchAttributes.useChronologicalOrder();

                // The source documents are read through the plain facade service in chronological
                // order; each copy gets a fresh id, is bound to this answer, and keeps the
                // original uploader and upload date.
                List<IDocumentAttributes> itemAttributesList = builder.documentManagementFacadeService.listDocuments(searchAttributes);
                for (IDocumentAttributes attr : itemAttributesList) {
                    IDocumentAttributesContainer container = builder.documentAttributesFactory.createDocumentAttributes();
                    container.setDocumentAttributes(attr);
                    container.setBusinessEntity(answerToShadow.toIdClassPair());

                    IDocumentAttributesContainer copyContainer = builder.documentAttributesFactory.createDocumentAttributes();
                    copyContainer.setDocumentAttributes(attr);
                    copyContainer.setBusinessEntity(builder.answer.toIdClassPair());
                    copyContainer.setId(DomainObjectUtil.instance().getNextId());
                    copyContainer.setUploaderAccount(attr.getUploaderAccount());
                    copyContainer.setUploadedDate(attr.getUploadedDate());

                    // The content is downloaded from the source document and stored under the copy
                    // without validation.
                    builder.delayedDocumentManagementFacadeService.storeDocumentWithoutValidation(copyContainer.getDocumentAttributes(),
                            builder.documentManagementFacadeService.downloadDocumentContent(container.getDocumentAttributes(), true));
                    // move the code over to the id of the copied document
                    builder.attachmentCodes.put(copyContainer.getDocumentAttributes().getId(), builder.attachmentCodes.get(attr.getId()));
                    // The code is moved from the source document id to the copy's id; if the
                    // source had no code, the copy is mapped to null.
                    builder.attachmentCodes.remove(attr.getId());
                }
            }
        }
    }

    private boolean answerNeedsShadowing(final IAbstractAnswer answer) {
        // Called with the root answer. It is true for a new answer, or for an external reopening
        // of a purchaser responder contribution.
        return answer.isNew() || (answer.getResponderContribution().getStatus().equals(ContributionStatus.REOPENED_EXTERNAL) && (answer.getResponderContribution() instanceof QLFPurchaserResponderContribution));
    }

    /**
     * Registers the container in attachments with a null path, so a loaded document is modified
     * and not re-stored on save until a new file is uploaded. EDIT chapters get a remove button,
     * and others get an invisible separator in its place. The title is attached before the upload
     * control is built because the upload's required check reads it through getTextFieldControl.
     */
    private CAttachmentInnerQuestionImpl createAttachmentChapter(final IDocumentAttributesContainer attributesContainer) {
        attachments.put(attributesContainer, null);
        final CAttachmentInnerQuestionImpl attachmentChapter;
        if (layoutMode.equals(LayoutMode.EDIT)) {
            RemoveToolbarButton deleteButton = buildRemoveButtonControl(attributesContainer);
            attachmentChapter = new CAttachmentInnerQuestionImpl(reference, answer, deleteButton);
        } else {
            attachmentChapter = new CAttachmentInnerQuestionImpl(reference, answer, new ToolbarSeparator() {
                @Override
                public boolean isVisible() {
                    return false;
                }
            });
        }
        CTextFieldImpl title = buildTitleControl(attachmentChapter, attributesContainer);
        attachmentChapter.setTextFieldControl(title);
        CUpload file = buildFileControl(attachmentChapter, attributesContainer);
        attachmentChapter.setUploadControl(file);
        buildDescriptionControl(attachmentChapter, attributesContainer);
        return attachmentChapter;
    }

    /**
     * The button skips form processing, so it can remove a chapter whose fields are still invalid.
     */
    private RemoveToolbarButton buildRemoveButtonControl(final IDocumentAttributesContainer attributesContainer) {
        RemoveToolbarButton deleteButton = new RemoveToolbarButton("attAnswers.remove", null);
        deleteButton.setShouldProcessFormOnSubmit(false);
        deleteButton.setOnClickCommand(new ICommand() {
            @Override
            public void execute() {

                // Drops the container from both maps and from the panels, redraws, and deletes its
                // document through the delayed service.
                attachments.remove(attributesContainer);
                if (attributesContainer.getDocumentAttributes().getId() != null) {
                    attachmentCodes.remove(attributesContainer.getDocumentAttributes().getId());
                }

                attachmentQuestion.getAttachmentPanels().remove(attributesContainer);
                attachmentQuestion.drawAttachments(layoutMode);

                if (attributesContainer.getDocumentAttributes() != null) {
                    // delayed delete to the file database
                    delayedDocumentManagementFacadeService.deleteDocument(attributesContainer.getDocumentAttributes());
                }

                // The add button is removed first and then added again only when there is room.
                // Example: maximum 2 with two chapters, removing one leaves 1, so the button comes
                // back.
                attachmentQuestion.removeControl(addButtonControl);
                if (attachments.size() < reference.getQuestion().getMaxNumberOfRepetitions().intValue()) {
                    attachmentQuestion.addButton(addButtonControl);
                }
                // Recounts after removal, so a removed saved document no longer contributes to the
                // answer value.
                adjustAttachmentsCount();
            }
        });
        return deleteButton;
    }

    /**
     * Builds the title field, which reads the title from the document attributes and writes it
     * back through the container.
     */
    private CTextFieldImpl buildTitleControl(final CInnerComplexQuestionImpl attachmentChapter,
                                             final IDocumentAttributesContainer attributesContainer) {
        CTextFieldImpl title = new CTextFieldImpl();

        // the title is only required if the chapter is required or a file has been uploaded
        final DraftSaveIgnoringValidator requiredValidator = findDraftSaveIgnoringRequiredValidator(title.getValidators());
        // The title and file checks mirror each other. In a chapter that is not required, both may
        // stay empty, but entering either one makes the other required. If the control has no
        // DraftSaveIgnoringValidator, no condition is attached.
        if (requiredValidator != null) {
            requiredValidator.setValidationRequirementHolder(new IValueHolder<Boolean>() {
                @Override
                public Boolean getValue() {
                    if (!attachmentChapter.isMarkedAsRequired() && StringUtil.isNullOrBlank(attributesContainer.getDocumentAttributes().getFilename())) {
                        return false;
                    }
                    return true;
                }
            });
        }

        title.setLabelKey("documentAttachment.title");
        title.setModel(new Model<String>() {
            @Override
            public void setObject(String object) {
                attributesContainer.setTitle(object);
            }

            @Override
            public String getObject() {
                return attributesContainer.getDocumentAttributes().getTitle();
            }
        });
        attachmentChapter.addControl(title);
        title.setRequired(true, false);
        return title;
    }

    /**
     * Binds the description text area to the container in the same way as the title; it has no
     * required check.
     */
    private void buildDescriptionControl(CInnerComplexQuestionImpl attachmentChapter,
                                         final IDocumentAttributesContainer attributesContainer) {
        CTextAreaImpl text = new CTextAreaImpl();
        text.setLabelKey("documentAttachment.description");
        text.setModel(new Model<String>() {
            @Override
            public void setObject(String descrition) {
                attributesContainer.setDescription(descrition);
            }

            @Override
            public String getObject() {
                return attributesContainer.getDocumentAttributes().getDescription();
            }
        });
        attachmentChapter.addControl(text);
    }

    /**
     * Builds the upload control for one container, a required check tied to the title input, a box
     * refresh after each upload, and a download link.
     */
    private CUpload buildFileControl(final CInnerComplexQuestionImpl attachmentChapter,
                                     final IDocumentAttributesContainer attributesContainer) {
        final CUpload file = new AttachmentUploadControl(this, attributesContainer);

        // the file is only required if the chapter is required or a title has been entered
        final DraftSaveIgnoringValidator requiredValidator = findDraftSaveIgnoringRequiredValidator(file.getValidators());
        if (requiredValidator != null) {
            requiredValidator.setValidationRequirementHolder(new IValueHolder<Boolean>() {
                @Override
                public Boolean getValue() {
                    // The title's converted input is read from the wrapped text field, so this
                    // check depends on the title control set in createAttachmentChapter.
                    if (!attachmentChapter.isMarkedAsRequired() && ((WTextField) ((CAttachmentInnerQuestionImpl) attachmentChapter).getTextFieldControl().getWrappedComponent()).getConvertedInput() == null) {
                        return false;
                    }
                    return true;
                }
            });
        }

        file.setLabelKey("document.modalPanel.file");
        attachmentChapter.addControl((CMControl) file);
        file.setRequired(true, false);
        // refresh the surrounding box once the upload has finished
        file.setOnUploadFinishedAction(new Action(new ICommand() {
            @Override
            public void execute() {
            }
        })
                .setRelatedComponentsOnSuccess(new IViewComponentReference[]{
                                new BoxReference() {
                                    @Override
                                    public IBox getBox() {
                                        return ControlUtility.findParentBox((CMControl) file);
                                    }
                                }
                        }
                ));

        final CButtonImpl downloadLink = new CButtonImpl<IMButton>("control", DojoType.LINK_BUTTON.getName()) {
        };
        downloadLink.setObjectToModel(new Button<GeneralIcon>("qlf.attachment.download", new ICommand() {
            @Override
            public void execute() {
                // A recorded path means the file was uploaded but not yet saved, so it is served
                // from disk under its filename. Without a path, the stored document is downloaded
                // through the delayed service.
                if (file.getObjectFromModel() != null) {
                    if (attachments.get(attributesContainer) != null) {
                        ViewUtility.downloadFile(new FileData(new File(
                                attachments.get(attributesContainer)), attributesContainer.getDocumentAttributes().getFilename(), false));
                    } else {
                        ICommand command = new DownloadDocumentCommand(delayedDocumentManagementFacadeService,
                                attributesContainer.getDocumentAttributes());
                        command.execute();
                    }
                }
            }
        }, false) {
            @Override
            public boolean isVisible() {
                // The link is shown only while the upload control's model value is non-null.
                if (file.getObjectFromModel() != null) {
                    return true;
                }
                return false;
            }
        }.setIcon(GeneralIcon.ATTACHMENT_BLACK_BOLD));
        downloadLink.setStateFixed(CControl.ControlState.ACTIVE);
        attachmentChapter.addControl(downloadLink);
        return file;
    }

    /**
     * Creates the shared add button; in DESIGN mode it keeps its default background colour.
     */
    private void initializeAddButtonControl() {
        AddToolbarButton addButton = new AddToolbarButton("attAnswers.add", null);
        addButtonControl = new CInnerButtonImpl(addButton);
        if (!layoutMode.equals(LayoutMode.DESIGN)) {
            addButtonControl.setBackgroundColor(segmentAndButtonBackgroundColor);
        }
        addButton.setShouldProcessFormOnSubmit(false);
        // Each click registers a new blank container bound to this answer, draws its chapter, and
        // keeps the button only while the chapter count stays below the maximum. The blank chapter
        // does not change the answer count until a file is uploaded.
        addButton.setOnClickCommand(new ICommand() {
            @Override
            public void execute() {
                IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
                attributes.setBusinessEntity(answer.toIdClassPair());

                CInnerComplexQuestionImpl attChapter = createAttachmentChapter(attributes);

                attachmentQuestion.getAttachmentPanels().put(attributes, attChapter);
                attachmentQuestion.drawAttachments(layoutMode);
                if (attachments.size() < reference.getQuestion().getMaxNumberOfRepetitions().intValue()) {
                    attachmentQuestion.addButton(addButtonControl);
                }
            }
        });

    }

    private List<IDocumentAttributes> loadAttachments() {
        // When the answer id equals the question id, nothing is looked up and the list is empty.
        // Otherwise the documents bound to this answer are listed in chronological order.
        if (reference.getQuestion().getId().equals(answer.getId())) {
            // the answer carries the question's id, so there are no documents to load
            return new ArrayList<IDocumentAttributes>();
        }
        IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
        attributes.setBusinessEntity(answer.toIdClassPair());

        DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
        searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
        searchAttributes.useChronologicalOrder();

        return delayedDocumentManagementFacadeService.listDocuments(searchAttributes);
    }

    /**
     * The read-only views are added to the panels but not to attachments, so they are never
     * counted or saved.
     */
    private void createReadonlyControls(List<IDocumentAttributes> itemAttributesList) {
        for (IDocumentAttributes itemAttributes : itemAttributesList) {
            IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
            attributes.setDocumentAttributes(itemAttributes);
            attributes.setBusinessEntity(answer.toIdClassPair());
            CInnerComplexQuestionImpl testInner = new CInnerComplexQuestionImpl(reference, answer, new ToolbarSeparator() {
                @Override
                public boolean isVisible() {
                    return false;
                }
            });
            testInner.addControl((CMControl) initAttachmentItemContainer(attributes.getDocumentAttributes()));
            attachmentQuestion.getAttachmentPanels().put(attributes, testInner);
        }
    }

    /**
     * In EDIT mode each loaded document gets a chapter, and blank chapters are then added until
     * the count reaches the minimum number of repetitions, with at least one. Example: minimum 3
     * with one loaded document adds two blank chapters, and a null or zero minimum with no
     * documents adds one.
     */
    private void createEditControls(List<IDocumentAttributes> itemAttributesList) {
        if (layoutMode.equals(LayoutMode.EDIT)) {
            for (IDocumentAttributes itemAttributes : itemAttributesList) {
                IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
                attributes.setDocumentAttributes(itemAttributes);
                attributes.setBusinessEntity(answer.toIdClassPair());

                CInnerComplexQuestionImpl attChapter = createAttachmentChapter(attributes);

                attachmentQuestion.getAttachmentPanels().put(attributes, attChapter);
            }

            while (attachments.size() < (getQuestion().getMinNumberOfRepetitions() == null ? 1
                    : Math.max(getQuestion().getMinNumberOfRepetitions().intValue(), 1))) {
                // add empty panels up to the minimum number of repetitions, at least one
                IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
                attributes.setBusinessEntity(answer.toIdClassPair());
                CInnerComplexQuestionImpl attChapter = createAttachmentChapter(attributes);
                attachmentQuestion.getAttachmentPanels().put(attributes, attChapter);
            }
        } else {
            // DESIGN mode shows a single blank chapter and ignores the loaded documents.
            IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
            attributes.setBusinessEntity(answer.toIdClassPair());
            CInnerComplexQuestionImpl attChapter = createAttachmentChapter(attributes);
            attachmentQuestion.getAttachmentPanels().put(attributes, attChapter);

        }
    }

    /*
        Readonly functionality methods
     */
    private CAttachment initAttachmentItemContainer(IDocumentAttributes attributes) {
        // Wraps one stored document in the read-only attachment view, with uploader presentation
        // and a download command.
        CAttachment attachmentItemContainer = new CAttachmentImpl();
        Attachment attachment = new Attachment(attributes, getAccountPresentationUtil());
        attachment.setDownloadCommand(createDownloadCommand(attributes));
        attachmentItemContainer.setObjectToModel(attachment);
        return attachmentItemContainer;
    }

    private ICommand createDownloadCommand(final IDocumentAttributes itemAttributes) {
        return new ICommand() {
            @Override
            public void execute() {
                // The download command is created when it runs, so it uses the attributes captured
                // for this item.
                ICommand command = new DownloadDocumentCommand(delayedDocumentManagementFacadeService, itemAttributes);
                command.execute();
            }
        };
    }

    // codes are stored as "documentId,code;" pairs
    private void parseCodes(String codes) {
        // Example: "12,345;13,678;" maps 12 to 345 and 13 to 678. StringTokenizer skips the empty
        // text after the last ";". A pair for an id already in the map replaces it. A token
        // without a comma fails in substring, and a non-numeric part fails in Long.parseLong.
        StringTokenizer tokenizer = new StringTokenizer(codes, ";");
        while (tokenizer.hasMoreTokens()) {
            String idCode = tokenizer.nextToken();
            attachmentCodes.put(Long.parseLong(idCode.substring(0, idCode.indexOf(','))), Long.parseLong(idCode.substring(idCode.indexOf(',') + 1)));
        }
    }

    /*
        Background stuff
    */
    public CMChapter.BackgroundColor getSegmentAndButtonBackgroundColor() {
        return segmentAndButtonBackgroundColor;
    }

    @Override
    public void setSegmentAndButtonBackgroundColor(CMChapter.BackgroundColor segmentAndButtonBackgroundColor) {
        this.segmentAndButtonBackgroundColor = segmentAndButtonBackgroundColor;
    }


    public AccountPresentationUtil getAccountPresentationUtil() {
        return accountPresentationUtil;
    }

    public void setDojoType(DojoType dojoType) {
        this.dojoType = dojoType;
    }

    /**
     * Gets {@link org.apache.wicket.validation.IValidator} of type {@link DraftSaveIgnoringValidator} or null, if one with this type doesn't exist
     **/
    private DraftSaveIgnoringValidator findDraftSaveIgnoringRequiredValidator(List<IValidator> validators) {
        // Returns the first validator whose class is DraftSaveIgnoringValidator or a subclass of
        // it; null entries are skipped.
        Collection<IValidator> requiredValidatorList = Collections2.filter(validators, new Predicate<IValidator>() {
            @Override
            public boolean apply(@Nullable IValidator iValidator) {
                if (iValidator != null && DraftSaveIgnoringValidator.class.isAssignableFrom(iValidator.getClass())) {
                    return true;
                }
                return false;
            }
        });
        return (!requiredValidatorList.isEmpty()) ? (DraftSaveIgnoringValidator) requiredValidatorList.iterator().next() : null;
    }

}
