/*
 * Declares one callback that receives the exchange, which halves of it have finished and any
 * failure, and hands back an IOException.
 */
package nc;

import java.io.IOException;

/**
 * The call's transmitter in MultiRoleHolder's exchange role (kind 18): exchangeMessageDone is told
 * when the request or the response of an exchange is done, and returns the exception to report.
 */
public interface Transmitter {
    IOException exchangeMessageDone(Object exchange, boolean requestDone, boolean responseDone, IOException e);
}
