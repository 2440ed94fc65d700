/*
 * Robolectric tests for the reading screen Book_Ghayrak. Each test opens the screen with title,
 * chapter and body extras. The tests check that those texts are shown, that the night mode button
 * swaps background, text color and icon, and that the size buttons scale chapter title and body.
 * Opening a fresh activity afterwards checks that both settings are kept through
 * ReadingPreferences between opens in a test.
 */
package com.dravevio.ruqyahalafasy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravevio.ruqyahalafasy.util.ReadingPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookGhayrakTest {

    private Book_Ghayrak open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Book_Ghayrak.class)
                .putExtra("titre", "Title")
                .putExtra("titre1", "Chapter")
                .putExtra("contenu1", "Body");
        // setup drives the activity through create, start and resume, the state in which a user
        // would click.
        return Robolectric.buildActivity(Book_Ghayrak.class, intent).setup().get();
    }

    private static TextView text(Book_Ghayrak book, int id) {
        return book.findViewById(id);
    }

    private static void assertNightMode(Book_Ghayrak book, boolean night) {
        assertEquals(night ? Color.BLACK : Color.WHITE,
                ((ColorDrawable) book.findViewById(R.id.book).getBackground()).getColor());
        assertEquals(night ? Color.WHITE : Color.BLACK, text(book, R.id.contenu1).getCurrentTextColor());
        ImageButton button = book.findViewById(R.id.nhit_button);
        // The icon is compared by the resource id its drawable was created from, since drawables
        // can't be compared by value.
        assertEquals(night ? R.drawable.horizontal_button_night_mode_active : R.drawable.horizontal_button_night_mode,
                shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void opensTheTextOfItsIntent() {
        Book_Ghayrak book = open();
        assertEquals("Title", text(book, R.id.titre).getText().toString());
        assertEquals("Chapter", text(book, R.id.titre1).getText().toString());
        assertEquals("Body", text(book, R.id.contenu1).getText().toString());
        assertNightMode(book, false);
    }

    @Test
    public void nightModeSwitchesAndIsKept() {
        open().findViewById(R.id.nhit_button).performClick();
        // A fresh activity shows night colors, so the first click's choice was stored, not just
        // shown.
        Book_Ghayrak reopened = open();
        assertNightMode(reopened, true);

        reopened.findViewById(R.id.nhit_button).performClick();
        assertNightMode(reopened, false);
        // Turning night mode off is stored as well: another fresh open shows day colors.
        assertNightMode(open(), false);
    }

    @Test
    public void textSizeStepsScaleTitleAndBodyAndAreKept() {
        Book_Ghayrak book = open();
        float size = text(book, R.id.contenu1).getTextSize();

        book.findViewById(R.id.a_plus).performClick();
        // One plus step multiplies the size by 1.1 on both the chapter title and the body.
        assertEquals(size * 1.1f, text(book, R.id.titre1).getTextSize(), 0.01f);
        assertEquals(size * 1.1f, text(book, R.id.contenu1).getTextSize(), 0.01f);
        // The stored preference holds the new size, equal here to the view's pixel size.
        assertEquals(size * 1.1f, new ReadingPreferences(book).getTextSize(), 0.01f);

        book.findViewById(R.id.a_minus).performClick();
        // The minus step multiplies by 0.9, so one plus and one minus give 1.1 × 0.9 = 0.99 of the
        // start, not the start itself.
        assertEquals(size * 0.99f, text(book, R.id.titre1).getTextSize(), 0.01f);
        // A fresh open takes its body size from the stored value.
        assertEquals(size * 0.99f, text(open(), R.id.contenu1).getTextSize(), 0.01f);
    }
}
