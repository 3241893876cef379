// Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: its start-up, which here has nothing to start.
package b3;

import android.content.Context;

public class p_2 {
    public static void a(Context context, h3.c_2 listener) {
        if (listener != null) listener.a(new h3.b_2());
    }
}
