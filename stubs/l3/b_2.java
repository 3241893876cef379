// Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: the callback of an interstitial ad's loading.
package l3;

public abstract class b_2 {
    /** Failed to load. */
    public void a(b3.m_2 error) {
    }

    /** Loaded. */
    public void b(a_2 ad) {
    }
}
