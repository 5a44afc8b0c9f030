/*
 * Drives GrammarDataProvider and ChatBotGroupDataProvider through their subscription lifecycle. A
 * subscriber first gets skeleton placeholder data, then copies of the full data, and later
 * refreshed copies when filters change or lessons are unlocked. Search results go to a separate
 * search subscriber; when none is registered, the provider posts a
 * GrammarSearchResultSubscriberErrorEvent, which the onEvent handler counts. clear() runs after
 * each test to empty the grammar provider and unregister this object from ServiceBus.
 */
package com.application.xeropan.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.GrammarSearchResultSubscriberErrorEvent;
import com.application.xeropan.models.dto.ChatBotGroupsDTO;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.SubscriptionState;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProvidersTest {

    private final GrammarDataProvider provider = GrammarDataProvider_.getInstance_(RuntimeEnvironment.getApplication());
    private final List<GrammarsDTO> received = new ArrayList<>();
    /**
     * Counts GrammarSearchResultSubscriberErrorEvent posts. The provider raises one when a search
     * runs with no search subscriber registered.
     */
    private int missingSearchListener;

    /**
     * Builds DTOs from lenient Gson JSON with unquoted keys and single quotes. LessonManagerTest
     * reuses it through a static import.
     */
    static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    @Subscribe
    public void onEvent(GrammarSearchResultSubscriberErrorEvent event) {
        missingSearchListener++;
    }

    @After
    public void clear() {
        provider.clear();
        ServiceBus.unregister(this);
    }

    @Test
    public void levelSubscriberGetsSkeletonThenCopiesOfTheFullDataFilteredAndUnlockedOnDemand() {
        provider.subscribeTo(2, (level, data) -> received.add(data));
        provider.initSkeleton(Collections.singletonList(json("{level:2, lessons:[{id:1}]}", GrammarsDTO.class)));
        // Index 0 is the skeleton pushed by initSkeleton, and its lessons carry the skeleton flag
        // as well.
        assertTrue(received.get(0).isSkeleton() && received.get(0).getLessons().get(0).isSkeleton());

        GrammarsDTO full = json("{level:2, lessons:[{id:1, paymentStatus:'AVAILABLE', subscriptionState:'locked'}, {id:2, subscriptionState:'locked'}]}", GrammarsDTO.class);
        provider.initFullData(2, full);
        assertTrue(provider.hasCompleteData(2));
        // Subscribers receive copies of the lessons, not the instances passed to initFullData.
        // Changes made for subscribers therefore leave full untouched.
        assertNotSame(full.getLessons().get(0), received.get(1).getLessons().get(0));

        // Turning the filter on republishes level 2 as a new delivery that keeps only one of its
        // two lessons.
        provider.updateFilterParameters(true);
        assertEquals(1, received.get(2).getLessons().size());
        // Subscribing level 5, which has no data, delivers nothing. After clearDataForRefresh
        // exactly one more item arrives, index 3, holding both lessons again with lesson 2 now
        // AVAILABLE.
        provider.subscribeTo(5, (level, data) -> received.add(data));
        provider.clearDataForRefresh();
        assertEquals(SubscriptionState.AVAILABLE, received.get(3).getLessons().get(1).getSubscriptionState());
        // The caller's object keeps LOCKED, so the unlock was applied only to the copies.
        assertEquals(SubscriptionState.LOCKED, full.getLessons().get(1).getSubscriptionState());

        // After unsubscribing level 2, re-initializing it delivers nothing and the count stays at
        // four.
        provider.unSubscribeFrom(2, null);
        provider.initFullData(2, full);
        assertEquals(4, received.size());
    }

    @Test
    public void searchIgnoresCaseLeavesOutOverallLessonsAndReportsAMissingListener() {
        ServiceBus.register(this);
        provider.initFullData(1, json("{level:1, lessons:[{id:1, level:1, name:'Past Simple', lessonType:'grammar'},"
                + " {id:2, name:'Simple overall', lessonType:'grammar_overall_lesson'}, {id:3, name:'Future', lessonType:'grammar'}]}", GrammarsDTO.class));
        // search returns the number of matches. "SIMPLE" matches "Past Simple" case-insensitively,
        // while the overall-type lesson that also contains "Simple" is left out.
        assertEquals(1, provider.search("SIMPLE"));
        assertEquals(Arrays.asList(1), provider.getFilteredIdList(false));
        // No search subscriber is registered yet, so the search posted one error event.
        assertEquals(1, missingSearchListener);

        // Search results arrive with level -1. Any other level adds null, so a stray delivery
        // would show up as a null entry.
        provider.subscribeToSearch((level, data) -> received.add(level == -1 ? data : null));
        // Updating from a flat lesson list pushes the new name both to the search subscriber and
        // into the level 1 data, and posts no further error event.
        provider.initFullData(Arrays.asList(json("{id:1, level:1, name:'Past simple (new)'}", LessonDTO.class)));
        assertEquals("Past simple (new)", received.get(0).getLessons().get(0).getName());
        assertEquals("Past simple (new)", provider.getGrammarForLevel(1).getLessons().get(0).getName());
        assertEquals(1, missingSearchListener);
    }

    @Test
    public void chatBotSubscriberGetsSkeletonThenCopiesOfTheFullDataAndUnlockedCopies() {
        ChatBotGroupDataProvider chatBots = ChatBotGroupDataProvider_.getInstance_(RuntimeEnvironment.getApplication());
        List<ChatBotGroupsDTO> chatBotData = new ArrayList<>();
        chatBots.initSkeleton(Collections.singletonList(json("{level:2, chatbotGroups:[{lessons:[{id:1}]}]}", ChatBotGroupsDTO.class)));
        chatBots.subscribeTo(2, (level, data) -> chatBotData.add(data));
        // Subscribing after initSkeleton still delivers the skeleton at once. This is the reverse
        // order of the grammar test.
        assertTrue(chatBotData.get(0).isSkeleton() && chatBotData.get(0).getChatbotGroups().get(0).getLessons().get(0).isSkeleton());

        ChatBotGroupsDTO full = json("{level:2, chatbotGroups:[{lessons:[{id:1, subscriptionState:'locked'}]}]}", ChatBotGroupsDTO.class);
        chatBots.initFullData(2, full);
        chatBots.subscribeTo(5, (level, data) -> chatBotData.add(data));
        // unlockAllLessonsAndRefresh produces delivery index 2 with the lesson AVAILABLE. The
        // object passed to initFullData stays LOCKED.
        chatBots.unlockAllLessonsAndRefresh();
        assertEquals(SubscriptionState.AVAILABLE, chatBotData.get(2).getChatbotGroups().get(0).getLessons().get(0).getSubscriptionState());
        assertEquals(SubscriptionState.LOCKED, full.getChatbotGroups().get(0).getLessons().get(0).getSubscriptionState());
        chatBots.clear();
    }
}
