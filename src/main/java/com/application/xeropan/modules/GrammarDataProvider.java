/*
 * Keeps grammar lessons per level and pushes clones to one subscriber per level. When
 * onlyBoughtItems is set, those clones keep only lessons whose payment status is AVAILABLE.
 * search() builds a name-matched list across all stored levels and delivers it to a separate
 * search subscriber under level -1. If no search subscriber is set, a ServiceBus error event is
 * raised instead. initFullData(List) patches single lessons by id in both the level data and the
 * search results.
 */
package com.application.xeropan.modules;

import android.util.Log;

import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.GrammarSearchResultSubscriberErrorEvent;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.enums.SubscriptionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

/**
 * Singleton scope, obtained through GrammarDataProvider_.getInstance_, so level data, search
 * results and the filter flag are shared process-wide until clear().
 */
@EBean(scope = EBean.Scope.Singleton)
public class GrammarDataProvider {

    /**
     * Delivers clones with every lesson set to AVAILABLE to each subscribed level that has data.
     * A failed clone stops all further deliveries.
     */
    public void clearDataForRefresh() {
        if (data != null) {
            for (int i : subscribers.keySet()) {
                if (subscribers.get(i) != null && data.get(i) != null) {
                    GrammarsDTO updatedData;
                    try {
                        updatedData = (GrammarsDTO) data.get(i).clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Unlike notifySubscriber, this path ignores onlyBoughtItems, so the
                    // subscriber gets every lesson of the level.
                    for (LessonDTO lesson : updatedData.getLessons()) {
                        lesson.setSubscriptionState(SubscriptionState.AVAILABLE);
                    }

                    subscribers.get(i).onDataRefreshed(i, updatedData);
                }
            }
        }
    }

    /**
     * Marks each level object and its lessons as skeleton, stores it under its level and notifies.
     * A repeated level overwrites the earlier one, and so does an entry that initFullData stored
     * before.
     */
    public void initSkeleton(List<GrammarsDTO> list) {
        for (GrammarsDTO grammarsDTO : list) {
            grammarsDTO.setSkeleton(true);
            for (int j = 0; j < grammarsDTO.getLessons().size(); j++) {
                grammarsDTO.getLessons().get(j).setSkeleton(true);
            }
        data.put(grammarsDTO.getLevel(), grammarsDTO);
        notifySubscriber(grammarsDTO.getLevel());
        }
    }

    public interface GrammarUpdateSubscriber {
        void onDataRefreshed(final int level, GrammarsDTO updatedData);
    }

    protected GrammarUpdateSubscriber searchResultSubscriber;

    protected HashMap<Integer, GrammarsDTO> data;
    protected HashMap<Integer, GrammarUpdateSubscriber> subscribers;
    protected List<LessonDTO> searchResults;
    /**
     * Set through updateFilterParameters and reset to false by clear().
     */
    protected boolean onlyBoughtItems = false;

    public GrammarDataProvider() {
        this.data = new HashMap<Integer, GrammarsDTO>();
        this.subscribers = new HashMap<Integer, GrammarUpdateSubscriber>();
        this.searchResults = new ArrayList<>();
    }

    private void notifySubscriber(final int level) {
        if (subscribers.get(level) != null) {
            GrammarsDTO updatedData;
            try {
                updatedData = (GrammarsDTO) data.get(level).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return;
            }

            // The filter is applied to the clone through setLessons. For lessons with statuses
            // AVAILABLE, null and any other value, only the first is kept, since a null status
            // never passes.
            if (onlyBoughtItems) {
                List<LessonDTO> filteredList = new ArrayList<>();
                for (int i = 0; i < updatedData.getLessons().size(); i++) {
                    if (updatedData.getLessons().get(i).getPaymentStatus() != null && updatedData.getLessons().get(i).getPaymentStatus().equals(PaymentStatus.AVAILABLE)) {
                        filteredList.add(updatedData.getLessons().get(i));
                    }
                }
                updatedData.setLessons(filteredList);
            }

            subscribers.get(level).onDataRefreshed(level, updatedData);
        }
    }

    public void clear() {
        subscribers.clear();
        data.clear();
        searchResults.clear();
        searchResultSubscriber = null;
        this.onlyBoughtItems = false;
    }

    /**
     * Returns ids in search-result order. Skeleton lessons are dropped unless includeSkeleton is
     * true.
     */
    public List<Integer> getFilteredIdList(boolean includeSkeleton) {
        ArrayList<Integer> filteredIds = new ArrayList<>();
        for (LessonDTO lesson : searchResults) {
            if (includeSkeleton || !lesson.isSkeleton()) {
                filteredIds.add(lesson.getId());
            }
        }
        return filteredIds;
    }

    public GrammarsDTO getGrammarForLevel(final int level) {
        return data.get(level);
    }

    public boolean hasCompleteData(final int level) {
        return hasData(level) && !data.get(level).isSkeleton();
    }

    public boolean hasData() {
        return !data.isEmpty();
    }

    public boolean hasData(final int level) {
        return (data.get(level) != null);
    }

    public void initFullData(final int level, final GrammarsDTO grammarsDTO) {
        Log.d("GRAMMAR_BINDING", "level loaded " + String.valueOf(level));
        // Runs before the put and the notify, so its effect on the lessons is already present when
        // the subscriber's clone is taken.
        ClassRoomDataHolder.setAssignmentForLessonGroups(grammarsDTO.getLessons());
        data.put(level, grammarsDTO);
        notifySubscriber(level);
    }

    /**
     * For each lesson, replaces every entry with the same id in its level's stored list, but only
     * if that level is loaded, and in searchResults. For example, a lesson with id 7 and level 2
     * overwrites id 7 in level 2 and in the search list. Level subscribers are not notified; only
     * the search subscriber is.
     */
    public void initFullData(List<LessonDTO> lessons) {
        for (LessonDTO grammarLesson : lessons) {
            if (hasData(grammarLesson.getLevel())) {
                for (int i = 0; i < data.get(grammarLesson.getLevel()).getLessons().size(); i++) {
                    if (grammarLesson.getId() == data.get(grammarLesson.getLevel()).getLessons().get(i).getId()) {
                        data.get(grammarLesson.getLevel()).getLessons().set(i, grammarLesson);
                    }
                }
            }
            for (int i = 0; i < searchResults.size(); i++) {
                if (grammarLesson.getId() == searchResults.get(i).getId()) {
                    searchResults.set(i, grammarLesson);
                }
            }
        }
        notifySearchResultSubscriber();
    }

    public void notifySearchResultSubscriber() {
        if (searchResultSubscriber != null) {
            // Level -1 marks a search delivery. The GrammarsDTO wraps the searchResults list
            // itself rather than a clone.
            searchResultSubscriber.onDataRefreshed(-1, new GrammarsDTO(searchResults));
        } else {
            ServiceBus.triggerEvent(new GrammarSearchResultSubscriberErrorEvent());
        }
    }

    /**
     * Matches lesson names by case-insensitive substring and skips GRAMMAR_OVERALL_LESSON entries;
     * an empty searchText matches every name. Because matches are inserted at index 0, each
     * level's matches end up in reverse order, and the order of levels follows HashMap iteration.
     * Returns the match count after notifying.
     */
    public int search(String searchText) {
        if (searchResults != null && searchResults.size() > 0) {
            searchResults.clear();
        }

        searchResults = new ArrayList<>();
        for (Map.Entry<Integer, GrammarsDTO> entry : data.entrySet()) {
            for (LessonDTO lesson : entry.getValue().getLessons()) {
                if (lesson.getLessonType().equals(LessonType.GRAMMAR_OVERALL_LESSON)) {
                    // overall lessons are left out of the search results
                } else if (lesson.getName().toLowerCase().contains(searchText.toLowerCase())) {
                    searchResults.add(0, lesson);
                }
            }
        }

        notifySearchResultSubscriber();
        return searchResults.size();
    }

    public void subscribeTo(final int level, final GrammarUpdateSubscriber subscriber) {
        subscribers.put(level, subscriber);
        if (getGrammarForLevel(level) != null) {
            notifySubscriber(level);
        }
    }

    public void subscribeToSearch(final GrammarUpdateSubscriber subscriber) {
        this.searchResultSubscriber = subscriber;
    }

    /**
     * Removes by level alone, whatever subscriber is passed.
     */
    public void unSubscribeFrom(final int level, final GrammarUpdateSubscriber subscriber) {
        subscribers.remove(level);
    }

    public void unSubscribeFromSearch(final GrammarUpdateSubscriber subscriber) {
        this.searchResultSubscriber = null;
    }

    /**
     * Re-sends every subscribed level so its subscriber sees the new filter right away.
     */
    public void updateFilterParameters(boolean onlyBoughtItems) {
        this.onlyBoughtItems = onlyBoughtItems;
        for (Map.Entry<Integer, GrammarUpdateSubscriber> entry : subscribers.entrySet()) {
            notifySubscriber(entry.getKey());
        }
    }

}
