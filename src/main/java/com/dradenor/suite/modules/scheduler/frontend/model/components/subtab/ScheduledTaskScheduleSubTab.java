/*
 * Builds the schedule sub-tab for a ScheduledTask: a pattern chapter whose radio group switches
 * between cron and repeat-count fields, a chapter for start date and time, and a chapter for end
 * date and time. Start and end values are edited in DateTime working copies and only written into
 * the task in onBeforeSave. The selected pattern lives in patternTrigger. onAfterOpen sets it from
 * whether the task has a cron expression, and onAfterInit and onAfterCopy fill it only if it is
 * still unset. A radio change stores the new choice and rebuilds the whole container, and before
 * saving, the fields of the mode not chosen are cleared.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.account.domain.components.DateTime;
import com.dradenor.suite.modules.account.domain.components.Time;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.column.CColumnImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;
import org.quartz.CronExpression;

/**
 * Extends the generic domain-object sub-tab, so the save and open hooks below wrap the base class
 * behaviour and call super after adjusting the task.
 */
public class ScheduledTaskScheduleSubTab extends AbstractDomainObjectSubTab<ScheduledTask> {

    private static final String LABEL_ONCE_OFF = "subtab.schedule.onceoff";
    private static final String LABEL_RECCURING = "subtab.schedule.reccuring";
    private static final String LABEL_DAYLY = "subtab.schedule.dayly";
    private static final String LABEL_WEEKLY = "subtab.schedule.weekly";
    private static final String LABEL_MONTHLY = "subtab.schedule.monthly";
    private static final String LABEL_YEARLY = "subtab.schedule.yearly";
    private static final String LABEL_NUMBER = "subtab.schedule.number";
    /**
     * Of these keys, only LABEL_CRON and LABEL_REPEATCOUNT are read below; they double as the
     * radio group's values and as the markers compared against patternTrigger.
     */
    private static final String LABEL_CRON = "formPanel.scheduler.cronExpression";
    private static final String LABEL_REPEATCOUNT = "formPanel.scheduler.repeatCount";

    /**
     * Lower bound, in whole minutes, on the gap between the first two fire times of a cron
     * expression; a smaller gap makes the cron field invalid.
     */
    private static final int MIN_DELAY_BETWEEN_JOB_LAUNCHES_IN_MINUTES = 5;
    // selected radiobutton
    private String patternTrigger = null;

    //tab containers
    private CMDoubleColumnsChapter<CMControl> patternChapter;
    /**
     * Kept as fields so createPatternRecurence and createRangeRecurence can add controls to
     * chapters that initControlContainer created.
     */
    private CMDoubleColumnsChapter<CMControl> rangeChapter;

    // start and end date/time edited by the form
    private DateTime startDateTime = null;
    /**
     * Working copies bound to the date and time boxes; they are rebuilt from the task each time
     * the container is rebuilt and copied back in onBeforeSave.
     */
    private DateTime endDateTime = null;

    @Override
    protected void initControlContainer() {

        // Each call makes a fresh column and installs it, replacing the previous one; the radio
        // group's change command relies on this to redraw the tab.
        CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CColumnImpl();
        setControlContainer(controlsContainer);

        //pattern recurence
        patternChapter = (CMDoubleColumnsChapter) new CDoubleColumnsChapterImpl();
        patternChapter.setLabelKey("formPanel.scheduler.patternrecurence");
        controlsContainer.addControl(patternChapter);
        // Must come after patternChapter is assigned, because createPatternRecurence adds its
        // controls to that chapter.
        createPatternRecurence();

        //schedule information
        final CMDoubleColumnsChapter<CMControl> informationChapter = (CMDoubleColumnsChapter) new CDoubleColumnsChapterImpl();
        informationChapter.setLabelKey("formPanel.scheduler.schedule");
        controlsContainer.addControl(informationChapter);

        // copy start date time into temporal variable startDateTime.
        startDateTime = getObject().getStartDateTime() == null ? new DateTime() : new DateTime(getObject().getStartDateTime().getTime());

        // Required date box editing only the date part of the start working copy, so the task
        // itself is untouched until save.
        final CDateBox startDate = new CDateBoxImpl();
        startDate.setLabelKey("formPanel.scheduledtask.startDate");
        startDate.setModel(new PropertyModel(startDateTime, "onlyDate"));
        startDate.setRequired(true);

        informationChapter.addControl((CMControl) startDate);

        final CTextField<Time> startTime = new CTextFieldImpl<>();
        startTime.setLabelKey("formPanel.scheduledtask.startTime");
        startTime.setModel(new PropertyModel(startDateTime, "onlyTime"));
        // The start time becomes read-only once the task is no longer new; for new tasks the
        // mode-based default state applies. The start date box has no such evaluator.
        startTime.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                if (!getObject().isNew()) {
                    return CControl.ControlState.READONLY;
                }
                return (super.evaluate(mode));
            }
        });
        informationChapter.addControl(startTime);

        //range recurence
        rangeChapter = (CMDoubleColumnsChapter) new CDoubleColumnsChapterImpl();
        rangeChapter.setLabelKey("formPanel.scheduler.rangeRecurence");
        controlsContainer.addControl(rangeChapter);
        // Called after rangeChapter is assigned; it also sets endDateTime, which onBeforeSave
        // reads.
        createRangeRecurence();
    }

    /**
     * Create range recurence
     */
    private void createRangeRecurence() {

        // copy end date time into temporal variable endDateTime.
        endDateTime = getObject().getEndDateTime() == null ? new DateTime() : new DateTime(getObject().getEndDateTime().getTime());

        // End date box bound to the date part of the end working copy. It is not marked required,
        // and it is read-only for tasks that are not new.
        final CDateBox startDate = new CDateBoxImpl();
        startDate.setLabelKey("formPanel.scheduledtask.endDate");
        startDate.setModel(new PropertyModel(endDateTime, "onlyDate"));
        startDate.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                if (!getObject().isNew()) {
                    return CControl.ControlState.READONLY;
                }
                return (super.evaluate(mode));
            }
        });
        rangeChapter.addControl((CMControl) startDate);

        // End time field, bound to the time part of endDateTime, with the same read-only rule for
        // tasks that are not new.
        final CTextField<Time> startTime = new CTextFieldImpl<>();
        startTime.setLabelKey("formPanel.scheduledtask.endTime");
        startTime.setModel(new PropertyModel(endDateTime, "onlyTime"));
        startTime.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(final BoxMode mode) {
                if (!getObject().isNew()) {
                    return CControl.ControlState.READONLY;
                }
                return (super.evaluate(mode));
            }
        });
        rangeChapter.addControl(startTime);
    }

    /**
     * Create pattern recurence
     */
    private void createPatternRecurence() {

        // radioButton group
        final CRadioGroup<String> result = (CRadioGroup) new CRadioGroupImpl();
        // The model is seeded with the current patternTrigger, so after a rebuild the radio shows
        // the option the user just picked.
        result.setModel(new Model(patternTrigger));
        result.setAvailableValues(Arrays.<String>asList(LABEL_CRON, LABEL_REPEATCOUNT));
        // IMMEDIATELY makes the change command run as soon as a radio is clicked rather than on
        // form submit.
        result.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // Copies the chosen value into patternTrigger, then rebuilds every chapter so that only
        // the fields for that mode are present.
        result.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                patternTrigger = result.getObjectFromModel();
                initControlContainer();
            }
        });
        patternChapter.addControl(result);
        result.setRequired(true);

        // Cron mode. When patternTrigger is null, neither this branch nor the repeat-count branch
        // adds fields, leaving only the radio group.
        if (patternTrigger != null && patternTrigger.equals(LABEL_CRON)) {
            // cron expression
            final CTextField<String> codeTextField = new CTextFieldImpl<>();
            codeTextField.setLabelKey(LABEL_CRON);
            // Bound directly to the task's cronExpression, unlike the date fields, so no copy-back
            // is needed in onBeforeSave.
            codeTextField.bindToDomainObject("cronExpression");
            patternChapter.addControl(codeTextField);
            codeTextField.setRequired(true);
       
            // Rejects text that fails to parse, and expressions whose first two fire times are
            // under five minutes apart or that fire fewer than twice. For example, "0 0/1 * * * ?"
            // gives a 1-minute gap and fails, while "0 0/10 * * * ?" gives 10 minutes and passes.
            codeTextField.addValidators(new AbstractValidator() {
            @Override
            protected void onValidate(IValidatable validatable) {
                try {
                    if (jobLaunchIsTooFrequent((String) validatable.getValue()))
                        error(validatable, "cron.validation.error.triggersTooOften");
                } catch (ParseException e) {
                    error(validatable, "exception.scheduler.schedulerCronExpressionError");
                }
            }
        });

            // Help text shown beneath the cron field; it is kept read-only both through its
            // initial state and through an evaluator that ignores the mode.
            CTextArea<String> description = new CTextAreaImpl<>();
            description.setMode(BoxMode.VIEW);
            description.setState(CControl.ControlState.READONLY);
            description.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                public CControl.ControlState evaluate(final BoxMode mode) {
                    return CControl.ControlState.READONLY;
                }
            });
            // Read-only model returning a fixed explanation of cron syntax; nothing here binds it
            // to the task.
            description.setModel(new AbstractReadOnlyModel<String>() {
                @Override
                public String getObject() {
                    
                    return (""
                            + "Provides a parser and evaluator for unix-like cron expressions. "
                            + "Cron expressions provide the ability to specify complex time "
                            + "combinations such as \"At 8:00am every Monday through Friday\" "
                            + "or \"At 1:30am every last Friday of the month\". \n"
                            + "\n"
                            + "Cron expressions are comprised of 6 required fields and one "
                            + "optional field separated by white space. The fields "
                            + "respectively are described as follows: Field Name   "
                            + "Allowed Values   Allowed Special Characters \n"
                            + "Seconds    0-59    , - * / \n"
                            + "Minutes    0-59    , - * / \n"
                            + "Hours    0-23    , - * / \n"
                            + "Day-of-month    1-31    , - * ? / L W \n"
                            + "Month    1-12 or JAN-DEC    , - * / \n"
                            + "Day-of-Week    1-7 or SUN-SAT    , - * ? / L # \n"
                            + "Year (Optional)    empty, 1970-2099    , - * / \n"
                            + "\n"
                            + "The '*' character is used to specify all values. "
                            + "For example, \"*\" in the minute field means \"every "
                            + "minute\". \n"
                            + "\n"
                            + "The '?' character is allowed for the day-of-month and day-of-week "
                            + "fields. It is used to specify 'no specific value'. This is "
                            + "useful when you need to specify something in one of the two "
                            + "fields, but not the other. \n"
                            + "\n"
                            + "The '-' character is used to specify ranges For example \"10-12\" "
                            + "in the hour field means \"the hours 10, 11 and 12\". \n"
                            + "\n"
                            + "The ',' character is used to specify additional values. For "
                            + "example \"MON,WED,FRI\" in the day-of-week field means \"the days "
                            + "Monday, Wednesday, and Friday\". \n"
                            + "\n"
                            + "The '/' character is used to specify increments. For example "
                            + "\"0/15\" in the seconds field means \"the seconds 0, 15, 30, and "
                            + "45\". And \"5/15\" in the seconds field means \"the seconds 5, 20, "
                            + "35, and 50\". Specifying '*' before the '/' is equivalent to "
                            + "specifying 0 is the value to start with. Essentially, for each "
                            + "field in the expression, there is a set of numbers that can be "
                            + "turned on or off. For seconds and minutes, the numbers range from "
                            + "0 to 59. For hours 0 to 23, for days of the month 0 to 31, and for "
                            + "months 1 to 12. The \"/\" character simply helps you turn on every "
                            + "\"nth\" value in the given set. Thus \"7/6\" in the month field only "
                            + "turns on month \"7\", it does NOT mean every 6th month, please note "
                            + "that subtlety. \n"
                            + "\n"
                            + "The 'L' character is allowed for the day-of-month and day-of-week "
                            + "fields. This character is short-hand for \"last\", but it has different "
                            + "meaning in each of the two fields. For example, the value \"L\" in the "
                            + "day-of-month field means \"the last day of the month\" - day 31 for January, "
                            + "day 28 for February on non-leap years. If used in the day-of-week field by "
                            + "itself, it simply means \"7\" or \"SAT\". But if used in the day-of-week "
                            + "field after another value, it means \"the last xxx day of the month\" - "
                            + "for example \"6L\" means \"the last friday of the month\". When using the 'L' "
                            + "option, it is important not to specify lists, or ranges of values, as you'll "
                            + "get confusing results. \n"
                            + "\n"
                            + "The 'W' character is allowed for the day-of-month field. This character is used "
                            + "to specify the weekday (Monday-Friday) nearest the given day. As an example, if "
                            + "you were to specify \"15W\" as the value for the day-of-month field, the meaning "
                            + "is: \"the nearest weekday to the 15th of the month\". So if the 15th is a Saturday, "
                            + "the trigger will fire on Friday the 14th. If the 15th is a Sunday, the trigger will "
                            + "fire on Monday the 16th. If the 15th is a Tuesday, then it will fire on Tuesday the "
                            + "15th. However if you specify \"1W\" as the value for day-of-month, and the 1st is a "
                            + "Saturday, the trigger will fire on Monday the 3rd, as it will not 'jump' over the "
                            + "boundary of a month's days. The 'W' character can only be specified when the "
                            + "day-of-month is a single day, not a range or list of days. \n"
                            + "\n"
                            + "The 'L' and 'W' characters can also be combined for the day-of-month "
                            + "expression to yield 'LW', which translates to \"last weekday of the month\". \n"
                            + "\n"
                            + "The '#' character is allowed for the day-of-week field. This character is used to "
                            + "specify \"the nth\" XXX day of the month. For example, the value of \"6#3\" in the "
                            + "day-of-week field means the third Friday of the month (day 6 = Friday and \"#3\" = "
                            + "the 3rd one in the month). Other examples: \"2#1\" = the first Monday of the month "
                            + "and \"4#5\" = the fifth Wednesday of the month. Note that if you specify \"#5\" and "
                            + "there is not 5 of the given day-of-week in the month, then no firing will occur that "
                            + "month. If the '#' character is used, there can only be one expression in the day-of-week "
                            + "field (\"3#1,6#3\" is not valid, since there are two expressions). \n"
                            + "\n"
                            + "The legal characters and the names of months and days of the week "
                            + "are not case sensitive.");
                }
            });
            // Added after the cron field, so the help appears below it in the pattern chapter.
            patternChapter.addControl((CMControl) description);
        }

        // Repeat-count mode: two required fields bound straight to the task's repeatCount and
        // repeatInterval properties.
        if (patternTrigger != null && patternTrigger.equals(LABEL_REPEATCOUNT)) {

            //repeat count 
            final CTextField<Integer> repeatCount = new CTextFieldImpl<>();
            repeatCount.setLabelKey(LABEL_REPEATCOUNT);
            repeatCount.bindToDomainObject("repeatCount");
            patternChapter.addControl(repeatCount);
            repeatCount.setRequired(true);

            //repeat interval
            final CTextField<Integer> repeatInterval = new CTextFieldImpl<>();
            repeatInterval.setLabelKey("formPanel.scheduler.repeatInterval");
            repeatInterval.bindToDomainObject("repeatInterval");
            patternChapter.addControl(repeatInterval);
            repeatInterval.setRequired(true);
        }

    }

	/**
	 * Utility method to figure out whether the job launches due to the given cron expression
	 * are far enough between that they're not too frequent
	 * @return True if the jobs are too frequent or don't fire at least twice, false if they're adequately spread out
	 * @throws ParseException if the cron expression is invalid
	 */
	private Boolean jobLaunchIsTooFrequent(String cronInput) throws ParseException {
		// The CronExpression constructor throws ParseException on bad syntax; the exception
		// propagates to the validator, which reports it as a cron expression error.
		CronExpression cronExpression = new CronExpression(cronInput);
		Date nextFireDate, secondNextFireDate;
		// First fire time after the current moment. Null means the expression never fires again,
		// for example when every allowed year has passed, and that is treated as too frequent.
		nextFireDate = cronExpression.getNextValidTimeAfter(new Date());
		if(nextFireDate==null)
			return true;
		// The fire time after the first one. Null means the schedule fires only once, which is
		// also reported as too frequent.
		secondNextFireDate = cronExpression.getNextValidTimeAfter(nextFireDate);
		if(secondNextFireDate==null)
			return true;
		// toMinutes truncates, so a gap of 4 minutes 59 seconds counts as 4 and fails, while
		// exactly 300000 ms counts as 5 and passes. Only this first gap is checked, so an
		// irregular schedule is judged by its first two firings alone.
		Long timeBetweenJobLaunches = TimeUnit.MILLISECONDS.toMinutes(secondNextFireDate.getTime()-nextFireDate.getTime());
		if(timeBetweenJobLaunches<MIN_DELAY_BETWEEN_JOB_LAUNCHES_IN_MINUTES)
			return true;
		return false;
	}

    @Override
    public void onBeforeSave() {
        // Writes the edited working copies back into the task; the null checks cover the case
        // where the container was never built.
        getObject().setStartTime(startDateTime == null ? null : startDateTime.getDateTime());
        getObject().setEndTime(endDateTime == null ? null : endDateTime.getDateTime());

        // Cron mode clears the repeat fields, so the task keeps only the trigger kind that was
        // chosen.
        if (patternTrigger != null && patternTrigger.equals(LABEL_CRON)) {
            getObject().setRepeatCount(null);
            getObject().setRepeatInterval(null);
        }

        // Repeat-count mode clears the cron expression, the value onAfterOpen later uses to pick
        // the mode.
        if (patternTrigger != null && patternTrigger.equals(LABEL_REPEATCOUNT)) {
            getObject().setCronExpression(null);
        }

        // Called last so that the base save logic sees the adjusted task.
        super.onBeforeSave();
    }

    @Override
    public void onAfterOpen() {
        if (getObject() != null) {
            // For an existing task, the mode is decided by whether a cron expression is stored:
            // null gives repeat count, anything else gives cron. Any earlier selection is
            // overwritten.
            patternTrigger = getObject().getCronExpression() == null ? LABEL_REPEATCOUNT : LABEL_CRON;
        }

        super.onAfterOpen();
    }

    @Override
    public void onAfterInit() {
        // Fills in a default mode for a freshly initialised task before the base class continues.
        defeneTriggerLabel();
        super.onAfterInit();
    }

    @Override
    public void onAfterCopy() {
        // A copied task gets the same defaulting, so it opens in the mode matching its cron
        // expression unless a selection already exists.
        defeneTriggerLabel();
        super.onAfterCopy();
    }

    /**
     * Acts only when patternTrigger is unset. It defaults to cron, then switches to repeat count
     * when the task has no cron expression, which matches the rule in onAfterOpen but leaves an
     * existing choice alone.
     */
    private void defeneTriggerLabel() {
        if (patternTrigger == null) {
            patternTrigger = LABEL_CRON;
            if (getObject().getCronExpression() == null) {
                patternTrigger = LABEL_REPEATCOUNT;
            }
        }
    }
}
