/*
 * Tests lread against a local echo server, which accepts one connection and sends back every byte
 * it receives. The process exits with the failure count as its status.
 */
package oracle.evc.io;

import java.net.*;

public class lreadTest {
  static int passed, failed;

  static void check(boolean ok) {
    if (ok) passed++; else failed++;
  }

  public static void main(String[] args) throws Exception {
    // Port 0 lets the system choose a free port; the session string then uses that port.
    ServerSocket master = new ServerSocket(0);
    new Thread(() -> {
      try (Socket s = master.accept()) { s.getInputStream().transferTo(s.getOutputStream()); }
      catch (Exception e) { }
    }).start();
    String session = "localhost:" + master.getLocalPort();
    lread r = new lread();
    check(r.getErrorCode() == lread.crfmJNIret_NINIT);
    check(!r.connect("localhost") && r.getErrorCode() == lread.crfmJNIret_NMAST);
    check(r.connect(session, 1) && r.send("one") && r.send(""));
    check("one".equals(r.readLine()) && "".equals(r.readLine()) && "localhost".equals(r.getNodeName()));
    // Both sent lines were already read, so a third read should return null with the text "timed
    // out".
    check(r.readLine() == null && "timed out".equals(r.getErrorText()));
    r.disconnect();
    check(!r.send("x") && r.getErrorCode() == lread.crfmJNIret_NCONN);
    master.close();
    // The listening socket is closed here, so a new connect must fail.
    check(!r.connect(session) && r.getErrorCode() == lread.crfmJNIret_NCONN);
    System.out.println(passed + " passed, " + failed + " failed");
    System.exit(failed);
  }
}
