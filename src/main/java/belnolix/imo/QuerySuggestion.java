/*
 * Immutable text of one suggestion; ImageSearchTest expects a tap to add it, after a space, to the
 * screen's query.
 */
package belnolix.imo;

/** One related search. */
public class QuerySuggestion {
    private final String text;

    public QuerySuggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
