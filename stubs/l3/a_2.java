// Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: an interstitial ad. Loading always succeeds with an empty ad;
// showing one reports it shown and then dismissed, as no ad can be shown here.
package l3;

import android.app.Activity;
import android.content.Context;

public class a_2 {
    private b3.l_2 contentCallback;

    public static void a(Context context, String unitId, b3.f_2 request, b_2 callback) {
        callback.b(new a_2());
    }

    public void b(b3.l_2 callback) {
        contentCallback = callback;
    }

    public void d(Activity activity) {
        if (contentCallback == null) return;
        contentCallback.e();
        contentCallback.b();
    }
}
