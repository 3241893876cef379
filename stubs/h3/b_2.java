// Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: the start-up status.
package h3;

public class b_2 {
}
