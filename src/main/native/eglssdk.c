/*
 * libeglssdk: the platform's passport client behind com.norlavex.platform.natives.NativeManager.
 *
 * Requests are queued and return at once; one worker thread sends them in order to the passport
 * host ("host[:port]", set by setPassportHost and replaced by the host a profile answer names) as
 * POST http://<host>/sdk/<op> with form fields, and reads an answer of key=value lines (values
 * percent-encoded; "code" is the Action.Response ordinal, "msg" the message). It stores what the
 * answer holds for the getters, then calls NativeManager.onHttpState: 1 when an answer came, 2 on
 * a network or HTTP failure, 0 when the request could not be sent. The next request waits until
 * the Java side has handled the callback and read the result (getPassportRequestAction).
 */
#include <jni.h>
#include <pthread.h>
#include <ctype.h>
#include <errno.h>
#include <netdb.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define FN(name) JNICALL Java_com_norlavex_platform_natives_NativeManager_##name

/* Action.Request ordinals the library reports by itself */
enum { R_POLICY = 1, R_REGISTER_ACCOUNT = 2, R_SEND_MOBILE_REGISTER = 3, R_REGISTER_MOBILE = 4,
       R_SEND_MAIL_REGISTER = 5, R_REGISTER_MAIL = 6, R_LOGIN = 7, R_LOGIN_QUICK = 8, R_LOGIN_THIRD_QQ = 12,
       R_BIND_LOGIN_QUICK = 13, R_SEND_MAIL = 18, R_BIND_MAIL = 19, R_MAIL_REBIND = 20, R_SEND_MOBILE = 21,
       R_BIND_MOBILE = 22, R_MOBILE_REBIND = 23, R_RESET_PASSWORD = 24, R_CHANGE_PASSWORD = 25,
       R_QUERY_ACCOUNT = 26, R_QUERY_PAY = 27, R_ALI = 28, R_ALI_WEB = 29, R_CARD = 30, R_GOOGLE = 32,
       R_MYCARD = 33, R_ONE_STORE = 34, R_GASH = 35, R_REAL_NAME = 36, R_CAPTCHA_VALIDATE = 42,
       R_SDK_ACTIVITY = 43 };
/* Action.Response ordinals the library acts on */
enum { SUCCESS = 0, FAIL = 1, LOGIN_FAIL = 3, TOKEN_FAIL = 39 };

/* ---- growing strings and a small string map ---- */

typedef struct { char *s; size_t n, cap; } buf_t;

static void b_add(buf_t *b, const char *s, size_t n) {
    if (b->n + n + 1 > b->cap) {
        b->cap = (b->n + n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    memcpy(b->s + b->n, s, n);
    b->n += n;
    b->s[b->n] = 0;
}

static void b_str(buf_t *b, const char *s) { b_add(b, s, strlen(s)); }

static void b_encode(buf_t *b, const char *s) {
    static const char hex[] = "0123456789ABCDEF";
    for (; *s; s++) {
        unsigned char c = (unsigned char) *s;
        if (isalnum(c) || c == '-' || c == '_' || c == '.' || c == '~') {
            b_add(b, (const char *) &c, 1);
        } else {
            char t[3] = {'%', hex[c >> 4], hex[c & 15]};
            b_add(b, t, 3);
        }
    }
}

static char *url_decode(const char *s) {
    size_t n = strlen(s);
    char *o = malloc(n + 1), *p = o;
    for (size_t i = 0; i < n; i++) {
        if (s[i] == '+') {
            *p++ = ' ';
        } else if (s[i] == '%' && i + 2 < n && isxdigit((unsigned char) s[i + 1]) && isxdigit((unsigned char) s[i + 2])) {
            char h[3] = {s[i + 1], s[i + 2], 0};
            *p++ = (char) strtol(h, NULL, 16);
            i += 2;
        } else {
            *p++ = s[i];
        }
    }
    *p = 0;
    return o;
}

typedef struct { int n; char **k, **v; } kv_t;

static const char *kv_get(const kv_t *m, const char *k) {
    for (int i = 0; i < m->n; i++)
        if (!strcmp(m->k[i], k)) return m->v[i];
    return "";
}

static void kv_set(kv_t *m, const char *k, const char *v) {
    for (int i = 0; i < m->n; i++) {
        if (!strcmp(m->k[i], k)) {
            free(m->v[i]);
            m->v[i] = strdup(v);
            return;
        }
    }
    m->k = realloc(m->k, (m->n + 1) * sizeof(char *));
    m->v = realloc(m->v, (m->n + 1) * sizeof(char *));
    m->k[m->n] = strdup(k);
    m->v[m->n++] = strdup(v);
}

static void kv_clear(kv_t *m) {
    for (int i = 0; i < m->n; i++) {
        free(m->k[i]);
        free(m->v[i]);
    }
    free(m->k);
    free(m->v);
    memset(m, 0, sizeof *m);
}

/* ---- Java strings: UTF-16 to real UTF-8 and back (bad bytes become U+FFFD) ---- */

static char *j2c(JNIEnv *e, jstring s) {
    if (!s) return strdup("");
    jsize n = (*e)->GetStringLength(e, s);
    const jchar *u = (*e)->GetStringChars(e, s, NULL);
    unsigned char *o = malloc(n * 3 + 1), *p = o;
    for (jsize i = 0; i < n; i++) {
        unsigned c = u[i];
        if (c >= 0xD800 && c < 0xDC00 && i + 1 < n && u[i + 1] >= 0xDC00 && u[i + 1] < 0xE000)
            c = 0x10000 + ((c - 0xD800) << 10) + (u[++i] - 0xDC00);
        if (c < 0x80) {
            *p++ = c;
        } else if (c < 0x800) {
            *p++ = 0xC0 | c >> 6;
            *p++ = 0x80 | (c & 63);
        } else if (c < 0x10000) {
            *p++ = 0xE0 | c >> 12;
            *p++ = 0x80 | (c >> 6 & 63);
            *p++ = 0x80 | (c & 63);
        } else {
            *p++ = 0xF0 | c >> 18;
            *p++ = 0x80 | (c >> 12 & 63);
            *p++ = 0x80 | (c >> 6 & 63);
            *p++ = 0x80 | (c & 63);
        }
    }
    *p = 0;
    (*e)->ReleaseStringChars(e, s, u);
    return (char *) o;
}

static jstring c2j(JNIEnv *e, const char *s) {
    const unsigned char *p = (const unsigned char *) s;
    jchar *u = malloc((strlen(s) + 1) * sizeof(jchar));
    jsize k = 0;
    while (*p) {
        unsigned c = *p, len = c < 0x80 ? 1 : (c >> 5) == 6 ? 2 : (c >> 4) == 14 ? 3 : (c >> 3) == 30 ? 4 : 0;
        unsigned cp = len == 1 ? c : len == 2 ? (c & 31) : len == 3 ? (c & 15) : (c & 7);
        int ok = len > 0;
        for (unsigned i = 1; ok && i < len; i++) {
            if ((p[i] & 0xC0) != 0x80) ok = 0;
            else cp = cp << 6 | (p[i] & 63);
        }
        if (!ok) {
            u[k++] = 0xFFFD;
            p++;
            continue;
        }
        p += len;
        if (cp >= 0x10000) {
            cp -= 0x10000;
            u[k++] = 0xD800 + (cp >> 10);
            u[k++] = 0xDC00 + (cp & 1023);
        } else {
            u[k++] = cp;
        }
    }
    jstring r = (*e)->NewString(e, u, k);
    free(u);
    return r;
}

/* ---- state ---- */

typedef struct req { int action; const char *op; char *form; struct req *next; } req_t;

static JavaVM *jvm;
static jclass manager;
static jmethodID on_http_state;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static kv_t cfg;        /* what the set* calls keep, and the targets of the last bind codes */
static kv_t res;        /* what the answers left: session, profile, activities, pay results */
static int action, response, logged_in, login_action, result_read = 1;
static char *message;
static req_t *head, *tail;
static int queued, gen, worker_gen = -1;

static const char *SESSION[] = {"token", "uid", "account", "mobile", "mail", "device_id", "register_time",
                                "identity_number", "game_name", NULL};
/* configuration sent with every request (cfg keys; showLog and the host stay local) */
static const char *COMMON[] = {"game", "app_id", "version", "sdk_version", "package", "channel", "locale", "udid",
                               "uid", "os_version", "device", "root", "wifi", "mac", "adid", "adfrom", "subgame",
                               "role_id", "level", "vip_level", "pay_app_id", "pay_extra", "wechat_app_id",
                               "qq_app_id", "al_app_id", "google_client_id", NULL};

static void log_line(const char *fmt, ...) {
    if (strcmp(kv_get(&cfg, "show_log"), "1")) return;
    FILE *f = stderr;
    if (*kv_get(&cfg, "log_path")) {
        char path[1024];
        snprintf(path, sizeof path, "%s/eglssdk.log", kv_get(&cfg, "log_path"));
        f = fopen(path, "a");
        if (!f) f = stderr;
    }
    va_list ap;
    va_start(ap, fmt);
    fputs("eglssdk: ", f);
    vfprintf(f, fmt, ap);
    fputc('\n', f);
    va_end(ap);
    if (f != stderr) fclose(f);
    else fflush(f);
}

static void end_session(void) {
    logged_in = 0;
    login_action = 0;
    for (int i = 0; SESSION[i]; i++) kv_set(&res, SESSION[i], "");
}

static int is_login(int a) { return a >= R_LOGIN && a <= R_LOGIN_THIRD_QQ; }

static int has_key(const char *form, const char *key) {
    size_t n = strlen(key);
    for (const char *p = form; (p = strstr(p, key)); p += n)
        if ((p == form || p[-1] == '&') && p[n] == '=') return 1;
    return 0;
}

static void form_add(buf_t *f, const char *k, const char *v) {
    if (f->n) b_str(f, "&");
    b_encode(f, k);
    b_str(f, "=");
    b_encode(f, v);
}

/* ---- HTTP over a socket ---- */

static int http_post(const char *hostport, const char *path, const char *body, buf_t *out) {
    char host[256], port[16] = "80";
    snprintf(host, sizeof host, "%s", hostport);
    char *colon = strrchr(host, ':');
    if (colon) {
        *colon = 0;
        snprintf(port, sizeof port, "%s", colon + 1);
    }
    struct addrinfo hints = {0}, *ai, *a;
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &ai)) return -1;
    int fd = -1;
    for (a = ai; a; a = a->ai_next) {
        fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
        if (fd < 0) continue;
        struct timeval tv = {15, 0};
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
        if (!connect(fd, a->ai_addr, a->ai_addrlen)) break;
        close(fd);
        fd = -1;
    }
    freeaddrinfo(ai);
    if (fd < 0) return -1;

    buf_t q = {0};
    char head_line[512];
    snprintf(head_line, sizeof head_line,
             "POST %s HTTP/1.0\r\nHost: %s\r\nContent-Type: application/x-www-form-urlencoded; charset=UTF-8\r\n"
             "Content-Length: %zu\r\nConnection: close\r\n\r\n", path, hostport, strlen(body));
    b_str(&q, head_line);
    b_str(&q, body);
    size_t off = 0;
    while (off < q.n) {
        ssize_t w = send(fd, q.s + off, q.n - off, MSG_NOSIGNAL);
        if (w <= 0) break;
        off += (size_t) w;
    }
    int sent = off == q.n;
    free(q.s);
    char tmp[4096];
    ssize_t r = 0;
    while (sent && (r = recv(fd, tmp, sizeof tmp, 0)) > 0) b_add(out, tmp, (size_t) r);
    close(fd);
    if (!sent || r < 0 || !out->s) return -1;

    int status = 0;
    sscanf(out->s, "HTTP/%*s %d", &status);
    char *sep = strstr(out->s, "\r\n\r\n");
    if (status != 200 || !sep) return -1;
    memmove(out->s, sep + 4, strlen(sep + 4) + 1);
    out->n = strlen(out->s);
    return 0;
}

static void parse_answer(char *body, kv_t *ans) {
    char *save = NULL;
    for (char *line = strtok_r(body, "\r\n", &save); line; line = strtok_r(NULL, "\r\n", &save)) {
        char *eq = strchr(line, '=');
        if (!eq) continue;
        *eq = 0;
        char *v = url_decode(eq + 1);
        kv_set(ans, line, v);
        free(v);
    }
}

/* ---- the worker ---- */

static void publish(const req_t *r, int state, kv_t *ans) {
    action = r->action;
    response = state == 1 ? atoi(kv_get(ans, "code")) : FAIL;
    free(message);
    message = strdup(state == 1 ? kv_get(ans, "msg")
                     : state == 2 ? "Network error: the passport server could not be reached."
                     : "The request was not sent: no passport host is set.");
    if (state == 1 && response == SUCCESS) {
        for (int i = 0; i < ans->n; i++)
            if (strcmp(ans->k[i], "code") && strcmp(ans->k[i], "msg")) kv_set(&res, ans->k[i], ans->v[i]);
        if (r->action == R_POLICY && *kv_get(ans, "passport_host"))
            kv_set(&cfg, "passport_host", kv_get(ans, "passport_host"));
        if (is_login(r->action)) {
            logged_in = 1;
            login_action = r->action;
        }
        if (r->action == R_CHANGE_PASSWORD) end_session();
    } else if (state == 1 && (response == LOGIN_FAIL || response == TOKEN_FAIL)) {
        end_session();
    }
    log_line("%s (request %d): state %d, response %d", r->op, r->action, state, response);
}

static void *worker(void *arg) {
    int my = (int) (intptr_t) arg;
    JNIEnv *e = NULL;
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &e, NULL)) return NULL;
    pthread_mutex_lock(&mu);
    while (my == gen) {
        if (!head) {
            pthread_cond_wait(&cv, &mu);
            continue;
        }
        req_t *r = head;
        head = r->next;
        if (!head) tail = NULL;
        queued--;
        if (is_login(r->action)) end_session();

        buf_t body = {0};
        char num[16];
        snprintf(num, sizeof num, "%d", r->action);
        form_add(&body, "req", num);
        if (*r->form) {
            b_str(&body, "&");
            b_str(&body, r->form);
        }
        for (int i = 0; COMMON[i]; i++)
            if (!has_key(r->form, COMMON[i])) form_add(&body, COMMON[i], kv_get(&cfg, COMMON[i]));
        if (logged_in && !has_key(r->form, "token")) form_add(&body, "token", kv_get(&res, "token"));
        char *host = strdup(kv_get(&cfg, "passport_host"));
        char path[64];
        snprintf(path, sizeof path, "/sdk/%s", r->op);
        pthread_mutex_unlock(&mu);

        int state = 0;
        buf_t out = {0};
        kv_t ans = {0};
        if (*host) {
            state = 2;
            if (!http_post(host, path, body.s, &out)) {
                parse_answer(out.s, &ans);
                if (*kv_get(&ans, "code")) state = 1;
            }
        }
        free(host);
        free(body.s);
        free(out.s);

        pthread_mutex_lock(&mu);
        if (my != gen) {
            kv_clear(&ans);
            free(r->form);
            free(r);
            break;
        }
        publish(r, state, &ans);
        kv_clear(&ans);
        free(r->form);
        free(r);
        result_read = 0;
        pthread_mutex_unlock(&mu);

        (*e)->CallStaticVoidMethod(e, manager, on_http_state, state);
        if ((*e)->ExceptionCheck(e)) {
            (*e)->ExceptionDescribe(e);
            (*e)->ExceptionClear(e);
        }

        pthread_mutex_lock(&mu);
        struct timespec until;
        clock_gettime(CLOCK_REALTIME, &until);
        until.tv_sec += 3;
        while (!result_read && my == gen)
            if (pthread_cond_timedwait(&cv, &mu, &until) == ETIMEDOUT) break;
    }
    pthread_mutex_unlock(&mu);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

/* with mu held: a worker for the current generation (destroy starts a new one) */
static void ensure_worker(void) {
    if (worker_gen == gen) return;
    pthread_t t;
    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    if (!pthread_create(&t, &attr, worker, (void *) (intptr_t) gen)) worker_gen = gen;
    pthread_attr_destroy(&attr);
}

/*
 * Queues a request. After op come key/value pairs ended by NULL: the value is a jstring, or a C
 * string when the key starts with '='.
 */
static void submit(JNIEnv *e, int act, const char *op, ...) {
    buf_t f = {0};
    va_list ap;
    va_start(ap, op);
    for (const char *k; (k = va_arg(ap, const char *));) {
        void *v = va_arg(ap, void *);
        char *s = *k == '=' ? strdup((const char *) v) : j2c(e, (jstring) v);
        form_add(&f, *k == '=' ? k + 1 : k, s);
        free(s);
    }
    va_end(ap);
    req_t *r = calloc(1, sizeof *r);
    r->action = act;
    r->op = op;
    r->form = f.s ? f.s : strdup("");
    pthread_mutex_lock(&mu);
    if (tail) tail->next = r;
    else head = r;
    tail = r;
    queued++;
    ensure_worker();
    pthread_cond_broadcast(&cv);
    pthread_mutex_unlock(&mu);
}

static void set_cfg(JNIEnv *e, const char *key, jstring v) {
    char *s = j2c(e, v);
    pthread_mutex_lock(&mu);
    kv_set(&cfg, key, s);
    pthread_mutex_unlock(&mu);
    free(s);
}

static jstring get_res(JNIEnv *e, const char *key) {
    pthread_mutex_lock(&mu);
    char *s = strdup(kv_get(&res, key));
    pthread_mutex_unlock(&mu);
    jstring r = c2j(e, s);
    free(s);
    return r;
}

/* a value of the last activity answer for type: "<type><suffix>" (malloc'd) */
static char *activity_field(JNIEnv *e, jstring type, const char *suffix) {
    char *t = j2c(e, type), key[256];
    snprintf(key, sizeof key, "%s%s", t, suffix);
    free(t);
    pthread_mutex_lock(&mu);
    char *s = strdup(kv_get(&res, key));
    pthread_mutex_unlock(&mu);
    return s;
}

static int ordinal(JNIEnv *e, jstring s) {
    char *c = j2c(e, s);
    int n = atoi(c);
    free(c);
    return n;
}

/* ---- JNI ---- */

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *e;
    jvm = vm;
    if ((*vm)->GetEnv(vm, (void **) &e, JNI_VERSION_1_6)) return JNI_ERR;
    jclass c = (*e)->FindClass(e, "com/norlavex/platform/natives/NativeManager");
    if (!c) return JNI_ERR;
    manager = (*e)->NewGlobalRef(e, c);
    on_http_state = (*e)->GetStaticMethodID(e, manager, "onHttpState", "(I)V");
    return on_http_state ? JNI_VERSION_1_6 : JNI_ERR;
}

JNIEXPORT void FN(init)(JNIEnv *e, jclass c) {
    pthread_mutex_lock(&mu);
    kv_clear(&res);
    end_session();
    action = response = 0;
    free(message);
    message = NULL;
    ensure_worker();
    pthread_mutex_unlock(&mu);
}

JNIEXPORT jint FN(run)(JNIEnv *e, jclass c) {
    pthread_mutex_lock(&mu);
    ensure_worker();
    int n = queued;
    pthread_mutex_unlock(&mu);
    return n;
}

JNIEXPORT void FN(destroy)(JNIEnv *e, jclass c) {
    pthread_mutex_lock(&mu);
    gen++;
    while (head) {
        req_t *r = head;
        head = r->next;
        free(r->form);
        free(r);
    }
    tail = NULL;
    queued = 0;
    end_session();
    pthread_cond_broadcast(&cv);
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void FN(setShowLog)(JNIEnv *e, jclass c, jstring show, jstring path) {
    set_cfg(e, "show_log", show);
    set_cfg(e, "log_path", path);
}

#define SETTER(name, key) \
    JNIEXPORT void FN(name)(JNIEnv *e, jclass c, jstring v) { set_cfg(e, key, v); }
SETTER(setVersion, "version")
SETTER(setUdid, "udid")
SETTER(setUid, "uid")
SETTER(setGame, "game")
SETTER(setSubgame, "subgame")
SETTER(setPlatformVersion, "os_version")
SETTER(setPlatformDevice, "device")
SETTER(setPlatformIsRoot, "root")
SETTER(setPackageName, "package")
SETTER(setWifi, "wifi")
SETTER(setMacAddress, "mac")
SETTER(setLevel, "level")
SETTER(setVipLevel, "vip_level")
SETTER(setPayAppId, "pay_app_id")
SETTER(setPayExtra, "pay_extra")
SETTER(setChannel, "channel")
SETTER(setLocale, "locale")
SETTER(setSdkVersion, "sdk_version")
SETTER(setAdid, "adid")
SETTER(setADFrom, "adfrom")
SETTER(setPassportHost, "passport_host")
SETTER(setWeChatAppId, "wechat_app_id")
SETTER(setQQAppId, "qq_app_id")
SETTER(setAppId, "app_id")
SETTER(setALAppId, "al_app_id")
SETTER(setGoogleClientId, "google_client_id")
SETTER(setRoleId, "role_id")

#define GETTER(name, key) \
    JNIEXPORT jstring FN(name)(JNIEnv *e, jclass c) { return get_res(e, key); }
GETTER(getLoginPassportAccountId, "uid")
GETTER(getLoginPassportAccount, "account")
GETTER(getLoginToken, "token")
GETTER(getAccountExt, "ext")
GETTER(getAccountDeviceId, "device_id")
GETTER(getAccountMail, "mail")
GETTER(getAccountMobile, "mobile")
GETTER(getAccountRegisterTime, "register_time")
GETTER(getIdentityNumber, "identity_number")
GETTER(getClientVersionStatus, "version_status")
GETTER(getAgreementURI, "agreement_uri")
GETTER(getPolicyURI, "policy_uri")
GETTER(getPayResult, "pay_result")
GETTER(getQueryPayResult, "records")

JNIEXPORT jstring FN(getPassportHost)(JNIEnv *e, jclass c) {
    pthread_mutex_lock(&mu);
    char *s = strdup(kv_get(&cfg, "passport_host"));
    pthread_mutex_unlock(&mu);
    jstring r = c2j(e, s);
    free(s);
    return r;
}

JNIEXPORT jstring FN(getLoginGameName)(JNIEnv *e, jclass c) {
    pthread_mutex_lock(&mu);
    char *s = strdup(*kv_get(&res, "game_name") ? kv_get(&res, "game_name") : kv_get(&cfg, "game"));
    pthread_mutex_unlock(&mu);
    jstring r = c2j(e, s);
    free(s);
    return r;
}

JNIEXPORT jboolean FN(isLogin)(JNIEnv *e, jclass c) {
    pthread_mutex_lock(&mu);
    int v = logged_in;
    pthread_mutex_unlock(&mu);
    return v ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint FN(getPassportLoginAction)(JNIEnv *e, jclass c) {
    pthread_mutex_lock(&mu);
    int v = login_action;
    pthread_mutex_unlock(&mu);
    return v;
}

JNIEXPORT jint FN(getPassportRequestAction)(JNIEnv *e, jclass c) {
    pthread_mutex_lock(&mu);
    int v = action;
    result_read = 1;
    pthread_cond_broadcast(&cv);
    pthread_mutex_unlock(&mu);
    return v;
}

JNIEXPORT jint FN(getPassportResponse)(JNIEnv *e, jclass c) {
    pthread_mutex_lock(&mu);
    int v = response;
    pthread_mutex_unlock(&mu);
    return v;
}

JNIEXPORT jstring FN(getPassportMessage)(JNIEnv *e, jclass c) {
    pthread_mutex_lock(&mu);
    char *s = strdup(message ? message : "");
    pthread_mutex_unlock(&mu);
    jstring r = c2j(e, s);
    free(s);
    return r;
}

JNIEXPORT jstring FN(getActivityTitle)(JNIEnv *e, jclass c, jstring type) {
    char *s = activity_field(e, type, "_title");
    jstring r = c2j(e, s);
    free(s);
    return r;
}

JNIEXPORT jstring FN(getActivityDescription)(JNIEnv *e, jclass c, jstring type) {
    char *s = activity_field(e, type, "_desc");
    jstring r = c2j(e, s);
    free(s);
    return r;
}

JNIEXPORT jstring FN(getActivityLink)(JNIEnv *e, jclass c, jstring type) {
    char *s = activity_field(e, type, "_link");
    jstring r = c2j(e, s);
    free(s);
    return r;
}

/* images are a '\n'-separated list */
static jobjectArray activity_images(JNIEnv *e, jstring type) {
    char *s = activity_field(e, type, "_images"), *save = NULL;
    int n = 0;
    for (char *p = s; *p; p++)
        if (*p != '\n' && (p[1] == '\n' || !p[1])) n++;
    jobjectArray arr = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, "java/lang/String"), NULL);
    int i = 0;
    for (char *t = strtok_r(s, "\n", &save); t && i < n; t = strtok_r(NULL, "\n", &save)) {
        jstring js = c2j(e, t);
        (*e)->SetObjectArrayElement(e, arr, i++, js);
        (*e)->DeleteLocalRef(e, js);
    }
    free(s);
    return arr;
}

JNIEXPORT jobjectArray FN(getActivityImages)(JNIEnv *e, jclass c, jstring type) {
    return activity_images(e, type);
}

JNIEXPORT jint FN(getActivityImageNum)(JNIEnv *e, jclass c, jstring type) {
    return (*e)->GetArrayLength(e, activity_images(e, type));
}

/* requests: the arguments as the callers pass them (see shared/reference/native.md) */

JNIEXPORT void FN(requestEglsSdkProfile)(JNIEnv *e, jclass c, jstring region) {
    submit(e, R_POLICY, "profile", "region", region, NULL);
}

JNIEXPORT void FN(requestEglsSdkActivity)(JNIEnv *e, jclass c, jstring channel) {
    submit(e, R_SDK_ACTIVITY, "activity", "activity_channel", channel, NULL);
}

JNIEXPORT void FN(requestEglsGuestLogin)(JNIEnv *e, jclass c, jstring udid) {
    submit(e, R_LOGIN_QUICK, "guest_login", "udid", udid, NULL);
}

JNIEXPORT void FN(requestEglsAccountLogin)(JNIEnv *e, jclass c, jstring account, jstring password) {
    submit(e, R_LOGIN, "login", "account", account, "password", password, NULL);
}

/* (Request ordinal 9..12, channel uid, channel token or code) */
JNIEXPORT void FN(requestChannelAuth)(JNIEnv *e, jclass c, jstring request, jstring uid, jstring token) {
    submit(e, ordinal(e, request), "channel_login", "cuid", uid, "ctoken", token, NULL);
}

/* (Request ordinal 14..17, channel token or code, channel uid) */
JNIEXPORT void FN(requestChannelBind)(JNIEnv *e, jclass c, jstring request, jstring token, jstring uid) {
    submit(e, ordinal(e, request), "channel_bind", "cuid", uid, "ctoken", token, NULL);
}

/* the argument is the session token */
JNIEXPORT void FN(requestEglsAccountQuery)(JNIEnv *e, jclass c, jstring token) {
    submit(e, R_QUERY_ACCOUNT, "account", "token", token, NULL);
}

JNIEXPORT void FN(requestEglsIdentityCardVerify)(JNIEnv *e, jclass c, jstring name, jstring number) {
    submit(e, R_REAL_NAME, "real_name", "name", name, "id_number", number, NULL);
}

JNIEXPORT void FN(requestEglsMobileVerifyForRegister)(JNIEnv *e, jclass c, jstring mobile) {
    submit(e, R_SEND_MOBILE_REGISTER, "send_code", "=kind", "MOBILE", "target", mobile, NULL);
}

JNIEXPORT void FN(requestEglsMailVerifyForRegister)(JNIEnv *e, jclass c, jstring mail) {
    submit(e, R_SEND_MAIL_REGISTER, "send_code", "=kind", "MAIL", "target", mail, NULL);
}

/* the rebinds name no target: they use the one the last code for a bind went to */
JNIEXPORT void FN(requestEglsMobileVerifyForBind)(JNIEnv *e, jclass c, jstring mobile) {
    set_cfg(e, "rebind_mobile", mobile);
    submit(e, R_SEND_MOBILE, "send_code", "=kind", "MOBILE", "target", mobile, NULL);
}

JNIEXPORT void FN(requestEglsMailVerifyForBind)(JNIEnv *e, jclass c, jstring mail) {
    set_cfg(e, "rebind_mail", mail);
    submit(e, R_SEND_MAIL, "send_code", "=kind", "MAIL", "target", mail, NULL);
}

/* (mobile, password, code) */
JNIEXPORT void FN(requestEglsMobileRegister)(JNIEnv *e, jclass c, jstring mobile, jstring password, jstring code) {
    submit(e, R_REGISTER_MOBILE, "register", "=kind", "MOBILE", "account", mobile, "password", password,
           "code", code, NULL);
}

JNIEXPORT void FN(requestEglsMailRegister)(JNIEnv *e, jclass c, jstring mail, jstring password, jstring code) {
    submit(e, R_REGISTER_MAIL, "register", "=kind", "MAIL", "account", mail, "password", password, "code", code, NULL);
}

JNIEXPORT void FN(requestEglsRegister)(JNIEnv *e, jclass c, jstring account, jstring password) {
    submit(e, R_REGISTER_ACCOUNT, "register", "=kind", "ACCOUNT", "account", account, "password", password, NULL);
}

/* (target, password or "", code sent to the target, code validated on the old contact or "") */
JNIEXPORT void FN(requestEglsMobileBind)(JNIEnv *e, jclass c, jstring mobile, jstring password, jstring code,
                                         jstring captcha) {
    submit(e, R_BIND_MOBILE, "bind_contact", "=kind", "MOBILE", "target", mobile, "password", password,
           "code", code, "captcha", captcha, NULL);
}

JNIEXPORT void FN(requestEglsMailBind)(JNIEnv *e, jclass c, jstring mail, jstring password, jstring code,
                                       jstring captcha) {
    submit(e, R_BIND_MAIL, "bind_contact", "=kind", "MAIL", "target", mail, "password", password,
           "code", code, "captcha", captcha, NULL);
}

static void rebind(JNIEnv *e, int act, const char *kind, const char *target_key, jstring code, jstring captcha) {
    pthread_mutex_lock(&mu);
    char *target = strdup(kv_get(&cfg, target_key));
    pthread_mutex_unlock(&mu);
    submit(e, act, "rebind_contact", "=kind", kind, "=target", target, "code", code, "captcha", captcha, NULL);
    free(target);
}

/* (code sent to the new mobile, code validated on the old contact) */
JNIEXPORT void FN(requestEglsMobileRebind)(JNIEnv *e, jclass c, jstring code, jstring captcha) {
    rebind(e, R_MOBILE_REBIND, "MOBILE", "rebind_mobile", code, captcha);
}

JNIEXPORT void FN(requestEglsMailRebind)(JNIEnv *e, jclass c, jstring code, jstring captcha) {
    rebind(e, R_MAIL_REBIND, "MAIL", "rebind_mail", code, captcha);
}

/* (target, "MOBILE" or "MAIL", the Request ordinal to report) */
JNIEXPORT void FN(requestEglsCaptchaSend)(JNIEnv *e, jclass c, jstring target, jstring kind, jstring request) {
    submit(e, ordinal(e, request), "send_code", "kind", kind, "target", target, NULL);
}

JNIEXPORT void FN(requestEglsCaptchaValidate)(JNIEnv *e, jclass c, jstring captcha) {
    submit(e, R_CAPTCHA_VALIDATE, "check_code", "code", captcha, NULL);
}

/* (mail or mobile, the code sent to it): the server sets a new password */
JNIEXPORT void FN(requestEglsPasswordReset)(JNIEnv *e, jclass c, jstring account, jstring code) {
    submit(e, R_RESET_PASSWORD, "reset_password", "account", account, "code", code, NULL);
}

/* (old password, new password) */
JNIEXPORT void FN(requestEglsPasswordModify)(JNIEnv *e, jclass c, jstring old_password, jstring new_password) {
    submit(e, R_CHANGE_PASSWORD, "change_password", "old_password", old_password, "new_password", new_password, NULL);
}

JNIEXPORT void FN(requestEglsBind)(JNIEnv *e, jclass c, jstring account, jstring password) {
    submit(e, R_BIND_LOGIN_QUICK, "bind_account", "account", account, "password", password, NULL);
}

/* pay calls: (product id, amount, cp order info, ...) */

JNIEXPORT void FN(googlePay)(JNIEnv *e, jclass c, jstring product, jstring amount, jstring cp_order) {
    submit(e, R_GOOGLE, "pay_order", "product_id", product, "amount", amount, "cp_order", cp_order, NULL);
}

JNIEXPORT void FN(oneStorePay)(JNIEnv *e, jclass c, jstring product, jstring amount, jstring cp_order) {
    submit(e, R_ONE_STORE, "pay_order", "product_id", product, "amount", amount, "cp_order", cp_order, NULL);
}

JNIEXPORT void FN(aliPay)(JNIEnv *e, jclass c, jstring product, jstring amount, jstring cp_order) {
    submit(e, R_ALI, "pay_order", "product_id", product, "amount", amount, "cp_order", cp_order, NULL);
}

JNIEXPORT void FN(aliPayWeb)(JNIEnv *e, jclass c, jstring product, jstring amount, jstring cp_order) {
    submit(e, R_ALI_WEB, "pay_order", "product_id", product, "amount", amount, "cp_order", cp_order, NULL);
}

/* (..., product name, trade type "1" SDK / "2" web, sandbox "true"/"false") */
JNIEXPORT void FN(myCardPay)(JNIEnv *e, jclass c, jstring product, jstring amount, jstring cp_order,
                             jstring name, jstring trade_type, jstring sandbox) {
    submit(e, R_MYCARD, "pay_order", "product_id", product, "amount", amount, "cp_order", cp_order,
           "product_name", name, "trade_type", trade_type, "sandbox", sandbox, NULL);
}

/* (..., currency, payment type) */
JNIEXPORT void FN(gashPay)(JNIEnv *e, jclass c, jstring product, jstring amount, jstring cp_order,
                           jstring currency, jstring payment_type) {
    submit(e, R_GASH, "pay_order", "product_id", product, "amount", amount, "cp_order", cp_order,
           "currency", currency, "payment_type", payment_type, NULL);
}

/* (..., card type, card number, card password) */
JNIEXPORT void FN(cardPay)(JNIEnv *e, jclass c, jstring product, jstring amount, jstring cp_order,
                           jstring card_type, jstring card_no, jstring card_pwd) {
    submit(e, R_CARD, "pay_card", "product_id", product, "amount", amount, "cp_order", cp_order,
           "card_type", card_type, "card_no", card_no, "card_pwd", card_pwd, NULL);
}

JNIEXPORT void FN(queryPay)(JNIEnv *e, jclass c) {
    submit(e, R_QUERY_PAY, "pay_query", NULL);
}
