package com.dradenor.suite.modules.qlf.restws.resources.helpers;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.restws.converters.QuestionConverter;
import com.dradenor.suite.modules.qlf.restws.dto.answer.QuestionKey;
import com.dradenor.suite.modules.qlf.restws.dto.answer.TitledAnswer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetAnswer;
import com.dradenor.suite.modules.qlf.services.utils.QLFAttachmentsInAnswerUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Utility class for building list of {@link AnswersheetAnswer} objects.
 * <p>
 *  Builder object is configured with one answer received from answersheet structure. 
 *  {@link #buildAnswersheetsAnswersList()} method of Builder returns corresponding list of AnswersheetAnswer objects.
 * </p>
 */
@Configurable
public class AnswersheetAnswerBuilder {

	final Logger logger = Log.getLogger(AnswersheetAnswerBuilder.class);

	@Autowired
	@Qualifier("restDateFormat")
	private SimpleDateFormat dateFormat;

	@Autowired
	@Qualifier("documentManagementFacadeService")
	private IDocumentManagementFacadeService documentManagementFacadeService;
	
	@Autowired
	@Qualifier("documentAttributesFactory")
	private IDocumentAttributesFactory documentAttributesFactory;

	@Autowired
	@Qualifier("questionConverter")
	QuestionConverter questionConverter; 
	
	@Autowired  
	QLFAttachmentsInAnswerUtil qlfAttachmentUtil;
	
	IAbstractAnswer rootAnswer;
	
	HashMap<Class, AnswerDTOBuildStrategy> answerStrategyMap;
	
	/**
	 * Strategies are inner classes, so each one reads rootAnswer and the injected services of this
	 * builder; one builder serves exactly one root answer.
	 */
	public AnswersheetAnswerBuilder(IAbstractAnswer rootAnswer) {
		this.rootAnswer = rootAnswer;
		
		//initialize map of strategies for build different kind of answers  
		answerStrategyMap = new HashMap<Class, AnswerDTOBuildStrategy>();
		answerStrategyMap.put(QLFCharacterAnswer.class, new CharacterAnswerDTOBuildStrategy());
		answerStrategyMap.put(QLFNumberAnswer.class, new NumberAnswerDTOBuildStrategy());
		answerStrategyMap.put(QLFDateAnswer.class, new DateAnswerDTOBuildStrategy());
		answerStrategyMap.put(QLFSelectedAnswer.class, new SelectedAnswerDTOBuildStrategy());
		answerStrategyMap.put(QLFObjectAnswer.class, new ObjectAnswerDTOBuildStrategy());
		answerStrategyMap.put(QLFAttachmentAnswer.class, new AttachmentAnswerDTOBuildStrategy());
		// QLFAbstractAnswer is registered as a class key, so it is chosen only when the root
		// answer's runtime class is exactly QLFAbstractAnswer.
		answerStrategyMap.put(QLFAbstractAnswer.class, new ComplexAnswerDTOBuildStrategy());
	}

	/**
	 * build list of {@link AnswersheetAnswer} objects, using specified {@link #rootAnswer}
	 * @return AnswersheetAnswer list
	 */
	public List<AnswersheetAnswer> buildAnswersheetsAnswersList(){
		try {
			//find strategy for building rootAnswer
			//note that for default complex answer should be used ComplexAnswerDTOBuildStrategy 
			//which moves at deeper level if answer can lot have nested answers - for example multipleChoice answer
			AnswerDTOBuildStrategy answerDTOBuildStrategy = answerStrategyMap.get(rootAnswer.getClass());

			logger.info("Strategy " +  answerDTOBuildStrategy.getClass().getName() + " was selected for Answersheet Answer building");

			//build list of answersheet answer using found strategy
			List<AnswersheetAnswer> answersheetAnswerList = answerDTOBuildStrategy.buildAnswersheetAnswers();
			return answersheetAnswerList;
		}catch(Exception e){
			// Every failure, including a missing strategy or a failed cast inside a strategy,
			// reaches the caller wrapped as an InfrastructureException rather than as the original
			// exception type.
			throw new InfrastructureException(e);
		}
	}


	/**
	 * Base answer building strategy class.
	 */
	public abstract class AnswerDTOBuildStrategy {

		/**
		 * Builds list of Answersheet answers.
		 * Default operation - build list of included answers that contains non empty answers.
		 * @return AnswersheetAnswer list
		 */
		public List<AnswersheetAnswer> buildAnswersheetAnswers(){
			logger.info("Base Answer Building Strategy -> build list of answersheet answers ");
			List<AnswersheetAnswer> answersheetAnswerList = new ArrayList<AnswersheetAnswer>();

			//if multiple answers - there are more then one answer to return
			if(rootAnswer.getIncludedAnswers() != null && !rootAnswer.getIncludedAnswers().isEmpty()){
                for(IAbstractAnswer answer:getSortedIncludedAnswers(rootAnswer)){
					// The cast assumes every included answer is a QLFAbstractAnswer; any other
					// implementation throws ClassCastException.
					if(((QLFAbstractAnswer)answer).isAnsweredNotEmpty()){
						AnswersheetAnswer answersheetAnswer = buildAnswersheetAnswer(answer);
						answersheetAnswerList.add(answersheetAnswer);
                    }
                }
			} else { //single answer
				AnswersheetAnswer answersheetAnswer = buildAnswersheetAnswer(rootAnswer);
				answersheetAnswerList.add(answersheetAnswer);
			}
			return answersheetAnswerList;
		}

		/**
		 * Build Answer Key DTO instance.
		 * @param answerSource Answer engine object 
		 * @return AnswerKey
		 */
		protected TitledAnswer buildAnswer(IAbstractAnswer answerSource){
			logger.info("Base Answer Building Strategy -> build answer key ");
			TitledAnswer answerKey = new TitledAnswer();
			// The answer id must be non null, otherwise toString throws.
			answerKey.setResourceId(answerSource.getId().toString());
			answerKey.setTitle(answerSource.toString());
			// The static code is left unset when the answer has no code.
			if(answerSource.getAnswerCode() != null){
				answerKey.setStaticCode(answerSource.getAnswerCode().toString());
			}
			return answerKey;
		}

		/**
		 * Build single Answersheet Answer instance.
		 * Include answer source (build answer key) and corresponding question.
		 * @param answer Answer engine object
		 * @return AnswersheetAnswer
		 */
		protected AnswersheetAnswer buildAnswersheetAnswer(IAbstractAnswer answer){
			logger.info("Base Answer Building Strategy -> build answersheet answer ");
			AnswersheetAnswer assAnswer = new AnswersheetAnswer();
			assAnswer.setAnswer(buildAnswer(answer));
			QuestionKey questionKey = questionConverter.convert(answer.getQuestion());
			assAnswer.setQuestion(questionKey);
			return assAnswer;
		}

        /**
         * Get included answers sorted in requested order
         * @param rootAnswer IAbstractAnswer
         * @return TreeSet
         */
        protected TreeSet<IAbstractAnswer> getSortedIncludedAnswers(IAbstractAnswer rootAnswer) {
            return rootAnswer.getSortedIncludedAnswers();
        }
	}

	/**
	 * Number answer building strategy class.
	 */
	public class NumberAnswerDTOBuildStrategy extends AnswerDTOBuildStrategy {

		@Override
		public TitledAnswer buildAnswer(IAbstractAnswer answerSource){
			logger.info(this.getClass().getName() + " -> build answer key ");
			TitledAnswer answerKey = super.buildAnswer(answerSource);
			// For roll-over questions the title is "<formatted date>: <number>", built only when
			// the answer text is non empty; an empty answer gives an empty title, and a null
			// answer keeps the default title.
			if(answerSource.getQuestion().isUseRollOverOptions()) {
				String dateFormat = RestQlfUtil.getRollOverNumberFormat(answerSource);
				if (answerSource.getAnswer() != null) {
					StringBuilder title = new StringBuilder();
					if (!answerSource.getAnswer().toString().isEmpty()) {
						title.append(RestQlfUtil.formatRolloverAnswerDate(answerSource, dateFormat)).append(": ");
						// toPlainString avoids exponent notation, so a value like 1E+3 is shown as
						// 1000.
						title.append(((BigDecimal) answerSource.getAnswer()).toPlainString());
					}
					answerKey.setTitle(title.toString());
				}
			} else {
				if (answerSource.getAnswer() != null) {
					// The answer must be a BigDecimal here, otherwise the cast throws
					// ClassCastException.
					answerKey.setTitle(((BigDecimal) answerSource.getAnswer()).toPlainString());
				}
			}
			return answerKey;
		}

        @Override
        protected TreeSet<IAbstractAnswer> getSortedIncludedAnswers(IAbstractAnswer rootAnswer) {
            // Number answers use RestQlfUtil ordering instead of the answer's own sorted set.
            return RestQlfUtil.getSortedIncludedAnswers(rootAnswer);
        }
    }

	/**
	 * Date answer building strategy class.
	 */
	public class DateAnswerDTOBuildStrategy extends AnswerDTOBuildStrategy {

		@Override
		public TitledAnswer buildAnswer(IAbstractAnswer answerSource){
			logger.info(this.getClass().getName() + " -> build answer key ");
			TitledAnswer answerKey = super.buildAnswer(answerSource);
			if(answerSource.getAnswer() != null){
				// SimpleDateFormat is not thread-safe, so a copy of the shared injected one
				// formats the date.
				answerKey.setTitle(((SimpleDateFormat) dateFormat.clone()).format(answerSource.getAnswer()));
			}
			return answerKey;
		}

	}

	/**
	 * Character answer building strategy class.
	 */
	public class CharacterAnswerDTOBuildStrategy extends AnswerDTOBuildStrategy {

		@Override
		public TitledAnswer buildAnswer(IAbstractAnswer answerSource){
			logger.info(this.getClass().getName() + " -> build answer key ");
			TitledAnswer answerKey = super.buildAnswer(answerSource);
			answerKey.setTitle(answerSource.toString());
			return answerKey;
		}

	}

	/**
	 * Object answer building strategy class.
	 */
	public class ObjectAnswerDTOBuildStrategy extends AnswerDTOBuildStrategy {

		@Override
		public TitledAnswer buildAnswer(IAbstractAnswer answerSource){
			logger.info(this.getClass().getName() + " -> build answer key ");
			TitledAnswer answerKey = super.buildAnswer(answerSource);
			answerKey.setTitle(answerSource.toString());
			return answerKey;
		}

	}

	/**
	 * Selected answer building strategy class (dropdown / radiobutton).
	 */
	public class SelectedAnswerDTOBuildStrategy extends AnswerDTOBuildStrategy {

		@Override
		public TitledAnswer buildAnswer(IAbstractAnswer answerSource){
			logger.info(this.getClass().getName() + " -> build answer key ");
			TitledAnswer answerKey = super.buildAnswer(answerSource);
			answerKey.setTitle(answerSource.toString());
			return answerKey;
		}

	}

	/**
	 * Attachments answer building strategy class.
	 */
	public class AttachmentAnswerDTOBuildStrategy extends AnswerDTOBuildStrategy {

		@Override
		public TitledAnswer buildAnswer(IAbstractAnswer answerSource){
			logger.info(this.getClass().getName() + " -> build answer key ");
			TitledAnswer answerKey = super.buildAnswer(answerSource);
			//set title of answerKey as list of attachment titles.
			answerKey.setTitle(((QLFAttachmentAnswer)answerSource).getAttachmentsTitles());
			return answerKey;
		}

		@Override
		public List<AnswersheetAnswer> buildAnswersheetAnswers(){
			logger.info(this.getClass().getName() + " -> build list of answersheet answers ");
			List<AnswersheetAnswer> answersheetAnswerList = new ArrayList<AnswersheetAnswer>();

			//parse attachment codes information. 
			//It needs in cases when several attachments can has same title. 
			Map<Long, Long> codesMap = qlfAttachmentUtil.parseCodes(
					((QLFAttachmentAnswer)rootAnswer).getAttachmentCodes()
			);
			
			// The root answer value is read as an Integer count of stored attachments; only a
			// positive count triggers the document lookup, while null or zero yields one answer
			// built from the root itself.
			if(rootAnswer.getAnswer() != null && (Integer)rootAnswer.getAnswer() > 0) { //some attachments are stored
				//load list of attached document (attachments) 
				List<IDocumentAttributes> documentsAttributes = loadAttachments((QLFAttachmentAnswer)rootAnswer);
				//build separate answersheet answer for each attachment
				
				QLFAttachmentAnswer attachmentAnswerCopy = ((QLFAttachmentAnswer)rootAnswer.copy());
				// The value is reset to 0 so the copy no longer carries the attachment count of
				// the root answer.
				attachmentAnswerCopy.setAnswer(0); //nullify attachment answer key value
				// The copy gets the root id again so the built DTO keeps the resource id of the
				// stored answer.
				attachmentAnswerCopy.setId(rootAnswer.getId()); //preserve cloned attachment answer key value

				// Documents arrive in chronological order, so the built answers follow upload
				// order; an attachment whose id has no entry in codesMap gets a null answer code.
				for(IDocumentAttributes attribute:documentsAttributes){
					//build and add answersheet answer with single attachment
					answersheetAnswerList.add(buildSingleAnswer(attribute, codesMap.get(attribute.getId())));
				}
				
			}else { //build only one AnswersheetAnswer
				answersheetAnswerList.add(buildAnswersheetAnswer(rootAnswer));
			}
			return answersheetAnswerList;
		}

		/**
		 * Builds one AnswersheetAnswer per document from a fresh copy of the root, so titles and
		 * codes set for one attachment never leak into another.
		 */
		private AnswersheetAnswer buildSingleAnswer(IDocumentAttributes attribute, Long answerCode) {
			logger.info(this.getClass().getName() + " -> build answersheet answer ");
			
			QLFAttachmentAnswer attachmentAnswerCopy = ((QLFAttachmentAnswer)rootAnswer.copy());
			attachmentAnswerCopy.setAnswer(0); //nullify attachment answer key value
			attachmentAnswerCopy.setId(rootAnswer.getId()); //preserve cloned attachment answer key value
			// The copy's title is narrowed to this document's title, which buildAnswer then uses
			// as the DTO title.
			attachmentAnswerCopy.setAttachmentsTitles(attribute.getTitle()); //title of the current attachment
			// The code taken from the parsed attachment codes tells apart several attachments that
			// share a title.
			attachmentAnswerCopy.setAnswerCode(answerCode); //answer code of the attachment
			
			AnswersheetAnswer singleAnswer = buildAnswersheetAnswer(attachmentAnswerCopy);
			// The document link identity is set after building, on the TitledAnswer created for
			// this copy.
			singleAnswer.getAnswer().setAnswerExtraId(
					documentManagementFacadeService.getDocumentLinkIdentity(attribute));
			return singleAnswer;
		}

		/**
		 * Loads attachments, which are bind to specified answer
		 * @param answer
		 * @return list of attachments
		 */
		private List<IDocumentAttributes> loadAttachments(QLFAttachmentAnswer answer) {
			IDocumentAttributesContainer attributes = documentAttributesFactory.createDocumentAttributes();
			// The search is restricted to documents linked to this answer through its id/class
			// pair.
			attributes.setBusinessEntity(answer.toIdClassPair());

			DocumentSearchAttributes searchAttributes = new DocumentSearchAttributes();
			searchAttributes.setDocumentAttributes(attributes.getDocumentAttributes());
			searchAttributes.useChronologicalOrder();

			return documentManagementFacadeService.listDocuments(searchAttributes);

		}

	}

    /**
     * Answer building strategy in this case is similar to getting of included answers.
     * For questions allowing multiple answers the non empty included answers are built,
     * otherwise the root answer itself if it is not empty.
     */
	public class ComplexAnswerDTOBuildStrategy extends AnswerDTOBuildStrategy {
		@Override
		public List<AnswersheetAnswer> buildAnswersheetAnswers() {
			logger.info(this.getClass().getName() + " -> build list of answersheet answers ");
			List<AnswersheetAnswer> answersheetAnswerList = new ArrayList<AnswersheetAnswer>();
			// Included answers are built only for questions that allow multiple answers; otherwise
			// they are ignored and only a non empty root is built.
			if(rootAnswer.getQuestion().isAllowMultipleAnswers()) {
				if (rootAnswer.getIncludedAnswers() != null && !rootAnswer.getIncludedAnswers().isEmpty()) {
					// Iterated as Object, so each element is cast; a non QLFAbstractAnswer element
					// throws ClassCastException.
					for (Object answerObj : getSortedIncludedAnswers(rootAnswer)) {
						if (((QLFAbstractAnswer) answerObj).isAnsweredNotEmpty()) {
							IAbstractAnswer answer = (IAbstractAnswer) answerObj;
							AnswersheetAnswer answersheetAnswer = buildAnswersheetAnswer(answer);
							answersheetAnswerList.add(answersheetAnswer);
						}
					}
				}
			//not allow multiple answer
			} else {
				// An empty single answer yields an empty list rather than a placeholder entry.
				if(rootAnswer.isAnsweredNotEmpty()){
					AnswersheetAnswer answersheetAnswer = buildAnswersheetAnswer(rootAnswer);
					answersheetAnswerList.add(answersheetAnswer);
				}
			}
			return answersheetAnswerList;
		}
	}

}
