// Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: an ad request, made by its builder a_2.
package b3;

public class f_2 {
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
