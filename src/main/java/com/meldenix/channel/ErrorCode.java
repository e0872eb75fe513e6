/*
 * Fixed catalogue of error codes. Each constant pairs a numeric code, kept as a string, with an
 * English message, and each constant's name is "E" followed by those same digits.
 */
package com.meldenix.channel;

/**
 * Error codes of the SM crypto library. E101xx: files and log; E102xx: algorithm failures;
 * E104xx: bad arguments; E105xx: encoding.
 */
public enum ErrorCode {
    E10102("10102", "log path too long"),
    E10104("10104", "file cannot be read or written"),
    E10108("10108", "file path too long"),
    E10109("10109", "file does not exist"),
    /**
     * E10200 to E10213 report failures inside the SM2 and SM4 operations themselves, not bad
     * input.
     */
    E10200("10200", "SM2 encryption failed"),
    E10201("10201", "SM2 decryption failed"),
    E10202("10202", "SM2 signing failed"),
    E10203("10203", "SM2 signature verification failed"),
    E10204("10204", "SM4 encryption failed"),
    E10205("10205", "SM4 decryption failed"),
    E10206("10206", "SM4 MAC calculation failed"),
    E10207("10207", "SM4 MAC verification failed"),
    E10209("10209", "SM2 key exchange: generating RA and rA failed"),
    E10210("10210", "SM2 key exchange: responder key calculation failed"),
    E10211("10211", "SM2 key exchange: initiator key calculation failed"),
    E10212("10212", "SM2 key exchange: SB does not match"),
    E10213("10213", "SM2 key exchange: SA does not match"),
    /**
     * E10400 to E10431 report arguments that are rejected before any algorithm runs.
     */
    E10400("10400", "parameter is null"),
    E10402("10402", "log path is empty"),
    E10403("10403", "SM2 public key does not start with 0x04"),
    /**
     * 64 bytes is the raw r||s form, with two 32-byte values.
     */
    E10405("10405", "SM2 signature is not 64 bytes"),
    E10406("10406", "SM2 ciphertext too short"),
    E10408("10408", "SM4 data to encrypt is empty"),
    E10409("10409", "SM4 data to decrypt is empty or not a multiple of 16 bytes"),
    E10410("10410", "SM4 key is null or not 16 bytes"),
    E10411("10411", "SM4 IV is null or not 16 bytes"),
    E10412("10412", "MAC is not 16 bytes"),
    E10413("10413", "data is empty"),
    /**
     * E10413 and E10415 have the same message, so only the code tells them apart.
     */
    E10415("10415", "data is empty"),
    E10417("10417", "SM2 public key is not 65 bytes"),
    E10418("10418", "SM2 private key is not 32 bytes"),
    /**
     * 97 bytes is the smallest C1||C3||C2 ciphertext, the one for an empty plaintext: a 65-byte
     * point 04||X||Y plus a 32-byte SM3 hash.
     */
    E10419("10419", "SM2 ciphertext shorter than 97 bytes"),
    E10423("10423", "HMAC key is not 64 bytes"),
    E10424("10424", "SM2 ciphertext does not start with 0x04"),
    E10425("10425", "SM2 key exchange: ID or key length is empty"),
    E10426("10426", "SM2 key exchange: RA is not 64 bytes"),
    E10427("10427", "SM2 key exchange: RB is not 64 bytes"),
    E10428("10428", "SM2 key exchange: rA is not 32 bytes"),
    E10429("10429", "SM2 key exchange: SA is not 32 bytes"),
    E10430("10430", "SM2 key exchange: SB is not 32 bytes"),
    E10431("10431", "SM2 key exchange: RV is not 64 bytes"),
    E10501("10501", "DER signature encoding error");

    private final String code;
    private final String message;

    ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
