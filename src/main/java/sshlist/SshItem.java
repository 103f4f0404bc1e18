/*
 * Plain mutable fields for one SSH login row; no defaults are set, so the strings start null and
 * the port starts at 0.
 */
package sshlist;

/**
 * One row of the SSH login list.
 */
public final class SshItem {
    public String name;
    public String serverAddress;
    public int serverPort;
    public String username;
    public boolean useRSA;
    public String publicKey;
    public String privateKey;
}
