package com.application.xeropan.modules;

import static com.application.xeropan.modules.GrammarDataProviderTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.application.xeropan.models.dto.ChatBotGroupsDTO;
import com.application.xeropan.models.enums.SubscriptionState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatBotGroupDataProviderTest {

    @Test
    public void subscriberGetsSkeletonThenCopiesOfTheFullDataAndUnlockedCopies() {
        ChatBotGroupDataProvider provider = ChatBotGroupDataProvider_.getInstance_(RuntimeEnvironment.getApplication());
        List<ChatBotGroupsDTO> received = new ArrayList<>();
        provider.initSkeleton(Collections.singletonList(json("{level:0, chatbotGroups:[{lessons:[{id:1}]}]}", ChatBotGroupsDTO.class)));
        provider.subscribeTo(0, (level, data) -> received.add(data));
        assertTrue(received.get(0).isSkeleton() && received.get(0).getChatbotGroups().get(0).getLessons().get(0).isSkeleton());
        assertTrue(provider.hasData(0) && !provider.hasCompleteData(0));

        ChatBotGroupsDTO full = json("{level:0, chatbotGroups:[{lessons:[{id:1, subscriptionState:'locked'}]}]}", ChatBotGroupsDTO.class);
        provider.initFullData(0, full);
        assertTrue(provider.hasCompleteData(0));
        provider.unlockAllLessonsAndRefresh();
        assertEquals(SubscriptionState.AVAILABLE, received.get(2).getChatbotGroups().get(0).getLessons().get(0).getSubscriptionState());
        assertEquals(SubscriptionState.LOCKED, full.getChatbotGroups().get(0).getLessons().get(0).getSubscriptionState());

        provider.clear();
        assertFalse(provider.hasData());
    }
}
