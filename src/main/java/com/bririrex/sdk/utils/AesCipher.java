/*
 * Encrypts a string with AES in CBC mode, using the raw bytes of secKey as the key and
 * zero-filling the plaintext to a whole block. It returns Base64, without line breaks, of a fresh
 * random IV followed by the ciphertext.
 */
package com.bririrex.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加密
 *
 */
public final class AesCipher {

    /**
     * Empty or null content is returned unchanged. Any failure returns null, including a key that
     * is not 16, 24 or 32 bytes long.
     */
    public static String encryptAes(String secKey, String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                return content;
            }
            byte[] contentsBytes = content.getBytes();
            byte[] keyBytes = secKey.getBytes();

            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");//"算法/模式/补码方式"
            byte[] ivBytes = new byte[cipher.getBlockSize()];
            new SecureRandom().nextBytes(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));//使用加密模式初始化 密钥

            int blockSize = cipher.getBlockSize();

            //计算需要填充长度
            int plaintextLength = contentsBytes.length;
            // NoPadding rejects partial blocks, so the length is rounded up: 20 bytes with a
            // 16-byte block become 32, and the extra 12 stay zero.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            //明文原文转化成数组
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(contentsBytes, 0, plaintext, 0, contentsBytes.length);

            byte[] encrypted = cipher.doFinal(plaintext);
            // The random IV chosen at init is prepended, so a decryptor takes the first block-size
            // bytes of the decoded output as the IV.
            byte[] iv = cipher.getIV();

            byte[] join = new byte[iv.length + encrypted.length];

            //iv数组拷贝到join
            System.arraycopy(iv, 0, join, 0, iv.length);
            //加密后的数组拷贝到join
            System.arraycopy(encrypted, 0, join, iv.length, encrypted.length);
            //合并后进行base64加密
            return Base64.encodeToString(join, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
