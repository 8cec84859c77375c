// Stand-in for the Payswiff SDK's HTTP answer.
package unnamed;

public interface ServiceResponse {

    byte[] getBody();

    int getStatusCode();
}
