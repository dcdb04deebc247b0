#define _GNU_SOURCE
/*
 * Stand-in for the product's native video library librc_video.so (its JNI code over an ffmpeg
 * build). It implements the native methods that the Java code calls by running Debian's ffmpeg
 * (and ffprobe) in a child process, reading the token "libfaac" as "aac" and giving
 * "-noautorotate" before each "-i": the replaced build decodes the stored frames unturned, and the
 * save commands turn a rotated source themselves.
 *   CommonUtil.cmdLine()        runs String[] cmdStr (cmdStr[0] is "ffmpeg"); progress through the
 *                               static writeProcess(int) as frame * 100 / frameCount.
 *   RcVideo.createVideo(String) the command as one string, split on runs of spaces, "ffmpeg" put
 *                               first if missing; progress as above when the command gives its
 *                               length ("-t" seconds) and rate ("-r").
 *   CommonUtil/RcVideo.cancel() stops the running ffmpeg.
 *   RcVideo.getRotation(String) the video's clockwise rotation in degrees from ffprobe, 0 if none.
 * cmdLine and createVideo return 0 when ffmpeg succeeds, 1 when cancel() stopped it, -1 otherwise.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

#define TAIL_SIZE 4096

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pid_t g_child = 0;   /* the running child, 0 if none */
static int g_cancelled = 0; /* set by cancel() while g_child != 0 */

static void free_argv(char **argv) {
    if (!argv) return;
    for (char **a = argv; *a; a++) free(*a);
    free(argv);
}

/* Puts s at argv[n] ("-noautorotate" first when s is "-i"); returns the new count, -1 if out of memory. */
static int add_arg(char **argv, int n, const char *s) {
    if (strcmp(s, "-i") == 0 && !(argv[n++] = strdup("-noautorotate"))) return -1;
    return (argv[n] = strdup(strcmp(s, "libfaac") == 0 ? "aac" : s)) ? n + 1 : -1;
}

/*
 * Runs argv with stdin from /dev/null and stdout + stderr into a pipe (the JVM's fd 1 must stay
 * untouched). When frameCount > 0, each "frame= N" line is reported through the static
 * cls.writeProcess(int) as N * 100 / frameCount (at most 100). The output's last bytes are left in
 * tail, NUL-terminated. Returns 0 done, 1 cancelled, -1 failed.
 */
static int run(JNIEnv *env, jclass cls, char *const *argv, long frameCount, char *tail) {
    jmethodID progress = NULL;
    if (frameCount > 0) {
        progress = (*env)->GetStaticMethodID(env, cls, "writeProcess", "(I)V");
        if (!progress) return -1;
    }
    int pfd[2];
    if (pipe2(pfd, O_CLOEXEC) != 0) return -1;

    pthread_mutex_lock(&g_lock);
    g_cancelled = 0;
    pid_t pid = fork();
    if (pid == 0) {
        int devnull = open("/dev/null", O_RDONLY);
        if (devnull >= 0) dup2(devnull, 0);
        dup2(pfd[1], 1);
        dup2(pfd[1], 2);
        execvp(argv[0], argv);
        _exit(127);
    }
    if (pid > 0) g_child = pid;
    pthread_mutex_unlock(&g_lock);
    close(pfd[1]);
    if (pid < 0) { close(pfd[0]); return -1; }

    char buf[4096], line[1024];
    size_t len = 0, tail_len = 0;
    int last = -1;
    for (;;) {
        ssize_t r = read(pfd[0], buf, sizeof buf);
        if (r < 0 && errno == EINTR) continue;
        if (r <= 0) break;
        for (ssize_t i = 0; i < r; i++) {
            char ch = buf[i];
            if (tail_len == TAIL_SIZE - 1) {
                memmove(tail, tail + 1024, TAIL_SIZE - 1 - 1024);
                tail_len -= 1024;
            }
            tail[tail_len++] = ch;
            if (ch != '\r' && ch != '\n') {
                if (len < sizeof line - 1) line[len++] = ch;
                continue;
            }
            /* ffmpeg ends its progress lines with \r */
            line[len] = 0;
            len = 0;
            char *p = line + strspn(line, " ");
            if (!progress || strncmp(p, "frame=", 6) != 0) continue;
            long pct = strtol(p + 6, NULL, 10) * 100 / frameCount;
            if (pct > 100) pct = 100;
            if (pct != last) {
                last = (int)pct;
                (*env)->CallStaticVoidMethod(env, cls, progress, (jint)pct);
                if ((*env)->ExceptionCheck(env)) {
                    (*env)->ExceptionDescribe(env);
                    (*env)->ExceptionClear(env);
                }
            }
        }
    }
    tail[tail_len] = 0;
    close(pfd[0]);

    int status = 0;
    pid_t w;
    do { w = waitpid(pid, &status, 0); } while (w < 0 && errno == EINTR);
    pthread_mutex_lock(&g_lock);
    int cancelled = g_cancelled;
    g_child = 0;
    g_cancelled = 0;
    pthread_mutex_unlock(&g_lock);

    if (cancelled) return 1;
    if (w == pid && WIFEXITED(status) && WEXITSTATUS(status) == 0) return 0;
    fprintf(stderr, "[rc_video] %s failed (status 0x%x); output tail:\n%s\n", argv[0], status, tail);
    fflush(stderr);
    return -1;
}

static void cancel_child(void) {
    pthread_mutex_lock(&g_lock);
    if (g_child > 0) {
        g_cancelled = 1;
        kill(g_child, SIGKILL);
    }
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jint JNICALL
Java_com_nordetix_video_util_CommonUtil_cmdLine(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID fCmd = (*env)->GetFieldID(env, cls, "cmdStr", "[Ljava/lang/String;");
    jfieldID fFrames = (*env)->GetFieldID(env, cls, "frameCount", "I");
    if (!fCmd || !fFrames) return -1;
    jobjectArray arr = (jobjectArray)(*env)->GetObjectField(env, thiz, fCmd);
    jint frameCount = (*env)->GetIntField(env, thiz, fFrames);
    if (!arr) return -1;
    jsize n = (*env)->GetArrayLength(env, arr);
    if (n < 1) return -1;

    char **argv = calloc(2 * (size_t)n + 1, sizeof(char *));
    if (!argv) return -1;
    for (jsize i = 0, k = 0; i < n; i++) {
        jstring s = (jstring)(*env)->GetObjectArrayElement(env, arr, i);
        const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        if (!c) { free_argv(argv); return -1; }
        k = add_arg(argv, k, c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
        if (k < 0) { free_argv(argv); return -1; }
    }
    char tail[TAIL_SIZE];
    int rc = run(env, cls, argv, frameCount, tail);
    free_argv(argv);
    return rc;
}

JNIEXPORT void JNICALL
Java_com_nordetix_video_util_CommonUtil_cancel(JNIEnv *env, jobject thiz) {
    (void)env; (void)thiz;
    cancel_child();
}

JNIEXPORT jint JNICALL
Java_com_nordetix_video_jni_RcVideo_createVideo(JNIEnv *env, jobject thiz, jstring cmd) {
    if (!cmd) return -1;
    const char *c = (*env)->GetStringUTFChars(env, cmd, NULL);
    if (!c) return -1;
    char *copy = strdup(c);
    char **argv = calloc(strlen(c) + 3, sizeof(char *));
    (*env)->ReleaseStringUTFChars(env, cmd, c);
    if (!copy || !argv) { free(copy); free(argv); return -1; }

    int n = 0;
    double seconds = 0, rate = 0;
    char *save;
    for (char *tok = strtok_r(copy, " ", &save); tok; tok = strtok_r(NULL, " ", &save)) {
        if (n == 0 && strcmp(tok, "ffmpeg") != 0) n = add_arg(argv, n, "ffmpeg");
        if (n >= 0) n = add_arg(argv, n, tok);
        if (n < 0) { free(copy); free_argv(argv); return -1; }
        if (n > 1 && strcmp(argv[n - 2], "-t") == 0) seconds = strtod(tok, NULL);
        if (n > 1 && strcmp(argv[n - 2], "-r") == 0) rate = strtod(tok, NULL);
    }
    free(copy);
    int rc = -1;
    if (n > 0) {
        char tail[TAIL_SIZE];
        rc = run(env, (*env)->GetObjectClass(env, thiz), argv, (long)(seconds * rate), tail);
    }
    free_argv(argv);
    return rc;
}

JNIEXPORT void JNICALL
Java_com_nordetix_video_jni_RcVideo_cancel(JNIEnv *env, jobject thiz) {
    (void)env; (void)thiz;
    cancel_child();
}

JNIEXPORT jint JNICALL
Java_com_nordetix_video_jni_RcVideo_getRotation(JNIEnv *env, jobject thiz, jstring path) {
    (void)thiz;
    if (!path) return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (!p) return 0;
    char *argv[] = { "ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                     "stream_tags=rotate:stream_side_data=rotation", "-of", "default=nw=1",
                     (char *)p, NULL };
    char out[TAIL_SIZE];
    int rc = run(env, NULL, argv, 0, out);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (rc != 0) return 0;
    /* the old "rotate" tag turns clockwise; the display matrix's rotation counterclockwise */
    int deg = 0;
    char *s;
    if ((s = strstr(out, "TAG:rotate="))) deg = atoi(s + 11);
    else if ((s = strstr(out, "rotation="))) deg = -atoi(s + 9);
    return (deg % 360 + 360) % 360;
}
