package com.dradenor.suite.modules.answerq.msg.domain;

import com.dradenor.suite.modules.answerq.domain.AQAnswer;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;

@Entity
@DiscriminatorValue(value = "P")
public class MainActorProcessAnswersMessageDO extends MainActorBaseMessageDO {

	/**
	 * Only saving cascades (JPA persist, and Hibernate's save, which the DAO uses), so the answers
	 * are saved with a new message but are not removed or merged with it. The foreign key column
	 * lives on the answer rows.
	 */
	@OneToMany( 	fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST })
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "FK_ANSWER_MSG")
	private Set<AQAnswer> answers;
	
	/**
	 * Id of the user who provided the answers, taken from the current user when the message object
	 * is built.
	 */
	@Column( name = "AQM_ANSWERPROVIDER" )
	private Long answerProvider;
	
	public MainActorProcessAnswersMessageDO() {
		super();
	}

	public MainActorProcessAnswersMessageDO(Long id) {
		super(id);
	}

	public Set<AQAnswer> getAnswers() {
		return answers;
	}

	public void setAnswers(Set<AQAnswer> answers) {
		this.answers = answers;
	}

	public Long getAnswerProvider() {
		return answerProvider;
	}

	public void setAnswerProvider(Long answerProvider) {
		this.answerProvider = answerProvider;
	}
}
