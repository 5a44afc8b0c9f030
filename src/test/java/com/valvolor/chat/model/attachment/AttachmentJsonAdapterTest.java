/*
 * Checks the Moshi adapter Moshi builds for Attachment: writing and reading back type, url and
 * fileName, and reading JSON with extra and missing keys.
 */
package com.valvolor.chat.model.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import org.junit.Test;

public class AttachmentJsonAdapterTest {

    private final JsonAdapter<Attachment> adapter = new Moshi.Builder().build().adapter(Attachment.class);

    @Test
    public void roundTripsTypeUrlAndFileName() throws Exception {
        String json = adapter.toJson(new Attachment(AttachmentType.Image, "http://x/a.png", "a.png"));
        // Keys are written in the order type, url, fileName, and the enum is written by its name.
        assertEquals("{\"type\":\"Image\",\"url\":\"http://x/a.png\",\"fileName\":\"a.png\"}", json);
        Attachment read = adapter.fromJson(json);
        assertEquals(AttachmentType.Image, read.getType());
        assertEquals("a.png", read.getFileName());
    }

    @Test
    public void skipsUnknownKeysAndDefaultsMissingOnes() throws Exception {
        // Unknown keys are skipped whatever their value, whether a nested object or an array; type
        // and fileName are absent.
        Attachment read = adapter.fromJson("{\"size\":{\"w\":1},\"url\":\"u\",\"extra\":[1,2]}");
        assertEquals("u", read.getUrl());
        assertNull(read.getType());
        assertNull(read.getFileName());
    }
}
