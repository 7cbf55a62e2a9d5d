// Stand-in for the Alipay SDK's H5 pay result (a billing service, not served here): b() is the return address.
package Q;

public class a_2 {

    private final String b;

    public a_2(String b) {
        this.b = b;
    }

    public String b() {
        return b;
    }
}
