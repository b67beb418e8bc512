/* Stand-in for the vendor's native library crf12: the natives of oracle.evc.io.lread over TCP.
   A session is the master's "host:port"; a timeout is in seconds that readLine waits, 0 none. */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#define N(n) Java_oracle_evc_io_lread_##n
#define F(t, n, ...) JNIEXPORT t JNICALL N(n)(JNIEnv *e, jobject o, ##__VA_ARGS__)
#define R(c, v) return rc = c, v
static int fd = -1, rc, m;
static char node[256], *b;
static char *text[] = {"not initialised", "no environment", "no context", "no node",
  "not connected", "node error", "buffer overflow", "read failed", "no newline", "send failed",
  "no master", "no key", "nothing read", "success", "timed out"};

F(void, disconnect) { close(fd); fd = -1; }

F(jboolean, connect__Ljava_lang_String_2I, jstring s, jint t) {
  struct addrinfo *a;
  struct timeval tv = {t, 0};
  const char *u = (*e)->GetStringUTFChars(e, s, 0);
  char *port;
  N(disconnect)(e, o);
  snprintf(node, sizeof node, "%s", u);
  (*e)->ReleaseStringUTFChars(e, s, u);
  if (!(port = strrchr(node, ':'))) R(10, 0);
  *port++ = 0;
  if (getaddrinfo(node, port, 0, &a)) R(3, 0);
  fd = socket(a->ai_family, SOCK_STREAM, 0);
  if (connect(fd, a->ai_addr, a->ai_addrlen)) N(disconnect)(e, o);
  freeaddrinfo(a);
  if (fd < 0) R(4, 0);
  setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
  R(13, 1);
}

F(jboolean, connect__Ljava_lang_String_2, jstring s) {
  return N(connect__Ljava_lang_String_2I)(e, o, s, 0);
}

F(jstring, getNodeName) {
  if (fd < 0) R(4, NULL);
  R(13, (*e)->NewStringUTF(e, node));
}

F(jstring, readLine) {
  int n = 0, r;
  char c;
  if (fd < 0) R(4, NULL);
  if (!b) b = malloc(m = 256);
  while ((r = recv(fd, &c, 1, 0)) > 0 && c != '\n') {
    if (n + 1 >= m) b = realloc(b, m *= 2);
    b[n++] = c;
  }
  b[n] = 0;
  if (r > 0) R(13, (*e)->NewStringUTF(e, b));
  R(r < 0 && errno == EAGAIN ? 14 : 7, NULL);
}

F(jboolean, send, jstring s) {
  const char *u;
  int ok;
  if (fd < 0) R(4, 0);
  u = (*e)->GetStringUTFChars(e, s, 0);
  ok = dprintf(fd, "%s\n", u) > 0;
  (*e)->ReleaseStringUTFChars(e, s, u);
  R(ok ? 13 : 9, ok);
}

F(jstring, getErrorText) { return (*e)->NewStringUTF(e, text[rc]); }

F(jint, getErrorCode) { return rc; }
