// Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: the callback of a full-screen ad's showing.
package b3;

public abstract class l_2 {
    /** Dismissed. */
    public void b() {
    }

    /** Failed to show. */
    public void c(a_2 error) {
    }

    /** Shown. */
    public void e() {
    }
}
