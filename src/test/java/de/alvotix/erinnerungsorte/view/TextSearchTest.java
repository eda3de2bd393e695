package de.alvotix.erinnerungsorte.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.alvotix.erinnerungsorte.R;
import de.alvotix.erinnerungsorte.TestApp;

@RunWith(RobolectricTestRunner.class)
public class TextSearchTest {

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
    }

    @Test
    public void termSubmittedOnHomeListsMatchingPlacesTitleMatchesFirst() throws Exception {
        Activity main = TestApp.launch();
        submit(main.findViewById(R.id.searchView), "synagoge");
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity search = TestApp.open(intent);
        RecyclerView list = search.findViewById(R.id.cardList);
        TestApp.runUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Alte Synagoge am Kornmarkt", "Museum der Stadtgeschichte am Brunnenplatz"), titles(list));
    }

    static void submit(SearchView searchView, String term) {
        EditText field = searchView.findViewById(searchView.getResources().getIdentifier("android:id/search_src_text", null, null));
        field.setText(term);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.labelTitle)).getText().toString());
        }
        return titles;
    }
}
