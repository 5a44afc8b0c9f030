/*
 * Binds four messages into a real RecyclerView under Robolectric and records which adapter
 * callback each click, long click or selection-mode tap produces. It also drives the placeholder
 * runnables that insert a null row and flip selection mode. Rows must be measured and laid out
 * before findViewHolderForAdapterPosition can return them, so layout runs after every rebind.
 */
package chat.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvolor.chat.model.attachment.Attachment;
import com.valvolor.chat.model.attachment.AttachmentType;
import com.valvolor.chat.model.message.Message;
import com.valvolor.chat.model.message.MessageStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import chat.R;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    private final List<Object> calls = new ArrayList<>();
    /**
     * Each handler appends a tag plus the message text to calls: "ACTION text" for the first
     * handler and "click text" for the third. The expected lists below are read in that form.
     */
    private final MessageAdapter adapter = new MessageAdapter(
            (message, action) -> calls.add(action + " " + message.getMessage()),
            text -> { calls.add("text " + text); return Unit.INSTANCE; },
            message -> { calls.add("click " + message.getMessage()); return Unit.INSTANCE; });
    private RecyclerView list;

    /**
     * Only text, status, the resend flag and the attachment vary; every other constructor argument
     * is null or false.
     */
    private Message message(String text, MessageStatus status, boolean resendable, Attachment attachment) {
        return new Message(null, null, false, text, null, status, resendable, false, attachment, null, null, null);
    }

    @Before
    public void bindRows() {
        // Row 0 is sent and resendable, row 1 is sent but not resendable, row 2 failed and has an
        // image attachment, and row 3 is only created.
        adapter.getItems().add(message("sent", MessageStatus.SENT, true, null));
        adapter.getItems().add(message("kept", MessageStatus.SENT, false, null));
        adapter.getItems().add(message("failed", MessageStatus.FAILED, false, new Attachment(AttachmentType.Image, "u", "a.png")));
        adapter.getItems().add(message("new", MessageStatus.CREATED, false, null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout();
    }

    private void layout() {
        // Exact 480 by 2000 bounds are tall enough for all four rows (and the placeholder) to be
        // bound at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, so call
        // layout after any change first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowsHandTheirClicksToTheAdapter() {
        // The text tap on the sent row gives "click sent". The attachment tap on the failed row
        // gives "click failed". Retry gives RETRY on both click and long click, and the whole row
        // of the created message gives OPTIONS on both.
        row(0).findViewById(R.id.messageText).performClick();
        row(2).findViewById(R.id.attachmentName).performClick();
        row(2).findViewById(R.id.retryButton).performClick();
        assertTrue(row(2).findViewById(R.id.retryButton).performLongClick());
        row(3).performClick();
        assertTrue(row(3).performLongClick());
        assertEquals(List.of("click sent", "click failed", "RETRY failed", "RETRY failed", "OPTIONS new", "OPTIONS new"), calls);
        assertEquals(View.GONE, row(0).findViewById(R.id.retryButton).getVisibility());
    }

    @Test
    public void longPressResendsOnlySentResendableMessages() {
        // Both long clicks are consumed and return true, but only row 0, which is sent and
        // resendable, records RESEND.
        assertTrue(row(0).performLongClick());
        assertTrue(row(1).performLongClick());
        assertEquals(List.of("RESEND sent"), calls);
    }

    @Test
    public void selectionTogglesEveryMessageButRefreshesOnlySentRows() {
        adapter.setSelectionMode(true);
        // Rebinds every row so its views pick up selection mode.
        adapter.notifyDataSetChanged();
        layout();
        row(0).performClick();
        row(3).performClick();
        // Rebinds after the taps so the activated state is redrawn.
        layout();
        assertTrue(adapter.getItems().get(0).isSelected() && row(0).isActivated());
        // The created message is marked selected, yet its row is not activated, because only sent
        // rows are refreshed.
        assertTrue(adapter.getItems().get(3).isSelected() && !row(3).isActivated());
        row(0).performClick();
        layout();
        assertFalse(row(0).isActivated());
        // In selection mode, taps toggle selection and reach none of the handlers.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void placeholderIsInsertedThenRemovedAsSelectionModeFlips() {
        // InsertItemRunnable reads its position from a Kotlin Ref.IntRef. Setting it to the item
        // count, 4, appends the placeholder at the end.
        Ref.IntRef position = new Ref.IntRef();
        position.element = adapter.getItemCount();
        new InsertItemRunnable(adapter, position).run();
        layout();
        // Inserting switches selection mode on and adds a null item, whose row has no message text
        // view.
        assertTrue(adapter.isSelectionMode());
        assertNull(adapter.getItems().get(4));
        assertNull(row(4).findViewById(R.id.messageText));

        // Each run flips selection mode. The first run also drops the placeholder, leaving 4
        // items, and the second turns the mode back on without adding one.
        new RefreshSelectionRunnable(adapter).run();
        assertFalse(adapter.isSelectionMode());
        assertEquals(4, adapter.getItemCount());
        new RefreshSelectionRunnable(adapter).run();
        assertTrue(adapter.isSelectionMode());
        assertEquals(4, adapter.getItemCount());
    }
}
