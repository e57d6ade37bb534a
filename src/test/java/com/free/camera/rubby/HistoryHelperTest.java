/*
 * Checks the history store round trip under Robolectric. After clearing, two inserts come back
 * from getAll in insertion order, with the ids insert returned and all four text fields intact. A
 * second delete of the same entry reports false, and deleteAll returns the number of rows it
 * removed.
 */
package com.free.camera.rubby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.free.camera.rubby.controller.database.HistoryHelper;
import com.free.camera.rubby.model.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryHelperTest {
    private final HistoryHelper helper = HistoryHelper.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void keepsListsAndDeletesTranslations() {
        // Clears first so the counts below don't depend on rows left by other tests using the same
        // helper, such as the translation test.
        helper.deleteAll();
        long first = helper.insert(new History(0, "en", "black cat", "es", "Gato negro"));
        long second = helper.insert(new History(0, "en", "the", "es", "El"));

        List<History> all = helper.getAll();
        assertEquals(2, all.size());
        History saved = all.get(0);
        assertEquals(first, saved.getId());
        assertEquals("en|black cat|es|Gato negro",
                String.join("|", saved.getInCode(), saved.getInText(), saved.getOutCode(), saved.getOutText()));
        assertEquals(second, all.get(1).getId());

        assertTrue(helper.delete(saved));
        assertFalse(helper.delete(saved));
        all = helper.getAll();
        assertEquals(1, all.size());
        assertEquals("the", all.get(0).getInText());

        assertEquals(1, helper.deleteAll());
        assertEquals(0, helper.getAll().size());
    }
}
