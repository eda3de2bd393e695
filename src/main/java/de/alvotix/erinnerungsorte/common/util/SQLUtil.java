/*
 * Builds raw SQL strings for the place table staette and its full-text table fst. Search values
 * are wrapped in single-quoted literals after escapeSqlLiteral doubles their quotes. The form
 * search combines a type query and a state query with INTERSECT and sorts the result by the
 * sortierung column.
 */
package de.alvotix.erinnerungsorte.common.util;

import de.alvotix.erinnerungsorte.data.model.SearchModel;

public class SQLUtil {

    //constant class for accessing database table
    static class DataBase {
        /**
         * Names of the place table and its columns, referenced by the query builders below.
         */
        static final String TABLE_NAME = "staette";
        static final String COL_ID = "id";
        static final String COL_SORTING = "sortierung";
        static final String COL_TITLE = "titel";
        static final String COL_ADDRESS = "anschrift";
        static final String COL_FOREIGN_KEY = "foreign_key";
        static final String COL_ADDRESS_STREET = "anschrift_strasse";
        static final String COL_ADDRESS_POSTCODE = "anschrift_plz";
        static final String COL_ADDRESS_CITY = "anschrift_ort";
        static final String COL_ADDRESS_STATE = "anschrift_bundesland";
        static final String COL_LOCATION_STREET = "lage_strasse";
        static final String COL_LOCATION_POSTCODE = "lage_plz";
        static final String COL_LOCATION_CITY = "lage_ort";
        static final String COL_LOCATION_STATE = "lage_bundesland";
        static final String COL_LATITUDE = "lat";
        static final String COL_LONGITUDE = "lng";
        static final String COL_PHOTO = "bild";
        static final String COL_DESCRIPTION = "beschreibung";
        static final String COL_OFFER = "angebot";
        static final String COL_TYP = "typ";
        static final String COL_OPENING_HOURS = "oeffnungszeiten";
        static final String COL_PHONE = "tel";
        static final String COL_NUMBER_FOR_DIAL = "tel_wahl";
        static final String COL_FAX = "fax";
        static final String COL_EMAIL = "email";
        static final String COL_URL = "url";
    }

    //constant class for accessing virtual database table
    static class VirtualTable {
        /**
         * Full-text table that is queried by docid; content holds the searchable words.
         */
        static final String VIRTUAL_TABLE_NAME = "fst";
        public static final String COL_WORDS_SET = "content";
    }

    /**
     * Concatenates its arguments as given with no escaping, so selection must be a complete
     * clause: titel, staette and WHERE id = 3 yield SELECT titel FROM staette WHERE id = 3.
     */
    public static String getSelectQuery(String columnName, String tableName, String selection) {
        return "SELECT " + columnName + " FROM " + tableName + " " + selection;
    }

    public static String getSelectQuerySearchByForm(SearchModel searchModel) {
        // INTERSECT keeps only rows returned by both queries, that is places whose type matches
        // and whose address state or location state matches; the ORDER BY then applies to the
        // combined result.
        String tylPlaces = getSelectQueryTyp(searchModel) + " INTERSECT " + getSelectQueryState(searchModel);
        return tylPlaces + " ORDER BY " + DataBase.COL_SORTING + " ASC";
    }

    public static String getSelectQueryTyp(SearchModel searchModel) {
        // LIKE with % on both sides matches the value anywhere in typ, so a type of Haus matches
        // both Haus der Geschichte and Altes Haus; a null type is concatenated as the text null.
        return "SELECT * FROM " + DataBase.TABLE_NAME + " " +
                "WHERE " + DataBase.COL_TYP + " LIKE " + "'%" + escapeSqlLiteral(searchModel.getType()) + "%'" + " ";
    }

    public static String getSelectQueryState(SearchModel searchModel) {
        return "SELECT * FROM " + DataBase.TABLE_NAME + " " +
                "WHERE " + DataBase.COL_ADDRESS_STATE + " LIKE " + "'%" + escapeSqlLiteral(searchModel.getState()) + "%' " +
                "OR " + DataBase.COL_LOCATION_STATE + " LIKE " + "'%" + escapeSqlLiteral(searchModel.getState()) + "%'";
    }

    public static String getSelectQuerySearchByFts(String searchTerm) {
        // The trailing * inside the MATCH string asks the full-text engine for words beginning
        // with the term; the query returns only docid values, sorted by content.
        return "SELECT docid FROM fst WHERE " + VirtualTable.COL_WORDS_SET
                + " MATCH " + "'%" + escapeSqlLiteral(searchTerm) + "*' ORDER BY " + VirtualTable.COL_WORDS_SET;

    }

    // doubles single quotes so a value cannot leave its string literal
    private static String escapeSqlLiteral(String value) {
        // For example O'Brien becomes O''Brien; null is passed through and then appears as null in
        // the built query.
        return value == null ? null : value.replace("'", "''");
    }
}
