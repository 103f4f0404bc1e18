package app.files;

import android.util.SparseArray;

public abstract class SystemGroups {

  /**
   * Maps numeric Android group IDs to their names. append is used with keys out of order here;
   * SparseArray still keeps them sorted, at some extra insert cost.
   */
  public final static SparseArray groupNames = new SparseArray();

  static {
    groupNames.append(0, "root");    /* traditional unix root user */
    groupNames.append(1000, "system");    /* system server */
    groupNames.append(1001, "radio");    /* telephony subsystem, RIL */
    groupNames.append(1002, "bluetooth");    /* bluetooth subsystem */
    groupNames.append(1003, "graphics");    /* graphics devices */
    groupNames.append(1004, "input");    /* input devices */
    groupNames.append(1005, "audio");    /* audio devices */
    groupNames.append(1006, "camera");    /* camera devices */
    groupNames.append(1007, "log");    /* log devices */
    groupNames.append(1008, "compass");    /* compass device */
    groupNames.append(1009, "mount");    /* mountd socket */
    groupNames.append(1010, "wifi");    /* wifi subsystem */
    groupNames.append(1014, "dhcp");    /* android dhcp subsystem */
    groupNames.append(1011, "adb");    /* android debug bridge (adbd) */
    groupNames.append(1012, "install");    /* group for installing packages */
    groupNames.append(1013, "media");    /* mediaserver process */
    groupNames.append(1019, "drm");    /* drm server */
    groupNames.append(1020, "available");    /* available for use */
    groupNames.append(1025, "nfc");    /* nfc subsystem */
    groupNames.append(1026, "drmrpc");  /* group for drm rpc */

    groupNames.append(2000, "shell");    /* adb and debug shell user */
    groupNames.append(2001, "cache");    /* cache access */
    groupNames.append(2002, "diag");    /* access to diagnostic resources */

    /* AIDs related to BLUETOOTH on Android */
    groupNames.append(3001, "net_bt_admin");    /* bluetooth admin */
    groupNames.append(3002, "net_bt");    /* bluetooth stack */
    groupNames.append(1015, "sdcard_rw");    /* external storage write access */
    groupNames.append(1023, "media_rw");    /* internal media storage write access */
    groupNames.append(1016, "vpn");    /* vpn system */
    groupNames.append(1017, "keystore");    /* keystore subsystem */
    groupNames.append(1018, "usb");      /* USB devices */
    groupNames.append(1024, "mtp");      /* MTP USB driver access */
    groupNames.append(1021, "gps");      /* GPS daemon */
    groupNames.append(3003, "inet");    /* access to AF_INET network sockets */
    groupNames.append(3004, "net_raw");    /* access to AF_INET{6} RAW sockets */
    groupNames.append(3005, "net_admin");    /* modify interface state */
    groupNames.append(3006, "net_bw_stats");    /* modify bandwidth statistics */
    groupNames.append(3007, "net_bw_acct");    /* change bandwidth statistics accounting */
    groupNames.append(9998, "misc");      /* access to misc storage */
    groupNames.append(9999, "nobody");    /* as bad as one can get */
  }
}
