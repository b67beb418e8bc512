/*
 * Binds Java methods to a native library, loaded once when the class initializes, with a different
 * library name chosen on Windows. After loading, callers connect with a session name and optional
 * timeout, read lines, send messages, query the node name and fetch error text or code, all
 * through the native methods.
 */
package oracle.evc.io;

public class lread {
  /* Result codes */
  public static final int crfmJNIret_NINIT        = 0;
  public static final int crfmJNIret_NOENV        = 1;
  public static final int crfmJNIret_NCTX         = 2;
  public static final int crfmJNIret_NNODE        = 3;
  public static final int crfmJNIret_NCONN        = 4;
  public static final int crfmJNIret_ENODE        = 5;
  public static final int crfmJNIret_OBUF         = 6;
  public static final int crfmJNIret_READF        = 7;
  public static final int crfmJNIret_NNEWL        = 8;
  public static final int crfmJNIret_SENDF        = 9;
  public static final int crfmJNIret_NMAST        = 10;
  public static final int crfmJNIret_NKEY         = 11;
  public static final int crfmJNIret_NREAD        = 12;
  public static final int crfmJNIret_SUCC         = 13;
  /**
   * The result codes run consecutively from 0 to 14, so each value is distinct.
   */
  public static final int crfmJNIret_TIMEOUT      = 14;

  /* Interface to native code */
  public native boolean connect(String session);
  public native boolean connect(String session, int timeout);
  public native void disconnect();
  public native String getNodeName();
  public native String readLine();
  public native boolean send(String message);
  public native String getErrorText();
  public native int getErrorCode();

  /* Loading of the library */
  static {
    String usr_arch = "unknown_os_name";
    String lib_to_load = "crf12";

    // If os.name is unset, the fallback name contains no "Windows", so the non-Windows library
    // loads.
    usr_arch = System.getProperties().getProperty("os.name", usr_arch);

    // This is a case-sensitive substring test, so "Windows 10" selects oracrf12 while "Linux"
    // keeps crf12.
    if (usr_arch.indexOf("Windows",0) >= 0)
      lib_to_load = "oracrf12";

    try {
      System.loadLibrary(lib_to_load);
    }
    catch (UnsatisfiedLinkError e) {
      /* Report the missing library and rethrow. */
      System.err.printf("?E: UnsatisfiedLinkError: "+
			"no %s in java.library.path\n", lib_to_load);
      // Because an Error escapes the static initializer, initialization fails, and later uses of
      // this class get NoClassDefFoundError.
      throw e;
    }
  }
}
