/*
 * Checks RemoveMessageConsumer on a view model whose message list gets four rows inserted at its
 * front. A row is removed when either its id or its client id matches the given message. Each
 * consumer's callback collects what it reports, so the test can see which removals reported and
 * which stayed silent.
 */
package com.valvolor.chat.demo.chat.fragment.logic;

import static org.junit.Assert.assertEquals;

import com.valvolor.chat.model.message.Message;
import com.valvolor.chat.model.response.DeleteResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoveMessageConsumerTest {

    /**
     * Builds a message with only an id and a client id set; every other constructor argument is
     * null or false.
     */
    private static Message message(String id, String clientId) {
        return new Message(id, null, false, null, null, null, false, false, null, clientId, null, null);
    }

    @Test
    public void removesByIdOrByClientIdAndReportsOnlyWhenTheServerAnswered() {
        ChatViewModel viewModel = new ChatViewModel();
        Message byId = message("s1", null);
        Message byClientId = message("s2", "c2");
        List<Message> messages = viewModel.getViewState().getValue().getMessages();
        // addAll at index 0 puts these four ahead of whatever the default list already held, so
        // that entry ends up last.
        messages.addAll(0, Arrays.asList(byId, byClientId, message("s3", null), message(null, "c4")));
        List<Object> reported = new ArrayList<>();

        // Matches the row s1 by id and has a response, so this call is the one expected to report.
        new RemoveMessageConsumer(viewModel, message("s1", null), reported::add).accept(new DeleteResponse());
        // The id does not match, but client id c2 does, so s2 is removed even though the response
        // is null.
        new RemoveMessageConsumer(viewModel, message("local", "c2"), reported::add).accept(null);
        new RemoveMessageConsumer(viewModel, message("other", null), reported::add).accept(new DeleteResponse());
        // A message without an id matches no other row without one.
        new RemoveMessageConsumer(viewModel, message(null, null), reported::add).accept(new DeleteResponse());

        // s1 and s2 are gone. The expected list has three entries: s3, the row with client id c4
        // and no id, and the list's own default entry. So the probe with no id removed nothing.
        assertEquals(Arrays.asList("s3", null, null), messagesIds(viewModel));
        // Only the first call reports. The second had a null response, and the third and fourth
        // removed no row.
        assertEquals(Arrays.asList("s1"), reported);
    }

    private static List<String> messagesIds(ChatViewModel viewModel) {
        List<String> ids = new ArrayList<>();
        for (Message message : viewModel.getViewState().getValue().getMessages()) {
            // Null items stay in the list as null ids, so the expected list counts them too.
            ids.add(message == null ? null : message.getId());
        }
        return ids;
    }
}
