/*
 * Native side of com.tordelix.app.jni.Encrypt.
 *
 * signUrlParams(context, values, nonce, timestamp, token) returns the lowercase hex SHA-256 of
 * the UTF-8 bytes of
 *     values[0] & values[1] & ... & values[n-1] & nonce & timestamp & token
 * (all joined with '&'). The context is not used. See tools/SIGN.md; the server computes the same.
 */
#include <jni.h>
#include <stdint.h>
#include <stddef.h>
#include <string.h>

/* ---- SHA-256 (FIPS 180-4) ---- */

typedef struct {
    uint32_t state[8];
    uint64_t length;        /* message length in bytes */
    unsigned char block[64];
    size_t used;            /* bytes in block */
} sha256_ctx;

static const uint32_t K[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROTR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_transform(sha256_ctx *ctx, const unsigned char *p)
{
    uint32_t w[64];
    uint32_t a, b, c, d, e, f, g, h, t1, t2;
    int i;

    for (i = 0; i < 16; i++) {
        w[i] = ((uint32_t) p[i * 4] << 24) | ((uint32_t) p[i * 4 + 1] << 16)
             | ((uint32_t) p[i * 4 + 2] << 8) | (uint32_t) p[i * 4 + 3];
    }
    for (i = 16; i < 64; i++) {
        uint32_t s0 = ROTR(w[i - 15], 7) ^ ROTR(w[i - 15], 18) ^ (w[i - 15] >> 3);
        uint32_t s1 = ROTR(w[i - 2], 17) ^ ROTR(w[i - 2], 19) ^ (w[i - 2] >> 10);
        w[i] = w[i - 16] + s0 + w[i - 7] + s1;
    }

    a = ctx->state[0]; b = ctx->state[1]; c = ctx->state[2]; d = ctx->state[3];
    e = ctx->state[4]; f = ctx->state[5]; g = ctx->state[6]; h = ctx->state[7];

    for (i = 0; i < 64; i++) {
        t1 = h + (ROTR(e, 6) ^ ROTR(e, 11) ^ ROTR(e, 25)) + ((e & f) ^ (~e & g)) + K[i] + w[i];
        t2 = (ROTR(a, 2) ^ ROTR(a, 13) ^ ROTR(a, 22)) + ((a & b) ^ (a & c) ^ (b & c));
        h = g; g = f; f = e; e = d + t1;
        d = c; c = b; b = a; a = t1 + t2;
    }

    ctx->state[0] += a; ctx->state[1] += b; ctx->state[2] += c; ctx->state[3] += d;
    ctx->state[4] += e; ctx->state[5] += f; ctx->state[6] += g; ctx->state[7] += h;
}

static void sha256_init(sha256_ctx *ctx)
{
    ctx->state[0] = 0x6a09e667; ctx->state[1] = 0xbb67ae85;
    ctx->state[2] = 0x3c6ef372; ctx->state[3] = 0xa54ff53a;
    ctx->state[4] = 0x510e527f; ctx->state[5] = 0x9b05688c;
    ctx->state[6] = 0x1f83d9ab; ctx->state[7] = 0x5be0cd19;
    ctx->length = 0;
    ctx->used = 0;
}

static void sha256_update(sha256_ctx *ctx, const unsigned char *data, size_t len)
{
    ctx->length += len;
    while (len > 0) {
        size_t n = 64 - ctx->used;
        if (n > len) {
            n = len;
        }
        memcpy(ctx->block + ctx->used, data, n);
        ctx->used += n;
        data += n;
        len -= n;
        if (ctx->used == 64) {
            sha256_transform(ctx, ctx->block);
            ctx->used = 0;
        }
    }
}

static void sha256_final(sha256_ctx *ctx, unsigned char out[32])
{
    uint64_t bits = ctx->length * 8;
    unsigned char pad = 0x80;
    unsigned char zero = 0;
    unsigned char len[8];
    int i;

    sha256_update(ctx, &pad, 1);
    while (ctx->used != 56) {
        sha256_update(ctx, &zero, 1);
    }
    for (i = 0; i < 8; i++) {
        len[i] = (unsigned char) (bits >> (56 - 8 * i));
    }
    sha256_update(ctx, len, 8);
    for (i = 0; i < 8; i++) {
        out[i * 4] = (unsigned char) (ctx->state[i] >> 24);
        out[i * 4 + 1] = (unsigned char) (ctx->state[i] >> 16);
        out[i * 4 + 2] = (unsigned char) (ctx->state[i] >> 8);
        out[i * 4 + 3] = (unsigned char) ctx->state[i];
    }
}

/* ---- Java strings as UTF-8 ---- */

/*
 * Feeds the UTF-8 encoding of a Java string into the hash, as String.getBytes("UTF-8") gives
 * it: surrogate pairs become 4-byte sequences, a lone surrogate becomes '?'. A null string
 * counts as empty.
 */
static void sha256_update_jstring(JNIEnv *env, sha256_ctx *ctx, jstring s)
{
    const jchar *chars;
    jsize len, i;
    unsigned char buf[4];

    if (s == NULL) {
        return;
    }
    len = (*env)->GetStringLength(env, s);
    chars = (*env)->GetStringChars(env, s, NULL);
    if (chars == NULL) {
        return;
    }
    for (i = 0; i < len; i++) {
        uint32_t c = chars[i];
        if (c < 0x80) {
            buf[0] = (unsigned char) c;
            sha256_update(ctx, buf, 1);
        } else if (c < 0x800) {
            buf[0] = (unsigned char) (0xc0 | (c >> 6));
            buf[1] = (unsigned char) (0x80 | (c & 0x3f));
            sha256_update(ctx, buf, 2);
        } else if (c >= 0xd800 && c <= 0xdbff && i + 1 < len
                   && chars[i + 1] >= 0xdc00 && chars[i + 1] <= 0xdfff) {
            uint32_t cp = 0x10000 + ((c - 0xd800) << 10) + (chars[i + 1] - 0xdc00);
            buf[0] = (unsigned char) (0xf0 | (cp >> 18));
            buf[1] = (unsigned char) (0x80 | ((cp >> 12) & 0x3f));
            buf[2] = (unsigned char) (0x80 | ((cp >> 6) & 0x3f));
            buf[3] = (unsigned char) (0x80 | (cp & 0x3f));
            sha256_update(ctx, buf, 4);
            i++;
        } else if (c >= 0xd800 && c <= 0xdfff) {
            buf[0] = '?';
            sha256_update(ctx, buf, 1);
        } else {
            buf[0] = (unsigned char) (0xe0 | (c >> 12));
            buf[1] = (unsigned char) (0x80 | ((c >> 6) & 0x3f));
            buf[2] = (unsigned char) (0x80 | (c & 0x3f));
            sha256_update(ctx, buf, 3);
        }
    }
    (*env)->ReleaseStringChars(env, s, chars);
}

JNIEXPORT jstring JNICALL
Java_com_tordelix_app_jni_Encrypt_signUrlParams(JNIEnv *env, jclass clazz, jobject context,
                                                jobjectArray values, jstring nonce,
                                                jstring timestamp, jstring token)
{
    static const char hex[] = "0123456789abcdef";
    const unsigned char amp = '&';
    sha256_ctx ctx;
    unsigned char digest[32];
    char out[65];
    jsize count = 0, i;

    (void) clazz;
    (void) context;

    sha256_init(&ctx);
    if (values != NULL) {
        count = (*env)->GetArrayLength(env, values);
    }
    for (i = 0; i < count; i++) {
        jstring value = (jstring) (*env)->GetObjectArrayElement(env, values, i);
        sha256_update_jstring(env, &ctx, value);
        sha256_update(&ctx, &amp, 1);
        if (value != NULL) {
            (*env)->DeleteLocalRef(env, value);
        }
    }
    sha256_update_jstring(env, &ctx, nonce);
    sha256_update(&ctx, &amp, 1);
    sha256_update_jstring(env, &ctx, timestamp);
    sha256_update(&ctx, &amp, 1);
    sha256_update_jstring(env, &ctx, token);
    sha256_final(&ctx, digest);

    for (i = 0; i < 32; i++) {
        out[i * 2] = hex[digest[i] >> 4];
        out[i * 2 + 1] = hex[digest[i] & 0x0f];
    }
    out[64] = '\0';
    return (*env)->NewStringUTF(env, out);
}
