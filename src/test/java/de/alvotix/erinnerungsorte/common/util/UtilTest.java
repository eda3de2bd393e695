/*
 * Checks the plain helpers with fixed inputs: the distance functions over one degree of latitude
 * on one meridian, the string filters for search terms and stored text, the doubling of quotes
 * inside SQL literals, and how SearchModel picks its search mode from blank or filled fields.
 */
package de.alvotix.erinnerungsorte.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.alvotix.erinnerungsorte.data.model.SearchModel;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void distancesOfOneDegreeOfLatitude() {
        // From 50 to 51 degrees north at 8 east is one degree of arc, about 111.19 km on a sphere
        // of radius near 6371 km; the unit letter scales the same arc to 69.09 statute miles or 60
        // nautical miles.
        assertEquals(111.19, DistanceCalculatorUtil.calcNewDistance(50, 8, 51, 8), 0.01);
        assertEquals(111.19, DistanceCalculatorUtil.distance(50, 8, 51, 8, 'K'), 0.01);
        assertEquals(69.09, DistanceCalculatorUtil.distance(50, 8, 51, 8, 'M'), 0.01);
        assertEquals(60.0, DistanceCalculatorUtil.distance(50, 8, 51, 8, 'N'), 0.01);
        // This variant may be up to 0.3 km off; the last check needs it only to match the
        // standard-function version for points that also differ in longitude.
        assertEquals(111.2, DistanceCalculatorUtil.calcDistanceBetween(50, 8, 51, 8), 0.3);
        assertEquals(DistanceCalculatorUtil.calcDistanceBetween(50, 8, 51, 9),
                DistanceCalculatorUtil.calcDistanceFromStandardFunction(50, 8, 51, 9), 0.001);
    }

    @Test
    public void searchTermAndIndexFilters() {
        // Dot, hyphen and plus each become a space, which leaves two spaces between St and Georg,
        // while quotes and the dollar sign are dropped without a space; null gives an empty
        // string.
        assertEquals("St  Georg Kirche", StringUtil.filterRegChar("St.-Georg+Kirche"));
        assertEquals("Haus am See", StringUtil.filterRegChar("Haus 'am' $See"));
        assertEquals("", StringUtil.filterRegChar(null));
        assertEquals("a b  c", StringUtil.filterPunctuationMark("a,b.(c"));
        // A break tag followed by CRLF and a second tag becomes a single newline, and so does one
        // tag followed by CRLF.
        assertEquals("eins\nzwei\ndrei", StringUtil.setCorrectLineBreaks("eins<br />\r\n<br />zwei<br />\r\ndrei"));
    }

    @Test
    public void queriesKeepAQuoteInsideTheirLiteral() {
        // A single quote in a term or in a filter is doubled inside the SQL literal, so o'brien
        // reaches MATCH as o''brien between a leading % and a trailing *.
        SearchModel model = new SearchModel.SearchModelBuilder("o'brien").State("Baden'").Type("Museum").build();
        assertTrue(SQLUtil.getSelectQueryState(model).contains("LIKE '%Baden''%'"));
        assertTrue(SQLUtil.getSelectQuerySearchByForm(model).endsWith("ORDER BY sortierung ASC"));
        assertEquals("SELECT docid FROM fst WHERE content MATCH '%o''brien*' ORDER BY content",
                SQLUtil.getSelectQuerySearchByFts("o'brien"));
    }

    @Test
    public void searchModeFollowsFromBlankFields() {
        // A blank term with no filters lists all entries, a term alone uses only the full-text
        // table, and a state or a type switches to filter mode whether or not a term is given.
        assertEquals(SearchModel.SearchMode.GET_ALL_ENTRIES, new SearchModel.SearchModelBuilder(" ").build().searchMode());
        assertEquals(SearchModel.SearchMode.FST_ONLY, new SearchModel.SearchModelBuilder("x").build().searchMode());
        assertEquals(SearchModel.SearchMode.FILTER_MODE, new SearchModel.SearchModelBuilder("").State("Bayern").build().searchMode());
        assertEquals(SearchModel.SearchMode.FILTER_MODE, new SearchModel.SearchModelBuilder("x").Type("Museum").build().searchMode());
    }
}
