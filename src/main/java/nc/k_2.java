package nc;

import java.io.IOException;

/**
 * The call's transmitter in MultiRoleHolder's exchange role (kind 18): b is told when the request
 * or the response of an exchange is done, and returns the exception to report.
 */
public interface k_2 {
    IOException b(Object exchange, boolean requestDone, boolean responseDone, IOException e);
}
