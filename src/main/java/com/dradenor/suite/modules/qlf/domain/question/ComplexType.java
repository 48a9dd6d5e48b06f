/*
 * A persisted, audited JPA entity in which each row is one historized slice of a complex type, and
 * all slices of one object share a ComplexTypePointer through FK_LSACTYPEPOINTER_ID. It holds a
 * multilanguage name, a releaser account and a set of constituents. Each constituent carries a
 * position: addConstituent appends, removal shifts later positions down, and moveUp and moveDown
 * swap with a neighbour, all using the sorted snapshot from getSortedConstituents. copy builds a
 * deep copy under a new pointer and relinks copied state-region constituents to their copied
 * country constituents. createHistorizableObjectCopy reuses copy but puts the result back under
 * the original pointer as a further slice.
 */
package com.dradenor.suite.modules.qlf.domain.question;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.historizable.BaseHisrorizableEntity;
import com.dradenor.suite.kernel.domain.historizable.HistoryDescription;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageTranslation;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AssociationOverride;
import javax.persistence.AssociationOverrides;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * The last-released filter keeps the row whose validFrom is the largest for its pointer. Because
 * SQL AND binds tighter than OR, the last-slice condition reads: a row with validFrom and validTo
 * both null; or else, when no such row exists, an open row (validFrom set, validTo null); or else,
 * when neither exists, the closed row with the largest validFrom.
 */
@Entity(name = "LSA_COMPLEXTYPE")
@Filters(value = {
    @Filter(name = "historizableObjectFilterSliceOnDate"),
    @Filter(name = "historizableObjectFilterLastReleasedSlice", condition = "(validFrom is not null and validFrom = (select max(q.validFrom) from LSA_COMPLEXTYPE q where q.FK_LSACTYPEPOINTER_ID = FK_LSACTYPEPOINTER_ID group by q.FK_LSACTYPEPOINTER_ID))"),
    @Filter(name = "historizableObjectFilterLastSlice", condition = "((validFrom is null and validTo is null) or (validFrom is NOT null and validTo is null and (select count(*) from LSA_COMPLEXTYPE q where q.validFrom is null and q.validTo is null and q.FK_LSACTYPEPOINTER_ID = FK_LSACTYPEPOINTER_ID)=0) or (validFrom is NOT null and validTo is NOT null and validFrom = (select max(q.validFrom) from LSA_COMPLEXTYPE q where q.FK_LSACTYPEPOINTER_ID = FK_LSACTYPEPOINTER_ID) and 0=(select count(*) from LSA_COMPLEXTYPE q where q.validFrom is null and q.validTo is null and q.FK_LSACTYPEPOINTER_ID = FK_LSACTYPEPOINTER_ID)) and 0=(select count(*) from LSA_COMPLEXTYPE q where q.validFrom is NOT null and q.validTo is null and q.FK_LSACTYPEPOINTER_ID = FK_LSACTYPEPOINTER_ID and 0=(select count(*) from LSA_COMPLEXTYPE qs where qs.validFrom is null and qs.validTo is null and qs.FK_LSACTYPEPOINTER_ID = FK_LSACTYPEPOINTER_ID)))")})
@XGOEntity(name = "qlfComplexType", keyAttributeString = "[name]")
@Audited
public class ComplexType extends BaseHisrorizableEntity<ComplexTypePointer> {
    
    // Starts as an empty multilanguage string, so a new instance never returns a null name until
    // setName(null) is called. The cascades save and remove the name row together with the type.
    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @Fetch(value = FetchMode.JOIN)
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    @JoinColumn(name = "ML_NAME")
    @Attribute
    private QLFMultilanguageString name = new QLFMultilanguageString();
    
    // The foreign key sits on the constituent table, and orphanRemoval deletes a constituent
    // dropped from this set on flush. addConstituent keeps positions contiguous from 0, and moveUp
    // and moveDown rely on that.
    @OneToMany(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST, CascadeType.REFRESH, CascadeType.REMOVE}, orphanRemoval = true)
    @Cascade(value = {org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.DELETE, org.hibernate.annotations.CascadeType.PERSIST})
    @JoinColumn(name = "FK_LSATCCOMPLEXTYPE_ID")
    @AuditJoinTable(name = "AUDIT_QLFCOMPLEX_CONSTITUENT",inverseJoinColumns = @JoinColumn(name = "CONSTITUENT_ID"))
    @BatchSize(size = 50)
    Set<Constituent> constituents = new HashSet<>();
    
    // Loaded as a lazy proxy; copy() clears it so a copy starts without a releaser.
    @ManyToOne
    @LazyToOne(LazyToOneOption.PROXY)
    @JoinColumn(name = "FKRELEASER_ID")
    @ForeignKey(name = "FKLSACTRELEASER")
    private InternalAccount releaser;

    public InternalAccount getReleaser() {
        return releaser;
    }

    public void setReleaser(InternalAccount releaser) {
        this.releaser = releaser;
    }
    
    public QLFMultilanguageString getName() {
        return name;
    }
    
    public void setName(QLFMultilanguageString name) {
        this.name = name;
    }
    
    public Set<Constituent> getConstituents() {
        return constituents;
    }
    
    public void setConstituents(Set<Constituent> constituents) {
        this.constituents = constituents;
    }
    
    // Appends at the end of the order: with constituents at positions 0, 1 and 2, the new one gets
    // position 3. The back-reference is set before the constituent joins the set.
    public void addConstituent(Constituent constituent) {
        constituent.setPosition((long) constituents.size());
        constituent.setComplexType(this);
        constituents.add(constituent);
    }
    
    // Shifts the following positions down first, then detaches the back-reference; with
    // orphanRemoval the removed row is deleted on flush.
    public void removeConstituent(Constituent constituent) {
        onRemove(constituent);
        constituent.setComplexType(null);
    }
    
    /**
     * Removes the constituent and shifts the positions of all following constituents down by one.
     *
     * @param constituent
     */
    private void onRemove(Constituent constituent) {
        // The sorted snapshot is taken before removal so tailSet can find the constituent's place;
        // the tail is a view of this snapshot, not of the field. Example: removing position 2 from
        // 0 to 4 turns positions 3 and 4 into 2 and 3.
        TreeSet<Constituent> sortedConstituents = getSortedConstituents();
        SortedSet<Constituent> questionsTail = sortedConstituents.tailSet(constituent, false);
        constituents.remove(constituent);
        if (questionsTail != null && questionsTail.size() > 0) {
            for (Constituent ch : questionsTail) {
                ch.setPosition(ch.getPosition() - 1);
            }
        }
        // Removing and re-adding the shifted elements puts them back under their hash codes after
        // their positions changed.
        constituents.removeAll(questionsTail);
        constituents.addAll(questionsTail);
    }
    
    // Swaps positions with the preceding constituent; the first one is left unchanged. The new
    // position is computed as the current one minus one, not read from the neighbour, so positions
    // must be contiguous. Example: a constituent at 3 gets 2 and its neighbour at 2 gets 3. The
    // constituent must belong to this type.
    public void moveUp(Constituent constituent) {
        TreeSet<Constituent> sortedConstituents = getSortedConstituents();
        if (sortedConstituents.first() == constituent) {
            return;
        }
        
        Long curPosition = constituent.getPosition();
        Long newPosition = curPosition - 1;
        
        sortedConstituents.lower(constituent).setPosition(curPosition);
        constituent.setPosition(newPosition);
    }
    
    // Mirror of moveUp: a constituent at 3 gets 4 and the one at 4 gets 3; the last one is left
    // unchanged.
    public void moveDown(Constituent constituent) {
        TreeSet<Constituent> sortedConstituents = getSortedConstituents();
        
        if (sortedConstituents.last() == constituent) {
            return;
        }
        
        Long curPosition = constituent.getPosition();
        Long newPosition = curPosition + 1;
        
        sortedConstituents.higher(constituent).setPosition(curPosition);
        constituent.setPosition(newPosition);
    }
    
    // Builds a new TreeSet on each call, so adding to or removing from it leaves the field
    // untouched. Position changes on its elements do reach the field, because both sets hold the
    // same objects. Elements that PositionComparator rates equal are kept only once.
    public TreeSet<Constituent> getSortedConstituents() {
        TreeSet<Constituent> sortedConstituents = new TreeSet<>(new PositionComparator());
        sortedConstituents.addAll(constituents);
        
        return sortedConstituents;
    }

    // Maps the embedded history under property access: validFrom, validTo, HIST_STATUS, and the
    // pointer join column FK_LSACTYPEPOINTER_ID that the filters group by.
    @Override
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "validFrom", column = @Column(name = "validFrom")),
        @AttributeOverride(name = "validTo", column = @Column(name = "validTo")),
        @AttributeOverride(name = "status", column = @Column(name = "HIST_STATUS"))})
    @AssociationOverrides(@AssociationOverride(name = "historizableObjectPointer", joinColumns = @JoinColumn(name = "FK_LSACTYPEPOINTER_ID")))
    @Access(AccessType.PROPERTY)
    public HistoryDescription<ComplexTypePointer> getHistoryDescription() {
        return historyDescription;
    }

    @Override
    public ComplexType copy() {
        ComplexType copy = (ComplexType) super.copy();
        
        if (name != null) {
            copy.setName(getName().copy());
        }
        // the copy gets its own new pointer
        HistoryDescription<ComplexTypePointer> hd = new HistoryDescription<>();
        ComplexTypePointer complexTypePointer = new ComplexTypePointer();
        // A freshly generated code makes the copy a separate historized object rather than another
        // slice of the source.
        complexTypePointer.setCode(UniqueCodeUtil.getInstance().generateCode(complexTypePointer));
        hd.setHistorizableObjectPointer(complexTypePointer);
        copy.historyDescription = hd;
        
        // duplicate constituents, relinking state selections to the copied country constituents
        if (constituents != null) {
            // Maps each source state constituent to its linked source constituent; the loop below
            // replaces keys with state copies as it goes.
            Map<Constituent, Constituent> stateCountryConstituentsMap = constituentsPreProcessing();
            Set<Constituent> copyConstituents = new HashSet<>(constituents.size());
            // Both structures compare by reference, so copies are told apart from their sources
            // whatever equals says. countryCopies maps each source country to its copy.
            Map<Constituent, Constituent> countryCopies = Maps.newIdentityHashMap();
            Set<Constituent> stateCopies = Sets.newIdentityHashSet();
            // Relinking works whichever order the HashSet yields. Example: state S linked to
            // country C. If C comes first, C maps to C', and when S is copied, S' is linked to C'
            // at the containsKey check. If S comes first, the map holds S' to C, and when C is
            // copied, the inner loop finds S' in stateCopies and links it to C'.
            for (Constituent curConstituent : constituents) {
                Constituent constCopy = (Constituent) curConstituent.copy();
                constCopy.setComplexType(copy);
                copyConstituents.add(constCopy);
                if (curConstituent.getAnswerConstraint() instanceof QLFObjectSelection) {
                    if (BusinessClass.REGION.equals(((QLFObjectSelection)curConstituent.getAnswerConstraint()).getTypeOfSelectedObject())) {
                        // When a country constituent is copied, every state copy already made and
                        // linked to it is relinked to the country copy.
                        if (RegionSubType.COUNTRIES_ONLY.equals(((QLFObjectSelection)curConstituent.getAnswerConstraint()).getRegionSubType()) && stateCountryConstituentsMap.containsValue(curConstituent)) {
                            countryCopies.put(curConstituent, constCopy);
                            for (Constituent constituent : stateCountryConstituentsMap.keySet()) {
                                // Keys that are still source states, not yet copied, are skipped
                                // here; their copies are linked when the state itself is reached.
                                if (stateCopies.contains(constituent) && curConstituent.equals(stateCountryConstituentsMap.get(constituent))) {
                                    ((QLFObjectSelection)constituent.getAnswerConstraint()).setLinkedConstituent(constCopy); 
                                }
                            }
                        } else if (RegionSubType.STATES_ONLY.equals(((QLFObjectSelection)curConstituent.getAnswerConstraint()).getRegionSubType()) && stateCountryConstituentsMap.containsKey(curConstituent)) {
                            // The key is swapped for the state's copy, so a country copied later
                            // relinks the copy and not the source; a country already copied is linked here.
                            Constituent country = stateCountryConstituentsMap.get(curConstituent);
                            stateCountryConstituentsMap.put(constCopy, country);
                            stateCountryConstituentsMap.remove(curConstituent);
                            stateCopies.add(constCopy);
                            if (countryCopies.containsKey(country)) {
                                ((QLFObjectSelection)constCopy.getAnswerConstraint()).setLinkedConstituent(countryCopies.get(country));
                            }
                        }
                    }
                }
            }
            // The copy gets a new set of copied constituents, each pointing back to the copy.
            copy.setConstituents(copyConstituents);
        }
        
        // cleanup remnants after copy()
        copy.setReleaser(null);
        return copy;
    }
    /**
     * Method collect all states constituents mapped on belonged countries constituents
     * @return Map structure of states and countries constituents 
     */
    private Map<Constituent, Constituent> constituentsPreProcessing() {
        Map<Constituent, Constituent> stateCountryConstituent = Maps.newConcurrentMap();
        for (Constituent constituent : this.constituents) {
            if (constituent.getAnswerConstraint() instanceof QLFObjectSelection) {
                if (BusinessClass.REGION.equals(((QLFObjectSelection)constituent.getAnswerConstraint()).getTypeOfSelectedObject())
                        && RegionSubType.STATES_ONLY.equals(((QLFObjectSelection)constituent.getAnswerConstraint()).getRegionSubType())
                        && ((QLFObjectSelection)constituent.getAnswerConstraint()).getLinkedConstituent() != null) {
                    stateCountryConstituent.put(constituent, ((QLFObjectSelection)constituent.getAnswerConstraint()).getLinkedConstituent());
                }
            }
        }
        return stateCountryConstituent;
    }
    
    private void copyPostProcessing() {
    }
    
    @Override
    public IHistorizable<ComplexTypePointer> createHistorizableObjectCopy() {
        ComplexType copy = copy();
        copy.setName(getCopyName(""));
        copy.setHistoryDescription(historyDescription.copy());
        copy.getHistoryDescription().setHistorizableObjectPointer(getHistoryDescription().getHistorizableObjectPointer());
        return copy;
    }
    
    // Prepends the prefix to every translation of a copied name, for example "Copy of " and "Plan"
    // give "Copy of Plan". Requires a non-null name.
    protected QLFMultilanguageString getCopyName(String prefix) {
        QLFMultilanguageString nameCopy = getName().copy();
        for (QLFMultilanguageTranslation translation : nameCopy.getMultilanguageSet()) {
            translation.setTranslation(prefix + translation.getTranslation());
        }
        return nameCopy;
    }
    
    // Linear scan comparing Long values with equals, so positions outside the boxed-Long cache
    // still match. Returns null when the set is null or no position matches. If several
    // constituents share a position, whichever the HashSet yields first is returned.
    public Constituent getConstituent(Long position){
        if(constituents != null){
            for(Constituent constituent:constituents){
                if(constituent.getPosition().equals(position)){
                    return constituent;
                }
            }
        }
        return null;
    }

    // Overridden only to map the inherited change date to the non-null column CHANGEDATE through
    // property access.
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    public Date getChangeDate() {
        return super.getChangeDate();
    }
}
