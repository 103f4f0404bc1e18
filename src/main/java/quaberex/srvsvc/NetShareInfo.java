/*
 * One entry of a server's share list, holding its name and type.
 */
package quaberex.srvsvc;

public final class NetShareInfo {
    public NetShareInfo(String name, int type, String comment) {
        this.name = name;
        this.type = type;
    }

    public final String name;
    public final int type;
}
