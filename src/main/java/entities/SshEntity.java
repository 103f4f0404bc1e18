/*
 * A plain mutable row with public fields and no validation; each value is stored as given.
 */
package entities;

/**
 * A stored SSH login row; useRSA is 1 for key login.
 */
public final class SshEntity {
    public String name;
    public String serverAddress;
    public int serverPort;
    public String username;
    public int useRSA;
    public String publicKey;
    public String privateKey;
}
