/*
 * Turns the scorecard template behind a rating into wrappers that pair a question reference and a
 * scorecard rule with the accounts that rule yields. The public createRuleWrapper resolves the
 * template and hands it to the private overload. That overload joins two maps: question to
 * scorecard roles, built from the template's respond roles, and role to rules, built from the
 * template's rules. It then resolves accounts for each rule. isPrefillEvaluators is the only
 * method here that runs the loader's master-data initialisation on the template before reading its
 * rules.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.PersonService;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ContributeAs;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRuleOptions;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.services.impl.operator.ScorecardTemplateLoaderImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Contains util methods that help to initialize, find some rules
 *
 */
public class AccountRuleUtilServiceImpl implements AccountRuleUtilService {

    /**
     * Used only by findAccountByRule, to look up the person behind each account when filtering by
     * scope organizations.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
            value = "UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR",
            justification = "Field is required and inject by Spring Framework")
    private PersonService personService;

    @Operator(ScorecardTemplate.class)
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "UWF_UNWRITTEN_FIELD", justification = "Field is inject with @Operator annotation")
    private Loader<ScorecardTemplate> scorecardTemplateLoader;

    @Required
    public void setPersonService(PersonService personService) {
        this.personService = personService;
    }

    /**
     * The template is null when the rating's questionnaire is not a scorecard template; the
     * overload reads the template without checking for that.
     */
    @Override
    public List<AccountRuleWrapper> createRuleWrapper(Rating rating) {
        ScorecardTemplate template = getScorecardTemplate(rating);

        List<AccountRuleWrapper> rules = createRuleWrapper(template, rating);
        return rules;
    }

    /**
     * Produces one wrapper per (question, rule) pair whose account set is non-empty. A rule
     * reachable from two questions gives two wrappers, each with its own freshly computed account
     * set. Output order follows HashMap and HashSet iteration, so callers cannot rely on it.
     */
    private List<AccountRuleWrapper> createRuleWrapper(ScorecardTemplate template, Rating rating) {
        List<AccountRuleWrapper> ruleWrappers = new ArrayList<>();
        Map<IQuestionReference, Set<EVAScorecardRule>> rulesMap = getScorecardRules(template);
        for (Map.Entry<IQuestionReference, Set<EVAScorecardRule>> rulesMapEntry : rulesMap.entrySet()) {
            Set<EVAScorecardRule> rules = rulesMapEntry.getValue();
            for (EVAScorecardRule rule : rules) {
                // Example: the rule names account A and a group {B, C} in which B is flagged
                // deleted, giving {A, C}; an empty result produces no wrapper.
                Set<Account> accountSet = findAccountByRule(rule, rating);
                //Create rule wrapper if accounts for the rule are found.
                if (accountSet != null && !accountSet.isEmpty()) {
                    AccountRuleWrapper wrapper = new AccountRuleWrapper();
                    wrapper.setQuestionRefernce(rulesMapEntry.getKey());
                    wrapper.setAccounts(accountSet);
                    wrapper.setEvaScorecardRule(rule);
                    ruleWrappers.add(wrapper);
                }
            }
        }
        return ruleWrappers;
    }

    /**
     * Maps each question reference to the scorecard roles that respond to it. Only dependency
     * roles whose contributeAs is unset or EVALUATOR count. A role whose target pointer matches no
     * question reference is grouped under a null key, which HashMap permits.
     */
    private Map<IQuestionReference, Set<EVAScorecardRole>> getDependancyRole(ScorecardTemplate template) {
        Map<IQuestionReference, Set<EVADependencyRole>> questionDependancyRolesMap = new HashMap<>();
        Map<IQuestionReference, Set<EVAScorecardRole>> questionReferenceRolesMap = new HashMap<>();

        Set<EVADependencyRole> roleSet = template.getRespondRoles();

        Set<IQuestionReference> references = template.getBasedOnQuestionnaire().getQuestionReferences();
        Map<QuestionPointer, IQuestionReference> questionPointerQuestionReferenceMap = new HashMap<>();
        // Indexes the questionnaire's references by pointer; if two references share a pointer,
        // the later one wins. The cast requires every pointer to be a QuestionPointer.
        for (IQuestionReference questionReference : references) {
            questionPointerQuestionReferenceMap.put((QuestionPointer) questionReference.getQuestionPointer(), questionReference);
        }

        for (EVADependencyRole evaDependencyRole : roleSet) {
            if (evaDependencyRole.getContributeAs() == null
                || (evaDependencyRole.getContributeAs() != null && evaDependencyRole.getContributeAs().equals(ContributeAs.EVALUATOR))) {
                IQuestionReference questionReference =
                        questionPointerQuestionReferenceMap.get(evaDependencyRole.getTargetQuestionPointer());
                //Create dependancy map Question reference <-> set of dependancy roles
                if (!questionDependancyRolesMap.containsKey(questionReference)) {
                    questionDependancyRolesMap.put(questionReference, new HashSet<EVADependencyRole>());
                }
                questionDependancyRolesMap.get(questionReference).add(evaDependencyRole);

                if (!questionReferenceRolesMap.containsKey(questionReference)) {
                    questionReferenceRolesMap.put(questionReference, new HashSet<EVAScorecardRole>());
                }
                EVAScorecardRole scorecardRole = evaDependencyRole.getEvaScorecardRole();
                // Roles go into a HashSet, so a role that targets the same question twice is
                // stored once, as far as its equals allows.
                questionReferenceRolesMap.get(questionReference).add(scorecardRole);

            }
        }
        return questionReferenceRolesMap;
    }

    private Set<EVAScorecardRule> getRulesFromTemplate(ScorecardTemplate template) {
        return template.getScorecardRules();
    }

    /**
     * Creates and returns map with questions and set of scorecard rules for this question.
     *
     * @param template
     * @return map with questions and set of scorecard rules for this question.
     */
    private Map<IQuestionReference, Set<EVAScorecardRule>> getScorecardRules(ScorecardTemplate template) {
        // Example: Q1 maps to roles {R1, R2}, R1 owns rule a and R2 owns no rules, so Q1 maps to
        // {a}. A question whose roles own no rules still gets an empty set, and createRuleWrapper
        // then produces nothing for it.
        Map<IQuestionReference, Set<EVAScorecardRule>> rulesMap = new HashMap<>();
        //Question <-> Roles
        Map<IQuestionReference, Set<EVAScorecardRole>> rolesMap = getDependancyRole(template);
        //Roles <-> Rules
        Map<EVAScorecardRole, Set<EVAScorecardRule>> rulesDependMap = getRuleByRoleMap(template);
        for (Map.Entry<IQuestionReference, Set<EVAScorecardRole>> rolesMapEntry : rolesMap.entrySet()) {
            IQuestionReference questionReference = rolesMapEntry.getKey();
            if (!rulesMap.containsKey(questionReference)) {
                rulesMap.put(questionReference, new HashSet<EVAScorecardRule>());
            }
            Set<EVAScorecardRole> roles = rolesMapEntry.getValue();
            for (EVAScorecardRole role : roles) {
                Set<EVAScorecardRule> rulesByRole = rulesDependMap.get(role);
                if (rulesByRole != null && !rulesByRole.isEmpty()) {
                    rulesMap.get(questionReference).addAll(rulesByRole);
                }
            }
        }
        return rulesMap;
    }

    /**
     * Groups the template's rules by their scorecard role; rules that share a role land in one
     * set.
     */
    private Map<EVAScorecardRole, Set<EVAScorecardRule>> getRuleByRoleMap(ScorecardTemplate template) {
        Map<EVAScorecardRole, Set<EVAScorecardRule>> rulesDependMap = new HashMap<>();
        Set<EVAScorecardRule> rules = getRulesFromTemplate(template);
        for (EVAScorecardRule evaRule : rules) {
            EVAScorecardRole evaRole = evaRule.getScorecardRole();
            if (!rulesDependMap.containsKey(evaRole)) {
                rulesDependMap.put(evaRole, new HashSet<EVAScorecardRule>());
            }
            rulesDependMap.get(evaRole).add(evaRule);
        }
        return rulesDependMap;
    }

    @Override
    public boolean isPrefillEvaluators(Rating rating) {
        // The rating type is read before the template is checked, so the evaluation template must
        // be present even when the questionnaire is not a scorecard.
        RatingType type = rating.getEvaluationTemplate().getType();
        ScorecardTemplate template = getScorecardTemplate(rating);
        if (template != null) {
            // Loads the template's master data before its rule set is read just below.
            initScorecardTemplate(template);
        }
        boolean hasRules = template != null && template.getScorecardRules() != null && !template.getScorecardRules().isEmpty();
        // Example: a type in internal-evaluators mode with three rules gives true; the same type
        // with no template, a null rule set or an empty rule set gives false.
        boolean prefillExecute = (type.isInternalEvaluatorsMode() && hasRules);
        return prefillExecute;
    }

    private ScorecardTemplate getScorecardTemplate(Rating rating) {
        ScorecardTemplate template = null;
        IAbstractQuestionnaire questionnaire = rating.getQuestionnaire();
        // The cast is reached only when the questionnaire reports itself as a scorecard template.
        if (questionnaire.isScorecardTemplate()) {
            template = (ScorecardTemplate) questionnaire;
        }
        return template;
    }

    /**
     * The rule's own account is added without the deletion checks that group members get. Group
     * accounts are kept only when the account is not flagged deleted and it has a person who is
     * not flagged deleted. The result is always a new set, possibly empty.
     */
    private Set<Account> findAccountByRule(EVAScorecardRule rule, Rating rating) {
        Set<Account> accountSet = new HashSet<>();
        if (rule.getAccount() != null) {
            accountSet.add(rule.getAccount());
        }
        if (rule.getAccountGroup() != null && rule.getAccountGroup().getAccounts() != null
            && !rule.getAccountGroup().getAccounts().isEmpty()) {
            Set<InternalAccount> accounts = rule.getAccountGroup().getAccounts();
            for (InternalAccount account : accounts) {
                if (!account.isDeleteFlag() && account.getPerson() != null && !account.getPerson().isDeleteFlag()) {
                    accountSet.add(account);
                }
            }
        }
        // For MATCHING_ORGANIZATIONS, an empty scope removes every account. Otherwise, internal
        // persons outside the scope organizations are dropped, while accounts whose person is not
        // internal are kept.
        if (EVAScorecardRuleOptions.MATCHING_ORGANIZATIONS.equals(rule.getRule())) {
            if (!rating.getScopeOrganizations().isEmpty()) {
                // Entries are removed through the iterator, which avoids the
                // ConcurrentModificationException that removing from the set during the loop would
                // cause.
                Iterator<Account> accountIterator = accountSet.iterator();
                while (accountIterator.hasNext()) {
                    Account ruleAccount = accountIterator.next();
                    // One person lookup per remaining account; the result is dereferenced without
                    // a null check.
                    Person person = personService.getPersonByAccount(ruleAccount);
                    if (person.isInternal()) {
                        Organization org = ((InternalPerson) person).getOrganization();
                        if (!rating.getScopeOrganizations().contains(org)) {
                            accountIterator.remove();
                        }
                    }
                }
            } else {
                accountSet.clear();
            }
        }
        return accountSet;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NP_UNWRITTEN_FIELD", justification = "Field is inject with @Operator annotation")
    private void initScorecardTemplate(ScorecardTemplate template) {
        ((ScorecardTemplateLoaderImpl) scorecardTemplateLoader).initializeScorecardMasterData(template);
    }
}
