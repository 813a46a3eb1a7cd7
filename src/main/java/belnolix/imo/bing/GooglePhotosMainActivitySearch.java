/*
 * Inherits the whole image screen and changes only query, which returns the launching intent's "q"
 * extra, or null if it is absent.
 */
package belnolix.imo.bing;

/** The image screen for a search: the "q" extra takes the place of R.string.query. */
public class GooglePhotosMainActivitySearch extends GooglePhotosMainActivity {

    @Override
    public String query() {
        return getIntent().getStringExtra("q");
    }
}
