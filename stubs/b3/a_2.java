// Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: an ad error.
package b3;

public class a_2 {
}
