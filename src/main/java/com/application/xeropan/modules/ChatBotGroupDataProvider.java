/*
 * Keeps chatbot lesson groups in memory, keyed by level, and pushes a clone of a level's data to
 * the one subscriber registered for that level. initSkeleton stores placeholder entries flagged as
 * skeleton, and initFullData later replaces an entry. Each store, and each subscribeTo on a level
 * that already has data, triggers notifySubscriber. unlockAllLessonsAndRefresh sends every
 * subscribed level a clone with all lessons set to AVAILABLE. clear() drops all state.
 */
package com.application.xeropan.modules;

import android.util.Log;

import com.application.xeropan.models.dto.ChatBotGroupDTO;
import com.application.xeropan.models.dto.ChatBotGroupsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.SubscriptionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Singleton scope, obtained through ChatBotGroupDataProvider_.getInstance_, so the maps below are
 * shared by every caller until clear() empties them.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ChatBotGroupDataProvider {

    /**
     * Flags each entry, its groups and their lessons as skeleton, then stores it under its own
     * level. Any entry already stored there is overwritten, full data included, so hasCompleteData
     * turns false again. If the list holds the same level twice, the later one wins and the
     * subscriber is notified twice.
     */
    public void initSkeleton(List<ChatBotGroupsDTO> chatBotsList) {
        for (ChatBotGroupsDTO chatBotsDTO : chatBotsList) {
            chatBotsDTO.setSkeleton(true);
            for (int i = 0; i < chatBotsDTO.getChatbotGroups().size(); i++) {
                chatBotsDTO.getChatbotGroups().get(i).setSkeleton(true);
                for (int j = 0; j < chatBotsDTO.getChatbotGroups().get(i).getLessons().size(); j++) {
                    chatBotsDTO.getChatbotGroups().get(i).getLessons().get(j).setSkeleton(true);
                }
            }
        data.put(chatBotsDTO.getLevel(), chatBotsDTO);
        notifySubscriber(chatBotsDTO.getLevel());
        }
    }

    /**
     * Receives the level and a clone, never the stored instance.
     */
    public interface ChatBotUpdateSubscriber {
        void onDataRefreshed(final int level, ChatBotGroupsDTO updatedData);
    }


    protected ChatBotUpdateSubscriber searchResultSubscriber;

    /**
     * At most one entry per level, and a later put for the same level replaces it.
     */
    protected HashMap<Integer, ChatBotGroupsDTO> data;
    /**
     * One subscriber per level, so a second subscribeTo for the same level replaces the first.
     */
    protected HashMap<Integer, ChatBotUpdateSubscriber> subscribers;
    protected List<LessonDTO> searchResults;

    public ChatBotGroupDataProvider() {
        this.data = new HashMap<Integer, ChatBotGroupsDTO>();
        this.subscribers = new HashMap<Integer, ChatBotUpdateSubscriber>();
        this.searchResults = new ArrayList<>();
    }

    /**
     * Callers reach this only right after storing data for the level or after checking that it
     * exists. If clone() throws, that level is skipped without any notice.
     */
    private void notifySubscriber(final int level) {
        if (subscribers.get(level) != null) {
            ChatBotGroupsDTO updatedData;
            try {
                updatedData = (ChatBotGroupsDTO) data.get(level).clone();
            } catch (CloneNotSupportedException e) {
                return;
            }

            subscribers.get(level).onDataRefreshed(level, updatedData);
        }
    }

    public void clear() {
        subscribers.clear();
        data.clear();
        searchResults.clear();
        searchResultSubscriber = null;
    }

    public ChatBotGroupsDTO getChatBotsForLevel(final int level) {
        return data.get(level);
    }


    /**
     * False for entries stored by initSkeleton, because they carry the skeleton flag, and false
     * when the level has no entry.
     */
    public boolean hasCompleteData(final int level) {
        return hasData(level) && !data.get(level).isSkeleton();
    }

    public boolean hasData() {
        return !data.isEmpty();
    }

    public boolean hasData(final int level) {
        return (data.get(level) != null);
    }

    public void initFullData(final int level, final ChatBotGroupsDTO chatBotsDTO) {
        Log.d("GRAMMAR_BINDING", "level loaded " + String.valueOf(level));
        data.put(level, chatBotsDTO);
        notifySubscriber(level);
    }


    /**
     * Registers first and then delivers any data already loaded, so a late subscriber still gets
     * the current state at once.
     */
    public void subscribeTo(final int level, final ChatBotUpdateSubscriber subscriber) {
        subscribers.put(level, subscriber);
        if (getChatBotsForLevel(level) != null) {
            notifySubscriber(level);
        }
    }

    public void subscribeToSearch(final ChatBotUpdateSubscriber subscriber) {
        this.searchResultSubscriber = subscriber;
    }

    /**
     * Removes by level alone, whatever subscriber is passed.
     */
    public void unSubscribeFrom(final int level, final ChatBotUpdateSubscriber subscriber) {
        subscribers.remove(level);
    }

    public void unSubscribeFromSearch(final ChatBotUpdateSubscriber subscriber) {
        this.searchResultSubscriber = null;
    }

    /**
     * Delivers clones with every lesson set to AVAILABLE to each subscribed level that has data.
     * A failed clone ends the whole loop, not just that level.
     */
    public void unlockAllLessonsAndRefresh() {
        if (data != null) {
            // Levels that have a subscriber but no stored data are skipped.
            for (int i : subscribers.keySet()) {
                if (subscribers.get(i) != null && data.get(i) != null) {
                    ChatBotGroupsDTO updatedData;
                    try {
                        updatedData = (ChatBotGroupsDTO) data.get(i).clone();
                    } catch (CloneNotSupportedException e) {
                        return;
                    }

                    for (ChatBotGroupDTO group : updatedData.getChatbotGroups()) {
                        for (LessonDTO lesson : group.getLessons()) {
                            lesson.setSubscriptionState(SubscriptionState.AVAILABLE);
                        }
                    }

                    subscribers.get(i).onDataRefreshed(i, updatedData);
                }
            }
        }
    }


}
