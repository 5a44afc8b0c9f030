/*
 * Checks AppendMessagesConsumer against a ChatViewModel whose view state is loading, holds an
 * empty list and has no cursor, first with a one-message page and then with an empty page.
 */
package com.valvolor.chat.demo.chat.fragment.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valvolor.chat.model.message.Message;
import com.valvolor.chat.model.message.MessageListWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppendMessagesConsumerTest {

    @Test
    public void aPageReachingAListWithoutItsPlaceholderIsListedAndAnEmptyFirstPageEndsTheLoading() {
        ChatViewModel viewModel = new ChatViewModel();
        viewModel.getViewState().setValue(new ChatViewModel.ViewState(true, new ArrayList<>(), null));
        Message older = new Message("s1", null, false, "hi", null, null, false, false, null, null, null, null);

        // With the argument 2, the page's single message becomes the entire list, with no other
        // row added around it.
        new AppendMessagesConsumer(viewModel, 2).accept(new MessageListWrapper(Collections.singletonList(older), null, false));
        assertEquals(Collections.singletonList(older), viewModel.getViewState().getValue().getMessages());

        // The state is reset to loading with an empty list before the second case, so only the
        // empty page can clear the flag.
        viewModel.getViewState().setValue(new ChatViewModel.ViewState(true, new ArrayList<>(), null));
        new AppendMessagesConsumer(viewModel, 1).accept(new MessageListWrapper(new ArrayList<>(), null, false));
        assertFalse(viewModel.getViewState().getValue().isLoading());
    }
}
