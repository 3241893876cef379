// Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: the start-up listener.
package h3;

public interface c_2 {
    void a(b_2 status);
}
