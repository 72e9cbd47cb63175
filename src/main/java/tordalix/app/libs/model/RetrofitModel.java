package tordalix.app.libs.model;

import android.content.Context;

/** The same server call as ApiRequest, under the name the app-config request uses. */
public class RetrofitModel extends ApiRequest {

    public RetrofitModel(Context context) {
        super(context);
    }
}
