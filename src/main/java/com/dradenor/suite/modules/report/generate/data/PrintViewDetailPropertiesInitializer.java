/*
 * Turns questionnaire references and answers into display strings, element type names,
 * critical-marking icons and attachment labels for a print view. All text is translated through
 * the preferences of the account given to the constructor. Object answers are resolved by loading
 * their entity through a Loader service looked up by entity class. When the current user lacks
 * VIEWASSIGNED permission for an entity's class, the value is swapped for the translated hidden
 * label by finallyPrepareRenderingValue. The annotated fields are filled by Spring, while the
 * translation helper, icon helper and account are set in the constructor.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.kernel.converter.impl.ConverterLocatorImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFDividerGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFEmptyLineGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFHeaderGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFTextGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.report.analysis.CriticalMarkingsIconUtil;
import com.dradenor.suite.modules.report.analysis.ElementType;
import com.dradenor.suite.modules.report.utils.AccountPreferencesTranslationUtil;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class PrintViewDetailPropertiesInitializer {

   @Autowired
   NServiceRegister nServiceRegister;

   @Autowired
   @Qualifier("domainObjectConversionUtil")
   protected DomainObjectConversionUtil domainObjectConversionUtil;

   @Resource(name = "permissionService")
   private PermissionService permissionService;

   @Autowired
   @Qualifier("attachmentUtil")
   private AttachmentUtil attachmentUtil;

   @Autowired
   ConverterLocatorImpl converterLocator;

   /**
    * Translates through the constructor's account; every text-producing method depends on it.
    */
   AccountPreferencesTranslationUtil translationUtil;

   Account accountForPreferences;

   CriticalMarkingsIconUtil imageUtil;

   /**
    * The account is not checked for null, but getCriticalMarkingsIcon calls isExternal on it, so
    * it must be set before that method is used.
    */
   public PrintViewDetailPropertiesInitializer(final Account accountForPreferences) {
      super();
      this.imageUtil = new CriticalMarkingsIconUtil();
      this.translationUtil = new AccountPreferencesTranslationUtil(accountForPreferences);
      this.accountForPreferences = accountForPreferences;
   }

   /**
    * Header elements give their header text, text elements their text, and question references
    * their question name, each translated; any other reference type, such as a divider, yields
    * null.
    */
   public String getTitle(final IAbstractReference reference) {
      String title = null;
      if (reference instanceof QLFHeaderGUIElement) {
         title = translationUtil.getSafeTranslation(((QLFHeaderGUIElement) reference).getHeaderText());
      } else if (reference instanceof QLFTextGUIElement) {
         title = translationUtil.getSafeTranslation(((QLFTextGUIElement) reference).getText());
      } else if (reference instanceof IQuestionReference) {
         title = translationUtil.getSafeTranslation(((IQuestionReference) reference).getQuestion().getName());
      }
      return title;
   }

   /**
    * Three paths: object answers load and render their entity, selected answers translate the
    * chosen option's title, and all other answers use a converter chosen by the runtime class of
    * the answer value.
    */
   public String getAnswerValue(final IAbstractAnswer answer) {

      String value = null;
      if (answer instanceof QLFObjectAnswer) {

         final QLFObjectAnswer objectAnswserObject = (QLFObjectAnswer) answer;
         // Without both an entity class and an ID the value stays null; no lookup is made.
         if ((objectAnswserObject.getEntityClass() != null) && (objectAnswserObject.getEntityID() != null)) {

            final IBasicEntity basicEntity = getEntity(objectAnswserObject);
            // Hiding applies only to an entity that was actually loaded; if loading returns null,
            // the value is an empty string and not hidden.
            final boolean isValueHidden = (basicEntity != null)
                  && !permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, basicEntity.getClass());
            final String convertDomainObjectToString =
                  basicEntity == null ? "" : domainObjectConversionUtil.convertDomainObjectToString(basicEntity);
            value = finallyPrepareRenderingValue(isValueHidden, convertDomainObjectToString);
         }
      } else if (answer instanceof QLFSelectedAnswer) {
         // An unanswered selection returns null right away, before getTitle is called on the
         // missing answer.
         if (answer.getAnswer() == null) {
            return null;
         }
         value = translationUtil.getSafeTranslation(((QLFSelectedAnswer) answer).getAnswer().getTitle());

      } else {
         // For a null answer value the locator is asked for a converter with a null class, and the
         // converter still receives the null value together with the account.
         final IConverter converter =
               converterLocator.getConverter(answer.getAnswer() == null ? null : answer.getAnswer().getClass());
         value = converter.convertToString(answer.getAnswer(), accountForPreferences);

      }
      return value;
   }

   /**
    * Returns null unless one of two cases applies, each checked by question type and answer class.
    */
   public String getTitle(final IAbstractAnswer answer) {

      String title = null;
      if ((answer.getQuestion() instanceof QLFQuestion) && (answer instanceof QLFNumberAnswer)
            && answer.getQuestion().isUseRollOverOptions()) {

         // Rollover number answers are labelled by their answer date: a yearly rollover gives a
         // four-digit year, and any other dimension gives month and year as MM.yyyy.
         final String dateFormatt = getDateFormatt(((QLFQuestion) answer.getQuestion()).getOptions()
               .getRolloverPeriod()
               .getDimension()
               .equals(TimeScaleDimension.YEAR));
         title = DateUtil.getDateByTemplate(dateFormatt, answer.getAnswerDate());
      } else if ((answer.getQuestion() instanceof QLFComplexQuestion) && (answer.getParent() != null)) {

         final Class<?> parentClass = ((Object) answer.getParent()).getClass();
         // This is an exact class comparison, so a parent whose class is a subclass of
         // QLFAbstractAnswer gives no title. The constituent is looked up by the answer's
         // position, and a missing constituent also leaves the title null.
         if (QLFAbstractAnswer.class.equals(parentClass) &&
               (((QLFComplexQuestion) answer.getQuestion()).getComplexType().getConstituent(answer.getPosition()) != null)) {
            title = translationUtil.getSafeTranslation(((QLFComplexQuestion) answer.getQuestion()).getComplexType()
                  .getConstituent(answer.getPosition())
                  .getTitle());
         }
      }
      return title;
   }

   /**
    * Label for a complex question that has no answers, read from the translation key below.
    */
   public String getNoAnswerComplexLabel() {
      return translationUtil.translate("complexAnswers.noAnswerLabel");
   }

   /**
    * Only the four GUI element types map to a name; question references and anything else return
    * null.
    */
   public String getType(final IAbstractReference reference) {
      String type = null;
      if (reference instanceof QLFDividerGUIElement) {
         type = ElementType.TYPE_GUI_DIVIDER.getName();
      } else if (reference instanceof QLFEmptyLineGUIElement) {
         type = ElementType.TYPE_GUI_EMPTY_LINE.getName();
      } else if (reference instanceof QLFHeaderGUIElement) {
         type = ElementType.TYPE_GUI_HEADLINE.getName();
      } else if (reference instanceof QLFTextGUIElement) {
         type = ElementType.TYPE_GUI_TEXT.getName();
      }
      return type;
   }

   /**
    * Order matters: the concrete answer classes are tested first, so the complex-question checks
    * apply only to answers that are none of them. Multi-answer complex questions are matched
    * before single ones. If nothing matches, the result is null.
    */
   public String getType(final IAbstractAnswer answer) {
      String type = null;
      if (answer instanceof QLFCharacterAnswer) {
         type = ElementType.TYPE_CHAR_Q.getName();
      } else if (answer instanceof QLFNumberAnswer) {
         type = ElementType.TYPE_NUMBER_Q.getName();
      } else if (answer instanceof QLFDateAnswer) {
         type = ElementType.TYPE_DATE_Q.getName();
      } else if (answer instanceof QLFAttachmentAnswer) {
         type = ElementType.TYPE_ATTACH_Q.getName();
      } else if (answer instanceof QLFObjectAnswer) {
         final QLFObjectAnswer objectAnswer = (QLFObjectAnswer) answer;
         // Object answers split into person and generic types, based on the question's expected
         // answer format.
         if (isInternalPersonQuestion(objectAnswer)) {
            type = ElementType.TYPE_OBJECT_Q_PERSON.getName();
         } else {
            type = ElementType.TYPE_OBJECT_Q.getName();
         }
      } else if (answer instanceof QLFSelectedAnswer) {
         type = ElementType.TYPE_SELECTED_Q.getName();
      } else if ((answer.getQuestion() instanceof QLFComplexQuestion) && answer.getQuestion().isAllowMultipleAnswers()) {
         type = ElementType.TYPE_COMPLEX_MULTI.getName();
      } else if (answer.getQuestion() instanceof QLFComplexQuestion) {
         type = ElementType.TYPE_COMPLEX_SINGLE.getName();
      }
      return type;
   }

   /**
    * External accounts never get an icon. For other accounts KO wins over attention, so an answer
    * carrying both gets the KO icon, and an answer with neither gets null.
    */
   public InputStream getCriticalMarkingsIcon(final IAbstractAnswer answer) {

      if (!accountForPreferences.isExternal()) {
         if (answer.hasKO()) {
            return imageUtil.getKoIcon();
         }
         if (answer.hasAttention()) {
            return imageUtil.getAttentionIcon();
         }
      }
      return null;
   }

   /**
    * Requires the answer's question to be present, since its description is read without a check.
    */
   public String getDescription(final IAbstractAnswer answer) {
      return translationUtil.getSafeTranslation(answer.getQuestion().getDescription());
   }

   /**
    * Non-question references give an empty string here and in getTextAfterQuestion, whereas
    * getTitle gives null.
    */
   public String getDescription(final IAbstractReference reference) {
      if (reference instanceof IQuestionReference) {
         return translationUtil.getSafeTranslation(((IQuestionReference) reference).getQuestion().getDescription());
      }
      return "";
   }

   public String getTextAfterQuestion(final IAbstractReference reference) {
      if (reference instanceof IQuestionReference) {
         return translationUtil.getSafeTranslation(((IQuestionReference) reference).getQuestion().getQuestionAfterAnswer());
      }
      return "";
   }

   /**
    * Each attachment becomes "filename (size MB)", with the size in bytes divided by 1024*1024 and
    * rounded half-up to one decimal. For example, 1,572,864 bytes gives 1.5, and 1,100,000 bytes
    * gives 1.049… which rounds to 1.0.
    */
   public List<AttachmentDetail> getQuestionAttachments(final IAbstractQuestion question) {
      final List<IDocumentAttributes> attachments = attachmentUtil.loadAttachments(question);

      List<AttachmentDetail> attachmentDetails = new ArrayList<AttachmentDetail>();
      for (final IDocumentAttributes documentAttributes : attachments) {
         final StringBuilder sb = new StringBuilder(documentAttributes.getFilename());
         // file size in megabytes, one decimal place
         final BigDecimal bd = new BigDecimal(documentAttributes.getFilesize().longValue())
               .divide(new BigDecimal(1024 * 1024), 1, BigDecimal.ROUND_HALF_UP);
         sb.append(" (").append(bd.toString()).append(" MB)");
         attachmentDetails.add(new AttachmentDetail(sb.toString()));
      }
      // Returns null rather than an empty list when the question has no attachments.
      return CollectionUtils.isEmpty(attachmentDetails) ? null : attachmentDetails;
   }

   /**
    * Returns null when the object is null or the property is not a multilanguage string, String or
    * Organization. The permission check is made once, against the runtime class of the object.
    */
   public String getFormattedEntityProperty(final IBasicEntity object, final Object property) {
      String value = null;
      if (object != null) {

         final boolean isValueHidden = !permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, object.getClass());

         if (property instanceof UIMultilanguageString) {
            value = translationUtil.getSafeTranslation((UIMultilanguageString) property);
            value = finallyPrepareRenderingValue(isValueHidden, value);
         } else if (property instanceof String) {
            value = finallyPrepareRenderingValue(isValueHidden, (String) property);
         } else if (property instanceof Organization) {
            // organization name stays empty unless organizations may be viewed too
            value = "";
            if (!isValueHidden
                  && permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, Organization.class)) {
               value = translationUtil.getSafeTranslation(((InternalPerson) object).getOrganization().getName());
               value = finallyPrepareRenderingValue(isValueHidden, value);
            }
            // Applied again so that a hidden person also yields the hidden label instead of the
            // empty default; the call at the earlier step has no effect because that branch runs
            // only when not hidden.
            value = finallyPrepareRenderingValue(isValueHidden, value);
         }
      }
      return value;
   }

   /**
    * Picks the Loader registered for the answer's entity class and loads by entity ID; returns
    * null when either value is missing.
    */
   public IBasicEntity getEntity(final QLFObjectAnswer answer) {
      final QLFObjectAnswer objectAnswserObject = answer;
      if ((objectAnswserObject.getEntityClass() != null) && (objectAnswserObject.getEntityID() != null)) {
         final Loader service = nServiceRegister.getService(objectAnswserObject.getEntityClass(), Loader.class);
         final IBasicEntity basicEntity = (IBasicEntity) service.load(objectAnswserObject.getEntityID());
         return basicEntity;
      }
      return null;
   }

   /**
    * A hidden value is replaced by the translated hidden label; otherwise the current value is
    * returned unchanged, including null.
    */
   protected String finallyPrepareRenderingValue(final boolean isValueHidden, final String currentValue) {
      final String value = isValueHidden ? translationUtil.translate(HiddenLabel.getHiddenLabelKey()) : currentValue;
      return value;
   }

   private String getDateFormatt(final boolean onlyYear) {
      if (onlyYear) {
         return "yyyy";
      } else {
         return "MM.yyyy";
      }
   }

   /**
    * True only when the question's expected answer format is an object selection whose selected
    * object type is INTERNAL_PERSON.
    */
   private boolean isInternalPersonQuestion(final QLFObjectAnswer objectAnswer) {

      if ((Object) objectAnswer.getQuestion().getExpectedFormatForAnswer() instanceof QLFObjectSelection) {
         return BusinessClass.INTERNAL_PERSON.equals(((QLFObjectSelection) (Object) objectAnswer.getQuestion()
               .getExpectedFormatForAnswer()).getTypeOfSelectedObject());
      }
      return false;

   }

}
