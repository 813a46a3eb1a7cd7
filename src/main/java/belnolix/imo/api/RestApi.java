/*
 * @Url makes each absolute argument replace the base URL, so the three methods send the same kind
 * of request and differ only in name.
 */
package belnolix.imo.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/** Plain GET requests on full URLs; the callers parse the bodies themselves. */
public interface RestApi {

    @GET
    Call<ResponseBody> photos(@Url String url);

    @GET
    Call<ResponseBody> relatedSearches(@Url String url);

    @GET
    Call<ResponseBody> instadp(@Url String url);
}
